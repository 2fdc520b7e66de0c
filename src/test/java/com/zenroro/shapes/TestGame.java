/*
 * Holds one shared game for all test classes in static fields, so boot must run before any other
 * helper. The restart method builds a fresh MyGame and renders it frame by frame until a
 * MenuScreen shows. The remaining helpers render frames or turn stage coordinates into touch
 * events on a stage. The stage() helper only works while a MenuScreen is current.
 */
package com.zenroro.shapes;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.zenroro.shapes.desktop.DesktopRequestHandler;
import java.nio.IntBuffer;

/**
 * Starts the game once per test run as the launcher does, on the headless backend with a mocked
 * GL, and drives its frames and touches from the test thread.
 */
public class TestGame {
    static MyGame game;
    static DesktopRequestHandler handler;
    /**
     * Frames the last restart rendered before the menu appeared, capped at 5000.
     */
    static int framesToMenu;
    static GL20 gl;

    static void boot() throws InterruptedException {
        // Later calls return at once, so the headless app and the mocks are made only once per
        // JVM.
        if (game != null) return;
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.preferencesDirectory = ".prefs-test/"; // a player's saved progress stays untouched
        // The listener is empty, so the app's own loop renders nothing, and MyGame is rendered
        // only from the test thread.
        new HeadlessApplication(new ApplicationAdapter() {}, config);
        gl = mock(GL20.class);
        // A Mockito mock returns 0 by default; these nonzero handles and the status 1 written
        // below make shader compile and link checks pass.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        when(gl.glGenTexture()).thenReturn(1); // a texture with handle 0 is never released
        doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
        doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
        Gdx.gl = Gdx.gl20 = gl;
        Graphics graphics = mock(Graphics.class);
        // A fixed 1136x640 size and a 1/60 s delta make frame counts map to time at 60 frames per
        // second.
        when(graphics.getWidth()).thenReturn(1136);
        when(graphics.getHeight()).thenReturn(640);
        when(graphics.getDeltaTime()).thenReturn(1 / 60f);
        Gdx.graphics = graphics;
        Settings.prefs.clear();
        // A spy keeps the handler's behaviour while letting tests verify its calls.
        handler = spy(new DesktopRequestHandler(false));
        restart(() -> {});
    }

    /** Starts a new game with nothing loaded and runs it to the menu, calling eachFrame after each frame. */
    static void restart(Runnable eachFrame) throws InterruptedException {
        // Clearing the asset manager makes loading start from nothing, which the loading-bar test
        // relies on.
        Assets.assetManager.clear();
        MyGame.isLoading = true;
        game = new MyGame(handler);
        game.create();
        framesToMenu = 0;
        // The cap stops a screen that never arrives from hanging the run; the caller's assertions
        // then fail instead.
        while (!(game.getScreen() instanceof MenuScreen) && framesToMenu < 5000) {
            game.render();
            eachFrame.run();
            framesToMenu++;
            // The short sleep gives the asset manager's background loading time to advance between
            // frames.
            Thread.sleep(1);
        }
    }

    static void frames(int count) {
        // These frames run back to back with no sleep, so background loading may barely move.
        for (int i = 0; i < count; i++) game.render();
    }

    static Stage stage() {
        // This throws ClassCastException when the current screen is not a MenuScreen.
        return ((MenuScreen) game.getScreen()).stage;
    }

    /** Presses and releases at stage point (x, y). */
    static void tap(Stage stage, float x, float y) {
        press(stage, x, y);
        release(stage, x, y);
    }

    static void press(Stage stage, float x, float y) {
        // Stage touch methods take screen coordinates with y pointing down, so the point is
        // converted first and truncated to whole pixels.
        Vector2 screen = stage.stageToScreenCoordinates(new Vector2(x, y));
        stage.touchDown((int) screen.x, (int) screen.y, 0, 0);
    }

    static void release(Stage stage, float x, float y) {
        Vector2 screen = stage.stageToScreenCoordinates(new Vector2(x, y));
        stage.touchUp((int) screen.x, (int) screen.y, 0, 0);
    }

    /** Presses at (fromX, fromY), drags to (toX, toY) and lets go there. */
    static void drag(Stage stage, float fromX, float fromY, float toX, float toY) {
        press(stage, fromX, fromY);
        Vector2 screen = stage.stageToScreenCoordinates(new Vector2(toX, toY));
        // The drag goes straight to the end point in one event, with no points in between.
        stage.touchDragged((int) screen.x, (int) screen.y, 0);
        release(stage, toX, toY);
    }

    static Vector2 centre(Actor actor) {
        // Uses the actor's centre in stage coordinates, so actors nested in groups are hit
        // correctly.
        return actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
    }

    static void tap(Actor actor) {
        Vector2 centre = centre(actor);
        tap(actor.getStage(), centre.x, centre.y);
    }

    static void toMenu() {
        // Each call builds a new menu; setScreen hides the one it replaces.
        game.setScreen(new MenuScreen());
    }
}
