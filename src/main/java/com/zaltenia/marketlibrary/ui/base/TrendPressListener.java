/*
 * Receives a trend chart's press state: whether its panel is visible, then the details of the
 * point under the finger.
 */
package com.zaltenia.marketlibrary.ui.base;

import com.zaltenia.marketlibrary.model.TrendPressInfoEntity;

/**
 * Told by a trend chart while it is pressed: whether the press panel shows, and the point under the
 * finger.
 */
public interface TrendPressListener {

    void onTrendPressVisibilityChanged(boolean visible);

    void onTrendPressInfo(TrendPressInfoEntity info);
}
