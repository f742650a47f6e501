/*
 * Plays the on-screen effect for a special combination. The typeHang constant's name() string is
 * passed to HangEffect, so renaming a constant changes that string. showHang dims the screen
 * behind the effect, and showHangAt places the effect at a given point with no overlay or sound.
 */
package gameLogic.screen;

import graphics.HangEffect;
import graphics.OverlayFactory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import gameGDX.GAudio;
import gameGDX.GameGdx;

public class ShowHang {

    public enum typeHang { heo, doiheo, tuquy, chatheo, chattuquy }

    private static void revealHang(Image overlay, typeHang type, Group group) {
        overlay.setVisible(true);
        GAudio.playHangSound();
        new HangEffect(type.name(), overlay.getX(Align.center), overlay.getY(Align.center), 1.2f, false, true, group);
    }

    private static void removeFromGroup(Group group, Image overlay) {
        group.removeActor(overlay);
    }

    public static void showHang(typeHang type, Group group) {
        Image overlay = OverlayFactory.createImage(new Color(0, 0, 0, 0.5f), GameGdx.screenWidth / 2, GameGdx.screenHeight / 2, Align.center, GameGdx.screenWidth, GameGdx.screenHeight, group);
        // The overlay starts hidden so the screen is not dimmed during the first 0.5 s. It then
        // appears with the sound and the effect, stays for 0.8 s, fades over 0.2 s and removes
        // itself, about 1.5 s in all.
        overlay.setVisible(false);
        overlay.addAction(Actions.sequence(
            Actions.delay(0.5f),
            Actions.run(() -> revealHang(overlay, type, group)),
            Actions.delay(0.8f),
            Actions.fadeOut(0.2f),
            Actions.run(() -> removeFromGroup(group, overlay))
        ));
    }

    public static void showHangAt(typeHang type, float x, float y, Group group) {
        new HangEffect(type.name(), x, y, 1.5f, false, true, group);
    }
}
