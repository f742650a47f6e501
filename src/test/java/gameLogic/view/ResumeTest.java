package gameLogic.view;

import static gameLogic.view.RoundTest.*;
import static org.junit.Assert.*;
import static support.TestGame.*;

import com.badlogic.gdx.utils.Array;

import org.junit.BeforeClass;
import org.junit.Test;

import game.ui.BetScreen;
import game.ui.PreviousRoundPopup;
import game.ui.UiRoot;
import gameLogic.model.CardModel;
import gameLogic.model.GameModel;
import gameLogic.model.PlayerModel;
import player.PlayerSettings;
import settings.SettingsScreen;
import support.TestGame;

public class ResumeTest {
    @BeforeClass
    public static void start() {
        TestGame.start();
    }

    @Test
    public void continuesTheSavedRoundOrChargesFourBetsForANewOne() {
        UiRoot ui = call(() -> UiRoot.instance);
        click(call(() -> image(SettingsScreen.dialog.stage, "btPlayGame")));
        click(call(() -> BetScreen.instance.btnThuLai));
        step(3);
        click(ui.skipButton);
        until(() -> game().turnPlayer == 0);
        // The player leads the lowest card, then the computer seats answer.
        click(call(() -> {
            Array<CardModel> hand = new Array<>(game().getHostPlayer().hand);
            GameModel.sortAscending(hand);
            return hand.first().view;
        }));
        click(ui.playButton);
        until(() -> game().turnPlayer == 0);
        click(ui.passButton);
        assertNotEquals(0, (int) call(() -> game().turnPlayer));
        // Seat 2 has gone out on its protected last card, as playCards leaves it, and that is saved.
        run(() -> {
            PlayerModel p = game().players.get(2);
            p.setProtectedCards(p.hand.first(), new Array<>(p.hand));
            p.hand.clear();
            game().activePlayers.removeValue(p, true);
            game().passedPlayers.removeValue(p, true);
            game().finishedPlayers.add(p);
            game().winners.add(p);
            game().saveState();
        });
        String round = call(ResumeTest::round);

        run(PreviousRoundPopup::show);
        click(button(call(() -> UiRoot.currentPopup.stage), "TIẾP TỤC"));
        assertEquals(round, call(ResumeTest::round));
        run(() -> {
            assertEquals(game().goneCards.size, game().turnOrderPlayers.size);
            for (PlayerModel p : game().players) for (CardModel c : p.hand) assertSame(GameTable.instance.seats[p.seat].hand, c.view.slot);
            for (CardModel c : game().lastPlayedCards) assertTrue(c.view.slot == GameTable.instance.playPile && c.view.hasParent());
        });
        // The round goes on from there: the computer seats move until the player is asked again.
        until(() -> game().turnPlayer == 0);

        long money = call(PlayerSettings::getMoney);
        run(PreviousRoundPopup::show);
        click(button(call(() -> UiRoot.currentPopup.stage), "VÁN MỚI"));
        assertEquals(money - 4 * BetScreen.getCurrentBet(), (long) call(PlayerSettings::getMoney));
        assertTrue(call(() -> BetScreen.instance.stage.hasParent()));
    }

    /** Each seat's hand, the table, the seats still in the trick, whose turn it is and seat 2's protected cards. */
    static String round() {
        String s = "";
        for (PlayerModel p : game().players) s += names(p.hand) + " / " + game().passedPlayers.contains(p, true) + " / ";
        return s + names(game().lastPlayedCards) + " / " + game().turnPlayer + " / " + names(game().players.get(2).cardsBeforeProtect);
    }
}
