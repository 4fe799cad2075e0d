/*
 * Binds a ContainerActivity's toolbar field to the required toolbar view found by id in the given
 * source, and sets the field back to null on unbind so the activity stops holding the view.
 */
package com.qualeno.meepo.ui.common;

import androidx.appcompat.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.qualeno.meepo.R;

public class ContainerActivity$$ViewBinder<T extends ContainerActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    }

    @Override
    public void unbind(T target) {


        target.toolbar = null;
    }

}
