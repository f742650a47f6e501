package layout;

import gameLogic.model.PlayerModel;
import gameLogic.view.GameTable;

/** A player's event marker: the table it plays on. */
public class PlayerActionHandler implements PlayerModel.EventMarker {
    final GameTable table;

    public PlayerActionHandler(GameTable table) {
        this.table = table;
    }
}
