/*
 * Single-method callback interface, kept by @Keep through code shrinking, that hands a
 * MarketNormalEntity to its listener.
 */
package com.zaltenia.marketlibrary.callback;

import androidx.annotation.Keep;

import com.zaltenia.marketlibrary.model.MarketNormalEntity;

@Keep
public interface OnInfoDataRefreshListener {
    void infoData(MarketNormalEntity entity);
}
