package graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

/**
 * The game's fonts, rendered from fonts/DejaVuSans.ttf. Glyphs are made as text needs them, so
 * every Vietnamese letter shows; the generator stays open for that.
 */
public class Fonts {
    public static BitmapFont normal, positive, negative;

    public static void load() {
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/DejaVuSans.ttf"));
        normal = generate(generator, Color.WHITE);
        normal.getData().markupEnabled = true;
        positive = generate(generator, Color.valueOf("ffdd33"));
        negative = generate(generator, Color.valueOf("ff5544"));
    }

    private static BitmapFont generate(FreeTypeFontGenerator generator, Color color) {
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 24;
        parameter.color = color;
        parameter.borderWidth = 1.5f;
        parameter.borderColor = new Color(0, 0, 0, 0.8f);
        parameter.incremental = true;
        return generator.generateFont(parameter);
    }
}
