package support;

import com.badlogic.gdx.Gdx;

import platform.AppServices;

/** The platform services as a test sets them: whether an ad is ready, whether a video is watched. */
public class TestServices extends AppServices {
    public boolean adReady = true, watched = true;
    public int videosShown, ratePagesOpened;

    @Override
    public int getInt(String key, int defaultValue) {
        return defaultValue;
    }

    @Override
    public boolean isAdReady() {
        return adReady;
    }

    @Override
    public void showVideoAd(VideoCallback callback) {
        videosShown++;
        Gdx.app.postRunnable(() -> callback.onResult(watched));
    }

    @Override
    public void showScreen(String name) {
    }

    @Override
    public void rateApp() {
        ratePagesOpened++;
    }
}
