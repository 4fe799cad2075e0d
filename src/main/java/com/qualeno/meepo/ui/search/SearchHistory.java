/*
 * Plain data holder mapping each string key to a list of strings.
 */
package com.qualeno.meepo.ui.search;

import java.util.List;
import java.util.Map;

public class SearchHistory {
    public Map<String, List<String>> history;
}
