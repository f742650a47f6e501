package gameLogic.view;

import static gameLogic.view.RoundTest.*;
import static org.junit.Assert.*;
import static support.TestGame.*;

import org.junit.BeforeClass;
import org.junit.Test;

import game.ui.BetScreen;
import game.ui.UiRoot;
import game.ui.VideoBonusPopup;
import game.ui.WinRewardPopup;
import gameGDX.GameGdx;
import gameLogic.model.GameModel;
import graphics.MoneyFormat;
import player.PlayerSettings;
import settings.SettingsScreen;
import support.TestGame;

/** The coin counter and its video offers, reached from whole rounds as the table ends them. */
public class WinBonusTest {
    /** Computer seats that can beat neither of the player's plays below, and win nothing on the deal. */
    private static final String[] WEAK = {"3C 4D 5S 6H 8S 9D 10S 12H 13C 14S", "3D 4H 5C 6D 7S 9H 10D 11S 12C 13D", "3H 4S 5H 6C 7D 7H 8C 11C 13H 14D"};

    @BeforeClass
    public static void start() {
        TestGame.start();
    }

    @Test
    public void onlyTheWinningPlayerIsCountedAndOfferedTheVideoBonus() {
        UiRoot ui = call(() -> UiRoot.instance);
        click(call(() -> image(SettingsScreen.dialog.stage, "btPlayGame")));

        // Five pairs win on the deal: the win is counted up, then the countdown plays the video and pays x5.
        long money = call(PlayerSettings::getMoney);
        deal(null, "3S 3C 5S 5C 7D 7H 9S 9C 11D 11H");
        step(4.6f);
        assertFalse(call(() -> ui.openingRoundPanel.isVisible()));
        long win = call(PlayerSettings::getMoney) - money;
        assertTrue(win > 0 && call(() -> game().winType == GameModel.LOAIWIN.ANTRANG));
        assertNotNull(button(call(() -> GameGdx.mainStage.getRoot()), "+" + MoneyFormat.formatWithDots(win)));
        until(() -> UiRoot.currentPopup instanceof VideoBonusPopup);
        int videos = TestGame.services.videosShown;
        step(6.5f);
        assertEquals(videos + 1, TestGame.services.videosShown);
        assertNull(call(() -> UiRoot.currentPopup));
        assertEquals(money + win + win * WinRewardPopup.winMultiplier, (long) call(PlayerSettings::getMoney));

        // A declared round played out unbeaten is offered the plain video bonus.
        deal(ui, "3S 4C 5D 6S 7C 8D 9S 10C 11D 14H");
        play(ui, "3S 4C 5D 6S 7C 8D 9S 10C 11D");
        play(ui, "14H");
        until(() -> UiRoot.currentPopup instanceof WinRewardPopup);
        assertEquals(GameModel.LOAIWIN.BAOSAM, call(() -> game().winType));
        click(button(call(() -> UiRoot.currentPopup.stage), "BỎ QUA"));

        // Going out on twos loses: neither the counter nor an offer follows.
        money = call(PlayerSettings::getMoney);
        deal(ui, "3S 4C 5D 6S 7C 8D 9S 10C 15S 15C");
        play(ui, "3S 4C 5D 6S 7C 8D 9S 10C");
        play(ui, "15S 15C");
        step(4.5f);
        assertNull(call(() -> image(GameGdx.mainStage.getRoot(), "icon_coin")));
        step(4);
        assertNull(call(() -> UiRoot.currentPopup));
        assertEquals(GameModel.LOAIWIN.DANH2CUOI, call(() -> game().winType));
        assertTrue(call(PlayerSettings::getMoney) < money);
    }

    /** Starts a round from the bet screen with the player's hand; with ui, the computer seats get WEAK and the player declares. */
    private static void deal(UiRoot ui, String hand) {
        click(call(() -> BetScreen.instance.btnThuLai));
        run(() -> {
            give(0, hand);
            for (int seat = 1; ui != null && seat < 4; seat++) give(seat, WEAK[seat - 1]);
        });
        if (ui == null) {
            until(() -> game().state == GameModel.GameState.OVER);
            return;
        }
        until(() -> ui.confirmButton.isVisible());
        click(ui.confirmButton);
    }

    /** Plays the named cards when the player leads, then lets the others answer. */
    private static void play(UiRoot ui, String cards) {
        until(() -> game().turnPlayer == 0 && game().lastPlayedCards.size == 0);
        step(1);
        for (String name : cards.split(" ")) click(view(name));
        click(ui.playButton);
        step(1);
    }
}
