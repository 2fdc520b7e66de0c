/*
 * Builds modal pop-ups on top of a given group. Each show method puts a half-transparent black
 * layer and a window group into one container. It centres the window horizontally with its origin
 * at its middle and starts the shared scale-up animation before adding the container to the
 * parent. The target window closes itself after a fixed delay, and the comment window's two
 * buttons shrink it away and open the finish window, which credits gold when shown. Atlas lookups
 * and the grow and shrink animations are shared helpers, also used by the level select screen.
 */
package com.zenroro.shapes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.game.theflash.MyUtils;
import com.game.theflash.TImage;

public class PopWindows {

    public static void showTargetWindow(final Group parent, final GameScreen gameScreen) {

        final Group container = new Group();
        container.addActor(getZhezhao());

        Group window = new Group();
        TImage bg = new TImage(getRegion("setting_bg")).add(window);
        window.setSize(bg.getWidth(), bg.getHeight());
        // Centring the origin makes the scale animations grow and shrink the window about its
        // middle instead of its bottom-left corner.
        MyUtils.setCenterOrigin(window);
        // Horizontal centring on the 1136-wide design screen: a 500-wide background gives x = 568
        // - 250 = 318, with the bottom edge at y 150.
        window.setPosition(Settings.WIDTH / 2 - window.getWidth() / 2, 150);

        new TImage(getRegion("caidai")).pos(window.getWidth() / 2, 188, Align.bottom).add(window);
        Label titleL = new Label("关卡10", Assets.fz24Style);
        window.addActor(titleL);
        // The title is centred by its preferred width and sits just above the ribbon image, whose
        // bottom is anchored at y 188.
        titleL.setPosition(window.getWidth() / 2 - titleL.getPrefWidth() / 2, 197);

        // The animation is queued before the container reaches the parent, so it is already
        // waiting when the window is first acted and drawn.
        setWindowScaleUpAction(window);
        container.addActor(window);
        parent.addActor(container);

        Label tip = new Label("本关目标", Assets.fz24Style);
        tip.setAlignment(Align.center);
        tip.setPosition(window.getWidth() / 2 - tip.getPrefWidth() / 2, 125);
        window.addActor(tip);

        new TImage(getRegion("gold_icon")).add(window).pos(114, 53);

        // This runs alongside the 0.3 s scale-up: after 2.4 s the window shrinks to nothing over
        // 0.3 s, then the whole container, dimming layer included, is taken off the parent.
        window.addAction(Actions.sequence(Actions.delay(2.4f), Actions.scaleTo(0, 0, 0.3f, Interpolation.circleIn), new Action() {
            @Override
            public boolean act(float delta) {
                container.remove();
                return false;
            }
        }));
    }

    public static void showFinishWindow(final Group parent, final GameScreen gameScreen) {

        final Group container = new Group();
        container.addActor(getZhezhao());

        Group window = new Group();
        TImage bg = new TImage(getRegion("shop_bg")).add(window);
        window.setSize(bg.getWidth(), bg.getHeight());
        MyUtils.setCenterOrigin(window);
        window.setPosition(Settings.WIDTH / 2 - window.getWidth() / 2, 62);

        setWindowScaleUpAction(window);
        container.addActor(window);
        parent.addActor(container);

        // Each call credits the reward itself, so showing this window again adds another 100 gold
        // to the saved total.
        Settings.addGold(100);

        new TImage(getRegion("profile")).add(window).pos(window.getWidth() / 2, 104, Align.bottom);

        Label titleL = new Label("关卡" + 10, Assets.fz24Style);
        titleL.setPosition(window.getWidth() / 2, 249, Align.bottom);
        window.addActor(titleL);

        new TImage(getRegion("video_tip")).add(window).pos(37, 84).drag();

        new TImage(getRegion("btn_video")).add(window).pos(131, 20).isButton(null, Align.center);
        new TImage(getRegion("btn_retry")).add(window).pos(267, 20).isButton(new TImage.TClickListener() {
            @Override
            public void onClicked(TImage tImage) {

            }
        }, Align.center);
    }

    public static void showCommentWindow(final Group parent, final GameScreen gameScreen) {
        final Group container = new Group();
        container.addActor(getZhezhao());

        final Group window = new Group();
        TImage bg = new TImage(getRegion("setting_bg")).add(window);
        window.setSize(bg.getWidth(), bg.getHeight());
        MyUtils.setCenterOrigin(window);
        window.setPosition(Settings.WIDTH / 2 - window.getWidth() / 2, 150);

        new TImage(getRegion("caidai")).pos(window.getWidth() / 2, 188, Align.bottom).add(window);
        Label titleL = new Label("评论", Assets.fz24Style);
        window.addActor(titleL);
        titleL.setPosition(window.getWidth() / 2 - titleL.getPrefWidth() / 2, 197);

        setWindowScaleUpAction(window);
        container.addActor(window);
        parent.addActor(container);

        Label commentL = new Label("亲，玩得开心吗?抽时间\n给个评论好吗?", Assets.fz24Style);
        // The handler decides which message is shown; the text is chosen before the label is
        // measured, so the centring below uses the final width.
        if (MyGame.mHandler.isCommentOpen()) commentL.setText("亲,现在五星好评将会\n获得20个宝石哦!");
        commentL.setAlignment(Align.center);
        commentL.setPosition(window.getWidth() / 2 - commentL.getPrefWidth() / 2, 100);
        window.addActor(commentL);

        new TImage(getRegion("btn_later")).add(window).pos(41, 19).isButton(new TImage.TClickListener() {
            @Override
            public void onClicked(TImage tImage) {
                // Starts shrinking this window and removes its container when that ends; the
                // finish window opens right away, so the two animate together, with the new one
                // added above.
                setWindowScaleDownAction(window, container);
                MyGame.mHandler.commentLater();
                showFinishWindow(parent, gameScreen);
            }
        }, Align.center);
        new TImage(getRegion("btn_commet")).add(window).pos(178, 19).isButton(new TImage.TClickListener() {
            @Override
            public void onClicked(TImage tImage) {
                setWindowScaleDownAction(window, container);
                MyGame.mHandler.commentNow();
                MyGame.mHandler.rate();
                showFinishWindow(parent, gameScreen);
            }
        }, Align.center);
    }

    /**
     * Looks up a region by name in the main atlas; libGDX's findRegion returns null when no region
     * has that name.
     */
    static public TextureAtlas.AtlasRegion getRegion(String name) {
        return Assets.mainAtlas.findRegion(name);
    }

    /**
     * The indexed form picks one frame of a numbered region sequence in the same atlas.
     */
    static public TextureAtlas.AtlasRegion getRegion(String name, int index) {
        return Assets.mainAtlas.findRegion(name, index);
    }

    static public void setWindowScaleUpAction(Actor actor) {
        actor.setVisible(false);
        // Hidden first so no full-size frame is drawn before the scale snaps to 0.1. It then grows
        // to 1.2 in 0.2 s and settles back by -0.2 to 1.0 in 0.1 s, an overshoot lasting 0.3 s in
        // all.
        actor.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f), Actions.visible(true),
                Actions.scaleTo(1.2f, 1.2f, 0.2f, Interpolation.sine),
                Actions.scaleBy(-0.2f, -0.2f, 0.1f, Interpolation.sine)));
    }

    static public void setWindowScaleDownAction(Actor actor, Actor remove) {
        // Swells to 1.2 over 0.1 s, then the scaleBy of -1.2 brings it to exactly 0 over 0.25 s,
        // and then the second actor is removed. Passing the container as that actor lets the
        // window animate while its dimming layer goes with it.
        actor.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.1f, Interpolation.sineOut),
                Actions.scaleBy(-1.2f, -1.2f, 0.25f, Interpolation.sineIn),
                Actions.removeActor(remove)));
    }

    /**
     * Half-transparent black colour image used as the dimming layer behind every pop-up and the
     * waiting spinner.
     */
    public static TImage getZhezhao() {
        return TImage.makeColorImage(new Color(0, 0, 0, 0.5f));
    }

    /**
     * Loading indicator sized to the whole screen: the dimming layer plus a spinner turning 360
     * degrees every 2 s without end. The caller adds it and must remove it to stop it.
     */
    public static Group getWaiting() {
        Group group = new Group();
        group.setSize(Settings.WIDTH, Settings.HEIGHT);
        group.addActor(getZhezhao());

        new TImage(Assets.menuAtlas.findRegion("waiting")).origonCenter().pos(group.getWidth() / 2, group.getHeight() / 2, Align.center).add(group).addAction(Actions.forever(Actions.rotateBy(360, 2)));

        return group;
    }
}
