/*
 * Offers to multiply a win by watching an ad, and is shown only when an ad is ready.
 */
package game.ui;

import platform.AppServices;

public class WinRewardPopup extends RewardPopupBase {
    /**
     * Read from remote config, and 5 when the key is absent. `VideoBonusPopup` uses the same
     * value.
     */
    public static int winMultiplier = AppServices.instance.getInt("percent_moneyWin", 5);

    private WinRewardPopup(final int betAmount){
        // Bet 10000 with multiplier 5 shows a 50000 reward. Watching pays that amount flagged
        // true, and skipping pays 10000 flagged false.
        super("THẮNG LỚN", "XEM QUẢNG CÁO ĐỂ NHẬN x" + winMultiplier + " TIỀN THẮNG?", ()-> onSkipAction(betAmount), ()-> onWatchAction(betAmount), betAmount*winMultiplier);
    }

    public static void show(final int betAmount){
        // With no ad ready, nothing is shown and no payout happens here.
        if(AppServices.instance.isAdReady())
            new WinRewardPopup(betAmount);
    }

    private static void onSkipAction(int amount) {
        Betting.placeBet(amount, false);
    }

    private static void onWatchAction(int amount) {
        Betting.placeBet(amount*winMultiplier, true);
    }
}
