/*
 * Logs round starts and ends under the "round" tag; a start also reports the game screen through
 * AppServices.instance, which must already be set.
 */
package tracking;

import com.badlogic.gdx.Gdx;

import platform.AppServices;

/** Reports when each round starts and ends. */
public class RoundTracker {
    public static RoundTracker instance;

    public void roundStarted(int id) {
        Gdx.app.log("round", "round " + id + " started");
        AppServices.instance.showScreen("GameScreen");
    }

    public void roundEnded(int id) {
        Gdx.app.log("round", "round " + id + " ended");
    }
}
