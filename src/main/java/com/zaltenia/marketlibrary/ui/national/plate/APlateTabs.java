/*
 * Shows four radio-button tabs: time-sharing, day, week and month K. Each one is mapped to the
 * TAB_* constants of APlateChartView. A click reports the matching constant to the
 * PlateTabListener. selectTab checks a button from a constant without reporting anything. The
 * time-sharing tab is checked at inflation.
 */
package com.zaltenia.marketlibrary.ui.national.plate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.R;

/**
 * A股板块(可比版)标签显示控件
 */
public class APlateTabs extends FrameLayout {

    private RadioGroup tabGroup;

    private RadioButton minTimeTab;
    private RadioButton dayKTab;
    private RadioButton weekKTab;
    private RadioButton monthKTab;

    /**
     * 标签切换监听
     */
    private PlateTabListener tabsChangeListener;

    public APlateTabs(@NonNull Context context) {
        this(context, null);
    }

    public APlateTabs(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public APlateTabs(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_a_plate_tabs, this);

        tabGroup = findViewById(R.id.rg_tabs);

        minTimeTab = findViewById(R.id.rb_1);
        dayKTab = findViewById(R.id.rb_2);
        weekKTab = findViewById(R.id.rb_3);
        monthKTab = findViewById(R.id.rb_4);

        setClickListeners();

        // The first tab is checked at inflation, which matches APlateChartView's initial
        // TAB_MIN_TIME.
        checkMinTimeTab();
    }

    /**
     * 设置标签点击监听
     */
    private void setClickListeners() {
        minTimeTab.setOnClickListener(this::onMinTimeTabClick);
        dayKTab.setOnClickListener(this::onDayKTabClick);
        weekKTab.setOnClickListener(this::onWeekKTabClick);
        monthKTab.setOnClickListener(this::onMonthKTabClick);
    }

    private void onMinTimeTabClick(View view) {
        // Each click is first reported to VdsAgent, then forwarded as a constant. The constant is
        // fixed per button, whatever the group's checked state.
        VdsAgent.lambdaOnClick(view);
        tabsChangeListener.onTabsChanged(APlateChartView.TAB_MIN_TIME);
    }

    private void onDayKTabClick(View view) {
        VdsAgent.lambdaOnClick(view);
        tabsChangeListener.onTabsChanged(APlateChartView.TAB_DAY_K);
    }

    private void onWeekKTabClick(View view) {
        VdsAgent.lambdaOnClick(view);
        tabsChangeListener.onTabsChanged(APlateChartView.TAB_WEEK_K);
    }

    private void onMonthKTabClick(View view) {
        VdsAgent.lambdaOnClick(view);
        tabsChangeListener.onTabsChanged(APlateChartView.TAB_MONTH_K);
    }

    private void checkMinTimeTab() {
        minTimeTab.setChecked(true);
    }

    /**
     * 选择标签
     *
     * @param tabType 标签类型
     */
    public void selectTab(int tabType) {

        // setChecked triggers no click listener, so the change is not reported back to the chart
        // view. Values outside 0 to 3 fall to the default case and leave the checked button
        // unchanged.
        switch (tabType) {
            case APlateChartView.TAB_MIN_TIME:
                minTimeTab.setChecked(true);
                break;

            case APlateChartView.TAB_DAY_K:
                dayKTab.setChecked(true);
                break;

            case APlateChartView.TAB_WEEK_K:
                weekKTab.setChecked(true);
                break;

            case APlateChartView.TAB_MONTH_K:
                monthKTab.setChecked(true);
                break;

            default:
        }

    }

    /**
     * Only one listener is held, and a later call replaces it.
     */
    public void setOnTabsChangeListener(PlateTabListener listener) {
        tabsChangeListener = listener;
    }
}
