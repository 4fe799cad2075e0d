/*
 * Makes implementers declare equals, which MarketDiffCallback uses to compare item contents.
 */
package com.zaltenia.marketlibrary.data.diff;

/**
 * 实现这个接口的里面的 equals() 方法，用来对内容比较
 */
public interface IMarketDiffEquals {

    @Override
    boolean equals(Object o);
}
