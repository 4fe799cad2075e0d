/*
 * Implemented by the search screen. The presenter calls these on the main thread, and errors carry
 * a code of -1 when the request itself failed.
 */
package com.qualeno.meepo.search;

import com.qualeno.meepo.bean.search.SearchHotKeyWord;
import com.qualeno.meepo.bean.search.SearchResult;

/**
 * The stock search screen as its presenter sees it.
 */
public interface SearchStockView {
    void showSearchResult(SearchResult result);

    void showHotKeywords(SearchHotKeyWord hotStock);

    void showError(int code, String msg, Throwable throwable);
}
