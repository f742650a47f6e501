/*
 * Plays the opening part of a round through the running game: it starts from the settings dialog
 * and the bet screen, fixes the player's hand, checks where the dealt cards sit and which opening
 * buttons show, and cycles the sort orders. It then leads a card, passes, waits for the trick to
 * end and makes seat 1 finish by hand to check who leads next. Every read or change of the model
 * goes through call or run, so it happens on the game thread. The static helpers below are
 * imported by the other table tests, which share one game started once per JVM.
 */
package gameLogic.view;

import static org.junit.Assert.*;
import static support.TestGame.*;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

import game.ui.BetScreen;
import game.ui.UiRoot;
import gameLogic.model.CardModel;
import gameLogic.model.Deck;
import gameLogic.model.GameModel;
import gameLogic.model.PlayerModel;
import settings.SettingsScreen;
import support.TestGame;

public class RoundTest {
    @BeforeClass
    public static void start() {
        TestGame.start();
    }

    @Test
    public void dealsAsksTheOpeningRoundSortsThenPlaysAndPasses() {
        UiRoot ui = call(() -> UiRoot.instance);
        click(call(() -> image(SettingsScreen.dialog.stage, "btPlayGame")));
        click(call(() -> BetScreen.instance.btnThuLai));
        // The hand is fixed right after the bet click, before any game time passes, so that the
        // layout and sort orders asserted below are known in advance.
        run(() -> give(0, "3S 4C 5D 8S 8H 10C 11D 12H 13S 15C"));
        step(3);
        run(() -> {
            for (PlayerModel p : game().players) {
                assertEquals(10, p.hand.size);
                for (CardModel c : p.hand) {
                    assertSame(GameTable.instance.seats[p.seat].hand, c.view.slot);
                    // The y centre must match the slot within 1 unit, but x may be off by up to
                    // 350 because the ten cards are spread sideways along the slot.
                    assertEquals(c.view.slot.center.y, c.view.getY(Align.center), 1);
                    assertEquals(c.view.slot.center.x, c.view.getX(Align.center), 350);
                }
            }
            assertTrue(ui.confirmButton.isVisible() && ui.skipButton.isVisible() && ui.openingRoundPanel.isVisible());
        });

        // While asked, the player sorts: the round starts groups first; then runs first, ascending, groups first again.
        assertEquals("8H 8S 3S 4C 5D 10C 11D 12H 13S 15C", call(() -> names(hand())));
        // Three clicks step through the three orders and end on the order the hand started in.
        // After each click, half a second lets the cards move, and their x positions must then
        // rise strictly from left to right.
        for (String order : new String[]{"3S 4C 5D 10C 11D 12H 13S 8H 8S 15C", "3S 4C 5D 8S 8H 10C 11D 12H 13S 15C", "8H 8S 3S 4C 5D 10C 11D 12H 13S 15C"}) {
            click(ui.sortButton);
            step(0.5f);
            run(() -> {
                assertEquals(order, names(hand()));
                for (int i = 1; i < 10; i++) assertTrue(hand().get(i - 1).view.getX() < hand().get(i).view.getX());
            });
        }

        click(ui.skipButton);
        run(() -> {
            // Skipping counts one answer to the opening round, hands the turn to seat 1 and shows
            // the pass icon on seat 0.
            assertEquals(1, game().openingCount);
            assertEquals(1, game().turnPlayer);
            assertFalse(ui.confirmButton.isVisible() || ui.skipButton.isVisible());
            assertTrue(hasIcon(0, "iconBoLuot"));
        });
        until(() -> game().turnPlayer == 0);
        step(0.1f);
        run(() -> {
            assertFalse(game().isOpeningRound() || ui.openingRoundPanel.isVisible() || ui.confirmButton.isVisible());
            assertFalse(ui.passButton.isVisible() || ui.playButton.isVisible());
        });

        // Leading: one card can be played, two unrelated cards cannot.
        click(view("3S"));
        assertTrue(call(() -> ui.playButton.isVisible()));
        click(view("5D"));
        assertFalse(call(() -> ui.playButton.isVisible()));
        click(view("5D"));
        assertTrue(call(() -> ui.playButton.isVisible()));
        click(ui.playButton);
        run(() -> {
            assertEquals("3S", names(game().lastPlayedCards));
            assertSame(GameTable.instance.playPile, card("3S").view.slot);
            assertEquals(9, hand().size);
            assertEquals(1, game().turnPlayer);
            assertFalse(ui.playButton.isVisible() || ui.passButton.isVisible());
        });

        until(() -> game().turnPlayer == 0);
        // The lowest card left cannot beat whatever beat the 3.
        click(view("4C"));
        assertFalse(call(() -> ui.playButton.isVisible()));
        click(ui.passButton);
        run(() -> {
            assertTrue(hasIcon(0, "iconBoLuot"));
            // Right after the pass, the pass icon shows on seat 0, yet the host is not in
            // passedPlayers at this point.
            assertFalse(game().passedPlayers.contains(game().getHostPlayer(), true));
            assertEquals(1, game().turnPlayer);
        });
        // Left out until the trick is over.
        until(() -> {
            // While waiting, seat 0 may hold the turn only if the host is already in
            // passedPlayers; the wait ends when the table has been cleared.
            assertFalse(game().turnPlayer == 0 && !game().passedPlayers.contains(game().getHostPlayer(), true));
            return game().lastPlayedCards.size == 0;
        });

        // Seat 1 went out and nobody is left in the trick: the next seat still playing leads a new one.
        run(() -> {
            // Seat 1 is marked as finished by hand, and the passed list is emptied, so that
            // nextPlayer must choose a new leader. Seat 2 should get the turn, and passedPlayers
            // should then hold three entries.
            PlayerModel p = game().players.get(1);
            game().activePlayers.removeValue(p, true);
            game().finishedPlayers.add(p);
            game().winners.add(p);
            game().passedPlayers.clear();
            GameTable.instance.nextPlayer();
            assertEquals(2, game().turnPlayer);
            assertEquals(3, game().passedPlayers.size);
        });
    }

    // Helpers shared with the other tests of the table.

    static GameModel game() {
        return GameModel.instance;
    }

    static Array<CardModel> hand() {
        return game().getHostPlayer().hand;
    }

    /**
     * A linear search of the Deck's own cards by their printed name, so the result is the same
     * instance the model holds. An unknown name such as "16S" throws.
     */
    static CardModel card(String name) {
        for (CardModel c : Deck.instance.cards) if (names(Array.with(c)).equals(name)) return c;
        throw new IllegalArgumentException(name);
    }

    static CardView view(String name) {
        return call(() -> card(name).view);
    }

    static String names(Array<CardModel> cards) {
        String s = "";
        // Each card prints as its rank followed by the letter at its suit's ordinal in "SCDH". For
        // example, rank 10 with suit ordinal 2 prints as "10D". An empty array gives "".
        for (CardModel c : cards) s += " " + c.rank + "SCDH".charAt(c.suit.ordinal());
        return s.trim();
    }

    /** Swaps the named cards into the seat's hand from wherever they were dealt, then lays the table out again. */
    static void give(int seat, String names) {
        Array<CardModel> hand = game().players.get(seat).hand;
        for (String name : names.split(" ")) {
            CardModel want = card(name), out = null;
            // out is the first card in the hand that is not among the wanted names. It is chosen
            // before the skip check below, so cards already wanted are never swapped out.
            for (CardModel c : hand) if (out == null && !(" " + names + " ").contains(" " + names(Array.with(c)) + " ")) out = c;
            if (hand.contains(want, true)) continue;
            // Wherever want was dealt (another seat or the undealt deck), out takes its index, and
            // want then takes out's index in this hand. Example: seat 2 holds 3S at index 4 and
            // this hand has an unwanted 9C at index 0; seat 2 gets 9C at 4 and this hand gets 3S
            // at 0.
            for (PlayerModel p : game().players) if (p.hand.contains(want, true)) p.hand.set(p.hand.indexOf(want, true), out);
            if (game().deck.contains(want, true)) game().deck.set(game().deck.indexOf(want, true), out);
            hand.set(hand.indexOf(out, true), want);
        }
        // Called for every player, because a swap can change another seat's hand as well as this
        // one.
        for (PlayerModel p : game().players) p.refreshHoldState();
    }

    static boolean hasIcon(int seat, String region) {
        // True when any image at any depth under that seat uses the named region.
        return image(GameTable.instance.seats[seat], region) != null;
    }

    /** Lets time pass until the condition holds on the game thread. */
    static void until(Callable<Boolean> condition) {
        // Checks up to 300 times with 0.1 s of game time between checks, which is 30 s in all.
        // Because the condition is checked before each step, a condition that already holds
        // returns without advancing time.
        for (int i = 0; i < 300; i++) {
            if (call(condition)) return;
            step(0.1f);
        }
        fail("waited 30 s");
    }
}
