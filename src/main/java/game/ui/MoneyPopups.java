/*
 * Decides which money popup to show when the balance runs short, using remote-config amounts for
 * the free and video rewards.
 */
package game.ui;

import platform.AppServices;

import graphics.MoneyFormat;

import popup.ConfirmDialog;

import player.PlayerSettings;

import widgets.Limits;

public class MoneyPopups {
    /**
     * Both reward amounts come from `AppServices.getInt`, with the second argument as the default.
     */
    private static int donateAmount = AppServices.instance.getInt("donate", 500000);
    private static int donateVideoAmount = AppServices.instance.getInt("donate_video", 5000000);

    public static void showNotEnoughMoney(boolean checkCurrentBet){
        // With a current bet of 20000, the popup appears only when the balance is under 200000 and
        // an ad is ready. Passing true also reopens the bet screen in view-only mode.
        if(PlayerSettings.getMoney() < (checkCurrentBet ? BetScreen.getCurrentBet() : BetScreen.getInitialBet())*10 && AppServices.instance.isAdReady())
            new VideoDonatePopup("KHÔNG ĐỦ TIỀN", checkCurrentBet ? MoneyPopups::openBetScreen : null);
    }

    public static void showOutOfMoney() {
        if(PlayerSettings.getMoney() < Limits.minMoney) {
            // With no ad ready, `BrokeDialog` grants `donateAmount`. Otherwise the video popup
            // receives `rewardDonate` as its `closeAction` argument.
            if(!AppServices.instance.isAdReady())
                new BrokeDialog();
            else new VideoDonatePopup("HẾT TIỀN", ()-> rewardDonate());
        }
    }

    private static void openBetScreen() {
        BetScreen.show(true);
    }


    private static void rewardDonate() {
        Betting.placeBet(donateAmount, true);
    }

    public static class VideoDonatePopup extends RewardPopupBase {
        VideoDonatePopup(final String title, final Runnable closeAction) {
            super(title, "BẠN CÓ MUỐN XEM VIDEO ĐỂ NHẬN " + MoneyFormat.formatWithSuffix(donateVideoAmount) + " ?", closeAction, VideoDonatePopup::rewardVideoDonate, donateVideoAmount);
        }

        private static void rewardVideoDonate() {
            Betting.placeBet(donateVideoAmount, true);
        }
    }

    public static class BrokeDialog extends ConfirmDialog {
        BrokeDialog() {
            super("HẾT TIỀN", "BẠN ĐƯỢC NHẬN " + MoneyFormat.formatWithSuffix(donateAmount) + " MIỄN PHÍ!", "OK", BrokeDialog::rewardBrokeDonate);
        }

        private static void rewardBrokeDonate() {
            Betting.placeBet(donateAmount, true);
        }
    }
}
