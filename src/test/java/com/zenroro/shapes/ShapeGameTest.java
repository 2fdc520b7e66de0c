/*
 * Plays the shape-matching mode through the real screens: the train-style level select, shapes
 * coming out one by one, dragging top pieces onto slots, moving pieces bouncing in bounds, rounds,
 * the finish dialog and saved progress. Progress for all three modes is cleared before each test
 * and the menu is restored after. Helpers step frames until shapes stop growing, so every drag
 * meets a still board.
 */
package com.zenroro.shapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.game.theflash.ImageFont;
import java.util.IdentityHashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ShapeGameTest {

    @BeforeClass
    public static void start() throws InterruptedException {
        TestGame.boot();
    }

    @Before
    public void noProgress() {
        // MODE0 to MODE2 hold the highest unlocked level of each mode.
        for (int mode = 0; mode < 3; mode++) Settings.prefs.remove("MODE" + mode);
    }

    @After
    public void backToMenu() {
        TestGame.toMenu();
    }

    static SelectScreen trains(int mode) {
        TestGame.game.setScreen(new SelectScreen(mode));
        return (SelectScreen) TestGame.game.getScreen();
    }

    static GameScreen play(int mode, int level) {
        TestGame.game.setScreen(new GameScreen(mode, level));
        GameScreen game = (GameScreen) TestGame.game.getScreen();
        // Waits out the entry animation so pieces are in place before a test drags them.
        settle(game);
        return game;
    }

    /** Runs frames until no shape is coming out or growing away. */
    static void settle(GameScreen game) {
        // Stops after 2000 frames so a board that never settles can't hang the test; it also waits
        // while backgroundGroup has children.
        for (int i = 0; i < 2000 && (growing(game.frontArray) || growing(game.bottomArray) || game.backgroundGroup.hasChildren()); i++)
            TestGame.frames(1);
    }

    static boolean growing(Iterable<GameScreen.MyShape> shapes) {
        for (GameScreen.MyShape shape : shapes) if (shape.isGrowing) return true;
        return false;
    }

    static void dragOnto(GameScreen game, GameScreen.MyShape top, Actor target) {
        // getX(1) and getY(1) are centre points, since Align.center is 1, so the piece is dropped
        // centred on the target.
        TestGame.drag(game.stage, top.getX(1), top.getY(1), target.getX(1), target.getY(1));
    }

    /** Drags the first top piece that has a slot onto it and lets it grow away. */
    static void matchOne(GameScreen game) {
        // Scans in array order, so the same board always matches the same piece first.
        for (GameScreen.MyShape top : game.frontArray)
            for (GameScreen.MyShape bottom : game.bottomArray)
                if (top.isMatch(bottom)) {
                    dragOnto(game, top, bottom);
                    settle(game);
                    return;
                }
        throw new AssertionError("nothing left to match");
    }

    static Group finishDialog(GameScreen game) {
        // 120 frames let the dialog open; its panel is child 1 of the last actor.
        TestGame.frames(120);
        Actor top = game.stage.getActors().peek();
        return (Group) ((Group) top).getChild(1);
    }

    @Test
    public void trainsLockPastSavedProgressAndOpenTheirLevel() {
        // MODE1 at 2 opens levels 0 to 2 in mode 1, and the other modes keep only level 0; a train
        // counts as open when it has a click listener.
        Settings.prefs.putInteger("MODE1", 2).flush();
        for (int mode = 0; mode < 3; mode++) {
            SelectScreen screen = trains(mode);
            int count = 0, open = 0;
            for (Actor actor : screen.stage.getActors())
                if (actor instanceof SelectScreen.TrainButton) {
                    count++;
                    if (actor.getListeners().size > 0) open++;
                }
            assertEquals(SelectScreen.max_level[mode], count);
            assertEquals(mode == 1 ? 3 : 1, open);
        }
        SelectScreen screen = trains(1);
        SelectScreen.TrainButton locked = null, third = null;
        for (Actor actor : screen.stage.getActors())
            if (actor instanceof SelectScreen.TrainButton) {
                if (actor.getListeners().size > 0) third = (SelectScreen.TrainButton) actor;
                else if (locked == null) locked = (SelectScreen.TrainButton) actor;
            }
        // A locked train has no listener, so the screen stays; the third open train starts level 2
        // of mode 1.
        TestGame.tap(locked);
        TestGame.frames(10);
        assertSame(screen, TestGame.game.getScreen());
        TestGame.tap(third);
        TestGame.frames(10);
        GameScreen game = (GameScreen) TestGame.game.getScreen();
        assertEquals(1, game.mode);
        assertEquals(2, game.level);

        // 52,575 is the back button to the menu.
        TestGame.tap(trains(2).stage, 52, 575);
        assertTrue(TestGame.game.getScreen() instanceof MenuScreen);
    }

    @Test
    public void shapesComeOutOneByOne() {
        TestGame.game.setScreen(new GameScreen(0, 0));
        GameScreen game = (GameScreen) TestGame.game.getScreen();
        // After 25 frames exactly one shape has finished growing; the rest follow in turn.
        TestGame.frames(25);
        int out = 0;
        for (Actor actor : game.backGroup.getChildren()) if (!((GameScreen.MyShape) actor).isGrowing) out++;
        for (Actor actor : game.frontGroup.getChildren()) if (!((GameScreen.MyShape) actor).isGrowing) out++;
        assertEquals(1, out);
    }

    @Test
    public void pieceMatchesOnlyItsOwnSlotAndElseGoesBack() {
        // A drop on a wrong slot starts no growth and the piece is back within 60 frames; a drop
        // on the open board at 600,100 does the same.
        GameScreen game = play(0, 13);
        GameScreen.MyShape top = game.frontArray.first();
        float x = top.getX(), y = top.getY();
        for (GameScreen.MyShape bottom : game.bottomArray)
            if (!top.isMatch(bottom)) {
                dragOnto(game, top, bottom);
                break;
            }
        assertFalse(top.isGrowing);
        TestGame.frames(60);
        assertEquals(x, top.getX(), 0.01f);
        assertEquals(y, top.getY(), 0.01f);
        TestGame.drag(game.stage, top.getX(1), top.getY(1), 600, 100);
        TestGame.frames(60);
        assertEquals(x, top.getX(), 0.01f);

        int tops = game.frontArray.size;
        for (GameScreen.MyShape bottom : game.bottomArray)
            if (top.isMatch(bottom)) {
                // A right drop starts growth and takes the slot out of bottomArray at once; once
                // settled, the piece has left its array and its parent.
                dragOnto(game, top, bottom);
                assertTrue(top.isGrowing);
                assertFalse(game.bottomArray.contains(bottom, true));
                break;
            }
        settle(game);
        assertEquals(tops - 1, game.frontArray.size);
        assertEquals(null, top.getParent());
    }

    @Test
    public void movingPiecesBounceInsideTheBoardAboveTheBar() {
        GameScreen game = play(2, 15);
        Map<Actor, Float> startSpeed = new IdentityHashMap<>();
        boolean bounced = false;
        for (int frame = 0; frame < 1500; frame++) {
            TestGame.frames(1);
            for (Group group : new Group[] {game.backGroup, game.frontGroup})
                for (Actor actor : group.getChildren()) {
                    GameScreen.MyShape shape = (GameScreen.MyShape) actor;
                    // offset holds margins of the piece image, scaled by totalScale, so the
                    // visible shape must stay inside the width, above the bottom bar and below the
                    // top, with 1 unit of slack.
                    float inset = shape.offset.x * shape.totalScale;
                    assertTrue(shape.getX() + inset >= -1 && shape.getRight() - inset <= Settings.WIDTH + 1);
                    assertTrue(shape.getY() + shape.offset.height * shape.totalScale >= game.bottom_height - 1);
                    assertTrue(shape.getTop() - shape.offset.y * shape.totalScale <= Settings.HEIGHT + 1);
                    // A piece has bounced once its horizontal speed has the opposite sign to the
                    // first speed seen.
                    bounced |= startSpeed.computeIfAbsent(shape, s -> shape.speedX) * shape.speedX < 0;
                }
        }
        assertTrue(bounced);
    }

    @Test
    public void roundsFollowAndTheFinishDialogSavesProgressThatOnlyRises() {
        GameScreen game = play(0, 0);
        int rounds = LevelData.MODE1[0].length;
        for (int round = 0; round < rounds; round++) {
            // A round ends when all its pieces are matched, which moves small_level on.
            assertEquals(round, game.small_level);
            while (game.small_level == round) matchOne(game);
        }
        Group dialog = finishDialog(game);
        int stars = 0;
        float number = 0;
        for (Actor actor : dialog.getChildren()) {
            // Finds the level number's width and counts visible full-size 60-wide stars; only
            // right drops are made, so three are expected.
            if (actor instanceof ImageFont) number = actor.getWidth();
            if (actor.isVisible() && actor.getScaleX() == 1 && actor.getWidth() == 60) stars++;
        }
        // One glyph of the ten-glyph num_level strip at scale 0.8, so the number has a single
        // digit.
        assertEquals(PopWindows.getRegion("num_level").getRegionWidth() / 10 * 0.8f, number, 0.01f);
        assertEquals(3, stars);
        // Winning level 0 raises MODE0 to 1, and the button at 763,220 plays level 1.
        assertEquals(1, Settings.prefs.getInteger("MODE0"));
        TestGame.tap(game.stage, 238 + 525, 220);
        assertEquals(1, ((GameScreen) TestGame.game.getScreen()).level);

        // With MODE0 already 5, winning level 0 leaves it at 5; 573,220 replays level 0, and
        // 46,614 goes back to mode 0's select screen.
        Settings.prefs.putInteger("MODE0", 5).flush();
        game = play(0, 0);
        while (game.small_level < rounds) matchOne(game);
        finishDialog(game);
        assertEquals(5, Settings.prefs.getInteger("MODE0"));
        TestGame.tap(game.stage, 238 + 335, 220);
        assertEquals(0, ((GameScreen) TestGame.game.getScreen()).level);
        game = (GameScreen) TestGame.game.getScreen();
        TestGame.tap(game.stage, 46, 614);
        assertEquals(0, ((SelectScreen) TestGame.game.getScreen()).mode);
    }

    @Test
    public void aCountEndsTheLastRoundEarly() {
        // The last round of MODE3 level 3 ends with a count: matching that many pieces finishes it
        // even with pieces left, and 383,220 in the dialog leads to the menu.
        String[][] level = LevelData.MODE3[3];
        String[] last = level[level.length - 1];
        int count = Integer.parseInt(last[last.length - 1]);
        GameScreen game = play(2, 3);
        while (game.small_level < level.length - 1) matchOne(game);
        for (int i = 0; i < count - 1; i++) matchOne(game);
        assertEquals(level.length - 1, game.small_level);
        matchOne(game);
        assertEquals(level.length, game.small_level);
        assertTrue(game.hasMatched());
        finishDialog(game);
        TestGame.tap(game.stage, 238 + 145, 220);
        assertTrue(TestGame.game.getScreen() instanceof MenuScreen);
    }
}
