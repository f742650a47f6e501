package game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.TestGame.call;
import static support.TestGame.run;

import org.junit.BeforeClass;
import org.junit.Test;

import game.ui.PreviousRoundPopup;
import game.ui.UiRoot;

import graphics.PrefStore;

import settings.SettingsScreen;

import support.TestGame;

public class StartTest {
    @BeforeClass
    public static void start() {
        TestGame.start();
    }

    @Test
    public void opensTheMenuAndOffersAnUnfinishedRoundAtTheNextStart() {
        assertTrue(call(() -> SettingsScreen.dialog.stage.hasParent()));
        assertFalse(call(() -> UiRoot.layer.isVisible()));

        run(() -> {
            PrefStore.putInt("IsResume", 1);
            new CardGame(TestGame.services).create();
        });
        assertTrue(call(() -> UiRoot.currentPopup instanceof PreviousRoundPopup));
        assertFalse(call(() -> SettingsScreen.dialog.stage.hasParent()));
    }
}
