package game.ui;

import static org.junit.Assert.assertEquals;
import static support.TestGame.call;

import org.junit.BeforeClass;
import org.junit.Test;

import graphics.PrefStore;

import player.PlayerSettings;

import support.TestGame;

/** Opening the bet screen with a saved level the balance cannot afford (a level needs ten times its stake). */
public class BetIndexTest {
    @BeforeClass
    public static void start() {
        TestGame.start();
    }

    /** The level in play after showing the bet screen; it must also be the one saved. */
    static int levelAfterShow(int saved, long money) {
        return call(() -> {
            PrefStore.putInt("index_bet", saved);
            BetScreen.curIndex = saved;
            PlayerSettings.setMoney(money);
            BetScreen.show(false);
            BetScreen.instance.hide();
            assertEquals(BetScreen.curIndex, PrefStore.getInt("index_bet", -1));
            return BetScreen.curIndex;
        });
    }

    @Test
    public void fallsBackToTheHighestAffordableLevel() {
        assertEquals(2, levelAfterShow(2, 1000000));
        assertEquals(0, levelAfterShow(4, 50000));
        assertEquals(3, levelAfterShow(5, 600000));
        assertEquals(1, levelAfterShow(5, 150000));
        assertEquals(10000, (int) call(BetScreen::getCurrentBet));
    }
}
