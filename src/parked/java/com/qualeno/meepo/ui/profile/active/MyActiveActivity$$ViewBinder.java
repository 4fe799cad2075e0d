/*
 * Looks up the toolbar, recycler view and mask image of MyActiveActivity's layout by resource id
 * and stores each in the matching field, failing with the field name if a view is missing. unbind
 * clears the same three fields.
 */
package com.qualeno.meepo.ui.profile.active;

import android.view.View;

import butterknife.ButterKnife;

import com.qualeno.meepo.R;

public class MyActiveActivity$$ViewBinder<T extends MyActiveActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
        target.toolbar = finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.recyclerView = finder.castView((View) finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerView'"), R.id.recyclerview, "field 'recyclerView'");
        target.mask_image = finder.castView((View) finder.findRequiredView(source, R.id.img_mask, "field 'mask_image'"), R.id.img_mask, "field 'mask_image'");
    }

    @Override public void unbind(T target) {
        target.toolbar = null;
        target.recyclerView = null;
        target.mask_image = null;
    }
}
