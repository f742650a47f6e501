package platform;

/**
 * What the platform offers the game: remote config, video ads, analytics and the rating page.
 * The start sets `instance` before any screen is built.
 */
public abstract class AppServices {
    public static AppServices instance;

    public interface VideoCallback {
        void onResult(boolean watched);
    }

    /** The remote config value of key, or defaultValue. */
    public abstract int getInt(String key, int defaultValue);

    public abstract boolean isAdReady();

    public abstract void showVideoAd(VideoCallback callback);

    public abstract void showScreen(String name);

    public abstract void rateApp();
}
