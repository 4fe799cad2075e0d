/*
 * Builds a horizontal row of equal-width text tabs from mLabels and reports clicks by index. Call
 * setmLabels and then init to create the tabs. Later, setTabsDisplay marks one tab as selected,
 * and the colour state list shows which one it is. init can be called again to rebuild the row,
 * because it removes the old tabs first.
 */
package com.qualeno.meepo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualeno.meepo.R;

/**
 * A row of tab labels: a click tells the listener the tab's index, and setTabsDisplay marks the
 * selected one.
 */
public class TabSwichView extends LinearLayout {

    public interface OnTopIndicatorListener {
        /**
         * 当自定义标签栏被点击时调用。
         *
         * @param index 索引下标，类型为整型，从左边开始计，起始值为0。
         */
        void onIndicatorSelected(int index);
    }

    /**
     * The default is an empty array, so init without labels builds no tabs.
     */
    private String[] mLabels = new String[0];
    private OnTopIndicatorListener onTopIndicatorListener;

    public TabSwichView(Context context) {
        super(context);
    }

    public TabSwichView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmLabels(String[] labels) {
        this.mLabels = labels;
    }

    public void setOnTopIndicatorListener(OnTopIndicatorListener listener) {
        this.onTopIndicatorListener = listener;
    }

    /** Builds one tab per label. */
    public void init(Context context) {
        removeAllViews();
        setOrientation(HORIZONTAL);
        for (int i = 0; i < mLabels.length; i++) {
            // The index is captured per tab, so each click reports its own position; for example,
            // the third tab reports 2.
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(mLabels[i]);
            tab.setGravity(Gravity.CENTER);
            // These padding values are in pixels, not dp.
            tab.setPadding(0, 16, 0, 16);
            // The text colour follows the selected state that setTabsDisplay sets.
            tab.setTextColor(getResources().getColorStateList(R.color.p15_tab_text));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks that happen before a listener is set are ignored.
                    if (onTopIndicatorListener != null) {
                        onTopIndicatorListener.onIndicatorSelected(index);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly between the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** Marks the tab at index as the selected one. */
    public void setTabsDisplay(Context context, int index) {
        // An index outside 0 to count minus 1 leaves every tab unselected.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
