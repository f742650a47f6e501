/*
 * Turns money amounts into display strings, either grouped with dots or shortened with a K or M
 * suffix.
 */
package graphics;

import java.util.Locale;

public class MoneyFormat {
    /** 1000000 gives "1.000.000". */
    public static String formatWithDots(long money) {
        // Locale.US groups thousands with commas, which are then swapped for dots, so -1234 gives
        // "-1.234".
        return String.format(Locale.US, "%,d", money).replace(',', '.');
    }

    /** 500000 gives "500K", 5000000 gives "5M", 1500000 gives "1.5M"; below 1000 the plain number. */
    public static String formatWithSuffix(long money) {
        if (money >= 1000000) return trim(money / 1000000.0) + "M";
        if (money >= 1000) return trim(money / 1000.0) + "K";
        return String.valueOf(money);
    }

    public static String formatInt(int money) {
        return formatWithDots(money);
    }

    private static String trim(double value) {
        // Whole values print with no decimal; others are cut, not rounded, to one decimal, so
        // 1999999 becomes 1.999999, then floor(19.99999) / 10 = 1.9, giving "1.9M".
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(Math.floor(value * 10) / 10);
    }
}
