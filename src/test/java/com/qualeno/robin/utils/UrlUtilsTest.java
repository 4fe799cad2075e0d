/*
 * Checks that appendQueryParam and getQueryParameters round-trip a value with a space and
 * non-ASCII text beside an existing parameter. It also checks that getScheme2 and getHost2 give
 * router and localhost for a bare path.
 */
package com.qualeno.robin.utils;

import static org.junit.Assert.assertEquals;

import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {

    @Test
    public void queryParametersRoundTripThroughAppend() {
        String url = UrlUtils.appendQueryParam("https://app.example/stock/600000?from=ding", "name", "浦发 银行");
        Map<String, String> params = UrlUtils.getQueryParameters(url);
        assertEquals("ding", params.get("from"));
        assertEquals("浦发 银行", params.get("name"));
        assertEquals("router", UrlUtils.getScheme2("/stock/600000"));
        assertEquals("localhost", UrlUtils.getHost2("/stock/600000"));
    }
}
