package widgets;

import com.badlogic.gdx.graphics.Color;

public class ColorPalette {
    /** Card tints; index 0 is no tint. */
    public static Color[] colors = {Color.WHITE};
}
