package gameLogic.ai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.TestGame.call;

import java.util.Arrays;

import com.badlogic.gdx.utils.Array;

import org.junit.BeforeClass;
import org.junit.Test;

import gameLogic.model.CardModel;
import gameLogic.model.Deck;
import gameLogic.model.GameModel;
import gameLogic.model.GoneCard;

import support.TestGame;

/** Seat 1's choices on the live table's model with every hand set (time stands still, so nobody plays). */
public class CardPlayAdvisorTest {
    /** Cards are written rank * 10 + suit ordinal: 30 is the three of BICH, 153 the two of CO. */
    static final int[] NONE = {}, SEAT0 = {50, 61, 92, 113, 141, 152}, SEAT3 = {51, 82, 111, 153};

    @BeforeClass
    public static void start() {
        TestGame.start();
    }

    static Array<CardModel> h(int... codes) {
        Array<CardModel> cards = new Array<>();
        for (int c : codes)
            for (CardModel card : Deck.instance.cards)
                if (card.rank == c / 10 && card.suit.ordinal() == c % 10) cards.add(card);
        return cards;
    }

    /**
     * Deals the hands, puts seat 0's play (if any) on the table as playCards does, and returns seat
     * 1's move as sorted codes, null for a pass. A move must be a legal play from seat 1's hand.
     */
    static int[] seat1Plays(int[] table, int[] seat1, int[] seat2) {
        return call(() -> {
            GameModel g = GameModel.instance;
            int[][] hands = {SEAT0, seat1, seat2, SEAT3};
            for (int i = 0; i < 4; i++) {
                g.players.get(i).hand.clear();
                g.players.get(i).hand.addAll(h(hands[i]));
            }
            g.lastPlayedCards.clear();
            g.goneCards.clear();
            g.turnPlayer = g.lastTurnId = 0;
            g.lastPlayedCards.addAll(h(table));
            if (table.length > 0) g.addGoneCards(g.lastPlayedCards);
            GoneCard move = new CardPlayAdvisor().chooseMove(1);
            if (move == null) return null;
            assertTrue(g.canPlay(move.cards) && GameModel.containsAllCards(move.cards, g.players.get(1).hand));
            assertNotEquals(GoneCard.EvalueType.NULL, GoneCard.classify(move.cards));
            int[] codes = new int[move.cards.size];
            for (int i = 0; i < codes.length; i++) codes[i] = move.cards.get(i).rank * 10 + move.cards.get(i).suit.ordinal();
            Arrays.sort(codes);
            return codes;
        });
    }

    @Test
    public void leadsAWholeHandComboElseItsLowestBeatableGroup() {
        assertArrayEquals(new int[]{70, 81, 92}, seat1Plays(NONE, new int[]{70, 81, 92}, new int[]{60, 72, 103, 150}));
        assertArrayEquals(new int[]{40, 41}, seat1Plays(NONE, new int[]{40, 41, 93, 132}, new int[]{60, 62, 103, 150}));
        // A pair nobody can answer is kept for later; the lowest single goes first.
        assertArrayEquals(new int[]{93}, seat1Plays(NONE, new int[]{40, 41, 93, 132}, new int[]{60, 72, 103, 150}));
    }

    @Test
    public void answersWithTheLowestBeatingPlayOrPasses() {
        assertArrayEquals(new int[]{93}, seat1Plays(new int[]{63}, new int[]{40, 93, 112, 151}, new int[]{60, 72, 103, 150}));
        assertNull(seat1Plays(new int[]{130, 131}, new int[]{40, 41, 93, 112, 143}, new int[]{60, 72, 103, 150}));
        assertArrayEquals(new int[]{70, 71, 72, 73}, seat1Plays(new int[]{150}, new int[]{70, 71, 72, 73, 93, 112}, new int[]{60, 82, 103, 151}));
    }

    /** Seat 0's pair of nines tops every pair, seat 3's before it too, so only its three is left: one card. */
    @Test
    public void judgesSeatZerosHandToo() {
        assertTrue(call(() -> {
            int[][] hands = {{30, 90, 91}, {40, 41}, {50, 51}, {60, 61}};
            for (int i = 0; i < 4; i++) {
                GameModel.instance.players.get(i).hand.clear();
                GameModel.instance.players.get(i).hand.addAll(h(hands[i]));
            }
            return new CardPlayAdvisor().isHandPlayable(0);
        }));
    }
}
