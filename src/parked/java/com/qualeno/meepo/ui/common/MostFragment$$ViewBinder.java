/*
 * Binds a MostFragment's recyclerView field to the required ObservableRecyclerView with id
 * recyclerview in the given source, and nulls the field on unbind so the fragment stops holding
 * the view.
 */
package com.qualeno.meepo.ui.common;

import android.view.View;

import butterknife.ButterKnife;

import com.qualeno.library.widget.observableScroll.ObservableRecyclerView;
import com.qualeno.meepo.R;

public class MostFragment$$ViewBinder<T extends MostFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recyclerview, "field 'recyclerView'");
    }

    @Override
    public void unbind(T target) {

        target.recyclerView = null;
    }

}
