/*
 * Each message is a separate label on the main stage root, 40 px below the top edge.
 */
package settings;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import gameGDX.GameGdx;

import graphics.OverlayFactory;

public class ToastMessage {
    /** A short message over everything near the top, gone after two seconds. */
    public static void show(String text) {
        Label label = OverlayFactory.createLabel(text, Color.WHITE, 1.1f, GameGdx.screenWidth / 2, GameGdx.screenHeight - 40, Align.center, 500, 50, GameGdx.mainStage.getRoot());
        // It stays 1.5 s, fades for 0.5 s and removes itself, so nothing tracks it; toasts shown
        // together overlap in the same spot.
        label.addAction(Actions.sequence(Actions.delay(1.5f), Actions.fadeOut(0.5f), Actions.removeActor()));
    }
}
