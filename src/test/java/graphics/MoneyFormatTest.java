/*
 * Checks both money formats. Dots group thousands at any length, including values past the int
 * range. Suffixes shorten round values to K or M, keep one decimal only when the value needs it,
 * and leave values under 1000 as plain digits.
 */
package graphics;

import static graphics.MoneyFormat.formatWithDots;
import static graphics.MoneyFormat.formatWithSuffix;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MoneyFormatTest {
    @Test
    public void groupsThousandsWithDotsAndShortensWithSuffixes() {
        assertEquals("1.000.000", formatWithDots(1000000));
        assertEquals("999", formatWithDots(999));
        assertEquals("12.345.678.901", formatWithDots(12345678901L));
        assertEquals("500K", formatWithSuffix(500000));
        assertEquals("5M", formatWithSuffix(5000000));
        assertEquals("1.5M", formatWithSuffix(1500000));
        assertEquals("1K", formatWithSuffix(1000));
        assertEquals("999", formatWithSuffix(999));
    }
}
