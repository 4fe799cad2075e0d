/*
 * Receives a K-line chart's press state: the panel's visibility first, then the candle details
 * under the finger.
 */
package com.zaltenia.marketlibrary.ui.base;

import com.zaltenia.marketlibrary.model.KPressInfoEntity;

/**
 * Told by a K-line chart while it is pressed: whether the press panel shows, and the candle under
 * the finger.
 */
public interface KPressListener {

    void onKPressVisibilityChanged(boolean visible);

    void onKPressInfo(KPressInfoEntity info);
}
