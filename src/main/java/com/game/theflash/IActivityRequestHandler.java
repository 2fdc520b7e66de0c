/*
 * Declares what the shared game code asks of its host platform: ads and banners, store purchases
 * and restores, legal and feedback pages, review prompts, play-time reports and rewarded video.
 * The game holds only this interface, and each launcher passes in its own implementation.
 */
package com.game.theflash;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.zenroro.shapes.DiffGameScreen;

/**
 * The platform's services (ads, purchases, links, reviews), handed to MyGame by the start.
 */
public interface IActivityRequestHandler {
    /** In-app purchase items; item 0 removes the ads. */
    String[] IOS_IAP_ITEMS = {"remove_ad"};

    boolean splashFinished();

    void initAd();

    void showBanner();

    void hideBanner();

    boolean isChildMode();

    boolean hasIap();

    /** Buys item; the handler removes waiting once the store answers. */
    void purchase(String item, Group waiting);

    /**
     * Like purchase, takes the waiting overlay so the handler can take it down once the store
     * answers.
     */
    void restorePurchase(Group waiting);

    /** page 0 user terms, 1 privacy, -1 feedback. */
    void showPrivacy(int page);

    void esc();

    void gameTime(String mode, int time);

    void gamePause(int type, String level);

    boolean isCommentOpen();

    void commentLater();

    void commentNow();

    void rate();

    boolean isAdOpen();

    /** Plays a rewarded video; the reward comes back through screen.onRewarded(type). */
    boolean playVideoAd(DiffGameScreen screen, int type);
}
