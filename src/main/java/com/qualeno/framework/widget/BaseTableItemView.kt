/*
 * Defines what a tab view must implement: subclasses receive enter and exit progress while pages
 * swipe, plus a plain selected flag, and decide how each looks; the class itself adds nothing to
 * FrameLayout.
 */
package com.qualeno.framework.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A tab of a table strip: it shows how far it is selected while the pages are swiped.
 */
abstract class BaseTableItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {
    /** The tab is being left; [progress] goes from 0 to 1. */
    abstract fun applyExitProgress(progress: Float)

    /** The tab is being entered; [progress] goes from 0 to 1. */
    abstract fun applyEnterProgress(progress: Float)

    abstract fun applySelected(seleted: Boolean)
}
