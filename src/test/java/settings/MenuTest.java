/*
 * Clicks the avatar and name pickers in the settings dialog. Each choice must reach four places:
 * PlayerSettings, the dialog's own view, the preferences under their keys, and seat 0 on the
 * table. Region checks use assertSame, so the exact atlas region must be shown, not just an equal
 * copy.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static support.TestGame.button;
import static support.TestGame.call;
import static support.TestGame.click;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.BeforeClass;
import org.junit.Test;

import cards.AvatarNames;

import gameLogic.view.GameTable;

import graphics.PrefStore;
import graphics.TextureLoader;

import player.PlayerSettings;

import support.TestGame;

public class MenuTest {
    @BeforeClass
    public static void start() {
        TestGame.start();
    }

    @Test
    public void pickersStepToTheNextEntryShowItAndSaveIt() {
        click(button(menu(), "ĐỔI ẢNH"));
        // A single click on a fresh game is expected to move to entry 1 of the avatar list.
        String avatar = AvatarNames.avatarNames[1];
        assertEquals(avatar, call(() -> PlayerSettings.avatarName));
        assertSame(call(() -> TextureLoader.findRegion(avatar)), call(() -> ((TextureRegionDrawable) SettingsUi.views.avatarImage.getDrawable()).getRegion()));
        // The preference is read with an empty default, so a missing save fails the comparison
        // instead of passing silently.
        assertEquals(avatar, call(() -> PrefStore.getString("nameAvatar", "")));
        assertSame(call(() -> TextureLoader.findRegion(avatar)), call(() -> ((TextureRegionDrawable) GameTable.instance.seats[0].info.avatar.getDrawable()).getRegion()));

        // The default name is not in the list, so the first click gives its first entry.
        click(button(menu(), "ĐỔI TÊN"));
        // The second click steps from the first entry to entry 1.
        click(button(menu(), "ĐỔI TÊN"));
        String name = AvatarNames.playerNamesList[1];
        assertEquals(name, call(() -> PlayerSettings.playerName));
        assertEquals(name, call(() -> SettingsUi.views.nameLabel.getText().toString()));
        assertEquals(name, call(() -> PrefStore.getString("namePlayerMain", "")));
        assertEquals(name, call(() -> GameTable.instance.seats[0].info.nameLabel.getText().toString()));
    }

    private static Group menu() {
        // Fetched on the game thread at each use, because the dialog stage is read live from
        // SettingsScreen.
        return call(() -> SettingsScreen.dialog.stage);
    }
}
