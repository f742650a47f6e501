/*
 * Checks when RatePopup asks for a rating: not for the first four finished rounds, then on the
 * fifth, and no more once its rate button is pressed. Pressing the button opens one rate page
 * through TestGame.services, closes the popup and stores false under isRate.
 */
package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static support.TestGame.button;
import static support.TestGame.call;
import static support.TestGame.click;
import static support.TestGame.run;

import com.badlogic.gdx.scenes.scene2d.Group;

import org.junit.BeforeClass;
import org.junit.Test;

import graphics.PrefStore;

import support.TestGame;

public class RatePopupTest {
    @BeforeClass
    public static void start() {
        TestGame.start();
    }

    @Test
    public void asksFromTheFifthRoundOnUntilClosed() {
        // Each call stands for a finished round, as GameTable.showEndGame makes it.
        for (int round = 1; round < 5; round++) {
            run(RatePopup::maybeShow);
            assertNull(call(() -> UiRoot.currentPopup));
        }
        // The fifth call is the first one that opens the popup.
        run(RatePopup::maybeShow);
        assertTrue(call(() -> UiRoot.currentPopup) instanceof RatePopup);
        // The title reads "ĐÁNH GIÁ" too; the button is the dialog's last actor.
        Group rate = call(() -> (Group) UiRoot.currentPopup.stage.getChildren().peek());
        // assertSame checks that the button lookup finds this last actor and not the title that
        // reads the same.
        assertSame(rate, button(rate, "ĐÁNH GIÁ"));
        click(rate);
        assertEquals(1, TestGame.services.ratePagesOpened);
        assertNull(call(() -> UiRoot.currentPopup));
        assertFalse(call(() -> PrefStore.getBoolean("isRate", true)));
        run(RatePopup::maybeShow);
        assertNull(call(() -> UiRoot.currentPopup));
    }
}
