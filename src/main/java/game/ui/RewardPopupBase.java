package game.ui;

import platform.AppServices;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;

import graphics.Fonts;
import graphics.MoneyFormat;
import graphics.OverlayFactory;

import popup.PopupBase;

/**
 * Offers `amount` for watching a video. The watch button plays the video and runs watchAction
 * only when it was watched to the end; the skip button runs closeAction (a null one only closes).
 */
public class RewardPopupBase extends PopupBase {

    public RewardPopupBase(String title, String message, Runnable closeAction, Runnable watchAction, int amount) {
        super(title);
        OverlayFactory.newMessageLabel(message, Align.center, Color.WHITE, 1.1f, panel.getX(Align.center), panel.getY(Align.top) - 60, Align.top, panel.getWidth() - 70, 150, stage);
        OverlayFactory.newImage("icon_coin", panel.getX(Align.center) - 120, panel.getY(Align.center) - 10, Align.center, stage);
        OverlayFactory.createTextLabel(Fonts.positive, "+" + MoneyFormat.formatWithDots(amount), Color.WHITE, 1.4f, panel.getX(Align.center) - 90, panel.getY(Align.center) - 10, Align.left, stage);
        float y = panel.getY(Align.bottom) + 30;
        OverlayFactory.newButton("BỎ QUA", "btOrange", panel.getX(Align.center) - 150, y, Align.bottom, 1, 1, stage, () -> {
            hide();
            if (closeAction != null) closeAction.run();
        });
        OverlayFactory.newButton("XEM VIDEO", "btGreen_Video", panel.getX(Align.center) + 150, y, Align.bottom, 1, 1, stage, () -> {
            hide();
            AppServices.instance.showVideoAd(watched -> {
                if (watched) watchAction.run();
            });
        });
    }
}
