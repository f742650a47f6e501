package game.ui;

import graphics.MoneyFormat;

import player.PlayerSettings;

import settings.ToastMessage;

public class Betting {
    /**
     * Shows the amount the player gets; with credit it is also added to the balance (a round's win
     * was already paid when the round was settled, so its plain amount is only shown).
     */
    public static void placeBet(int amount, boolean credit) {
        if (credit) PlayerSettings.setMoney(PlayerSettings.getMoney() + amount);
        ToastMessage.show("+" + MoneyFormat.formatWithDots(amount));
    }
}
