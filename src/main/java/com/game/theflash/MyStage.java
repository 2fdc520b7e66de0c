/*
 * Stage used by the screens that adds one key callback, which sees every key press before the
 * stage's usual dispatch to the focused actor, and a varargs addActor.
 */
package com.game.theflash;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zenroro.shapes.Settings;

/**
 * Stage whose world is Settings.WIDTH x Settings.HEIGHT as they stand when it is made, stretched
 * over the window.
 */
public class MyStage extends Stage {

    public interface KeyAction {
        void onKey(int keycode);
    }

    /**
     * Holds at most one callback; a later setMyKeyAction replaces it, and null turns it off.
     */
    KeyAction keyAction;

    public MyStage() {
        super(new StretchViewport(Settings.WIDTH, Settings.HEIGHT));
    }

    public MyStage(Batch batch) {
        super(new StretchViewport(Settings.WIDTH, Settings.HEIGHT), batch);
    }

    /** action gets the keycode of each key pressed while this stage has the input. */
    public void setMyKeyAction(KeyAction action) {
        keyAction = action;
    }

    @Override
    public boolean keyDown(int keyCode) {
        // The callback runs first and its result is ignored; the key still goes on to the
        // keyboard-focus actor.
        if (keyAction != null) keyAction.onKey(keyCode);
        return super.keyDown(keyCode);
    }

    public void addActor(Actor... actors) {
        for (Actor actor : actors) addActor(actor);
    }
}
