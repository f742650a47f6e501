/*
 * Fills the live GameModel's passed players, winners, last played cards and two hands, saves the
 * state, then parses each saved preference string back with ListCodec. Seat ids must come back in
 * the order they were added. Cards must come back as the same Deck instances, in order. Everything
 * runs inside one call, so the model is changed on the game thread and a failed assertion there
 * fails the test.
 */
package widgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static support.TestGame.call;

import com.badlogic.gdx.utils.Array;

import org.junit.BeforeClass;
import org.junit.Test;

import gameLogic.model.CardModel;
import gameLogic.model.Deck;
import gameLogic.model.GameModel;

import graphics.PrefStore;

import support.TestGame;

/** What the live model saves is read back into the same seats and the Deck's own cards. */
public class ListCodecTest {
    @BeforeClass
    public static void start() {
        TestGame.start();
    }

    /**
     * Returns the Deck's own instance for that rank and suit, or null if none matches; the
     * identity checks below rely on this.
     */
    static CardModel card(int rank, CardModel.CardType suit) {
        for (CardModel card : Deck.instance.cards) if (card.rank == rank && card.suit == suit) return card;
        return null;
    }

    /** Reads into a list that already holds a card, as the model's lists do when a save is loaded. */
    static void assertSameCards(Array<CardModel> expected, String saved) {
        // The list starts with an extra card, so the size check fails if parseCards keeps earlier
        // contents instead of replacing them.
        Array<CardModel> read = new Array<>();
        read.add(card(9, CardModel.CardType.CO));
        ListCodec.parseCards(saved, read);
        assertEquals(expected.size, read.size);
        for (int i = 0; i < read.size; i++) assertSame(expected.get(i), read.get(i));
    }

    @Test
    public void readsBackTheSavedSeatsAndCardsInOrder() {
        call(() -> {
            GameModel g = GameModel.instance;
            g.passedPlayers.clear();
            // Seat 2 is added before seat 0, so the expected ids {2, 0} show that the saved order
            // is kept rather than sorted.
            g.passedPlayers.add(g.players.get(2));
            g.passedPlayers.add(g.players.get(0));
            // With no winners, the winners key must parse to an empty id array.
            g.winners.clear();
            g.lastPlayedCards.clear();
            g.lastPlayedCards.add(card(3, CardModel.CardType.BICH));
            g.lastPlayedCards.add(card(15, CardModel.CardType.RO));
            Array<CardModel> hand = g.players.get(1).hand;
            hand.clear();
            hand.add(card(13, CardModel.CardType.CO));
            hand.add(card(4, CardModel.CardType.CHUON));
            hand.add(card(14, CardModel.CardType.BICH));
            // Seat 3's empty hand must parse to zero cards, and the card placed in the list
            // beforehand must be gone.
            g.players.get(3).hand.clear();
            g.saveState();

            assertArrayEquals(new int[]{2, 0}, ListCodec.parseIds(PrefStore.getString("ListPlayerCoVong", null)));
            assertArrayEquals(new int[0], ListCodec.parseIds(PrefStore.getString("ListPlayerWin", null)));
            assertSameCards(g.lastPlayedCards, PrefStore.getString("ListCardVuaDanh", null));
            assertSameCards(hand, PrefStore.getString("ListHoldPlayer1", null));
            assertSameCards(new Array<>(), PrefStore.getString("ListHoldPlayer3", null));
            return null;
        });
    }
}
