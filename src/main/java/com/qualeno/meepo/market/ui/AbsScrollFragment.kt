/*
 * Subclasses override the single abstract method to return their scrolling view, or null when they
 * have none.
 */
package com.qualeno.meepo.market.ui

import android.view.View
import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle

/**
 * A page of the market screens whose scrolling list the host reads through getScrollableView.
 */
abstract class AbsScrollFragment : BusinessFragment<IPresenterLifecycle>() {

    abstract fun getScrollableView(): View?
}
