/*
 * Shows a floating tip next to a pressed point on a chart. It has two text lines, inflated from a
 * layout. Callers first fill the text with setContents, then place the view with showAt, or remove
 * it with hide. Every visibility change is also passed to VdsAgent.onSetViewVisibility.
 */
package com.zaltenia.marketlibrary.ui.calendar.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.ui.calendar.DensityUtils;

public class LongPressInfoView extends RelativeLayout {

    // 水平偏离间距
    int offset = DensityUtils.dp2px(getContext(), 15);

    private RelativeLayout contentLayout;

    private TextView primaryText;
    private TextView secondaryText;

    public LongPressInfoView(Context context) {
        this(context, null);
    }

    public LongPressInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongPressInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the layout into this view. The children must be found here, because setContents
        // and showAt use them without null checks.
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_calendar_press_info, this);
        contentLayout = (RelativeLayout) this.findViewById(R.id.rl_total_content);
        primaryText = (TextView) this.findViewById(R.id.tv_content1);
        secondaryText = (TextView) this.findViewById(R.id.tv_content2);
    }

    // 设置内容
    public void setContents(String primaryTitle, String secondaryTitle, String primary, String secondary) {
        // Each line is written as "title: value". A null argument is printed as "null".
        primaryText.setText(String.format("%s: %s", primaryTitle, primary));
        secondaryText.setText(String.format("%s: %s", secondaryTitle, secondary));
    }

    public void hide() {
        setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility((View) this, View.GONE);
    }

    /**
     * For example, with x=200, a content width of 120 and an offset of 30, the tip goes at 50 when
     * drawn on the left and at 230 otherwise. With y=100 and a content height of 60, it goes at
     * 70.
     */
    public void showAt(float x, float y, boolean drawInLeft) {
        // 在指定的位置显示，并保持垂直居中, offset 是偏移量
        setX(drawInLeft ? x - contentLayout.getMeasuredWidth() - offset : x + offset);
        setY(y - contentLayout.getMeasuredHeight() / 2);
        // Visibility is only changed when the view is not already showing. Repeated calls while
        // the finger moves therefore do not report VISIBLE again.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) this, View.VISIBLE);
        }
    }
}
