/*
 * Shows a coin icon and a rising "+amount" label below the screen centre, then hands the amount on
 * to a reward popup. show() adds one group to the main stage and runs one action sequence on it:
 * count up for a second, wait 0.8 s, fade out for 0.3 s, offer the bonus, then remove the group.
 */
package coins;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import game.ui.VideoBonusPopup;
import game.ui.WinRewardPopup;

import gameGDX.GAudio;
import gameGDX.GameGdx;

import gameLogic.model.GameModel;

import graphics.Fonts;
import graphics.MoneyFormat;
import graphics.OverlayFactory;

/**
 * Counts the human's win up over a second, then offers the video bonus: the bigger one after an
 * instant win, the plain one otherwise.
 */
public class CoinCounter {
    /**
     * Set at startup by CardGame.create().
     */
    public static CoinCounter instance;

    public void show(int amount) {
        Group group = new Group();
        group.setPosition(GameGdx.screenWidth / 2, GameGdx.screenHeight / 2 - 120);
        OverlayFactory.newImage("icon_coin", -30, 0, Align.right, group);
        Label label = OverlayFactory.createTextLabel(Fonts.positive, "+0", Color.WHITE, 1.6f, -20, 0, Align.left, group);
        GameGdx.mainStage.addActor(group);
        GAudio.playCoin();
        group.addAction(Actions.sequence(new Action() {
            float time;
            @Override
            public boolean act(float delta) {
                // time is clamped to 1 so the last frame shows the exact amount. With amount 2000
                // and 0.25 s elapsed, the label reads +500. Returning true at 1 ends this action
                // and lets the delay start.
                time = Math.min(1, time + delta);
                label.setText("+" + MoneyFormat.formatWithDots((long) (amount * time)));
                return time >= 1;
            }
        }, Actions.delay(0.8f), Actions.fadeOut(0.3f), Actions.run(() -> offerBonus(amount)), Actions.removeActor()));
    }

    private static void offerBonus(int amount) {
        // Runs after the fade, before removeActor takes the group off the stage.
        if (GameModel.instance.winType == GameModel.LOAIWIN.ANTRANG) new VideoBonusPopup(amount);
        else WinRewardPopup.show(amount);
    }
}
