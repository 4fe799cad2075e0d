/*
 * Holds only a status code and a message; code reads 0 when the answer carries none.
 */
package com.zaltenia.marketlibrary.model.compose;

import com.zaltenia.marketlibrary.model.BaseEntity;

/**
 * Answer to a portfolio update (valueadd/portfolio/update).
 */
public class CustomStockPostEntity extends BaseEntity {
    public int code;
    public String message;
}
