/*
 * Shows the level select screen for one game mode. show() builds a fresh stage with a back button,
 * a train engine whose pump bobs forever and sends up pooled smoke puffs, and one train-car button
 * per level of the mode. hide() disposes that stage, so every showing starts from scratch. Levels
 * past the saved progress for the mode get a lock and no listener. Open ones scale on touch and,
 * once released, start a GameScreen for that mode and level.
 */
package com.zenroro.shapes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.game.theflash.MyStage;
import com.game.theflash.MyUtils;
import com.game.theflash.TImage;

public class SelectScreen implements Screen {

    MyStage stage;
    int mode;
    /**
     * Level count per mode, indexed by the mode passed to the constructor, so mode must be 0, 1 or
     * 2.
     */
    public static final int[] max_level = new int[]{14, 15, 16};

    public SelectScreen(int mode) {
        this.mode = mode;
    }

    @Override
    public void show() {
        MyGame.mHandler.showBanner();

        stage = new MyStage();
        // The new stage takes all input, which is what makes the back and level buttons respond.
        Gdx.input.setInputProcessor(stage);

        new TImage(Assets.getTexture("board")).add(stage);

        new TImage(PopWindows.getRegion("btn_back")).pos(7, 530).add(stage).isButton(new TImage.TClickListener() {
            @Override
            public void onClicked(TImage tImage) {
                MyGame.mGame.setScreen(new MenuScreen());
            }
        }, Align.center);

        new TImage(PopWindows.getRegion("select_level")).pos(393.0f, 567.0f).add(stage);

        final TImage pumbImage = new TImage(PopWindows.getRegion("pumb")).pos(177.0f, 474.0f).add(stage);
        new TImage(PopWindows.getRegion("train_head")).pos(144.0f, 422.0f).add(stage);

        final Smokes smokes = new Smokes();

        // One loop: the pump rises 15 over 0.2 s, an inline action fires once and completes at
        // once to launch a puff, then the pump drops 15 back, and forever repeats the whole
        // sequence.
        pumbImage.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0,15,0.2f),new Action(){
            @Override
            public boolean act(float delta) {
                // Puffs are pooled. Each grows by 0.7, fades out and rises 180 over 1.5 s, then
                // leaves the stage and goes back to the pool. reset() restores scale 0.5 and full
                // alpha before reuse.
                final PoolImage image = smokes.obtain();
                image.add(stage).pos(151.0f,516.0f);
                image.addAction(Actions.parallel(
                        Actions.scaleBy(0.7f,0.7f,1.5f),
                        Actions.alpha(0.0f,1.5f),
                        Actions.sequence(Actions.moveBy(0,180.0f,1.5f),new Action(){
                            @Override
                            public boolean act(float delta) {
                                image.remove();
                                smokes.free(image);
                                return true;
                            }
                        })
                        ));
                return true;
            }
        },Actions.moveBy(0,-15,0.2f))));

        // Places levels in three rows: indices 0-4 in the top row, 5-10 in the middle and 11 and
        // up at the bottom. For example i = 7 gives row 1, col 2, at (105 + 2*165, 420 - 160) =
        // (435, 260). i = 11 gives row 2, col 1, and the (col - 1) shift puts it at x 105, y 100.
        for (int i = 0; i < max_level[mode]; i++) {
            int col = i;
            int row = 0;
            if (i > 10) {
                row = 2;
                col = i - 10;
            } else if (i > 4) {
                row = 1;
                col = i - 5;
            }
            // A level is locked when its index is above the number saved under MODE plus the mode,
            // for example key MODE0. With nothing saved, the default 0 leaves only the first level
            // open. The column goes in as the image index, so train images cycle by column.
            final TrainButton button = new TrainButton(col, i, i > Settings.prefs.getInteger(Settings.MODE + mode, 0));
            if (row == 0) {
                button.setPosition(320 + (col) * 150, 420 - row * 160);
            } else if (row == 1) {
                button.setPosition(105 + (col) * 165, 420 - row * 160);
            } else {
                button.setPosition(105 + (col - 1) * 165, 420 - row * 160);
            }
            stage.addActor(button);
        }

        MyUtils.playSound("select_level");
    }

    static class PoolImage extends TImage implements Pool.Poolable{

        public PoolImage(){
            // Origin centred and scale 0.5 so the growing puff expands about its middle.
            super(PopWindows.getRegion("pong"));
            setOrigin(Align.center);
            setScale(0.5f);
        }
        @Override
        public void reset() {
            setScale(0.5f);
            alpha(1.0f);
        }
    }
    public static class Smokes extends  Pool<PoolImage>{

        @Override
        public PoolImage obtain() {
            return super.obtain();
        }

        @Override
        protected PoolImage newObject() {
            return new PoolImage();
        }
    }

    @Override
    public void render(float delta) {
        stage.act();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // Disposes on every screen change; show() builds a new stage, so a later showing never
        // uses the disposed one.
        dispose();
    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    public class TrainButton extends Group {

        public TrainButton(final int index, final int number, boolean isDisable) {
            // The image index is taken modulo 5, so column 5 in the middle row uses train0 again.
            // The number label uses number + 1, so level 0 shows gn1.
            TImage trainImage = new TImage(PopWindows.getRegion("train" + (index) % 5)).add(this);
            setSize(trainImage.getWidth(), trainImage.getHeight());
            MyUtils.setCenterOrigin(this);
            new TImage(PopWindows.getRegion("gn" + (number + 1))).pos(getWidth() / 2, 46, Align.bottom).add(this);

            if (isDisable) {
                new TImage(PopWindows.getRegion("lock")).pos(10, 41).add(this);
            } else {
                this.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Returning true claims the touch, which libGDX needs in order to deliver
                        // the matching touchUp.
                        MyUtils.playSound(Assets.sound_btnDown);
                        addAction(Actions.scaleBy(0.1f, 0.1f, 0.1f));
                        return true;
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        // The level starts only after the 0.1 s shrink back finishes, inside the
                        // action run at the end of the sequence.
                        addAction(Actions.sequence(Actions.scaleBy(-0.1f, -0.1f, 0.1f), new Action() {
                            @Override
                            public boolean act(float delta) {
                                MyGame.mGame.setScreen(new GameScreen(mode, number));
                                return true;
                            }
                        }));
                    }
                });
            }
        }
    }

}
