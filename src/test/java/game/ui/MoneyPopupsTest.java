/*
 * Checks that pressing for a new round with a balance one below Limits.minMoney opens an offer of
 * money instead of a round. pressNewRound sets the ad flag on TestGame.services and the balance,
 * presses the button, checks the popup's type and title, takes a choice and returns the new
 * balance. The three calls run in order on the same table, each from the same broke balance.
 */
package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.TestGame.button;
import static support.TestGame.call;
import static support.TestGame.click;
import static support.TestGame.run;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.BeforeClass;
import org.junit.Test;

import gameLogic.view.GameTable;

import player.PlayerSettings;

import popup.ConfirmDialog;
import popup.PopupBase;

import settings.SettingsScreen;

import support.TestGame;

import widgets.Limits;

public class MoneyPopupsTest {
    @BeforeClass
    public static void start() {
        TestGame.start();
    }

    @Test
    public void aNewRoundWithoutMoneyGivesMoneyInstead() {
        // The menu's last actor is its play button.
        click(call(() -> (Actor) SettingsScreen.dialog.stage.getChildren().peek()));
        long broke = Limits.minMoney - 1;
        // With an ad ready, watching the video adds 5.000.000 and counts one video shown.
        assertEquals(broke + 5000000, pressNewRound(broke, true, "XEM VIDEO"));
        assertEquals(1, TestGame.services.videosShown);
        // Skipping the video still adds 500.000, and without an ad the plain dialog's OK adds the
        // same.
        assertEquals(broke + 500000, pressNewRound(broke, true, "BỎ QUA"));
        assertEquals(broke + 500000, pressNewRound(broke, false, "OK"));
    }

    /** Presses "btVanMoi" with the balance, checks the offer, takes choice and returns the balance. */
    private static long pressNewRound(long balance, boolean adReady, String choice) {
        TestGame.services.adReady = adReady;
        run(() -> PlayerSettings.setMoney(balance));
        click(call(() -> BetScreen.instance.btnThuLai));
        PopupBase popup = call(() -> UiRoot.currentPopup);
        // When an ad is ready a RewardPopupBase opens; without one a ConfirmDialog opens.
        assertTrue(adReady ? popup instanceof RewardPopupBase : popup instanceof ConfirmDialog);
        assertNotNull(button(call(() -> popup.frame), "HẾT TIỀN"));
        click(button(call(() -> popup.stage), choice));
        assertNull(call(() -> UiRoot.currentPopup));
        // After the choice the table stays hidden and the round stays ended, so the offer never
        // starts a round.
        assertFalse(call(() -> UiRoot.layer.isVisible() || !GameTable.endGame));
        return call(PlayerSettings::getMoney);
    }
}
