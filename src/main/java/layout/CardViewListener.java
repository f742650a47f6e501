package layout;

import gameLogic.model.CardModel;
import gameLogic.view.CardView;

/** A card's marker: the view that shows it. */
public class CardViewListener implements CardModel.Marker {
    final CardView view;

    public CardViewListener(CardView view) {
        this.view = view;
    }
}
