/*
 * Opens the game in a desktop window the size of the game's fixed screen, capped at 60 frames per
 * second while focused, with the desktop platform services.
 */
package desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import game.CardGame;

import gameGDX.GameGdx;

import platform.DesktopServices;

/** Starts the game in a desktop window. */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Card Game");
        config.setWindowedMode(GameGdx.screenWidth, GameGdx.screenHeight);
        config.setForegroundFPS(60);
        new Lwjgl3Application(new CardGame(new DesktopServices()), config);
    }
}
