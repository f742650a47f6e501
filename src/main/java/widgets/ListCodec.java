package widgets;

import com.badlogic.gdx.utils.Array;

import gameLogic.model.CardModel;
import gameLogic.model.Deck;

/** Reads back the lists that GameModel.saveState and PlayerModel.saveHoldState write. */
public class ListCodec {
    /** ",0,2" gives {0, 2}; "" gives an empty array. */
    public static int[] parseIds(String text) {
        String[] parts = text.split(",");
        Array<String> ids = new Array<>();
        for (String part : parts) if (!part.isEmpty()) ids.add(part);
        int[] result = new int[ids.size];
        for (int i = 0; i < ids.size; i++) result[i] = Integer.parseInt(ids.get(i));
        return result;
    }

    /**
     * ",3|0,15|2" refills `into` with the three of BICH and the two of RO. The cards are
     * Deck.instance's own objects, since hands and tricks are compared by identity.
     */
    public static void parseCards(String text, Array<CardModel> into) {
        into.clear();
        for (String part : text.split(",")) {
            if (part.isEmpty()) continue;
            String[] rankSuit = part.split("\\|");
            int rank = Integer.parseInt(rankSuit[0]);
            CardModel.CardType suit = CardModel.CardType.values()[Integer.parseInt(rankSuit[1])];
            for (CardModel card : Deck.instance.cards) {
                if (card.rank == rank && card.suit == suit) into.add(card);
            }
        }
    }
}
