/*
 * Desktop entry point: opens a 1136x640 window titled Shapes and runs MyGame with a desktop
 * handler for the platform services.
 */
package com.zenroro.shapes.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.zenroro.shapes.MyGame;

/**
 * Starts the game in a desktop window. The argument "child" turns child mode on.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Shapes");
        config.setWindowedMode(1136, 640);
        // The game steps its animations per frame, as on a phone at 60 frames a second.
        config.setForegroundFPS(60);
        // Only the first argument is checked and it must match exactly; with no arguments child
        // mode stays off.
        boolean child = args.length > 0 && args[0].equals("child");
        new Lwjgl3Application(new MyGame(new DesktopRequestHandler(child)), config);
    }
}
