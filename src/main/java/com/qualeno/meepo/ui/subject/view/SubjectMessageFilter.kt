package com.qualeno.meepo.ui.subject.view

/**
 * Callback that receives the index of the selected filter.
 */
interface SubjectMessageFilter {
    fun onFilterSelected(index: Int)
}
