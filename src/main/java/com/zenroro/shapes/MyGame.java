/*
 * Game entry that holds process-wide statics (the platform handler, a shared ShapeRenderer, the
 * parsed level data and the game instance) and runs a splash and loading phase before handing
 * rendering to screens. Until the asset manager finishes and the splash has lasted over 1.5
 * seconds with the handler's consent, render draws its own stage with a bouncing logo and a
 * progress bar. After that it defers to Game.render, which draws the current screen.
 */
package com.zenroro.shapes;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.game.theflash.IActivityRequestHandler;
import com.game.theflash.MyStage;
import com.game.theflash.TImage;

public class MyGame extends Game {
	boolean loadingPageReady = false;
	static boolean isLoading = true;
    public static boolean inGame;
	public static IActivityRequestHandler mHandler;
	public static ShapeRenderer shapeRenderer;
	public static MenuScreen.Data allImage;
	public static MyGame mGame;

	/**
	 * The statics are filled here, before create, so everything built later can reach the handler
	 * and call setScreen through mGame.
	 */
	public MyGame(IActivityRequestHandler mHandler){
	    MyGame.mHandler = mHandler;
	    MyGame.mGame = this;
    }

	MyStage stage;
    @Override
	public void create () {
	    stage = new MyStage();
		Assets.load();
        shapeRenderer = new ShapeRenderer();


	}

    private boolean firstIn = true;
    private float splashDelay = 0;
	@Override
	public void render () {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The delay accumulates only during the splash, measured from the first rendered frame.
        if(firstIn){
            splashDelay += Gdx.graphics.getDeltaTime();
        }
		if(isLoading || firstIn) {
            stage.act();
            stage.draw();
            // update is polled once per frame and returns true only when every queued asset has
            // loaded.
            if (Assets.assetManager.update()) {
                // isLoading makes the post-load fetches run once, even while the splash keeps
                // waiting on its delay.
                if (isLoading) {
                    isLoading = false;
                    Assets.getLoading();
                    Assets.getGameAtlas();
                    Assets.getMusic();
                }
                // Both the minimum delay and splashFinished must hold; for example, assets done at
                // 0.8 s keep the splash up until 1.5 s have passed.
                if(firstIn && splashDelay > 1.5f && mHandler.splashFinished()) {

                    firstIn = false;
                    this.setScreen(new MenuScreen());
                }
            } else {
                // The loading page is built once, on the first frame still loading; the logo rises
                // 70 units and falls back once per second, forever.
                if (!loadingPageReady) {
                    loadingPageReady = true;
                    TImage.makeColorImage(new Color(0xe0f5ebff)).add(stage);
                    new TImage("logo.png").add(stage).pos(Settings.WIDTH / 2, 300, Align.bottom)
                            .addAction(Actions.forever(
                                    Actions.sequence(
                                            Actions.moveBy(0, 70, 0.5f, Interpolation.sineOut),
                                            Actions.moveBy(0, -70, 0.5f, Interpolation.sineIn))));

                }
                // The bar appears below the logo once the menu atlas that holds it is loaded.
                if (loadingProgressBar == null && Assets.isLoadingAtlasReady()) {
                    Assets.getLoading();
                    loadingProgressBar = new LoadingProgressBar();
                    loadingProgressBar.setPosition(Settings.WIDTH / 2f, 250, Align.top);
                    stage.addActor(loadingProgressBar);
                }
            }

            if (loadingProgressBar != null) {
                loadingProgressBar.setProgress(Assets.assetManager.getProgress());
            }
        }else {
            super.render();
        }

	}

	LoadingProgressBar loadingProgressBar;
	public class LoadingProgressBar extends Actor {
		TextureRegion textureRegion;
		public LoadingProgressBar() {
			// The region from Assets.loading is used directly, not copied, so cropping it here
			// changes that shared region.
			textureRegion = Assets.loading[1];
			this.setSize(textureRegion.getRegionWidth(), textureRegion.getRegionHeight());
			setProgress(0);
		}

		public void setProgress(float progress) {
			// Progress from 0 to 1 crops the drawn width; for example, 0.25 on a 400 pixel bar
			// draws 100 pixels.
			textureRegion.setRegionWidth((int) (getWidth() * progress));
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);
			batch.draw(textureRegion, getX(), getY());
		}
	}
}
