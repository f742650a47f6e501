/*
 * Builds the bet-selection screen and keeps the chosen bet level in statics that the rest of the
 * game reads. Six levels are listed, and playing a level needs ten times its amount in the
 * balance. `curIndex` is the level actually in use and is saved to preferences. `minIndex` is the
 * level last asked for, and the warning text and `getInitialBet` read it. The constructor sets
 * `instance` and the labels before `loadBetIndex`, because `checkBalance` writes through
 * `instance.messLabel`. Clicks go through `selectBet`, and a new round starts only when the
 * balance reaches `Limits.minMoney`.
 */
package game.ui;

import platform.AppServices;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import gameGDX.GameGdx;

import gameLogic.view.GameTable;

import graphics.ActionRunner;
import graphics.ButtonUtils;
import graphics.Fonts;
import graphics.MoneyFormat;
import graphics.OverlayFactory;
import graphics.PrefStore;
import graphics.TextStyle;

import player.PlayerSettings;

import settings.SettingsScreen;

import widgets.Limits;

public class BetScreen extends GameGdx {

    /**
     * The required balance is ten times a level, so level 3 (50000) needs 500000.
     */
    private static int[] moneys = {5000, 10000, 20000, 50000, 100000, 200000};
    public static int curIndex;
    /**
     * Both indices start from the saved `index_bet` preference, or 0 if none is saved.
     */
    private static int minIndex = curIndex = PrefStore.getInt("index_bet", 0);
    public static Image closeButton;
    public static BetScreen instance;
    private Image imgSelected;
    private Label messLabel, moneyLabel;
    public Actor btnThuLai;

    private BetScreen() {
        int width = GameGdx.screenWidth;
        int height = GameGdx.screenHeight;

        instance = this;
        Image img;
        img = OverlayFactory.newImage("btX", screenWidth - 70, height - 65, 18, stage);
        closeButton = img;
        ButtonUtils.onClick(img, ()-> onCloseClicked());

        // Starts blank; `checkBalance` later fills it with the shortfall message or clears it.
        messLabel = OverlayFactory.newLabel(Fonts.normal, " ", Align.center, Color.ORANGE, 1, screenWidth / 2, screenHeight - 60, Align.top, screenWidth - 10, 40, stage);
        img = OverlayFactory.newImage("txtMucCuoc", width / 2, messLabel.getY(Align.bottom), Align.top, stage);
        moneyLabel = OverlayFactory.newLabel(Fonts.normal, "", Align.center, Color.valueOf("#ffff33"), 1.6f, width / 2, img.getY(Align.bottom) + 7, Align.top, width, 60, stage);
        // `loadBetIndex` must run after `messLabel` exists, since `checkBalance` sets that label's
        // text through `instance`.
        updateBalanceLabel();
        loadBetIndex();

        Table table = OverlayFactory.newTable(width / 2, moneyLabel.getY(Align.bottom) - 10, Align.top, 500, 250, stage);

        // The row break after index 2 gives a 3x2 grid.
        for (int i = 0; i < moneys.length; i++) {
            Group group = new Group();
            group.setSize(150, 130);
            // This overlay is the group's first child, and `selectBet` shows it only for the
            // selected level. The money image added next sits on top of it and receives the
            // clicks.
            img = OverlayFactory.newImage("overlay_betMoney", group.getWidth() / 2, group.getHeight() / 2, Align.center, group);
            ActionRunner.pulse(img, 1.05f);

            img = OverlayFactory.newImage("money" + i, img.getX(Align.center), img.getY(Align.center), Align.center, group);
            table.add(group);
            if (i == 2) table.row();
            selectBet(i, (Image) group.getChildren().first(), true);

            // A per-iteration copy, so each click handler keeps its own level number.
            int index = i;
            ButtonUtils.onClick(img, ()-> onBetClicked(index, (Image) group.getChildren().first()));
        }

        btnThuLai = OverlayFactory.newImage("btVanMoi", width / 2, 60, Align.bottom, stage);

        ButtonUtils.onClick(btnThuLai, ()-> onNewRoundClicked());
    }

    public static void show(boolean viewOnly){
        new BetScreen().display();
        // `closeButton` is the static set by the constructor just run, so this hides the new
        // screen's close button.
        if(viewOnly) closeButton.setVisible(false);
        AppServices.instance.showScreen("OptionScreen");
    }

    /**
     * Drops to the first level whose next step costs more than the balance. For example, 150000
     * gives index 1, since level 2 needs 200000. Level 0 always passes.
     */
    private static void loadBetIndex() {
        // fall back to the first level whose next step is not affordable
        if(!checkBalance(curIndex))
            for(int i = 0 ; i < moneys.length-1 ; i++)
                if(PlayerSettings.getMoney() < getRequiredMoney(i+1)) {
                    // Picks the highest level the balance covers. With 300000, level 2 needs
                    // 200000 and level 3 needs 500000, so the loop stops at i = 2.
                    curIndex = i;
                    break;
                }

        PrefStore.putInt("index_bet", curIndex);
        // Resetting `minIndex` here makes the warning from the following `checkBalance` refer to
        // the level just loaded.
        minIndex = curIndex;
        checkBalance(minIndex);
    }

    public static int getCurrentBet() {
        return moneys[curIndex];
    }

    public static int getInitialBet() {
        return moneys[minIndex];
    }

    private static int getRequiredMoney(int i) {
        return moneys[i] * 10;
    }

    public static boolean checkBalance(int index) {
        // Level 0 needs no balance. Any other level needs `moneys[index] * 10`, so index 2 passes
        // once the balance reaches 200000.
        boolean ret = index == 0 || PlayerSettings.getMoney() >= getRequiredMoney(index);

        // The message quotes the cost of `minIndex`, not `index`. `selectBet` therefore sets
        // `minIndex` first, so the text names the level that was clicked.
        if(instance != null)
            instance.messLabel.setText(ret ? "" : TextStyle.red("BẠN CẦN") + TextStyle.yellow(" $"
                    + MoneyFormat.formatWithDots(getRequiredMoney(minIndex))) + TextStyle.red(" ĐỂ CHƠI MỨC CƯỢC") + TextStyle.yellow(MoneyFormat.formatInt(moneys[minIndex])));

        return ret;
    }

    private void onCloseClicked() {
        hide();
    }

    private void onBetClicked(int index, Image img) {
        selectBet(index, img, false);
        // Passing false makes the popup compare the balance against `getInitialBet`, which now
        // holds the clicked level.
        MoneyPopups.showNotEnoughMoney(false);
    }

    private void onNewRoundClicked() {
        // Below `Limits.minMoney` no round starts; `showOutOfMoney` handles the empty balance
        // instead.
        if(PlayerSettings.getMoney() >= Limits.minMoney) {
            hide();
            SettingsScreen.dialog.hide();
            UiRoot.showGame();
            GameTable.clearProfiles();
            GameTable.instance.startNewRound(false);
        } else MoneyPopups.showOutOfMoney();
    }

    private void selectBet(int index, Image btn, boolean initialSetup) {
        if(initialSetup) {
            // During setup, only the overlay for `curIndex` is visible and remembered as the
            // selection.
            btn.setVisible(curIndex == index);
            if(curIndex == index)
                imgSelected = btn;
        }else {
            // `minIndex` is set even when the level is unaffordable, so the warning and the
            // not-enough-money popup both refer to the clicked level.
            minIndex = index;
            if(!checkBalance(index)) return;
            // Clicking the level that is already selected changes nothing and skips rewriting the
            // preference.
            if (imgSelected == btn) return;
            curIndex = index;
            PrefStore.putInt("index_bet", index);
            imgSelected.setVisible(false);
            imgSelected = btn;
            btn.setVisible(true);
        }
    }

    public static void updateBalanceLabel() {
        // This can be called before any screen exists, or while its label is still unset, so both
        // cases are skipped.
        if(instance != null && instance.moneyLabel != null)
            instance.moneyLabel.setText("TIỀN HIỆN CÓ: $" + MoneyFormat.formatWithDots(PlayerSettings.getMoney()));
    }

}
