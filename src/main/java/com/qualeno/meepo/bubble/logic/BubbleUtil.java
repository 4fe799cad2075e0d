/*
 * Turns epoch seconds into a minute-precision yyyyMMddHHmm key in the default time zone.
 */
package com.qualeno.meepo.bubble.logic;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class BubbleUtil {

    public static String formatTimeKey(long timeStamp) {
        return new SimpleDateFormat("yyyyMMddHHmm")
                .format(new Timestamp(timeStamp * 1000));
    }
}
