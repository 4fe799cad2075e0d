/*
 * Forwards only page selection from a ViewPager to PhotoCropView; scroll and state changes keep
 * SimpleOnPageChangeListener's empty defaults.
 */
package com.qualeno.library.photo;

import androidx.viewpager.widget.ViewPager;

/**
 * Hands the preview pager's page changes on to {@link PhotoCropView#onPageChanged(int)}.
 */
final class PageChangeHandler extends ViewPager.SimpleOnPageChangeListener {
    private final PhotoCropView view;

    PageChangeHandler(PhotoCropView view) {
        this.view = view;
    }

    @Override
    public void onPageSelected(int position) {
        view.onPageChanged(position);
    }
}
