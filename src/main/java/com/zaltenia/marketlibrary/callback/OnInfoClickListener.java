/*
 * A single-method listener; the clicked panel view is its argument.
 */
package com.zaltenia.marketlibrary.callback;

import android.view.View;

/**
 * A click on a quote info panel, which opens its detail dialog.
 */
public interface OnInfoClickListener {
    void OnClick(View view);
}
