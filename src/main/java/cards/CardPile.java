/*
 * Pairs an integer count given at construction with a GoneCard list that starts empty; each is set
 * on its own.
 */
package cards;

import com.badlogic.gdx.utils.Array;

import gameLogic.model.GoneCard;

public class CardPile {

    public int count;

    /** cards in this pile */
    public Array<GoneCard> goneCards;

    public CardPile(int count) {
        this.count = count;
        this.goneCards = new Array<GoneCard>();
    }
}
