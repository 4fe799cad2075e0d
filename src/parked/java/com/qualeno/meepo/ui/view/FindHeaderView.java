/*
 * A header view that combines a rotating banner with a fixed strategy entry. The constructors
 * inflate header_find and bind its views through ButterKnife. setData stores the subject lists,
 * hands the banner settings to the LooperView and shows the first strategy subject's latest
 * message title. startLooper and stopLooper pass through to the banner's auto-scroll, and a tap on
 * the strategy layout logs an event and opens that first strategy subject.
 */
package com.qualeno.meepo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.AVAnalytics;
import com.qualeno.meepo.analytics.EventTracker;
import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.subject.BundleSettings;
import com.qualeno.meepo.bean.subject.Subject;
import com.qualeno.meepo.util.SubjectNavigator;
import com.qualeno.meepo.widget.IOSStyleLayout;

import java.util.ArrayList;
import java.util.List;

public class FindHeaderView extends LinearLayout {

    @Bind(R.id.layout_strategy)
    IOSStyleLayout layout_stragety;
    @Bind(R.id.loop_view)
    LooperView looperView;
    @Bind(R.id.txt_subject_strategy)
    TextView txt_subject_stragety;

    private ArrayList<Subject> subjects;

    /**
     * Read by the click handler to choose the subject to open; it stays null until setData runs.
     */
    private ArrayList<Subject> strategySubjects;

    public FindHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public FindHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FindHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.header_find, this);
        // Binding here means looperView and the other fields are set before any public method
        // runs; they become null only if the binder's unbind is called.
        ButterKnife.bind(this, this);
    }


    /**
     * The lists are stored before the banner and text are updated. If strategySubjects is null or
     * empty, get(0) throws after the banner has received its data. The exception is printed and
     * the strategy text keeps its previous value, while the stored lists are already replaced.
     */
    public void setData(List<BundleSettings> bundleSettings, ArrayList<Subject> subjects, ArrayList<Subject> strategySubjects) {
        if (looperView != null) {
            try {
                this.subjects = subjects;
                this.strategySubjects = strategySubjects;
                // LooperView.setData starts auto-scroll on its own when given a non-empty list, so
                // calling startLooper afterwards adds no second timer.
                looperView.setData(bundleSettings);
                txt_subject_stragety.setText(strategySubjects.get(0).latestMsgTitle);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void startLooper() {
        if (looperView != null) {
            looperView.startAutoScroll();
        }
    }

    /**
     * Stops the banner's timer; a later startLooper resumes it, because stopping clears the
     * banner's running flag.
     */
    public void stopLooper() {
        if (looperView != null) {
            looperView.stopAutoScroll();
        }
    }

    /**
     * Only layout_strategy is bound to this handler, so the other cases never run here.
     */
    @OnClick({R.id.layout_strategy})
    public void onFixedPositionClick(View view) {
            switch (view.getId()) {
                case R.id.layout_strategy:
                    // Both trackers are called before the list check, so the tap is logged even
                    // when no subject is opened.
                    EventTracker.trackEvent("7x24小时内容点击", "点击位置", "724living");
                    AVAnalytics.onEvent(getContext(), "7x24小时内容点击", "724living");
                    // Needs setData to have run with a non-empty strategy list; otherwise
                    // nothing is opened.
                    if (strategySubjects != null && !strategySubjects.isEmpty()) {
                        SubjectNavigator.openSubject(getContext(), strategySubjects.get(0).id);
                    }
                    break;
                case R.id.txt_subject_notes:
                    EventTracker.trackEvent("早晚报等4个位置点击", "点击位置", "announcement");
                    AVAnalytics.onEvent(getContext(), "早晚报等4个位置点击", "announcement");
                    SubjectNavigator.openSubject(getContext(), subjects.get(2).id);
                    break;
                case R.id.txt_subject_ranking:
                    EventTracker.trackEvent("早晚报等4个位置点击", "点击位置", "ranking");
                    AVAnalytics.onEvent(getContext(), "早晚报等4个位置点击", "DayNightNews");
                    SubjectNavigator.openSubject(getContext(), subjects.get(1).id);
                    break;
                case R.id.txt_subject_calendar:
                    EventTracker.trackEvent("早晚报等4个位置点击", "点击位置", "calendar");
                    AVAnalytics.onEvent(getContext(), "早晚报等4个位置点击", "calendar");
                    SubjectNavigator.openSubject(getContext(), subjects.get(3).id);
                    break;

                case R.id.txt_subject_news:
                    EventTracker.trackEvent("早晚报等4个位置点击", "点击位置", "DayNightNews");
                    AVAnalytics.onEvent(getContext(), "早晚报等4个位置点击", "DayNightNews");
                    SubjectNavigator.openSubject(getContext(), subjects.get(0).id);
                    break;
            }
    }


}
