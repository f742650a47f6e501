package widgets;

public class Limits {
    /**
     * The least balance that starts a round, ten times the lowest bet; computer seats below it are
     * refilled. Above MoneyLimits.minMoney, so a player can fall below it and get the out-of-money
     * offer.
     */
    public static int minMoney = 50000;
}
