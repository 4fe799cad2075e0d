/*
 * Checks the app's formatting helpers. These are DateUtil's timestamp and calendar-day rules,
 * BaoDecimalFormat's builder for signs, rounding, percent and fallback text, Spanny's span ranges,
 * and StringUtil's count shortening. at() builds every date in the default time zone, and DateUtil
 * formats in that same zone, so the expected strings hold whatever zone the tests run in.
 */
package com.qualeno.framework.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class FormatRulesTest {

    /**
     * Months are passed from 1 and turned into Calendar's zero-based months. clear() zeroes
     * seconds and milliseconds, so two calls with the same fields give equal times.
     */
    private static Date at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute);
        return calendar.getTime();
    }

    @Test
    public void timestampsInSecondsOrMillisFormatAlike() {
        long millis = at(2019, 3, 8, 9, 30).getTime();
        // The same instant given in seconds or in milliseconds must format to the same minute, so
        // DateUtil has to tell the two units apart by itself.
        assertEquals("2019-03-08 09:30", DateUtil.format(millis / 1000, "yyyy-MM-dd HH:mm"));
        assertEquals("2019-03-08 09:30", DateUtil.format(millis, "yyyy-MM-dd HH:mm"));
        assertEquals(millis, DateUtil.toMillis(millis / 1000));
    }

    @Test
    public void daysCountByCalendarDayNotBy24Hours() {
        assertTrue(DateUtil.isSameDay(at(2019, 3, 8, 0, 1), at(2019, 3, 8, 23, 59)));
        assertFalse(DateUtil.isSameDay(at(2019, 3, 8, 23, 59), at(2019, 3, 9, 0, 1)));
        // Two minutes apart across midnight count as one day. With the later date first the count
        // is negative: from the 10th at 08:00 back to the 8th at 20:00 gives -2, although only 36
        // hours pass.
        assertEquals(1, DateUtil.daysBetween(at(2019, 3, 8, 23, 59), at(2019, 3, 9, 0, 1)));
        assertEquals(-2, DateUtil.daysBetween(at(2019, 3, 10, 8, 0), at(2019, 3, 8, 20, 0)));
    }

    @Test
    public void decimalFormatSignsPercentAndFallback() {
        // 0.01234 as a percent is 1.234, which rounds to 1.23 at two places and then takes the +
        // prefix and the % sign.
        assertEquals("+1.23%", new BaoDecimalFormat.Format(0.01234).scale(2).positivePrefix("+").percent(true, true).format());
        // The string -0.565 rounded to two places gives -0.57, so a half rounds away from zero
        // here.
        assertEquals("-0.57", new BaoDecimalFormat.Format("-0.565").scale(2).format());
        // Setting downPrefix to an empty string drops the minus sign from a negative value.
        assertEquals("0.57", new BaoDecimalFormat.Format(-0.565).len(2).upPrefix("+").downPrefix("").format());
        // With no scale set, zero still shows two decimals and does not take the positive prefix.
        assertEquals("0.00", new BaoDecimalFormat.Format(0).positivePrefix("+").format());
        // NaN shows the given default text, and null with no default shows "--".
        assertEquals("-", new BaoDecimalFormat.Format(Double.NaN).defaultText("-").format());
        assertEquals("--", new BaoDecimalFormat.Format(null).format());
    }

    @Test
    public void spannyCoversOnlyTheAppendedText() {
        ForegroundColorSpan span = new ForegroundColorSpan(0xFFFF0000);
        Spanny spanny = new Spanny("价格 ").append("12.5", span).appendText("元");

        assertEquals("价格 12.5元", spanny.toString());
        // The span starts after the first text's three characters and covers the four characters
        // of 12.5, ending at 7. appendText adds 元 without the span.
        assertEquals(3, spanny.getSpanStart(span));
        assertEquals(7, spanny.getSpanEnd(span));
        assertEquals(Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, spanny.getSpanFlags(span));
    }

    @Test
    public void countsAbove10000ShowIn10Thousands() {
        // Below 10000 a number is printed as it is. 10000 becomes 1万 with no decimal, and 12500 is
        // 1.25 rounded to one place, giving 1.3万.
        assertEquals("9999", StringUtil.formatCount(9999));
        assertEquals("1万", StringUtil.formatCount(10000));
        assertEquals("1.3万", StringUtil.formatCount(12500));
    }
}
