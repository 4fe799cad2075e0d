/*
 * Subclasses the AndroidX SwipeRefreshLayout without changing its behaviour, passing both
 * constructors straight through so layouts can refer to it by this package's name.
 */
package com.qualeno.meepo.widget.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh frame of the old detail screens.
 */
public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
