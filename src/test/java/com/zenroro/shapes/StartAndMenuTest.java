/*
 * Boots the game once for the whole class and puts a new menu on screen before each test. The
 * tests then check three things: the loading bar during start-up, the managed texture count across
 * menu swaps, and the screen each menu button opens.
 */
package com.zenroro.shapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class StartAndMenuTest {

    @BeforeClass
    public static void start() throws InterruptedException {
        TestGame.boot();
    }

    @Before
    public void menu() {
        TestGame.toMenu();
    }

    @Test
    public void startShowsTheLoadingBarThenReachesMenuAfterSplashTime() throws InterruptedException {
        List<Float> progress = new ArrayList<>();
        TestGame.restart(() -> {
            MyGame.LoadingProgressBar bar = TestGame.game.loadingProgressBar;
            // Frames before the bar exists or after loading ends are skipped, so only loading
            // frames are sampled.
            if (bar == null || !MyGame.isLoading) return;
            assertSame(TestGame.game.stage, bar.getStage());
            float loaded = Assets.assetManager.getProgress();
            // The bar's visible region is its width scaled by progress and truncated; for example,
            // width 400 at 0.25 loaded gives a 100-pixel region.
            assertEquals((int) (bar.getWidth() * loaded), bar.textureRegion.getRegionWidth());
            progress.add(loaded);
        });
        // A first sample under half shows the frames were watched from early in loading.
        assertTrue(progress.get(0) < 0.5f);
        assertTrue(progress.get(progress.size() - 1) > progress.get(0));
        assertTrue(TestGame.game.getScreen() instanceof MenuScreen);
        assertTrue(Assets.assetManager.isFinished());
        // The mocked delta is 1/60 s, so more than 90 frames must pass before the menu appears.
        assertTrue(TestGame.framesToMenu / 60f > 1.5f);
    }

    @Test
    public void leavingTheMenuReleasesItsLinkTextures() {
        int textures = Texture.getNumManagedTextures();
        TestGame.toMenu();
        TestGame.toMenu();
        // An equal count after two swaps means each replaced menu gave back as many managed
        // textures as its successor made.
        assertEquals(textures, Texture.getNumManagedTextures());
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        // These are stage coordinates; the lower buttons sit 95 units apart going down, so modes
        // 0, 1 and 2 are tapped at y 397, 302 and 207.
        TestGame.tap(TestGame.stage(), 941, 492);
        assertTrue(TestGame.game.getScreen() instanceof DiffLevelScreen);
        TestGame.frames(2);
        for (int mode = 0; mode < 3; mode++) {
            TestGame.toMenu();
            TestGame.tap(TestGame.stage(), 941, 492 - 95 * (mode + 1));
            SelectScreen select = (SelectScreen) TestGame.game.getScreen();
            assertEquals(mode, select.mode);
            TestGame.frames(2);
        }
    }
}
