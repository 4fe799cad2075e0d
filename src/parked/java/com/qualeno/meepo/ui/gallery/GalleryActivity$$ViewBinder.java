/*
 * Copies the toolbar and pager views from the inflated layout into the activity's fields when
 * bound, and clears both fields again on unbind. `findRequiredView` fails with an error naming the
 * field if either id is missing.
 */
package com.qualeno.meepo.ui.gallery;

import butterknife.ButterKnife;

import com.qualeno.meepo.R;

public class GalleryActivity$$ViewBinder<T extends GalleryActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.viewPager = finder.castView(finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'"), R.id.viewpager, "field 'viewPager'");
    }

    @Override
    public void unbind(T target) {
        target.toolbar = null;
        target.viewPager = null;
    }
}
