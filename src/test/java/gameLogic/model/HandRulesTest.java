/*
 * Checks the static hand rules on cards built directly. classifyCards names a play's kind,
 * compareHands and beatsStraight order two plays, GoneCard.canBeat decides between a play and a
 * new one, and getAnTrangType picks the instant-win kind of a ten-card hand. In these cases
 * compareHands gives 1 when the first play is higher, -1 when the second is higher, and -10 for
 * the pairs it does not order.
 */
package gameLogic.model;

import static gameLogic.model.GameModel.TypeListCard.*;
import static gameLogic.model.GameModel.beatsStraight;
import static gameLogic.model.GameModel.classifyCards;
import static gameLogic.model.GameModel.compareHands;
import static gameLogic.model.PlayerModel.LOAIANTRANG.*;
import static gameLogic.model.PlayerModel.getAnTrangType;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;

import org.junit.Test;

/** The hand rules are plain static code, so these build their own cards and need no window. */
public class HandRulesTest {
    /** Cards written rank * 10 + suit ordinal: 30 is the three of BICH, 153 the two of CO. */
    static Array<CardModel> h(int... codes) {
        Array<CardModel> cards = new Array<>();
        // Makes fresh cards instead of taking them from Deck, so no started game is needed; c / 10
        // is the rank and c % 10 indexes CardType.values().
        for (int c : codes) cards.add(new CardModel(c / 10, CardModel.CardType.values()[c % 10]));
        return cards;
    }

    @Test
    public void classifiesSinglesGroupsAndStraightsWithoutReorderingThePlay() {
        assertEquals(RAC, classifyCards(h(30)));
        assertEquals(DOI, classifyCards(h(70, 73)));
        assertEquals(XAM, classifyCards(h(70, 71, 73)));
        assertEquals(TUQUY, classifyCards(h(70, 71, 72, 73)));
        Array<CardModel> run = h(52, 30, 41);
        assertEquals(SANH, classifyCards(run));
        // The run was passed as 5, 3, 4, and 5 must still be first after classifying, so the
        // caller's order is kept.
        assertEquals(5, run.first().rank);
        // Ranks 11 to 14 in a row with mixed suits also make a straight.
        assertEquals(SANH, classifyCards(h(110, 121, 132, 143)));
        // Three cards out of sequence, two cards in a row, a pair with an extra card and an empty
        // play are all KHONGXACDINH.
        assertEquals(KHONGXACDINH, classifyCards(h(30, 41, 62)));
        assertEquals(KHONGXACDINH, classifyCards(h(30, 41)));
        assertEquals(KHONGXACDINH, classifyCards(h(70, 71, 80)));
        assertEquals(KHONGXACDINH, classifyCards(new Array<>()));
    }

    @Test
    public void aTwoSitsInAStraightOnlyAtTheLowEndAndCountsLow() {
        // Rank 15 may join a run only at its low end: 14-15-3 and 15-3-4 are straights, but
        // 13-14-15 and 12-13-14-15 are not.
        assertEquals(SANH, classifyCards(h(140, 151, 32)));
        assertEquals(SANH, classifyCards(h(151, 32, 43)));
        assertEquals(KHONGXACDINH, classifyCards(h(130, 140, 151)));
        assertEquals(KHONGXACDINH, classifyCards(h(120, 131, 140, 151)));
        // Because the two counts low, 3-4-5 beats 15-3-4 (1), and 14-15-3 loses to 4-5-6 (-1).
        assertEquals(1, compareHands(h(30, 41, 52), h(151, 32, 43)));
        assertEquals(-1, compareHands(h(140, 151, 32), h(41, 52, 63)));
        // beatsStraight(a, b) holds when a beats b: 15-3-4 beats 14-15-3, but the same ranks in
        // higher suits, or runs of different length, do not.
        assertTrue(beatsStraight(h(150, 31, 42), h(141, 152, 33)));
        assertFalse(beatsStraight(h(140, 151, 32), h(90, 101, 112)));
        assertFalse(beatsStraight(h(41, 52, 63), h(40, 51, 62)));
        assertFalse(beatsStraight(h(50, 61, 72, 83), h(30, 41, 52)));
    }

    @Test
    public void aSingleTwoIsCutOnlyByFourOfAKind() {
        // Four of a kind beats a single two on either side, giving 1 or -1 by its position.
        assertEquals(1, compareHands(h(30, 31, 32, 33), h(153)));
        assertEquals(-1, compareHands(h(153), h(30, 31, 32, 33)));
        // A pair against a two, four of a kind against a single 14, and two twos all give -10.
        assertEquals(-10, compareHands(h(140, 141), h(153)));
        assertEquals(-10, compareHands(h(30, 31, 32, 33), h(143)));
        assertEquals(-1, compareHands(h(143), h(150)));
        assertEquals(-10, compareHands(h(153), h(150)));
        // Pairs are ordered by rank: 7s over 5s gives 1.
        assertEquals(1, compareHands(h(70, 71), h(52, 53)));
    }

    @Test
    public void aGoneCardBeatsOnlyTheSameTypeWithAHigherTopOrATwoWithFour() {
        // canBeat holds when the GoneCard's own cards beat the given play, so swapping the two
        // makes it false.
        assertTrue(new GoneCard(h(70, 71)).canBeat(h(50, 53)));
        assertFalse(new GoneCard(h(50, 53)).canBeat(h(70, 71)));
        // Equal ranks never beat each other, whatever the suits.
        assertFalse(new GoneCard(h(72, 73)).canBeat(h(70, 71)));
        assertFalse(new GoneCard(h(80, 81, 82)).canBeat(h(30, 41, 52)));
        // Different kinds of the same length give -10 from compareHands and false from canBeat.
        assertEquals(-10, compareHands(h(70, 81, 92), h(50, 51, 52)));
        assertEquals(-10, compareHands(h(80, 81, 82, 83), h(30, 41, 52, 63)));
        assertTrue(new GoneCard(h(30, 31, 32, 33)).canBeat(h(150)));
        assertFalse(new GoneCard(h(150)).canBeat(h(30, 31, 32, 33)));
        // With the two counted low, 4-5-6 beats 14-15-3, and the reverse fails.
        assertTrue(new GoneCard(h(41, 52, 63)).canBeat(h(140, 151, 32)));
        assertFalse(new GoneCard(h(140, 151, 32)).canBeat(h(41, 52, 63)));
    }

    @Test
    public void recognisesTheInstantWinHandsHighestFirst() {
        // Ten ranks in a row from 3 to 12 give SANHRONG, and still do when every suit ordinal is 0
        // or 1.
        assertEquals(SANHRONG, getAnTrangType(h(30, 41, 52, 63, 70, 81, 92, 103, 110, 121)));
        assertEquals(SANHRONG, getAnTrangType(h(30, 41, 50, 61, 70, 81, 90, 101, 110, 121)));
        // Four twos give TUQUY2 alongside a mixed rest.
        assertEquals(TUQUY2, getAnTrangType(h(150, 151, 152, 153, 30, 41, 62, 83, 102, 123)));
        // Ten cards on suit ordinals 0 and 1 give CUNGMAU, even when they also form five pairs.
        assertEquals(CUNGMAU, getAnTrangType(h(30, 41, 50, 71, 80, 91, 110, 121, 130, 141)));
        assertEquals(CUNGMAU, getAnTrangType(h(30, 31, 50, 51, 70, 71, 90, 91, 110, 111)));
        // Five pairs give NAMDOI, with a four of a kind counting as two of them.
        assertEquals(NAMDOI, getAnTrangType(h(30, 32, 50, 52, 70, 72, 90, 92, 110, 112)));
        assertEquals(NAMDOI, getAnTrangType(h(30, 31, 32, 33, 50, 52, 70, 72, 90, 92)));
        // Three triples and one more card give BAXAM.
        assertEquals(BAXAM, getAnTrangType(h(30, 31, 32, 50, 51, 52, 70, 71, 72, 93)));
        // A hand with none of these kinds, or one of only nine cards, gives NULL.
        assertEquals(NULL, getAnTrangType(h(30, 41, 52, 72, 83, 90, 101, 123, 132, 151)));
        assertEquals(NULL, getAnTrangType(h(30, 41, 52, 63, 70, 81, 92, 103, 110)));
        // isHigherType is strict: a kind is not higher than itself, and NAMDOI is not higher than
        // CUNGMAU.
        assertTrue(PlayerModel.isHigherType(SANHRONG, TUQUY2));
        assertTrue(PlayerModel.isHigherType(CUNGMAU, NAMDOI));
        assertTrue(PlayerModel.isHigherType(BAXAM, NULL));
        assertFalse(PlayerModel.isHigherType(NAMDOI, CUNGMAU));
        assertFalse(PlayerModel.isHigherType(BAXAM, BAXAM));
    }
}
