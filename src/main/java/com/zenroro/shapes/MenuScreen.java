/*
 * Builds the main menu on a fresh MyStage each time it is shown. It fixes the virtual size, loads
 * the level list from data.json into MyGame.allImage, lays out the mode buttons in a column and
 * the purchase and info buttons along the top, then starts the menu music. The mode buttons switch
 * screens through MyGame.mGame. When the handler reports child mode, the two purchase buttons go
 * through ParentMode first. The stage and three loose textures are made in show and released in
 * dispose, which hide calls, so each later show rebuilds them all.
 */
package com.zenroro.shapes;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Json;
import com.game.theflash.IActivityRequestHandler;
import com.game.theflash.MyStage;
import com.game.theflash.MyUtils;
import com.game.theflash.TImage;

public class MenuScreen implements Screen {
    static boolean isFirstLogin = true;
    TImage btn_parent;
    TImage btn_removead,btn_resume;
    MyStage stage;
    /**
     * Shape of data.json as read by libGDX Json, which maps field names to keys: a level array
     * whose entries each hold a list of file names and a level number.
     */
    public static class Data {
        LvlData[] level;
    }
    Texture userTex,privacyTex,feedTex;
    public static class LvlData {
        String[] filenames;
        int lvl;
    }

    @Override
    public void show() {
        // Set before any actor is placed, since every position below is in this 1136 by 640 space
        // and MyGame centres its splash on Settings.WIDTH.
        Settings.WIDTH = 1136;
        Settings.HEIGHT = 640;
        MyGame.mHandler.initAd();
        MyGame.mHandler.hideBanner();
        // Reparsed on every show, replacing whatever level list MyGame.allImage held before.
        MyGame.allImage = new Json().fromJson(MenuScreen.Data.class, Gdx.files.internal("data.json"));
        stage = new MyStage();
        // Input goes to the new stage, so listeners on the previous screen's stage stop receiving
        // touches.
        Gdx.input.setInputProcessor(stage);
         new TImage(Assets.getTexture("menu_bg")).add(stage);
        // All mode buttons share x 791 and take their y from getPosY, so the column spacing
        // changes with child mode.
        new TImage(Assets.menuAtlas.findRegion("btn0")).pos(791,this.getPosY(0)).add(stage)
                .isButton(new TImage.TClickListener() {
                    @Override
                    public void onClicked(TImage image) {
                        MyGame.mGame.setScreen(new DiffLevelScreen());
                    }
                },1);
        new TImage(Assets.menuAtlas.findRegion("btn1")).pos(791,this.getPosY(1)).add(stage)
                .isButton(new TImage.TClickListener() {
                    @Override
                    public void onClicked(TImage image) {
                        MyGame.mGame.setScreen(new SelectScreen(0));
                    }
                },1);
        new TImage(Assets.menuAtlas.findRegion("btn2")).pos(791,this.getPosY(2)).add(stage)
                .isButton(new TImage.TClickListener() {
                    @Override
                    public void onClicked(TImage image) {
                        MyGame.mGame.setScreen(new SelectScreen(1));
                    }
                },1);
        new TImage(Assets.menuAtlas.findRegion("btn3")).pos(791,this.getPosY(3)).add(stage)
                .isButton(new TImage.TClickListener() {
                    @Override
                    public void onClicked(TImage image) {
                        MyGame.mGame.setScreen(new SelectScreen(2));
                    }
                },1);

        // The fifth button is built and wired but hidden, so it takes no touches unless its
        // visibility is changed.
        new TImage(Assets.menuAtlas.findRegion("btn4")).pos(791,this.getPosY(4)).add(stage).visiable(false)
                .isButton(new TImage.TClickListener() {
                    @Override
                    public void onClicked(TImage image) {
                        MyGame.mGame.setScreen(new DiffLevelScreen(true));
                    }
                },1);

        btn_resume = new TImage(Assets.menuAtlas.findRegion("btn_resume")).pos(185,577)
                .add(stage).isButton(new TImage.TClickListener() {
                    @Override
                    public void onClicked(TImage image) {
                        // In child mode the restore request runs only after ParentMode's question
                        // is answered. The ParentMode constructor attaches itself to this screen's
                        // stage, so no reference is kept here. A waiting overlay is added before
                        // the handler is called and is passed to it.
                        if(MyGame.mHandler.isChildMode()) {
                            new ParentMode(MenuScreen.this, () -> {
                                Group wait = PopWindows.getWaiting();
                                stage.addActor(wait);
                                MyGame.mHandler.restorePurchase(wait);
                            });
                        }else{
                            Group wait = PopWindows.getWaiting();
                            stage.addActor(wait);
                            MyGame.mHandler.restorePurchase(wait);
                        }
                    }
                },1);

        btn_removead = new TImage(Assets.menuAtlas.findRegion("btn_removead")).pos(15,577)
                .add(stage).isButton(new TImage.TClickListener() {
                    @Override
                    public void onClicked(TImage image) {
                        if(MyGame.mHandler.isChildMode()) {
                            // Same gate as the restore button; the purchase asks for the first
                            // entry of IOS_IAP_ITEMS.
                            new ParentMode(MenuScreen.this, () -> {
                                Group wait = PopWindows.getWaiting();
                                stage.addActor(wait);
                                MyGame.mHandler.purchase(IActivityRequestHandler.IOS_IAP_ITEMS[0], wait);
                            });
                        }else{
                            Group wait = PopWindows.getWaiting();
                            stage.addActor(wait);
                            MyGame.mHandler.purchase(IActivityRequestHandler.IOS_IAP_ITEMS[0], wait);
                        }
                    }
                },1);

        // Both purchase buttons are hidden when the handler reports no in-app purchases.
        btn_resume.setVisible(MyGame.mHandler.hasIap());
        btn_removead.setVisible(MyGame.mHandler.hasIap());

        userTex=getTexture("btn_user.png");
        privacyTex=getTexture("btn_private.png");
        feedTex=getTexture("btn_feed.png");
        // The three info buttons sit at y 604, 95 units apart, share one tint and are hidden on
        // iOS; showPrivacy receives 0, 1 or -1 to tell them apart.
        new TImage(userTex).add(stage).sizeScale(0.8f).pos(850,604).color(new Color(0x0890c2ff))
                .isButton(image -> MyGame.mHandler.showPrivacy(0),0)
                .visiable(Gdx.app.getType() != Application.ApplicationType.iOS);

        new TImage(privacyTex).add(stage).sizeScale(0.8f).pos(945,604).color(new Color(0x0890c2ff))
                .isButton(image -> MyGame.mHandler.showPrivacy(1),0)
                .visiable(Gdx.app.getType() != Application.ApplicationType.iOS);

        new TImage(feedTex).add(stage).sizeScale(0.8f).pos(755,604).color(new Color(0x0890c2ff))
                .isButton(image -> MyGame.mHandler.showPrivacy(-1),0)
                .visiable(Gdx.app.getType() != Application.ApplicationType.iOS);

        // Any key the stage reports is forwarded to the handler's esc.
        stage.setMyKeyAction(key -> MyGame.mHandler.esc());

        MyUtils.playBgMusic(Assets.music_bgmain);
    }

    /**
     * Loads a texture with linear filtering so the 0.8-scaled icons render smoothly; this screen
     * owns the result, and dispose releases the three made in show.
     */
    Texture getTexture(String name){
        Texture temp=new Texture(name);
        temp.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return temp;
    }

    /**
     * Picks btn_parent1 outside child mode and btn_parent0 inside it.
     */
    public void updateButton(){
        btn_parent.setDrawable(new TextureRegionDrawable(Assets.menuAtlas.findRegion("btn_parent"
                + (!MyGame.mHandler.isChildMode()?1:0))));
    }

    /**
     * Child mode spaces the buttons 110 apart down from 440, otherwise 95 apart down from 450; for
     * level 3 that gives y 110 versus 165.
     */
    private int getPosY(int level){
        if(MyGame.mHandler.isChildMode()){
            return 440 - level*110;
        }
        return 450 - level*95;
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
        // Hiding frees the stage and textures at once, and show builds new ones, so the screen can
        // be shown again.
        this.dispose();
    }

    @Override
    public void dispose() {
        stage.dispose();
        userTex.dispose();
        privacyTex.dispose();
        feedTex.dispose();
    }
}
