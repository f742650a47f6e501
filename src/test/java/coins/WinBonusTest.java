package coins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.TestGame.button;
import static support.TestGame.call;
import static support.TestGame.click;
import static support.TestGame.run;
import static support.TestGame.step;

import org.junit.BeforeClass;
import org.junit.Test;

import game.ui.UiRoot;
import game.ui.VideoBonusPopup;
import game.ui.WinRewardPopup;

import gameGDX.GameGdx;

import gameLogic.model.GameModel;

import player.PlayerSettings;

import support.TestGame;

public class WinBonusTest {
    private static final int WIN = 10000;

    @BeforeClass
    public static void start() {
        TestGame.start();
    }

    @Test
    public void countsTheWinUpThenOffersItsVideoBonus() {
        long money = call(PlayerSettings::getMoney);
        run(() -> CoinCounter.instance.show(WIN));
        step(0.5f);
        assertNotNull(button(call(() -> GameGdx.mainStage.getRoot()), "+5.000"));
        step(2);
        assertEquals(money += WIN * WinRewardPopup.percentWin, answer("XEM VIDEO"));
        run(() -> CoinCounter.instance.show(WIN));
        step(2.5f);
        assertEquals(money, answer("BỎ QUA"));

        run(() -> GameModel.instance.winType = GameModel.LOAIWIN.ANTRANG);
        run(() -> CoinCounter.instance.show(WIN));
        step(2.5f);
        assertTrue(call(() -> UiRoot.currentPopup) instanceof VideoBonusPopup);
        int videos = TestGame.services.videosShown;
        step(5);
        assertEquals(videos, TestGame.services.videosShown);
        step(1.5f);
        assertEquals(videos + 1, TestGame.services.videosShown);
        assertNull(call(() -> UiRoot.currentPopup));
        assertEquals(money += WIN * WinRewardPopup.percentWin, (long) call(PlayerSettings::getMoney));

        run(() -> GameModel.instance.winType = GameModel.LOAIWIN.BINHTHUONG);
        TestGame.services.adReady = false;
        run(() -> CoinCounter.instance.show(WIN));
        step(2.5f);
        assertNull(call(() -> UiRoot.currentPopup));
    }

    /** Answers the plain win's offer with choice; returns the balance after. */
    private static long answer(String choice) {
        assertTrue(call(() -> UiRoot.currentPopup) instanceof WinRewardPopup);
        click(button(call(() -> UiRoot.currentPopup.stage), choice));
        return call(PlayerSettings::getMoney);
    }
}
