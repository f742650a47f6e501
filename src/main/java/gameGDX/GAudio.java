/*
 * Plays short effects by name. Each file is loaded on first use, and later calls reuse the cached
 * Sound.
 */
package gameGDX;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.ObjectMap;

/** The game's sounds, each loaded from sounds/<name>.wav on first use. */
public class GAudio {
    private static final ObjectMap<String, Sound> sounds = new ObjectMap<>();

    private static void play(String name) {
        Sound sound = sounds.get(name);
        // The Sound is cached only after newSound succeeds, so a failed load is tried again on the
        // next call.
        if (sound == null) {
            sound = Gdx.audio.newSound(Gdx.files.internal("sounds/" + name + ".wav"));
            sounds.put(name, sound);
        }
        // Each call starts a new playback, so rapid calls overlap instead of restarting the sound.
        sound.play();
    }

    public static void playBao() { play("bao"); }
    public static void playCardSound() { play("card"); }
    public static void playDealSound() { play("deal"); }
    public static void playFinish() { play("finish"); }
    public static void playFlip() { play("flip"); }
    public static void playHangSound() { play("hang"); }
    public static void playLose() { play("lose"); }
    public static void playPassSound() { play("pass"); }
    public static void playResult() { play("result"); }
    public static void playShuffle() { play("shuffle"); }
    public static void playWin() { play("win"); }
    public static void playCoin() { play("coin"); }
}
