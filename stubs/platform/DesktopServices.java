// Stand-in for the mobile ad, rating, remote-config and analytics services on the desktop.
package platform;

import com.badlogic.gdx.Gdx;

/**
 * Remote config answers the game's defaults. An ad is ready unless the system property
 * "ads.ready" is "false", so both the ad and the no-ad branches can be run; a video reports
 * "watched" on the next frame. Rating and analytics are only logged.
 */
public class DesktopServices extends AppServices {
    @Override
    public int getInt(String key, int defaultValue) {
        return defaultValue;
    }

    @Override
    public boolean isAdReady() {
        return !"false".equals(System.getProperty("ads.ready"));
    }

    @Override
    public void showVideoAd(VideoCallback callback) {
        Gdx.app.log("ads", "video shown");
        Gdx.app.postRunnable(() -> callback.onResult(true));
    }

    @Override
    public void showScreen(String name) {
        Gdx.app.log("analytics", "screen " + name);
    }

    @Override
    public void rateApp() {
        Gdx.app.log("rating", "rating page asked for");
    }
}
