/*
 * Holds a single public list. Because it names every code held afterwards, an empty list means an
 * empty portfolio.
 */
package com.zaltenia.marketlibrary.model.compose;

import com.zaltenia.marketlibrary.model.BaseEntity;

import java.util.List;

/**
 * Body of a portfolio update: the codes the portfolio holds afterwards.
 */
public class CustomStockChangeBodyEntity extends BaseEntity {
    public List<String> prod_codes;
}
