/*
 * Classifies a played set of cards as a single, a pair, three or four of a kind, or a straight,
 * and compares two sets under the beating rules. evaluate works on a sorted copy, so the caller's
 * array order is kept. canBeat re-evaluates the stored cards on every call.
 */
package gameLogic.model;

import com.badlogic.gdx.utils.Array;

public class GoneCard {

    public enum EvalueType { NULL, SINGLE, PAIR, THREE_OF_KIND, STRAINGHT, FOUR_OF_KIND }

    public EvalueType type;
    public Array<CardModel> cards;

    public GoneCard() {
        this.cards = new Array<>();
        this.type = EvalueType.NULL;
    }

    public GoneCard(Array<CardModel> cards) {
        this.cards = cards;
        this.type = evaluate(cards);
    }

    public static EvalueType classify(Array<CardModel> cards) {
        // Builds a throwaway GoneCard only to run evaluate, so the result is the same as calling
        // evaluate on the array.
        return new GoneCard(cards).evaluate(cards);
    }

    public EvalueType evaluate(Array<CardModel> cards) {
        Array<CardModel> sorted = new Array<>();
        sorted.addAll(cards);
        GameModel.sortAscending(sorted);

        if (sorted.size == 1) return EvalueType.SINGLE;

        if (sorted.size == 2 && sorted.get(0).rank == sorted.get(1).rank)
            return EvalueType.PAIR;

        // Only the first and last sorted cards are compared, which relies on the sort to put equal
        // ranks next to each other.
        if (sorted.size == 3 && sorted.get(0).rank == sorted.get(2).rank)
            return EvalueType.THREE_OF_KIND;

        if (sorted.size == 4 && sorted.get(0).rank == sorted.get(3).rank)
            return EvalueType.FOUR_OF_KIND;

        if (GameModel.classifyCards(sorted) == GameModel.TypeListCard.SANH)
            return EvalueType.STRAINGHT;

        return EvalueType.NULL;
    }

    public boolean canBeat(Array<CardModel> newCards) {
        type = evaluate(cards);
        EvalueType newType = evaluate(newCards);

        // 4 of a kind beats 2
        if (newType == EvalueType.SINGLE && newCards.get(0).rank == 15 && type == EvalueType.FOUR_OF_KIND)
            return true;

        // Straight beat straight
        if (newType == EvalueType.STRAINGHT && type == EvalueType.STRAINGHT)
            return GameModel.beatsStraight(this.cards, newCards);

        if (type != newType) return false;

        // Uses the last element of each array in its stored order, not the sorted copy. Example: a
        // stored pair of 7s against a new pair of 5s gives 7 > 5 and sizes 2 == 2, so the result
        // is true.
        return this.cards.get(this.cards.size - 1).rank > newCards.get(newCards.size - 1).rank
            && this.cards.size == newCards.size;
    }
}
