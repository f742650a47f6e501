/*
 * Checks the pause dialog's two ways out during a round: going on returns to the table, and going
 * to the menu hides it. The round starts from the menu and is paused twice, first with the Escape
 * key and then with the btPause image. Each time, pauseDialog asserts that the open popup is an
 * ExitConfirmDialog before its buttons are looked up.
 */
package game.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.TestGame.button;
import static support.TestGame.call;
import static support.TestGame.click;
import static support.TestGame.image;
import static support.TestGame.run;
import static support.TestGame.step;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import org.junit.BeforeClass;
import org.junit.Test;

import gameGDX.GameGdx;

import gameLogic.model.GameModel;


import settings.SettingsScreen;

import support.TestGame;

public class ExitTest {
    @BeforeClass
    public static void start() {
        TestGame.start();
    }

    @Test
    public void pauseGoesOnOrLeavesForTheMenu() {
        // The menu's last actor is its play button.
        click(call(() -> (Actor) SettingsScreen.dialog.stage.getChildren().peek()));
        click(call(() -> BetScreen.instance.btnThuLai));
        step(3);

        // Escape goes straight to the main stage's keyDown, the way a key press reaches it.
        run(() -> GameGdx.mainStage.keyDown(Input.Keys.ESCAPE));
        click(button(pauseDialog(), "TIẾP TỤC"));
        assertNull(call(() -> UiRoot.currentPopup));
        // The round waits for the player, who can still answer: the turn moves on.
        click(call(() -> UiRoot.instance.skipButton));
        // A turn player other than 0 shows that the skip took effect once the dialog had closed.
        assertNotEquals(0, (int) call(() -> GameModel.instance.turnPlayer));

        click(call(() -> image(UiRoot.layer, "btPause")));
        click(button(pauseDialog(), "MENU"));
        // Two steps give the move back to the menu time to finish before the checks.
        step(2);
        assertNull(call(() -> UiRoot.currentPopup));
        assertTrue(call(() -> SettingsScreen.dialog.stage.hasParent()));
        assertFalse(call(() -> UiRoot.layer.isVisible()));
    }

    private static Group pauseDialog() {
        // Fails here, rather than on a missing button, when some other popup is open.
        assertTrue(call(() -> UiRoot.currentPopup) instanceof ExitConfirmDialog);
        return call(() -> UiRoot.currentPopup.stage);
    }
}
