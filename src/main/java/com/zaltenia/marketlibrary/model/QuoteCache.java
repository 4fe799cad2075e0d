/*
 * A concurrent map: threads may read and put without extra locking, but null keys or values throw.
 */
package com.zaltenia.marketlibrary.model;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The latest pushed quote of each code, keyed by prod_code.
 */
public class QuoteCache extends BaseEntity {
    public ConcurrentHashMap<String, QuoteEntity> quoteMap = new ConcurrentHashMap<>();
}
