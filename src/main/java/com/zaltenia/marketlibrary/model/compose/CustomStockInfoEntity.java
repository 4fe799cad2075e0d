/*
 * Response envelope: a status code, a message and the held codes, which are null when absent.
 */
package com.zaltenia.marketlibrary.model.compose;

import com.zaltenia.marketlibrary.model.BaseEntity;

import java.util.List;

/**
 * The user's portfolio (valueadd/portfolio/list): the codes it holds.
 */
public class CustomStockInfoEntity extends BaseEntity {
    public int code;
    public String message;
    public List<String> data;
}
