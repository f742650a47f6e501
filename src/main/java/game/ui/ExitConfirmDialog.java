/*
 * A pause dialog that, once confirmed, hides the current popup, closes settings and disposes the
 * game table.
 */
package game.ui;

import gameLogic.view.GameTable;

import popup.ConfirmDialog;

import settings.SettingsScreen;

public class ExitConfirmDialog extends ConfirmDialog {

    private ExitConfirmDialog() {
        super("TẠM DỪNG", "BẠN CÓ MUỐN THOÁT RA MENU KHÔNG?", "MENU", "TIẾP TỤC", ExitConfirmDialog::onConfirmExit, null, null);
    }

    public static void show(){
        // Building the dialog is the whole job of `show`; the instance is not kept.
        new ExitConfirmDialog();
    }

    private static void onConfirmExit() {
        UiRoot.currentPopup.hide();
        SettingsScreen.closeSettings();
        GameTable.disposeTable();
    }
}
