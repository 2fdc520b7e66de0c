/*
 * Static helpers for the screens: cutting a texture strip into equal regions, playing sounds and
 * looping music only when the player's settings allow, centring an actor's origin and measuring
 * the distance between two points.
 */
package com.game.theflash;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zenroro.shapes.Assets;
import com.zenroro.shapes.Settings;

public class MyUtils {

    /** Cuts region into columns of equal width, left to right. */
    public static TextureRegion[] getSplitTextureRegions(TextureRegion region, int columns) {
        TextureRegion[] regions = new TextureRegion[columns];
        // Integer division drops any remainder at the right edge, e.g. a 105-pixel strip in 10
        // columns gives ten 10-pixel regions and leaves the last 5 pixels unused.
        int width = region.getRegionWidth() / columns;
        for (int i = 0; i < columns; i++)
            regions[i] = new TextureRegion(region, i * width, 0, width, region.getRegionHeight());
        return regions;
    }

    public static void playSound(String name) {
        playSound(Assets.getSound(name));
    }

    /** Plays only while sound is on; a name with no loaded sound plays nothing. */
    public static void playSound(Sound sound) {
        if (sound != null && Settings.getSound()) sound.play();
    }

    public static void playBgMusic(Music music) {
        playBgMusic(music, 0.5f);
    }

    /** Loops music while music is on. */
    public static void playBgMusic(Music music, float volume) {
        // With music off this returns before touching the Music, so its looping, volume and
        // playing state stay as they were.
        if (!Settings.getMusic()) return;
        music.setLooping(true);
        music.setVolume(volume);
        music.play();
    }

    public static void stopMusic(Music music) {
        music.stop();
    }

    public static void setCenterOrigin(Actor actor) {
        // Uses the current size, so call it after sizing; a later resize keeps the old origin.
        actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
    }

    public static float getDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }
}
