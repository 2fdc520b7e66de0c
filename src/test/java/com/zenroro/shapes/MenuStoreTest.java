/*
 * Exercises the menu's store and link buttons against the mocked handler: the waiting overlay
 * around purchase and restore, the parent check that guards the store in child mode, and the links
 * and Escape key. Each test starts on the menu and ends with the mock reset, so stubs such as
 * child mode don't carry over.
 */
package com.zenroro.shapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doNothing;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.reset;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.game.theflash.IActivityRequestHandler;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.stubbing.Answer;

public class MenuStoreTest {
    /**
     * World coordinates of the remove-ads and restore buttons, which share one row.
     */
    static final float REMOVE_AD_X = 95, RESTORE_X = 265, STORE_Y = 604;

    @BeforeClass
    public static void start() throws InterruptedException {
        TestGame.boot();
    }

    @Before
    public void menu() {
        TestGame.toMenu();
    }

    @After
    public void plainHandler() {
        reset(TestGame.handler);
    }

    /** Records whether each waiting overlay was on the stage when the store was asked. */
    static List<Group> recordWaiting(List<Boolean> shown) {
        List<Group> waiting = new ArrayList<>();
        Answer<Object> record = call -> {
            // The waiting group is the last argument both of purchase(item, waiting) and of
            // restorePurchase(waiting).
            Group group = call.getArgument(call.getArguments().length - 1);
            // Recorded before the real handler runs, to prove the overlay went up before the store
            // was asked.
            shown.add(group.getStage() != null);
            waiting.add(group);
            // The real handler then runs and takes the overlay down again, as the later assertions
            // check.
            return call.callRealMethod();
        };
        doAnswer(record).when(TestGame.handler).purchase(any(), any());
        doAnswer(record).when(TestGame.handler).restorePurchase(any());
        return waiting;
    }

    @Test
    public void removeAdsAndRestoreShowWaitingUntilTheStoreAnswersUnpaid() {
        List<Boolean> shown = new ArrayList<>();
        List<Group> waiting = recordWaiting(shown);
        TestGame.tap(TestGame.stage(), REMOVE_AD_X, STORE_Y);
        verify(TestGame.handler).purchase(IActivityRequestHandler.IOS_IAP_ITEMS[0], waiting.get(0));
        TestGame.tap(TestGame.stage(), RESTORE_X, STORE_Y);
        verify(TestGame.handler).restorePurchase(waiting.get(1));
        assertEquals(List.of(true, true), shown);
        assertNull(waiting.get(0).getStage());
        assertNull(waiting.get(1).getStage());
        // After both store calls the menu still responds: 941,492 opens the level grid.
        TestGame.tap(TestGame.stage(), 941, 492);
        assertTrue(TestGame.game.getScreen() instanceof DiffLevelScreen);
    }

    static ParentMode openParentCheck(float x) {
        TestGame.tap(TestGame.stage(), x, STORE_Y);
        // The parent check, when shown, is the last actor added to the stage.
        Actor top = TestGame.stage().getActors().peek();
        return top instanceof ParentMode ? (ParentMode) top : null;
    }

    static ParentMode.NumberButton button(ParentMode check, boolean right) {
        // Child 1 of the check holds the number buttons; this picks one whose number equals the
        // answer, or one whose number differs.
        for (Actor actor : ((Group) check.getChild(1)).getChildren())
            if (actor instanceof ParentMode.NumberButton && (((ParentMode.NumberButton) actor).number == check.answer) == right)
                return (ParentMode.NumberButton) actor;
        throw new AssertionError();
    }

    @Test
    public void childModeRunsTheStoreOnlyAfterTheParentCheck() {
        // The menu is rebuilt after the stub so it reads child mode.
        doReturn(true).when(TestGame.handler).isChildMode();
        recordWaiting(new ArrayList<>());
        TestGame.toMenu();
        Stage stage = TestGame.stage();

        ParentMode check = openParentCheck(REMOVE_AD_X);
        Vector2 right = TestGame.centre(button(check, true));
        // Holding the right answer for 90 frames does not pass the check; holding it again for 185
        // frames starts the purchase and closes the check.
        TestGame.press(stage, right.x, right.y);
        TestGame.frames(90);
        TestGame.release(stage, right.x, right.y);
        TestGame.frames(120);
        verify(TestGame.handler, never()).purchase(any(), any());
        TestGame.press(stage, right.x, right.y);
        TestGame.frames(185);
        verify(TestGame.handler).purchase(any(), any());
        assertNull(check.getStage());

        check = openParentCheck(RESTORE_X);
        // A wrong answer, or a tap at 569,390 within the panel, closes the check without a
        // restore.
        TestGame.tap(button(check, false));
        TestGame.frames(20);
        assertNull(check.getStage());
        check = openParentCheck(RESTORE_X);
        TestGame.tap(check.getStage(), check.getChild(1).getX() + 569, check.getChild(1).getY() + 390);
        TestGame.frames(20);
        assertNull(check.getStage());
        verify(TestGame.handler, never()).restorePurchase(any());
    }

    @Test
    public void linkButtonsAndKeysReachTheHandler() {
        // Stubbed so the handler's own esc does not run.
        doNothing().when(TestGame.handler).esc();
        // The three link buttons on the row at 620 call showPrivacy with 0, 1 and -1 between them.
        float[] xs = {890, 985, 795};
        for (float x : xs) TestGame.tap(TestGame.stage(), x, 620);
        verify(TestGame.handler).showPrivacy(0);
        verify(TestGame.handler).showPrivacy(1);
        verify(TestGame.handler).showPrivacy(-1);
        // Taps on the links must not reach esc; only the Escape key does.
        verify(TestGame.handler, never()).esc();
        TestGame.stage().keyDown(Input.Keys.ESCAPE);
        verify(TestGame.handler).esc();
    }
}
