/*
 * Maps region names to whole-texture regions, so repeated lookups of one name return the same
 * object and share one texture. A name whose PNG is missing makes the Texture constructor throw.
 */
package graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.ObjectMap;

/** The art, one image per region name, loaded from images/<name>.png on first use and kept. */
public class TextureLoader {
    private static final ObjectMap<String, TextureRegion> regions = new ObjectMap<>();

    public static TextureRegion findRegion(String name) {
        TextureRegion region = regions.get(name);
        if (region == null) {
            Texture texture = new Texture(Gdx.files.internal("images/" + name + ".png"));
            // Linear filtering keeps the art smooth when actions scale it up or down.
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            region = new TextureRegion(texture);
            regions.put(name, region);
        }
        return region;
    }
}
