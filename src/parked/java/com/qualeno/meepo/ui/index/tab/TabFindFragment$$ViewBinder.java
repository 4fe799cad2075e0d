/*
 * Copies the recycler list and header view from the inflated layout into the fragment's fields
 * when bound, and clears both on unbind. `findRequiredView` fails with an error naming the field
 * if either id is absent from the layout.
 */
package com.qualeno.meepo.ui.index.tab;

import butterknife.ButterKnife;

import com.qualeno.meepo.R;

public class TabFindFragment$$ViewBinder<T extends TabFindFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerView'"), R.id.recyclerview, "field 'recyclerView'");
        target.headerView = finder.castView(finder.findRequiredView(source, R.id.header_view, "field 'headerView'"), R.id.header_view, "field 'headerView'");
    }

    @Override
    public void unbind(T target) {
        target.recyclerView = null;
        target.headerView = null;
    }
}
