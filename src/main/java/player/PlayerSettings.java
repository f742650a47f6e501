/*
 * Keeps the local player's money, avatar and name in PrefStore and pushes each change to the
 * settings screen, the bet screen and seat 0 of the game table. Name and avatar live in static
 * fields loaded when the class initializes. The setters store the new value, write it through,
 * then post label and image refreshes to the main thread through ActionRunner.
 */
package player;

import gameLogic.model.GameModel;

import game.ui.BetScreen;

import settings.SettingsUi;
import settings.ToastMessage;

import widgets.MoneyLimits;

import gameLogic.view.GameTable;

import graphics.ActionRunner;
import graphics.MoneyFormat;
import graphics.PrefStore;

public class PlayerSettings {

    private static String moneyKey = "money"; //key for storing money in settings

    public static String avatarName = PrefStore.getString("nameAvatar","ava_0"); //current avatar name

    public static String playerName = PrefStore.getString("namePlayerMain","Bạn");

    static {
       // Field initializers run first, so the stored name is loaded before its colons are
       // stripped. Saving it again through setPlayerName persists the cleaned name and schedules
       // UI refreshes on first use of the class.
       playerName = stripColons(playerName);
       setPlayerName(playerName);
    }

    /** Get money stored in settings */
    public static long getMoney() {
        // Returns MoneyLimits.defaultMoney when no balance has been stored yet.
        return PrefStore.getLong(moneyKey, MoneyLimits.defaultMoney);
    }

    /** Clamp money so it is not below the minimum value */
    private static long clampMoney(long money) {
        int minMoney = MoneyLimits.minMoney;
        // minMoney is an int widened to long for the comparison, so any balance below it,
        // negatives included, becomes minMoney.
        return (money<minMoney?minMoney:money);
    }

    public static String stripColons(String str) {
        // The copy is skipped when there is nothing to remove. Otherwise the string is rebuilt one
        // character at a time, so "a:b:" becomes "ab".
        if(str.contains(":")) {
            char[] chars = str.toCharArray();
            String newStr = "";
            for(Character c:chars) {
                if(!c.toString().equals(":")) {
                    newStr+=c.toString();
                }
            }
            return newStr;
        }
        return str;
    }

    private static void refreshMoney() {
        ActionRunner.setLabelText(SettingsUi.views.moneyLabel, MoneyFormat.formatWithDots(getMoney()));
    }

    private static void refreshAvatar() {
        ActionRunner.setImage(SettingsUi.views.avatarImage,avatarName,80,80);
    }

    private static void refreshSeatAvatar() {
        // GameTable.instance is null outside a table, and then the seat update is skipped.
        if (GameTable.instance != null)
            ActionRunner.setImage(GameTable.instance.seats[0].info.avatar,avatarName,64,64);
    }

    private static void showAvatarToast() {
        ToastMessage.show(avatarName);
    }

    private static void refreshPlayerName() {

        ActionRunner.setLabelText(SettingsUi.views.nameLabel,playerName);
    }

    private static void refreshSeatName() {
        if (GameTable.instance != null)
            ActionRunner.setLabelText(GameTable.instance.seats[0].info.nameLabel,playerName);
    }

    /** Set money and synchonize money with all usages throughout the app */
    public static void setMoney(long money) {
        money = clampMoney(money);
        PrefStore.putLong(moneyKey, money);
        // Only the settings label update is posted to the main thread. The bet screen, model and
        // table updates below run on the caller's thread.
        refreshMoneyView();
        BetScreen.updateBalanceLabel();

        // Each guard rules out a null or empty player list before the clamped balance is written
        // into player 0's profile.
        if (GameModel.instance != null && GameModel.instance.players != null && GameModel.instance.players.size > 0 && GameModel.instance.players.get(0).profile != null) {
            GameModel.instance.players.get(0).profile.money = money;
        }

        if (GameTable.instance != null) {
            GameTable.instance.seats[0].info.setMoney(money);
        }
    }

    private static void refreshMoneyView() {
        ActionRunner.runOnMainThread(()-> {
            refreshMoney();
        });
    }

    /** Set avatar name and make changes throughout the app */
    public static void setAvatarName(String avatar) {

        // The runnables read the fields when they run, not when posted, so a later call before
        // they execute shows its newer value.
        avatarName = avatar;

        PrefStore.putString("nameAvatar",avatarName);

        ActionRunner.runOnMainThread(() -> {
            refreshAvatar();
        });

        ActionRunner.runOnMainThread(() -> {
            refreshSeatAvatar();
        });

        ActionRunner.runOnMainThread(()-> {
            showAvatarToast();
        });

    }

    public static void setPlayerName(String name) {
        playerName = name;

        PrefStore.putString("namePlayerMain",playerName);

        ActionRunner.runOnMainThread(() -> {
            refreshPlayerName();
        });

        ActionRunner.runOnMainThread(()-> {
            refreshSeatName();
        });

    }


}
