/*
 * Declares the two callbacks a page receives as it becomes the shown page and as it stops being
 * it.
 */
package com.qualeno.meepo.ui;

/**
 * A page of a pager that wants to know when it becomes the shown page and when it stops being it.
 */
public interface PageLifecycleListener {
    void onPageShown();

    void onPageHidden();
}
