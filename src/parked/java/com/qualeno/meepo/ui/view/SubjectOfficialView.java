/*
 * A row of four fixed entries that inflates item_subject_official, binds its clicks through
 * ButterKnife and opens one of the subjects supplied by setData. Each click sends the same
 * analytics event to both EventTracker and AVAnalytics, tagged with a position label. It then
 * navigates by list position: news uses index 0, ranking 1, notes 2 and calendar 3.
 */
package com.qualeno.meepo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.AVAnalytics;
import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.subject.Subject;
import com.qualeno.meepo.navigation.SubjectNavigator;
import com.qualeno.meepo.tracking.EventTracker;

import java.util.List;

public class SubjectOfficialView extends LinearLayout {
    private List<Subject> subjects;

    public SubjectOfficialView(Context context) {
        // The shorter constructors delegate with null attrs and defStyle 0, so init runs once for
        // each instance.
        this(context, null);
    }

    public SubjectOfficialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubjectOfficialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        final View view = inflate(context, R.layout.item_subject_official, this);
        ButterKnife.bind(this, view);
    }

    public void setData(List<Subject> mSubjects) {
        // Only the reference is stored. Before any entry is clicked, the list must hold at least
        // four subjects, in the order news, ranking, notes, calendar.
        this.subjects = mSubjects;
    }

    @OnClick({R.id.txt_subject_notes, R.id.txt_subject_calendar,
            R.id.txt_subject_ranking, R.id.txt_subject_news})
    public void onFixedPositionClick(View v) {
            // The tapped view's id chooses both the analytics label and the list index. For
            // example, tapping txt_subject_notes logs announcement and opens subjects.get(2).id.
            switch (v.getId()) {
                case R.id.txt_subject_news:
                    // 统计点击事件

                    EventTracker.trackEvent("早晚报等4个位置点击", "点击位置", "DayNightNews");
                    AVAnalytics.onEvent(getContext(), "早晚报等4个位置点击", "DayNightNews");

                    // The list is read at click time, so a later setData call changes where the
                    // entries lead without rebinding.
                    SubjectNavigator.openSubject(getContext(), subjects.get(0).id);
                    break;
                case R.id.txt_subject_ranking:
                    // 统计点击事件
                    EventTracker.trackEvent("早晚报等4个位置点击", "点击位置", "ranking");
                    AVAnalytics.onEvent(getContext(), "早晚报等4个位置点击", "ranking");

                    SubjectNavigator.openSubject(getContext(), subjects.get(1).id);
                    break;
                case R.id.txt_subject_notes:
                    // 统计点击事件
                    EventTracker.trackEvent("早晚报等4个位置点击", "点击位置", "announcement");
                    AVAnalytics.onEvent(getContext(), "早晚报等4个位置点击", "announcement");

                    SubjectNavigator.openSubject(getContext(), subjects.get(2).id);
                    break;
                case R.id.txt_subject_calendar:
                    // 统计点击事件
                    EventTracker.trackEvent("早晚报等4个位置点击", "点击位置", "calendar");
                    AVAnalytics.onEvent(getContext(), "早晚报等4个位置点击", "calendar");

                    SubjectNavigator.openSubject(getContext(), subjects.get(3).id);
                    break;
            }
    }
}
