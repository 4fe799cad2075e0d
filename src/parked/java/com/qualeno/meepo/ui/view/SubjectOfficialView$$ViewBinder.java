/*
 * Finds the four fixed-position text views of SubjectOfficialView in the inflated layout and gives
 * each one its own click listener object, built from this binder and the target view. Unbind has
 * nothing to clear because no fields are bound.
 */
package com.qualeno.meepo.ui.view;

import android.view.View;

import butterknife.ButterKnife;

import com.qualeno.meepo.R;

public class SubjectOfficialView$$ViewBinder<T extends SubjectOfficialView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails when the id is missing, and the description naming
        // onFixedPositionClick goes into that failure message.
        view = finder.findRequiredView(source, R.id.txt_subject_news, "method 'onFixedPositionClick'");
        view.setOnClickListener(new NewsClickListener(this, target));
        view = finder.findRequiredView(source, R.id.txt_subject_ranking, "method 'onFixedPositionClick'");
        view.setOnClickListener(new RankingClickListener(this, target));
        view = finder.findRequiredView(source, R.id.txt_subject_notes, "method 'onFixedPositionClick'");
        view.setOnClickListener(new NotesClickListener(this, target));
        view = finder.findRequiredView(source, R.id.txt_subject_calendar, "method 'onFixedPositionClick'");
        view.setOnClickListener(new CalendarClickListener(this, target));
    }

    @Override
    public void unbind(T target) {
    }
}
