package game.ui;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import gameGDX.GameGdx;

import gameLogic.model.GameModel;
import gameLogic.view.GameTable;

import graphics.ButtonUtils;
import graphics.OverlayFactory;
import popup.PopupBase;

import settings.SettingsScreen;

/**
 * The table screen: `layer` holds the table (GameTable adds its cards and effects to it) under the
 * round's buttons. Escape or the pause button asks whether to leave for the menu.
 */
public class UiRoot {
    public static UiRoot instance;
    public static Group layer;
    /** The popup that is open, or null. */
    public static PopupBase currentPopup;
    public Image sortButton, playButton;
    public Actor passButton, confirmButton, skipButton;
    public Group endPanel = new Group();
    /** Shown while the opening round (the "báo sâm" question) lasts. */
    public Actor openingRoundPanel;

    public UiRoot() {
        instance = this;
        int width = GameGdx.screenWidth, height = GameGdx.screenHeight;
        layer = new Group();
        layer.setVisible(false);
        GameGdx.mainStage.addActor(layer);
        OverlayFactory.createImage(Color.valueOf("1d5e3a"), width / 2, height / 2, Align.center, width, height, layer);
        Group controls = new Group();
        layer.addActor(controls);
        // The table's own group is added below the controls each round.
        controls.setZIndex(layer.getChildren().size);
        sortButton = button("btSort", width - 110, 40, controls, () -> GameTable.instance.rotateMode());
        playButton = button("btPlay", width - 110, 180, controls, () -> GameTable.instance.playSelectedCards());
        passButton = button("btPass", width - 110, 110, controls, () -> GameTable.instance.passSelected());
        confirmButton = button("btConfirm", width / 2 - 110, 260, controls, () -> GameTable.instance.confirmTurn());
        skipButton = button("btSkip", width / 2 + 110, 260, controls, () -> GameTable.instance.skipTurn());
        button("btPause", 40, height - 40, controls, ExitConfirmDialog::show);
        openingRoundPanel = OverlayFactory.createLabel("VÒNG BÁO SÂM", Color.valueOf("ffdd33"), 1.2f, width / 2, 320, Align.center, 400, 40, controls);
        openingRoundPanel.addAction(Actions.forever(Actions.run(() -> {
            if (GameModel.instance != null && (!GameModel.instance.isOpeningRound()
                    || GameModel.instance.state == GameModel.GameState.OVER)) openingRoundPanel.setVisible(false);
        })));
        OverlayFactory.newButton("VÁN MỚI", "btGreen", width / 2, 200, Align.center, 1, 1, endPanel, () -> BetScreen.show(false));
        controls.addActor(endPanel);
        GameGdx.mainStage.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode != Input.Keys.ESCAPE || !layer.isVisible() || currentPopup != null) return false;
                ExitConfirmDialog.show();
                return true;
            }
        });
    }

    private static Image button(String region, float x, float y, Group parent, Runnable action) {
        Image image = OverlayFactory.newImage(region, x, y, Align.center, parent);
        ButtonUtils.onClick(image, action);
        return image;
    }

    /** Shows the table in place of the menu. */
    public static void showGame() {
        SettingsScreen.dialog.hide();
        layer.setVisible(true);
    }

    /** A round starts: its buttons wait to be needed and the opening round begins. */
    public void reset() {
        for (Actor actor : new Actor[]{sortButton, playButton, passButton, confirmButton, skipButton, endPanel}) {
            actor.setVisible(false);
        }
        openingRoundPanel.setVisible(true);
    }
}
