package settings;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;

import cards.AvatarNames;

import game.ui.BetScreen;
import game.ui.UiRoot;

import gameGDX.GameGdx;

import graphics.ButtonUtils;
import graphics.MoneyFormat;
import graphics.OverlayFactory;

import player.PlayerSettings;

/**
 * The menu: the player's avatar, name and money. The avatar and name buttons step through
 * AvatarNames' lists; the play button opens the bet screen.
 */
public class SettingsScreen extends GameGdx {
    public static SettingsScreen dialog;

    public SettingsScreen() {
        SettingsUi views = new SettingsUi();
        views.avatarImage = OverlayFactory.newImage(PlayerSettings.avatarName, screenWidth / 2, screenHeight - 150, Align.center, stage);
        views.nameLabel = OverlayFactory.createLabel(PlayerSettings.playerName, Color.WHITE, 1.3f, screenWidth / 2, screenHeight - 240, Align.center, 500, 50, stage);
        views.moneyLabel = OverlayFactory.createLabel(MoneyFormat.formatWithDots(PlayerSettings.getMoney()), Color.valueOf("ffdd33"), 1.3f, screenWidth / 2, screenHeight - 300, Align.center, 500, 50, stage);
        SettingsUi.views = views;
        OverlayFactory.newButton("ĐỔI ẢNH", "btOrange", screenWidth / 2 - 120, screenHeight - 400, Align.center, 1, 1, stage,
                () -> PlayerSettings.setAvatarName(next(AvatarNames.avatarNames, PlayerSettings.avatarName)));
        OverlayFactory.newButton("ĐỔI TÊN", "btOrange", screenWidth / 2 + 120, screenHeight - 400, Align.center, 1, 1, stage,
                () -> PlayerSettings.setPlayerName(next(AvatarNames.playerNamesList, PlayerSettings.playerName)));
        ButtonUtils.onClick(OverlayFactory.newImage("btPlayGame", screenWidth / 2, 150, Align.center, stage), () -> BetScreen.show(false));
    }

    /** The entry after current in list, wrapping round; the first one when current is not in it. */
    private static String next(String[] list, String current) {
        for (int i = 0; i < list.length; i++) {
            if (list[i].equals(current)) return list[(i + 1) % list.length];
        }
        return list[0];
    }

    /** Leaves the table for the menu. */
    public static void closeSettings() {
        UiRoot.layer.setVisible(false);
        dialog.display();
    }
}
