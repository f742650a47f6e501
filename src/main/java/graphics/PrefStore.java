/*
 * Typed static getters and putters over one libGDX Preferences store named "cardgame"; a getter
 * returns its default when the key is absent. Because the store is opened on first use through
 * Gdx.app, no call may come before the application is running.
 */
package graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/** The saved settings and round, in libGDX Preferences; every write is flushed at once. */
public class PrefStore {
    private static Preferences prefs;

    private static Preferences prefs() {
        // Opened lazily rather than in a static initialiser, because Gdx.app does not exist yet
        // when the class loads.
        if (prefs == null) prefs = Gdx.app.getPreferences("cardgame");
        return prefs;
    }

    public static boolean getBoolean(String key, boolean defValue) { return prefs().getBoolean(key, defValue); }
    public static int getInt(String key, int defValue) { return prefs().getInteger(key, defValue); }
    public static long getLong(String key, long defValue) { return prefs().getLong(key, defValue); }
    public static String getString(String key, String defValue) { return prefs().getString(key, defValue); }

    public static void putBoolean(String key, boolean value) { prefs().putBoolean(key, value).flush(); }
    public static void putInt(String key, int value) { prefs().putInteger(key, value).flush(); }
    public static void putLong(String key, long value) { prefs().putLong(key, value).flush(); }
    public static void putString(String key, String value) { prefs().putString(key, value).flush(); }
}
