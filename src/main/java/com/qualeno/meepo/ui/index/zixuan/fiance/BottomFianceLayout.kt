/*
 * Stores the behaviour handed to it, readable by anyone but written only through setBehavior, and
 * collapses the sheet in the same step.
 */
package com.qualeno.meepo.ui.index.zixuan.fiance

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * The watchlist's bottom sheet (the index quote strip); it keeps the sheet behaviour it is handed
 * and starts collapsed.
 */
class BottomFianceLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * null until setBehavior is first called.
     */
    var behavior: BottomSheetBehavior<View>? = null
        private set

    fun setBehavior(behavior: BottomSheetBehavior<View>) {
        this.behavior = behavior
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }
}
