/*
 * The libGDX entry point. create() sets up the shared singletons in order, render() advances and
 * draws the one Stage each frame, and resize() refits its viewport.
 */
package game;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.FitViewport;

import coins.CoinCounter;

import game.ui.PreviousRoundPopup;
import game.ui.UiRoot;

import gameGDX.GameGdx;

import gameLogic.view.GameTable;

import graphics.Fonts;
import graphics.PrefStore;

import platform.AppServices;

import settings.SettingsScreen;

import tracking.RoundTracker;

/**
 * The program: builds the one Stage, the table and the menu, opens the menu, then offers the saved
 * round over it when one was left unfinished.
 */
public class CardGame extends ApplicationAdapter {
    private final AppServices services;
    private Stage stage;

    public CardGame(AppServices services) {
        this.services = services;
    }

    @Override
    public void create() {
        AppServices.instance = services;
        Fonts.load();
        stage = new Stage(new FitViewport(GameGdx.screenWidth, GameGdx.screenHeight));
        // Must come before new UiRoot(), which adds its layer to GameGdx.mainStage.
        GameGdx.mainStage = stage;
        // Routes touches and keys to the stage, including UiRoot's Escape listener.
        Gdx.input.setInputProcessor(stage);
        new UiRoot();
        new GameTable();
        CoinCounter.instance = new CoinCounter();
        RoundTracker.instance = new RoundTracker();
        SettingsScreen.dialog = new SettingsScreen();
        SettingsScreen.closeSettings();
        // A stored IsResume of 1 marks an unfinished round. A missing key counts as 0, so then
        // nothing is offered.
        if (PrefStore.getInt("IsResume", 0) == 1) PreviousRoundPopup.show();
    }

    @Override
    public void render() {
        ScreenUtils.clear(0, 0, 0, 1);
        // act() with no argument uses the frame's delta time and drives every actor action, such
        // as the coin count-up.
        stage.act();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true recentres the camera, so the fixed 1280×720 world stays centred, with bars
        // on any spare sides.
        stage.getViewport().update(width, height, true);
    }
}
