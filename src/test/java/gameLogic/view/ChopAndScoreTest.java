/*
 * Plays one real round from the menu to its end through the UI, checking a chop and then the final
 * settlement. Hands for seats 0 and 1 are set before time moves, seat 1's four of a kind cuts the
 * player's two, and a pass closes the chain so the money moves. The player then passes until a
 * computer seat plays out. Each loser's balance must fall by score times bet, and the single
 * winner gains the sum.
 */
package gameLogic.view;

import static gameLogic.view.RoundTest.*;
import static org.junit.Assert.*;
import static support.TestGame.*;

import com.badlogic.gdx.utils.Array;

import org.junit.BeforeClass;
import org.junit.Test;

import game.ui.BetScreen;
import game.ui.UiRoot;
import gameLogic.model.GameModel;
import gameLogic.model.PlayerModel;
import player.PlayerSettings;
import settings.SettingsScreen;
import support.TestGame;

public class ChopAndScoreTest {
    @BeforeClass
    public static void start() {
        TestGame.start();
    }

    @Test
    public void aTwoCutByFourOfAKindPaysTheChopThenTheRoundIsSettled() {
        UiRoot ui = call(() -> UiRoot.instance);
        click(call(() -> image(SettingsScreen.dialog.stage, "btPlayGame")));
        click(call(() -> BetScreen.instance.btnThuLai));
        run(() -> {
            // Hands are replaced inside run before step(3) lets the round go on.
            give(0, "15S 3C 4D 6S 7C 10D 11S 12C 13H 14D");
            give(1, "9S 9C 9D 9H 3S 5C 7D 10H 12S 13C");
        });
        step(3);
        // Skipping hands the turn to the others until it comes back to seat 0.
        click(ui.skipButton);
        until(() -> game().turnPlayer == 0);
        int bet = BetScreen.getCurrentBet();
        // The player's and seat 1's balances are taken just before the chop.
        long[] money = call(() -> new long[]{PlayerSettings.getMoney(), game().players.get(1).profile.money});

        click(view("15S"));
        click(ui.playButton);
        until(() -> game().lastPlayedCards.size == 4);
        run(() -> {
            assertEquals(4, GameModel.countRank(9, game().lastPlayedCards));
            // After the cut, chatPlayers holds seat 1 and then the host, and chatMoney is already
            // 20 bets.
            assertEquals(Array.with(game().players.get(1), game().getHostPlayer()), game().chatPlayers);
            assertEquals(20 * bet, game().chatMoney);
        });
        until(() -> game().turnPlayer == 0);
        click(ui.passButton);
        // The chain ends with the next play that is no two or four of a kind: the cut seat pays the cutter.
        until(() -> game().chatPlayers.size == 0);
        run(() -> {
            assertEquals(0, game().chatMoney);
            // The host pays 20 bets, and seat 1 gains exactly that.
            assertEquals(money[0] - 20 * bet, PlayerSettings.getMoney());
            assertEquals(money[1] + 20 * bet, game().players.get(1).profile.money);
        });

        // The player passes on until a computer seat has played out.
        for (int i = 0; i < 240 && call(() -> game().state == GameModel.GameState.PLAYING); i++) {
            // After 240 half-steps the loop gives up, and the state check after it fails if the
            // round has not ended.
            if (call(() -> ui.passButton.isVisible())) click(ui.passButton);
            step(0.5f);
        }
        assertEquals(GameModel.GameState.OVER, call(() -> game().state));
        long[] before = call(() -> new long[]{PlayerSettings.getMoney(), game().players.get(1).profile.money, game().players.get(2).profile.money, game().players.get(3).profile.money});
        // Two steps let the settlement run before the balances taken at OVER are compared.
        step(2);
        run(() -> {
            long sum = 0;
            for (PlayerModel p : game().players) {
                if (game().winners.contains(p, true)) continue;
                assertTrue(p.getScore() > 0);
                // Each loser pays score times bet, and the total of those payments goes to the one
                // winner.
                assertEquals(before[p.seat] - p.getScore() * bet, p.profile.money);
                sum += p.getScore() * bet;
            }
            assertEquals(1, game().winners.size);
            assertEquals(before[game().winners.first().seat] + sum, game().winners.first().profile.money);
            // The player kept 9 cards, no two among them: 9 times the bet.
            assertEquals(before[0] - 9 * bet, PlayerSettings.getMoney());
        });
        step(1.5f);
        // Once the end panel shows, the bet screen is on a stage again.
        assertTrue(call(() -> ui.endPanel.isVisible() && BetScreen.instance.stage.hasParent()));
    }
}
