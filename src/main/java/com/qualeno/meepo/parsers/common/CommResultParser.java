/*
 * Passes the raw response body through unchanged as the parsed result.
 */
package com.qualeno.meepo.parsers.common;

import com.qualeno.lib.parsers.BaseParser;

public class CommResultParser extends BaseParser<String> {
    @Override
    public String parse(String str) throws Exception {
        return str;
    }
}
