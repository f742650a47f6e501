/*
 * Builds a centred panel with a title banner straddling its top edge, registers itself as
 * UiRoot.currentPopup and displays at once. Subclasses add their content to stage after super
 * returns, laid out against panel's edges.
 */
package popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import game.ui.UiRoot;

import gameGDX.GameGdx;

import graphics.OverlayFactory;

/**
 * A titled panel over everything else; it opens when built and is the open popup until hidden.
 */
public class PopupBase extends GameGdx {
    /** The title banner above the panel. */
    public Group frame = new Group();
    /**
     * Subclasses place their content relative to this image's edges.
     */
    public Image panel;

    public PopupBase(String title) {
        panel = OverlayFactory.newImage("panel_popup", screenWidth / 2, screenHeight / 2, Align.center, stage);
        Image banner = OverlayFactory.newImage("popup_title", 0, 0, Align.bottomLeft, frame);
        frame.setSize(banner.getWidth(), banner.getHeight());
        OverlayFactory.createLabel(title, Color.WHITE, 1.2f, frame.getWidth() / 2, frame.getHeight() / 2, Align.center, frame.getWidth(), frame.getHeight(), frame);
        // The banner is centred on the panel's top edge, so half of it overlaps the panel.
        frame.setPosition(panel.getX(Align.center), panel.getY(Align.top), Align.center);
        stage.addActor(frame);
        // Registering replaces any earlier popup as current without hiding it.
        UiRoot.currentPopup = this;
        display();
    }

    @Override
    public void hide() {
        super.hide();
        // The check keeps hiding an older popup from clearing a newer one that has since opened.
        if (UiRoot.currentPopup == this) UiRoot.currentPopup = null;
    }
}
