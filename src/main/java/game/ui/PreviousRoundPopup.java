/*
 * Asks whether to resume the saved round or start a new one at a cost of four times the current
 * bet.
 */
package game.ui;

import gameLogic.view.GameTable;

import popup.ConfirmDialog;

import player.PlayerSettings;

public class PreviousRoundPopup extends ConfirmDialog {

    private PreviousRoundPopup() {
        super("CHƠI TIẾP VÁN TRƯỚC", "BẠN CÓ MUỐN TIẾP TỤC VÁN TRƯỚC KHÔNG?\nNẾU CHƠI VÁN MỚI BẠN SẼ BỊ PHẠT 4 LẦN TIỀN CƯỢC!"
                , "VÁN MỚI", "TIẾP TỤC", PreviousRoundPopup::onNewRound, PreviousRoundPopup::onContinue, null);
    }

    public static void show() {
        new PreviousRoundPopup();
    }

    private static void onNewRound() {
        // The penalty is four times the current bet, so a 10000 bet removes 40000. The balance is
        // not checked first, so it can drop below zero.
        PlayerSettings.setMoney(PlayerSettings.getMoney() - (BetScreen.getCurrentBet() * 4));
        BetScreen.show(false);
        GameTable.setEndGame(true);
    }

    /**
     * Resumes the saved round: startNewRound gets true, unlike the bet screen, which passes false.
     */
    private static void onContinue() {
        UiRoot.showGame();
        GameTable.instance.startNewRound(true);
    }
}
