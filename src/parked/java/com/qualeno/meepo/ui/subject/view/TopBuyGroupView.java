/*
 * A TopGroupView that shows at most eight subjects under the recommendation title string, each in
 * an ItemTopBuyView, and opens a subject's page when its row is tapped. Each tap is logged to
 * EventTracker and AVAnalytics with the subject title and row position before the activity starts.
 */
package com.qualeno.meepo.ui.subject.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.avos.avoscloud.AVAnalytics;
import com.qualeno.meepo.analytics.EventTracker;
import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.subject.Subject;
import com.qualeno.meepo.ui.view.ItemTopBuyView;
import com.qualeno.meepo.util.CategoryNavigator;

import java.util.List;

public class TopBuyGroupView extends TopGroupView {
    public TopBuyGroupView(Context context) {
        super(context);
    }

    public TopBuyGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopBuyGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int computeItemCount(List<Subject> items) {
        // Caps the rows at eight and never exceeds the list size: 12 subjects give 8 rows, 5 give
        // 5.
        return Math.min(items.size(), 8);
    }

    @Override
    public CharSequence getTitle() {
        return context.getString(R.string.subject_today_recommend);
    }

    @Override
    public View getItemView() {
        return new ItemTopBuyView(context);
    }

    @Override
    public void onItemClick(int position, Subject subject) {
        // The intent is built from subject.id first; the position logged is the zero-based row
        // index, as a string.
        Intent intent = CategoryNavigator.createIntent(getContext(),subject.id);
        EventTracker.logItemEvent(subject.title, "TOP值得买内容点击",String.valueOf(position));
        EventTracker.logEvent("TOP值得买内容点击","话题名称",subject.title);
        AVAnalytics.onEvent(context, "TOP值得买内容点击",subject.title);
        getContext().startActivity(intent);
    }

    /**
     * The cast holds because getItemView here returns only ItemTopBuyView instances.
     */
    @Override
    public void setItemData(View itemView, Subject subject, int position) {
        ((ItemTopBuyView)itemView).setData(subject,position);
    }
}
