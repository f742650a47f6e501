/*
 * Fills PopupBase's panel with a wrapped message and either one centred green button or an orange
 * and green pair 260 px apart. Every button goes through close, which runs the button's own
 * action, then the shared closeAction, then hides the popup.
 */
package popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;

import graphics.OverlayFactory;

/**
 * A message with one or two buttons; a button runs its action, then the dialog closes. A null
 * action only closes.
 */
public class ConfirmDialog extends PopupBase {

    public ConfirmDialog(String title, String message, String buttonText, Runnable action) {
        // A null rightText selects the single-button layout; rightAction and closeAction stay
        // null.
        this(title, message, buttonText, null, action, null, null);
    }

    public ConfirmDialog(String title, String message, String leftText, String rightText, Runnable leftAction, Runnable rightAction) {
        this(title, message, leftText, rightText, leftAction, rightAction, null);
    }

    /** closeAction runs after either button's own action. */
    public ConfirmDialog(String title, String message, String leftText, String rightText, Runnable leftAction, Runnable rightAction, Runnable closeAction) {
        super(title);
        // The message box starts 60 px below the panel top and is 70 px narrower than the panel,
        // leaving 35 px a side.
        OverlayFactory.newMessageLabel(message, Align.center, Color.WHITE, 1.1f, panel.getX(Align.center), panel.getY(Align.top) - 60, Align.top, panel.getWidth() - 70, 220, stage);
        // Button bottoms sit 30 px above the panel's bottom edge.
        float y = panel.getY(Align.bottom) + 30;
        if (rightText == null) {
            OverlayFactory.newButton(leftText, "btGreen", panel.getX(Align.center), y, Align.bottom, 1, 1, stage, () -> close(leftAction, closeAction));
        } else {
            OverlayFactory.newButton(leftText, "btOrange", panel.getX(Align.center) - 130, y, Align.bottom, 1, 1, stage, () -> close(leftAction, closeAction));
            OverlayFactory.newButton(rightText, "btGreen", panel.getX(Align.center) + 130, y, Align.bottom, 1, 1, stage, () -> close(rightAction, closeAction));
        }
    }

    private void close(Runnable action, Runnable closeAction) {
        if (action != null) action.run();
        if (closeAction != null) closeAction.run();
        // Hiding comes last. If an action opened another popup, that popup is now
        // UiRoot.currentPopup, and PopupBase.hide leaves it registered because it is not this one.
        hide();
    }
}
