/*
 * Checks that TimeFormatUtil.format gives back empty input as it is.
 */
package com.qualeno.meepo.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormatUtilTest {

    @Test
    public void textThatIsNoTimeIsShownAsItIs() {
        assertEquals("", TimeFormatUtil.format(""));
    }
}
