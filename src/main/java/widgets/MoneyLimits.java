package widgets;

public class MoneyLimits {
    /** The balance a new player starts with. */
    public static long defaultMoney = 1000000;
    /** The floor PlayerSettings.setMoney clamps the balance to. */
    public static int minMoney = 0;
}
