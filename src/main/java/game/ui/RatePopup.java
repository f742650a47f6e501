/*
 * Shows a rating request after a set number of qualifying calls, and stops showing it for good
 * once the dialog is hidden.
 */
package game.ui;

import platform.AppServices;

import graphics.ActionRunner;
import graphics.PrefStore;

import popup.ConfirmDialog;

public class RatePopup extends ConfirmDialog {

    /**
     * Counted in memory only, so it restarts at zero each time the class loads.
     */
    private static int ratingPrompts;
    private static int ratingThreshold = AppServices.instance.getInt("num_Rate", 5);

    public RatePopup() {
        super("ĐÁNH GIÁ", "Nếu bạn thích game này, hãy để lại cho chúng tôi 1 lời đánh giá, cảm ơn!",
                "KHÔNG", "ĐÁNH GIÁ", null, RatePopup::openRatingPage);
    }

    public static void maybeShow() {
        if (ActionRunner.isBusy())
            return;
        if(!PrefStore.getBoolean("isRate", true)) return;
        // The count is raised before the comparison, so with a threshold of 5 the fifth qualifying
        // call shows the popup. Every later call shows it again until `isRate` turns false.
        if (++ratingPrompts >= ratingThreshold) {
            new RatePopup();
        }
    }

    private static void openRatingPage() {
        AppServices.instance.rateApp();
    }

    @Override
    public void hide() {
        // Hiding by either button clears `isRate`, so `maybeShow` returns early from then on.
        PrefStore.putBoolean("isRate", false);
        super.hide();
    }
}
