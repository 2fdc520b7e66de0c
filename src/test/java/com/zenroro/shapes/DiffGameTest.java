/*
 * Drives the spot-the-difference screens through the shared booted game: the level grid and
 * chapter list, hits and misses, hearts and the revive, hints and rewarded video, back handling
 * and switching levels with keys. Each test starts with saved progress at level 0 and ends with
 * the handler mock reset and the menu shown, so stubs and screens never carry over. Taps go
 * through the real stage at world coordinates, and frames are stepped so window animations finish
 * before their buttons are pressed.
 */
package com.zenroro.shapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.reset;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DiffGameTest {

    @BeforeClass
    public static void start() throws InterruptedException {
        TestGame.boot();
    }

    @Before
    public void freshProgress() {
        Settings.setDiffLevel(0);
    }

    @After
    public void backToMenu() {
        // Clears stubs such as isAdOpen returning false before the next test.
        reset(TestGame.handler);
        TestGame.toMenu();
    }

    static DiffLevelScreen levels() {
        TestGame.game.setScreen(new DiffLevelScreen());
        return (DiffLevelScreen) TestGame.game.getScreen();
    }

    static DiffGameScreen play(int level) {
        levels();
        TestGame.game.setScreen(new DiffGameScreen(level));
        // One frame lets the new screen lay out its pictures before any tap.
        TestGame.frames(1);
        return (DiffGameScreen) TestGame.game.getScreen();
    }

    static void hit(DiffGameScreen game, int i) {
        Rectangle r = game.rectangles[i];
        // Taps the middle of difference i, turning its rectangle from left-picture coordinates
        // into stage coordinates by adding the group's position.
        TestGame.tap(game.stage, game.leftGroup.getX() + r.x + r.width / 2, game.leftGroup.getY() + r.y + r.height / 2);
    }

    static void miss(DiffGameScreen game) {
        // A point 5 units inside the right picture's corner; the tests rely on it counting as a
        // miss that costs a heart.
        TestGame.tap(game.stage, game.rightGroup.getX() + 5, game.rightGroup.getY() + 5);
    }

    /** Lets a window open, taps its lower (0) or upper (1) button, and lets the window go. */
    static void windowButton(DiffGameScreen game, int upper) {
        // 40 frames cover the window's opening; its buttons sit at the world's horizontal centre,
        // 255 high for the lower one and 365 for the upper.
        TestGame.frames(40);
        TestGame.tap(game.stage, Settings.WIDTH / 2f, upper == 1 ? 365 : 255);
        TestGame.frames(40);
    }

    static String regionOf(Actor actor) {
        Image image = (Image) actor;
        // Locked buttons show btn_level2; of the rest, only the current level's button runs an
        // action.
        return ((TextureRegionDrawable) image.getDrawable()).getRegion() == Assets.diffMainAtlas.findRegion("btn_level2")
                ? "locked" : image.getActions().size > 0 ? "current" : "open";
    }

    @Test
    public void levelGridFollowsSavedProgress() {
        Settings.setDiffLevel(2);
        DiffLevelScreen screen = levels();
        // A chapter shows 60 levels: progress 2 shows the first chapter, and progress 190 shows
        // the last, levels 180 to 232, which is 53 buttons.
        assertEquals(60, screen.smallLevelGroup.getChildren().size);
        Group[] buttons = screen.smallLevelGroup.getChildren().toArray(Group.class);
        assertEquals("open", regionOf(buttons[1].getChild(0)));
        assertEquals("current", regionOf(buttons[2].getChild(0)));
        assertEquals("locked", regionOf(buttons[3].getChild(0)));
        // A locked level ignores the tap, so the screen stays the same.
        TestGame.tap(buttons[3].getChild(0));
        assertSame(screen, TestGame.game.getScreen());
        TestGame.tap(buttons[1].getChild(0));
        assertEquals(1, ((DiffGameScreen) TestGame.game.getScreen()).level);

        Settings.setDiffLevel(190);
        screen = levels();
        assertEquals(233 - 180, screen.smallLevelGroup.getChildren().size);
        // Child 10 of the chapter starting at 180 is level 190, the saved one.
        TestGame.tap(((Group) screen.smallLevelGroup.getChild(10)).getChild(0));
        assertEquals(190, ((DiffGameScreen) TestGame.game.getScreen()).level);
    }

    @Test
    public void chapterListLocksAndBackGoesUpOneStep() {
        DiffLevelScreen screen = levels();
        TestGame.tap(screen.stage, 46, 702);
        assertTrue(screen.bigLevelGroup.isVisible());
        int actors = screen.stage.getActors().size;
        // With progress 0 the chapter at 505,375 is locked, so a window is added instead of the
        // grid opening; the tap at 675,250 closes it again.
        TestGame.tap(screen.stage, 505, 375);
        assertFalse(screen.smallLevelGroup.isVisible());
        assertEquals(actors + 1, screen.stage.getActors().size);
        TestGame.frames(40);
        TestGame.tap(screen.stage, 675, 250);
        TestGame.frames(40);
        assertEquals(actors, screen.stage.getActors().size);
        TestGame.tap(screen.stage, 190, 375);
        assertTrue(screen.smallLevelGroup.isVisible());
        // BACK climbs one step at a time: from the level grid to the chapter list, then from the
        // list to the menu.
        screen.stage.keyDown(Input.Keys.BACK);
        assertTrue(screen.bigLevelGroup.isVisible());
        screen.stage.keyDown(Input.Keys.BACK);
        assertTrue(TestGame.game.getScreen() instanceof MenuScreen);
    }

    @Test
    public void hitMarksBothPicturesAndRepeatOrMissCounts() {
        DiffGameScreen game = play(0);
        int left = game.leftGroup.getChildren().size, right = game.rightGroup.getChildren().size;
        // A hit marks the difference in both pictures with two actors each, shows one progress
        // card and starts one particle effect on the left.
        hit(game, 4);
        assertEquals(1, game.matched[4]);
        assertEquals(1, game.progressGroup.progress);
        assertTrue(game.progressGroup.cards[0].isVisible());
        assertEquals(left + 2, game.leftGroup.getChildren().size);
        assertEquals(right + 2, game.rightGroup.getChildren().size);
        assertEquals(1, game.leftGroup.particleEffects.size());
        TestGame.frames(5);
        // Hitting a found difference again changes nothing: no progress and no heart lost. A miss
        // costs a heart and adds one marker to the right picture.
        hit(game, 4);
        assertEquals(1, game.progressGroup.progress);
        assertEquals(3, game.heartsGroup.heartNum);
        miss(game);
        assertEquals(2, game.heartsGroup.heartNum);
        assertEquals(right + 3, game.rightGroup.getChildren().size);
    }

    @Test
    public void nineHitsWinAndSaveProgressOnlyForTheSavedLevel() {
        DiffGameScreen game = play(0);
        // Nine differences finish a level, and the window's lower button goes on to the next one.
        for (int i = 0; i < 9; i++) hit(game, i);
        windowButton(game, 0);
        assertEquals(1, Settings.getDiffLevel());
        assertEquals(1, ((DiffGameScreen) TestGame.game.getScreen()).level);

        // Progress advances only when the won level is the saved one, so winning 232 leaves it at
        // 1; after the last level the next one is 0.
        game = play(232);
        for (int i = 0; i < 9; i++) hit(game, i);
        windowButton(game, 0);
        assertEquals(1, Settings.getDiffLevel());
        assertEquals(0, ((DiffGameScreen) TestGame.game.getScreen()).level);
    }

    @Test
    public void threeMissesOfferOneReviveThenFail() {
        DiffGameScreen game = play(3);
        // 40 frames between misses let each heart animation end before the next tap.
        for (int i = 0; i < 3; i++) {
            miss(game);
            TestGame.frames(40);
        }
        assertEquals(0, game.heartsGroup.heartNum);
        // The lower button takes the single revive, which gives back one heart; after the next
        // loss the lower button restarts level 3 as a new screen.
        windowButton(game, 0);
        assertTrue(game.hasRevived);
        assertEquals(1, game.heartsGroup.heartNum);
        miss(game);
        windowButton(game, 0);
        assertNotSame(game, TestGame.game.getScreen());
        assertEquals(3, ((DiffGameScreen) TestGame.game.getScreen()).level);
    }

    @Test
    public void withoutAdsThreeMissesFailAtOnce() {
        // With ads off no revive is offered, and the upper button leaves for the level grid.
        doReturn(false).when(TestGame.handler).isAdOpen();
        DiffGameScreen game = play(3);
        for (int i = 0; i < 3; i++) {
            miss(game);
            TestGame.frames(40);
        }
        windowButton(game, 1);
        assertTrue(TestGame.game.getScreen() instanceof DiffLevelScreen);
        assertFalse(game.hasRevived);
    }

    @Test
    public void freeHintFindsADifferenceThenAVideoGivesOneMore() {
        DiffGameScreen game = play(5);
        // At 150,697 the first hint is free and within 240 frames finds difference 0; with none
        // left, a tap offers a video, and watching it sets hasRewarded and grants one hint.
        TestGame.tap(game.stage, 150, 697);
        assertEquals(0, game.hintNum);
        TestGame.frames(240);
        assertEquals(1, game.matched[0]);
        assertEquals(1, game.progressGroup.progress);
        TestGame.tap(game.stage, 150, 697);
        windowButton(game, 0);
        assertTrue(game.hasRewarded);
        assertEquals(1, game.hintNum);

        // Level 6 starts with no hint, so the tap adds an offer window instead of hinting.
        game = play(6);
        assertEquals(0, game.hintNum);
        int actors = game.stage.getActors().size;
        TestGame.tap(game.stage, 150, 697);
        assertEquals(actors + 1, game.stage.getActors().size);
    }

    @Test
    public void backAsksBeforeLeavingTheLevel() {
        DiffGameScreen game = play(1);
        // Back asks first: the lower button stays in the level and the upper one leaves for the
        // grid.
        TestGame.tap(game.stage, 46, 702);
        windowButton(game, 0);
        assertSame(game, TestGame.game.getScreen());
        TestGame.tap(game.stage, 46, 702);
        windowButton(game, 1);
        assertTrue(TestGame.game.getScreen() instanceof DiffLevelScreen);
    }

    @Test
    public void keysAAndDSwitchLevel() {
        DiffGameScreen game = play(4);
        // D and A step one level forward and back; at 0 and 232 the key leaves the screen as it
        // is.
        game.stage.keyDown(Input.Keys.D);
        game = (DiffGameScreen) TestGame.game.getScreen();
        assertEquals(5, game.level);
        game.stage.keyDown(Input.Keys.A);
        assertEquals(4, ((DiffGameScreen) TestGame.game.getScreen()).level);

        game = play(0);
        game.stage.keyDown(Input.Keys.A);
        assertSame(game, TestGame.game.getScreen());
        game = play(232);
        game.stage.keyDown(Input.Keys.D);
        assertSame(game, TestGame.game.getScreen());
    }
}
