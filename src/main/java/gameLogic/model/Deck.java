/*
 * Builds the 52-card deck and stores the newest instance in a static field that CardView uses to
 * look cards up. Cards come in runs of four suits, with ranks 14 and 15 first and then 3 through
 * 13.
 */
package gameLogic.model;

import com.badlogic.gdx.utils.Array;

public class Deck {

    public static Deck instance;

    public Array<CardModel> cards;

    public Deck() {
        instance = this;
        fillDeck();
    }

    public int indexOfCard(CardModel card) {
        return cards.indexOf(card, false);
    }

    void fillDeck() {
        cards = new Array<>();
        CardModel.CardType[] types = CardModel.CardType.values();
        int suit = -1;
        int rank = 1;

        for (int i = 0; i < 52; i++) {
            suit++;
            if (suit == 4) {
                rank++;
                suit = 0;
            }

            // aces and twos are stored as 14 and 15
            int displayRank = (rank == 1 || rank == 2) ? rank + 13 : rank;
            cards.add(new CardModel(displayRank, types[suit]));
        }
    }
}
