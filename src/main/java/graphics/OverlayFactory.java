/*
 * Each builder makes one kind of scene2d actor: images from named regions, solid rectangles,
 * labels, tables, or caption buttons. It sets the size first, then places the actor, then attaches
 * it to the parent, so callers keep the returned actor only when they must change it later. The
 * coloured rectangles all share one lazily made white pixel. Every label is untouchable, so clicks
 * land on the image or button under it.
 */
package graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/**
 * Builds the actors of the screens and effects: each is placed so that its `align` point sits at
 * (x, y) and is added to `parent`.
 */
public class OverlayFactory {
    /**
     * One white pixel, created by the first coloured rectangle and reused by every later one; each
     * image tints and stretches it, so no texture is made per rectangle.
     */
    private static TextureRegion white;

    public static Image createImage(String region, float x, float y, int align, Group parent) {
        Image image = new Image(TextureLoader.findRegion(region));
        image.setPosition(x, y, align);
        // A centred origin makes later scale and rotate actions pivot on the image's middle, not
        // its bottom-left corner.
        image.setOrigin(Align.center);
        parent.addActor(image);
        return image;
    }

    public static Image newImage(String region, float x, float y, int align, Group parent) {
        return createImage(region, x, y, align, parent);
    }

    /** A solid rectangle of the colour, w by h. */
    public static Image createImage(Color color, float x, float y, int align, float w, float h, Group parent) {
        if (white == null) {
            // The pixmap only feeds the texture; the Texture takes its pixel data, which is why
            // the pixmap can be disposed straight after.
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            white = new TextureRegion(new Texture(pixmap));
            pixmap.dispose();
        }
        Image image = new Image(white);
        // Tinting white yields exactly the given colour, alpha included.
        image.setColor(color);
        // Size must come before setPosition, since positioning by a non-bottom-left align point
        // uses the current width and height.
        image.setSize(w, h);
        image.setPosition(x, y, align);
        parent.addActor(image);
        return image;
    }

    public static Label newLabel(BitmapFont font, String text, int textAlign, Color color, float scale, float x, float y, int align, float w, float h, Group parent) {
        // Each label gets its own style object, so changing one label's style colour does not
        // touch the others.
        Label label = new Label(text, new Label.LabelStyle(font, color));
        label.setFontScale(scale);
        label.setAlignment(textAlign);
        label.setSize(w, h);
        label.setPosition(x, y, align);
        // Untouchable labels let a click fall through to the button or image underneath.
        label.setTouchable(Touchable.disabled);
        parent.addActor(label);
        return label;
    }

    public static Label createLabel(String text, Color color, float scale, float x, float y, int align, float w, float h, Group parent) {
        return newLabel(Fonts.normal, text, Align.center, color, scale, x, y, align, w, h, parent);
    }

    /** A label as large as its text. */
    public static Label createTextLabel(BitmapFont font, String text, Color color, float scale, float x, float y, int align, Group parent) {
        // A zero-size box cannot hold text; the label is first placed at 0x0, then sized to its
        // preferred size and placed again, because the first placement put the align point
        // relative to the wrong size.
        Label label = newLabel(font, text, Align.center, color, scale, x, y, align, 0, 0, parent);
        label.setSize(label.getPrefWidth(), label.getPrefHeight());
        label.setPosition(x, y, align);
        return label;
    }

    /** A wrapped label for a message, its lines kept inside w. */
    public static Label newMessageLabel(String text, int textAlign, Color color, float scale, float x, float y, int align, float w, float h, Group parent) {
        Label label = newLabel(Fonts.normal, text, textAlign, color, scale, x, y, align, w, h, parent);
        label.setWrap(true);
        // Align.top is combined with textAlign so wrapped lines start at the top of the box and
        // run downward while keeping their horizontal alignment.
        label.setAlignment(Align.top | textAlign);
        return label;
    }

    public static Table newTable(float x, float y, int align, float w, float h, Group parent) {
        Table table = new Table();
        table.setSize(w, h);
        table.setPosition(x, y, align);
        parent.addActor(table);
        return table;
    }

    /** The region's image with the caption on it, scaled as given; a click runs the action. */
    public static Group newButton(String caption, String region, float x, float y, int align, float scaleX, float scaleY, Group parent, Runnable action) {
        Group button = new Group();
        // The image sits at the group's own origin, so the group takes exactly the image's size
        // and the caption can be centred over it.
        Image image = createImage(region, 0, 0, Align.bottomLeft, button);
        button.setSize(image.getWidth(), image.getHeight());
        createLabel(caption, Color.WHITE, 1, button.getWidth() / 2, button.getHeight() / 2, Align.center, button.getWidth(), button.getHeight(), button);
        // The origin is centred after the size is known, so the scale shrinks or grows the button
        // around its middle.
        button.setOrigin(Align.center);
        button.setScale(scaleX, scaleY);
        button.setPosition(x, y, align);
        ButtonUtils.onClick(button, action);
        parent.addActor(button);
        return button;
    }
}
