/*
 * Checks loser scores and chop money on the model of a round started once, before all tests, with
 * startNewRound(false). give swaps a seat's hand for the Deck's own cards by code, score sets
 * winType and reads getScore, and play adds a seat's cards to the gone list and resolves the chop
 * chain. All tests drive the same GameModel and players through these helpers.
 */
package gameLogic.model;

import static gameLogic.model.GameModel.LOAIWIN.*;
import static org.junit.Assert.assertEquals;
import static support.TestGame.call;
import static support.TestGame.run;

import org.junit.BeforeClass;
import org.junit.Test;

import game.ui.BetScreen;

import gameLogic.view.GameTable;

import support.TestGame;

/** Scores and chop money on the live table of a started round (time stands still, so nobody plays). */
public class ScoringTest {
    @BeforeClass
    public static void start() {
        TestGame.start();
        run(() -> GameTable.instance.startNewRound(false));
    }

    /** Gives the seat the Deck's cards written rank * 10 + suit ordinal (153 is the two of CO). */
    static PlayerModel give(int seat, int... codes) {
        // Cards are found in Deck.instance by rank and suit; a code that matches no card adds
        // nothing.
        PlayerModel p = GameModel.instance.players.get(seat);
        p.hand.clear();
        for (int c : codes)
            for (CardModel card : Deck.instance.cards)
                if (card.rank == c / 10 && card.suit.ordinal() == c % 10) p.hand.add(card);
        return p;
    }

    static int score(GameModel.LOAIWIN type, PlayerModel p) {
        GameModel.instance.winType = type;
        return p.getScore();
    }

    @Test
    public void scoresALosersHandByTheWinType() {
        call(() -> {
            GameModel.instance.openingCount = 4;
            PlayerModel p = give(1, 150, 151, 30, 31, 32, 33, 50, 61, 72, 83);
            // Ten cards holding two twos and a four of a kind score 2 * 5 + 20 + 10 for ANTRANG, a
            // flat 20 for BAOSAM and 15 + 2 * 5 + 10 for BINHTHUONG.
            assertEquals(2 * 5 + 20 + 10, score(ANTRANG, p));
            assertEquals(20, score(BAOSAM, p));
            assertEquals(15 + 2 * 5 + 10, score(BINHTHUONG, p));
            give(1, 150, 30, 31, 32, 33, 50, 61);
            // Seven cards holding one two and the same four of a kind score 7 + 5 + 10 for
            // BINHTHUONG.
            assertEquals(7 + 5 + 10, score(BINHTHUONG, p));
            return null;
        });
    }

    @Test
    public void chargesOnlyTheLoserForDenLangAndForFinishingOnTwos() {
        call(() -> {
            give(0, 152, 40);
            PlayerModel winner = give(1, 151, 30, 31, 32, 33, 50, 61);
            PlayerModel loser = give(2, 72, 83, 90);
            give(3, 100);
            // losePlayer names the seat that pays; under all three kinds the winner's score stays
            // 0.
            GameModel.instance.losePlayer = loser;
            assertEquals(20, score(DENLANG, loser));
            assertEquals(0, score(DENLANG, winner));
            // DANH2CUOI charges the loser 4 * 10 - 1, which is 39.
            assertEquals(4 * 10 - 1, score(DANH2CUOI, loser));
            assertEquals(0, score(DANH2CUOI, winner));
            // DENLANGVIKHONGBAT scores the loser 13 + 2 * 5 + 10.
            assertEquals(13 + 2 * 5 + 10, score(DENLANGVIKHONGBAT, loser));
            assertEquals(0, score(DENLANGVIKHONGBAT, winner));
            return null;
        });
    }

    @Test
    public void theLastChoppedPaysTheWholeChainToTheLastChopper() {
        call(() -> {
            GameModel g = GameModel.instance;
            int bet = BetScreen.getCurrentBet();
            long[] before = new long[4];
            // Seat 0 is left out; only seats 1 to 3 have their balances compared.
            for (int i = 1; i < 4; i++) before[i] = g.players.get(i).profile.money;
            play(1, 150);
            assertEquals(0, g.chatMoney);
            // A four of a kind cutting seat 1's single two starts the chain at 20 bets.
            play(2, 30, 31, 32, 33);
            assertEquals(bet * 20, g.chatMoney);
            play(3, 40, 41, 42, 43);
            // Seat 3's higher four of a kind raises the pot to 60 bets, with three seats in the
            // chain.
            assertEquals(bet * 20 * 3, g.chatMoney);
            assertEquals(3, g.chatPlayers.size);
            // A plain single closes the chain: seat 2, the last one cut, pays all 60 bets to seat
            // 3, and seat 1 pays nothing.
            play(3, 50);
            assertEquals(0, g.chatMoney);
            assertEquals(0, g.chatPlayers.size);
            assertEquals(before[1], g.players.get(1).profile.money);
            assertEquals(before[2] - bet * 60, g.players.get(2).profile.money);
            assertEquals(before[3] + bet * 60, g.players.get(3).profile.money);
            return null;
        });
    }

    /** The seat's play goes on the gone list as PlayerModel.playCards puts it, then the chain is resolved. */
    static void play(int seat, int... codes) {
        GameModel g = GameModel.instance;
        g.turnPlayer = seat;
        // give first replaces the seat's hand with just the played cards, then that hand goes on
        // the gone list.
        g.addGoneCards(give(seat, codes).hand);
        g.resolveChatRound();
    }
}
