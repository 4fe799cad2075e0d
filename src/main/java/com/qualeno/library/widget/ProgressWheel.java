/*
 * A ProgressBar forced into indeterminate mode, so it spins continuously and never shows a value.
 */
package com.qualeno.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning wheel of LoadingView's loading page: an indeterminate progress spinner.
 */
public class ProgressWheel extends ProgressBar {

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        // The platform's default progress bar style gives the round spinner even when created from
        // code.
        super(context, attrs, android.R.attr.progressBarStyle);
        setIndeterminate(true);
    }
}
