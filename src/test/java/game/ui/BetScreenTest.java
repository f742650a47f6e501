/*
 * Checks the bet screen's level buttons against the balance. A level the balance covers is taken
 * and saved; one it does not cover is refused with a message and a popup. The test opens the
 * screen from the menu, clicks money4 and then money5, and reads the screen's message line through
 * message after each click.
 */
package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.TestGame.call;
import static support.TestGame.click;
import static support.TestGame.image;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;


import org.junit.BeforeClass;
import org.junit.Test;

import graphics.PrefStore;

import settings.SettingsScreen;

import support.TestGame;

public class BetScreenTest {
    @BeforeClass
    public static void start() {
        TestGame.start();
    }

    @Test
    public void takesAnAffordableLevelAndRefusesOneAboveATenthOfTheBalance() {
        click(call(() -> image(SettingsScreen.dialog.stage, "btPlayGame")));
        // The balance is 1.000.000: level 4 (100.000) is just affordable, level 5 (200.000) is not.
        click(call(() -> image(BetScreen.instance.stage, "money4")));
        assertEquals(100000, (int) call(BetScreen::getCurrentBet));
        assertEquals(4, (int) call(() -> PrefStore.getInt("index_bet", 0)));
        // Taking an affordable level opens no popup and leaves the message empty.
        assertNull(call(() -> UiRoot.currentPopup));
        assertEquals("", message());

        click(call(() -> image(BetScreen.instance.stage, "money5")));
        // The refused click leaves both the current bet and the saved index at level 4.
        assertEquals(100000, (int) call(BetScreen::getCurrentBet));
        assertEquals(4, (int) call(() -> PrefStore.getInt("index_bet", 0)));
        // The message names the balance needed, ten times the 200.000 stake.
        assertTrue(message().startsWith("[RED]BẠN CẦN[][YELLOW] $2.000.000"));
        assertTrue(call(() -> UiRoot.currentPopup) instanceof RewardPopupBase);
        assertNotNull(TestGame.button(call(() -> UiRoot.currentPopup.frame), "KHÔNG ĐỦ TIỀN"));
    }

    /** The screen's first label, its message line. */
    private static String message() {
        return call(() -> {
            // Scans the children in order and returns the first Label's text, or null when the
            // stage holds no Label.
            for (Actor a : BetScreen.instance.stage.getChildren()) if (a instanceof Label) return ((Label) a).getText().toString();
            return null;
        });
    }
}
