package graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import game.ui.UiRoot;

import gameGDX.GameGdx;

/** Timed and deferred work on actors, and small changes to the actors themselves. */
public class ActionRunner {

    /** Runs after `delay` seconds, as an action of target, so it only runs while target is on the stage. */
    public static void runDelayed(Actor target, float delay, Runnable action) {
        target.addAction(Actions.delay(delay, Actions.run(action)));
    }

    /** Runs shortly after the current frame, once a closing popup is off the screen. */
    public static void runAfterDelay(Runnable action) {
        runDelayed(GameGdx.mainStage.getRoot(), 0.3f, action);
    }

    public static void runOnMainThread(Runnable action) {
        Gdx.app.postRunnable(action);
    }

    /** True while a popup is open. */
    public static boolean isBusy() {
        return UiRoot.currentPopup != null;
    }

    public static void setScale(Actor actor, float scale) {
        actor.setOrigin(Align.center);
        actor.setScale(scale);
    }

    /** Grows the actor to `scale` and back, for ever. */
    public static void pulse(Actor actor, float scale) {
        actor.setOrigin(Align.center);
        actor.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(scale, scale, 0.5f), Actions.scaleTo(1, 1, 0.5f))));
    }

    public static float regionWidth(String region) {
        return TextureLoader.findRegion(region).getRegionWidth();
    }

    public static float regionHeight(String region) {
        return TextureLoader.findRegion(region).getRegionHeight();
    }

    /** The caption label of a button made by OverlayFactory.newButton, which then counts down. */
    public static Label addCountdownLabel(Group button) {
        return button.getChildren().peek() instanceof Label ? (Label) button.getChildren().peek() : null;
    }

    public static void setCountdownText(Label label, String text) {
        label.setText(text);
    }

    public static void setMessageText(Label label, String text) {
        label.setText(text);
    }

    /** Does nothing while the label's view is not built yet. */
    public static void setLabelText(Label label, String text) {
        if (label != null) label.setText(text);
    }

    public static void setImage(Image image, String region, float width, float height) {
        if (image == null) return;
        image.setDrawable(new TextureRegionDrawable(TextureLoader.findRegion(region)));
        image.setSize(width, height);
    }
}
