/*
 * Picks a banner text for the win type and shows it in Fonts.positive at double scale, 160 px
 * above the screen centre on the main stage root.
 */
package ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import gameGDX.GameGdx;

import gameLogic.model.GameModel;

import graphics.Fonts;
import graphics.OverlayFactory;

/** A banner naming how the round was won, over the table for two seconds. */
public class ResultPopup {
    public static void show(GameModel.LOAIWIN winType) {
        String text;
        switch (winType) {
            case ANTRANG: text = "ĂN TRẮNG!"; break;
            case BAOSAM: text = "BÁO SÂM THÀNH CÔNG!"; break;
            // Both village-payment kinds fall through to the same text.
            case DENLANG:
            case DENLANGVIKHONGBAT: text = "ĐỀN LÀNG!"; break;
            case DANH2CUOI: text = "ĐÁNH 2 CUỐI!"; break;
            // Any win type without its own case shows the generic win text.
            default: text = "THẮNG!";
        }
        Label label = OverlayFactory.createTextLabel(Fonts.positive, text, Color.WHITE, 2f, GameGdx.screenWidth / 2, GameGdx.screenHeight / 2 + 160, Align.center, GameGdx.mainStage.getRoot());
        // The banner lasts 2 s, fades for 0.5 s and then removes itself.
        label.addAction(Actions.sequence(Actions.delay(2), Actions.fadeOut(0.5f), Actions.removeActor()));
    }
}
