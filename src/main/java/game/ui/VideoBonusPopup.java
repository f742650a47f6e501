/*
 * Offers to play a video ad to multiply a win, and plays it automatically when a countdown on the
 * watch button ends. Skipping pays `betAmount` unmultiplied. A finished ad pays `betAmount *
 * winMultiplier`, and a failed ad pays the plain amount. Both the countdown and the watch button
 * lead to `startVideo`, which clears the countdown action, and skipping clears it too.
 */
package game.ui;

import platform.AppServices;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import gameGDX.GameGdx;

import graphics.ActionRunner;
import graphics.OverlayFactory;

import popup.PopupBase;

public class VideoBonusPopup extends PopupBase {
    private static String skipButtonStyle = "btOrange";
    private static String watchButtonStyle = "btGreen_Video";
    private Label countdownLabel;

    public VideoBonusPopup(final int betAmount) {
        super("THẮNG LỚN");

        frame.setVisible(false);

        setMessage("XEM QUẢNG CÁO ĐỂ NHẬN x" + WinRewardPopup.winMultiplier + " TIỀN THẮNG?");
        createButton("Bỏ qua", skipButtonStyle, -200, ()-> onSkip(betAmount));
        final Runnable onCountdownEnded = ()-> startVideo(betAmount);

        Group watchButton = createButton(countdownText(5), watchButtonStyle, 200, onCountdownEnded);
        countdownLabel = ActionRunner.addCountdownLabel(watchButton);
        // plays the video by itself once the countdown runs out
        countdownLabel.addAction(new Action() {
            float timeLeft = 6;
            @Override
            public boolean act(float delta) {
                if(timeLeft <= 0) {
                    countdownLabel.setText(countdownText(0));
                    onCountdownEnded.run();
                    return true;
                }
                timeLeft -= delta;
                countdownLabel.setText(countdownText((int)timeLeft));
                return false;
            }
        });
        // Moves the countdown label 58 units right of its default spot on the button and shrinks
        // its text.
        countdownLabel.moveBy(58, 0);
        countdownLabel.setFontScale(0.55f);
        ActionRunner.setCountdownText(countdownLabel, countdownText(5));
    }

    private Group createButton(String caption, String buttonType, float xOffset, final Runnable action) {
        return OverlayFactory.newButton(caption, buttonType, GameGdx.screenWidth / 2 + xOffset, panel.getY(Align.bottom)+40, Align.bottom, 1.1f, 1.1f, stage
                , ()-> onButtonConfirmed(action));
    }

    private void setMessage(String message) {
        ActionRunner.setMessageText(OverlayFactory.newMessageLabel("", Align.center, Color.WHITE, 1.3f, panel.getX(Align.center),
                panel.getY(Align.top) - 80, Align.top, panel.getWidth() - 70, 250, stage), message);
    }

    /**
     * The popup hides first, and the button's action runs later through `runAfterDelay`.
     */
    private void onButtonConfirmed(Runnable action) {
        hide();
        ActionRunner.runAfterDelay(action);
    }

    private void onSkip(int betAmount) {
        // Clearing the actions stops the countdown from starting the ad after the player has
        // skipped.
        Betting.placeBet(betAmount, false);
        countdownLabel.clearActions();
    }

    private void onAdResult(int betAmount, boolean result) {
        // Bet 10000 with multiplier 5 pays 50000 flagged true on success. On failure it pays 10000
        // flagged false.
        if(result)
            Betting.placeBet(betAmount*WinRewardPopup.winMultiplier, true);
        else Betting.placeBet(betAmount, false);
        hide();
    }

    private void startVideo(int betAmount) {
        // Removing the countdown action keeps it from starting a second ad once this one is
        // requested.
        countdownLabel.clearActions();
        AppServices.instance.showVideoAd((result)-> onAdResult(betAmount, result));
    }

    private static String countdownText(int time){
        return "Quảng cáo sau " + time + "s";
    }
}
