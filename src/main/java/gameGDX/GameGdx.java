package gameGDX;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Align;

import graphics.OverlayFactory;

/**
 * A page shown over the table: its actors are built on its own group, `stage`, which display()
 * puts on top of the one Stage and hide() takes off. A dim backdrop fills the page, so the table
 * below neither shows through clearly nor takes touches.
 */
public class GameGdx {
    public static int screenWidth = 1280, screenHeight = 720;
    /** The one Stage of the program; set by the start before any page is built. */
    public static Stage mainStage;
    public Group stage = new Group();

    public GameGdx() {
        stage.setSize(screenWidth, screenHeight);
        OverlayFactory.createImage(new Color(0, 0, 0, 0.8f), screenWidth / 2, screenHeight / 2, Align.center, screenWidth, screenHeight, stage);
    }

    public void display() {
        mainStage.addActor(stage);
    }

    public void hide() {
        stage.remove();
    }
}
