package support;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ScreenUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import game.CardGame;

import gameGDX.GameGdx;

import graphics.TextureLoader;

/**
 * The whole program in its real window (under Xvfb on CI), started once per test JVM with fresh
 * preferences. Time stands still unless a test steps it, so runs repeat exactly.
 */
public final class TestGame {
    public static final TestServices services = new TestServices();
    private static boolean started;

    public static synchronized void start() {
        if (started) return;
        started = true;
        MathUtils.random.setSeed(7);
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(GameGdx.screenWidth, GameGdx.screenHeight);
        config.disableAudio(true);
        try {
            config.setPreferencesConfig(java.nio.file.Files.createTempDirectory("prefs").toString(), Files.FileType.Absolute);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        CountDownLatch ready = new CountDownLatch(1);
        Thread thread = new Thread(() -> new Lwjgl3Application(new CardGame(services) {
            @Override
            public void create() {
                super.create();
                ready.countDown();
            }

            @Override
            public void render() {
                ScreenUtils.clear(0, 0, 0, 1);
                GameGdx.mainStage.draw();
            }
        }, config));
        thread.setDaemon(true);
        thread.start();
        try {
            if (!ready.await(60, TimeUnit.SECONDS)) throw new IllegalStateException("the game did not start");
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs on the game's thread and returns the result; a failure there fails the test. */
    public static <T> T call(Callable<T> work) {
        CompletableFuture<T> result = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(work.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        try {
            return result.get(60, TimeUnit.SECONDS);
        } catch (java.util.concurrent.ExecutionException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void run(Runnable work) {
        call(() -> {
            work.run();
            return null;
        });
        // Lets the work that the game posted for the next frame run too.
        call(() -> null);
    }

    /** Lets the game's time pass, in steps of a twentieth of a second. */
    public static void step(float seconds) {
        run(() -> {
            for (float t = 0; t < seconds; t += 0.05f) GameGdx.mainStage.act(0.05f);
        });
    }

    /** Presses and releases the pointer on the middle of the actor, as a user clicks. */
    public static void click(Actor actor) {
        run(() -> {
            Stage stage = GameGdx.mainStage;
            Vector2 at = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
            stage.touchDown((int) at.x, (int) at.y, 0, 0);
            stage.touchUp((int) at.x, (int) at.y, 0, 0);
        });
    }

    /** The button or image under `group` whose caption is text (a label inside it). */
    public static Actor button(Group group, String text) {
        return call(() -> find(group, text));
    }

    /** The image of that region under `group`, at any depth; call it on the game thread. */
    public static Image image(Group group, String region) {
        for (Actor child : group.getChildren()) {
            if (child instanceof Image && ((Image) child).getDrawable() instanceof TextureRegionDrawable
                    && ((TextureRegionDrawable) ((Image) child).getDrawable()).getRegion() == TextureLoader.findRegion(region)) return (Image) child;
            Image found = child instanceof Group ? image((Group) child, region) : null;
            if (found != null) return found;
        }
        return null;
    }

    private static Actor find(Group group, String text) {
        for (Actor child : group.getChildren()) {
            if (child instanceof Label && ((Label) child).getText().toString().equals(text)) return child.getParent();
            if (child instanceof Group) {
                Actor found = find((Group) child, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
