/*
 * Butter Knife binder that sets the fragment's root layout and recycler view from the source view,
 * and clears both on unbind. findRequiredView fails when an id is missing, and the field name
 * string is used in that failure message.
 */
package com.qualeno.meepo.ui.subject;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.qualeno.library.widget.observableScroll.ObservableRecyclerView;
import com.qualeno.meepo.R;

public class CategoryContentFragment$$ViewBinder<T extends CategoryContentFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.rootLayout = finder.castView((View) finder.findRequiredView(source, R.id.root_layout, "field 'rootLayout'"), R.id.root_layout, "field 'rootLayout'");
        target.recyclerView = finder.castView((View) finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerView'"), R.id.recyclerview, "field 'recyclerView'");
    }

    /**
     * Nulling the fields stops the fragment from holding on to views after they are torn down.
     */
    @Override
    public void unbind(T target) {
        target.rootLayout = null;
        target.recyclerView = null;
    }
}
