package com.zaltenia.marketlibrary.data.diff;

/**
 * 实现这个接口的 getUniqueId() 方法，用来代表每个item的唯一id
 */
public interface IMarketDifference {
    /**
     * Two items count as the same row when these ids are equal; null ids compare equal to each
     * other.
     */
    String getUniqueId();
}
