/*
 * Drives the started game through the menu and bet screen, leaves a round unfinished, then
 * relaunches the program twice on the same saved preferences to check the offer that appears over
 * the menu. The first launch records the host's hand after the round gets going. Each relaunch
 * through restart must show PreviousRoundPopup above the menu, and the test then takes one of its
 * two buttons. A new round is checked against the balance, and continuing is checked against the
 * recorded hand.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.TestGame.button;
import static support.TestGame.call;
import static support.TestGame.click;
import static support.TestGame.image;
import static support.TestGame.run;
import static support.TestGame.step;

import org.junit.BeforeClass;
import org.junit.Test;

import game.ui.BetScreen;
import game.ui.PreviousRoundPopup;
import game.ui.UiRoot;

import gameLogic.model.CardModel;
import gameLogic.model.GameModel;

import player.PlayerSettings;

import settings.SettingsScreen;

import support.TestGame;

public class StartTest {
    @BeforeClass
    public static void start() {
        TestGame.start();
    }

    @Test
    public void opensTheMenuAndOffersAnUnfinishedRoundOverItAtTheNextStart() {
        // Before any click, the menu is on a stage and the table layer is hidden.
        assertTrue(call(() -> SettingsScreen.dialog.stage.hasParent()));
        assertFalse(call(() -> UiRoot.layer.isVisible()));
        click(call(() -> image(SettingsScreen.dialog.stage, "btPlayGame")));
        click(call(() -> BetScreen.instance.btnThuLai));
        // Stepping the game lets the round deal before the host's hand is read.
        step(3);
        String hand = call(StartTest::hand);

        // A new round from the offer charges four bets; closing the bet screen leaves the menu.
        restart();
        long money = call(PlayerSettings::getMoney);
        click(button(call(() -> UiRoot.currentPopup.stage), "VÁN MỚI"));
        // Worked: with a bet of 10.000, the balance must drop by exactly 40.000.
        assertEquals(money - 4 * BetScreen.getCurrentBet(), (long) call(PlayerSettings::getMoney));
        click(call(() -> BetScreen.closeButton));
        assertTrue(call(() -> SettingsScreen.dialog.stage.hasParent() && !BetScreen.instance.stage.hasParent()));
        assertFalse(call(() -> UiRoot.layer.isVisible()));

        // Continuing shows the saved round on the table, with the menu gone.
        restart();
        click(button(call(() -> UiRoot.currentPopup.stage), "TIẾP TỤC"));
        assertTrue(call(() -> UiRoot.layer.isVisible() && !SettingsScreen.dialog.stage.hasParent()));
        // The string must match the one recorded before both restarts, so every card's rank and
        // suit came back in the same order.
        assertEquals(hand, call(StartTest::hand));
    }

    /**
     * Builds rank then suit for each card in hand order, each followed by a space; an empty hand
     * gives an empty string.
     */
    private static String hand() {
        String s = "";
        for (CardModel c : GameModel.instance.getHostPlayer().hand) s += c.rank + "" + c.suit + " ";
        return s;
    }

    /** Starts the program again on the saved preferences: the offer opens over the menu. */
    private static void restart() {
        // Making a new CardGame on TestGame.services and calling create reruns start-up against
        // the preferences the earlier round left.
        run(() -> new CardGame(TestGame.services).create());
        run(() -> {
            assertTrue(UiRoot.currentPopup instanceof PreviousRoundPopup);
            assertTrue(SettingsScreen.dialog.stage.hasParent());
            // The offer must sit above the menu in z-order, not merely be open.
            assertTrue(SettingsScreen.dialog.stage.getZIndex() < UiRoot.currentPopup.stage.getZIndex());
        });
    }
}
