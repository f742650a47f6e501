package settings;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/** The menu's views of the player, which PlayerSettings refreshes when a value changes. */
public class SettingsUi {
    public static SettingsUi views;
    public Label nameLabel, moneyLabel;
    public Image avatarImage;
}
