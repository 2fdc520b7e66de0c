/*
 * Tests smaller parts on their own: PaintImage's flood fill and stamping, the pop-up windows with
 * their comment buttons, and SpineActor's expressions. It uses the booted test game, whose GL mock
 * lets texture uploads be checked, and after each test it resets the handler mock and returns to
 * the menu.
 */
package com.zenroro.shapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.same;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.reset;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class PartsTest {

    @BeforeClass
    public static void start() throws InterruptedException {
        TestGame.boot();
    }

    @After
    public void backToMenu() {
        reset(TestGame.handler);
        TestGame.toMenu();
    }

    /** A 20x20 model, transparent but for a dark square outline from 5 to 14. */
    static Pixmap outlinedModel() {
        Pixmap model = new Pixmap(20, 20, Pixmap.Format.RGBA8888);
        // With blending off, the transparent fill writes its pixels as given instead of blending
        // them in.
        model.setBlending(Pixmap.Blending.None);
        model.setColor(0, 0, 0, 0);
        model.fill();
        model.setColor(Color.BLACK);
        // The outline is drawn on 5 and 14, so the inside runs from 6 to 13.
        model.drawRectangle(5, 5, 10, 10);
        return model;
    }

    /**
     * The timeout fails the test if the fill on a transparent model never ends.
     */
    @Test(timeout = 10000)
    public void fillOnTransparentModelEndsInsideTheOutline() {
        Pixmap paint = new Pixmap(20, 20, Pixmap.Format.RGBA8888);
        PaintImage image = new PaintImage(outlinedModel(), paint);
        // A fill from 10,10 must stop at the outline: only pixels strictly between 5 and 14 on
        // both axes turn red, while the outline and the outside stay unpainted.
        image.setColor(10, 10, Color.RED);
        int red = Color.rgba8888(Color.RED);
        for (int x = 0; x < 20; x++)
            for (int y = 0; y < 20; y++)
                assertEquals(x + "," + y, x > 5 && x < 14 && y > 5 && y < 14, paint.getPixel(x, y) == red);
        image.dispose();
    }

    @Test
    public void drawColorForPaintUploadsWhatItPainted() {
        Pixmap model = new Pixmap(20, 20, Pixmap.Format.RGBA8888);
        model.setColor(Color.WHITE);
        model.fill();
        Pixmap star = new Pixmap(4, 4, Pixmap.Format.RGBA8888);
        star.setColor(Color.WHITE);
        star.fill();
        PaintImage image = new PaintImage(model, new Pixmap(20, 20, Pixmap.Format.RGBA8888));
        // Clears earlier GL calls so the verify sees only this upload.
        clearInvocations(TestGame.gl);
        // Stamps the 4x4 shape in blue around 10,10 onto the model, covering pixel 9,9, and then
        // uploads the model's own pixel buffer with glTexSubImage2D.
        image.drawColorForPaint(Color.BLUE, star, 10, 10);
        assertEquals(Color.rgba8888(Color.BLUE), model.getPixel(9, 9));
        verify(TestGame.gl).glTexSubImage2D(anyInt(), anyInt(), anyInt(), anyInt(), anyInt(), anyInt(), anyInt(), anyInt(), same(model.getPixels()));
        image.dispose();
    }

    @Test
    public void popWindowsOpenAndCommentButtonsLeadToTheFinishWindow() {
        Stage stage = TestGame.stage();
        Group root = stage.getRoot();
        int actors = root.getChildren().size;
        // The target window takes itself off: one more actor while it is open, gone again after
        // 180 frames.
        PopWindows.showTargetWindow(root, null);
        assertEquals(actors + 1, root.getChildren().size);
        TestGame.frames(180);
        assertEquals(actors, root.getChildren().size);

        int gold = Settings.getGold();
        PopWindows.showCommentWindow(root, null);
        TestGame.frames(30);
        // At 499,194 "later" calls commentLater and at 636,194 "now" calls commentNow and rate;
        // each gives 100 gold, and each leaves a finish window behind, two in all.
        TestGame.tap(stage, 499, 194);
        verify(TestGame.handler).commentLater();
        assertEquals(gold + 100, Settings.getGold());
        TestGame.frames(30);
        PopWindows.showCommentWindow(root, null);
        TestGame.frames(30);
        TestGame.tap(stage, 636, 194);
        verify(TestGame.handler).commentNow();
        verify(TestGame.handler).rate();
        assertEquals(gold + 200, Settings.getGold());
        TestGame.frames(30);
        assertEquals(actors + 2, root.getChildren().size);
    }

    @Test
    public void spineActorPlaysEachExpressionAndHidesAfterPlayOnce() {
        // A game screen's stage makes sure the actor is updated on every frame.
        Stage stage = ShapeGameTest.play(0, 0).stage;
        SpineActor actor = new SpineActor(0);
        stage.addActor(actor);
        String[] names = {"happy", "normal", "unhappy", "angry"};
        for (int i = 0; i < names.length; i++) {
            // Expressions 0 to 3 play happy, normal, unhappy and angry on track 0.
            actor.changeExp(i);
            TestGame.frames(1);
            assertEquals(names[i], actor.animationState.getCurrent(0).getAnimation().getName());
        }
        // -1 clears the expression; within 400 frames an eye animation plays on track 1 and the
        // actor stays visible.
        actor.changeExp(-1);
        assertEquals(-1, actor.getExpIndex());
        TestGame.frames(400);
        assertTrue(actor.animationState.getCurrent(1).getAnimation().getName().startsWith("eye"));
        assertTrue(actor.isVisible());
        // After setPlayOnce the next expression plays once and then hides the actor, which stays
        // on the stage.
        actor.setPlayOnce();
        actor.changeExp(0);
        TestGame.frames(60);
        assertFalse(actor.isVisible());
        assertSame(stage, actor.getStage());
    }
}
