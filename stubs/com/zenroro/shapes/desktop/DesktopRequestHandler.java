package com.zenroro.shapes.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.game.theflash.IActivityRequestHandler;
import com.zenroro.shapes.DiffGameScreen;

/**
 * Stand-in for the phone platform's services: ads, the store, links and reviews are not
 * rebuilt here. Ads only log, the store answers unpaid, and a rewarded video ends at once.
 */
public class DesktopRequestHandler implements IActivityRequestHandler {
    private static final String TAG = "Platform stand-in";
    private final boolean childMode;

    public DesktopRequestHandler(boolean childMode) {
        this.childMode = childMode;
    }

    @Override
    public boolean splashFinished() {
        return true;
    }

    @Override
    public void initAd() {
        Gdx.app.log(TAG, "initAd");
    }

    @Override
    public void showBanner() {
        Gdx.app.log(TAG, "showBanner");
    }

    @Override
    public void hideBanner() {
        Gdx.app.log(TAG, "hideBanner");
    }

    @Override
    public boolean isChildMode() {
        return childMode;
    }

    @Override
    public boolean hasIap() {
        return true;
    }

    @Override
    public void purchase(String item, Group waiting) {
        Gdx.app.log(TAG, "purchase " + item + ": not paid");
        waiting.remove();
    }

    @Override
    public void restorePurchase(Group waiting) {
        Gdx.app.log(TAG, "restore: nothing to restore");
        waiting.remove();
    }

    @Override
    public void showPrivacy(int page) {
        Gdx.app.log(TAG, "showPrivacy " + page);
    }

    @Override
    public void esc() {
        Gdx.app.exit();
    }

    @Override
    public void gameTime(String mode, int time) {
        Gdx.app.log(TAG, "gameTime " + mode + " " + time);
    }

    @Override
    public void gamePause(int type, String level) {
        Gdx.app.log(TAG, "gamePause " + type + " " + level);
    }

    @Override
    public boolean isCommentOpen() {
        return false;
    }

    @Override
    public void commentLater() {
        Gdx.app.log(TAG, "commentLater");
    }

    @Override
    public void commentNow() {
        Gdx.app.log(TAG, "commentNow");
    }

    @Override
    public void rate() {
        Gdx.app.log(TAG, "rate");
    }

    @Override
    public boolean isAdOpen() {
        return true;
    }

    /** The video ends at once and gives its reward. */
    @Override
    public boolean playVideoAd(DiffGameScreen screen, int type) {
        Gdx.app.log(TAG, "video " + type + " watched");
        screen.onRewarded(type);
        return true;
    }
}
