/*
 * Hosts an AChartView variant that inflates its own single-stock layout, hides the top view and
 * adds controls around the candle chart. Callers set the visible candle count, register a
 * start/end time callback, switch the K-line view to candles only, and ask for unusual points to
 * be marked. Marking is deferred with post. The chart's offset is then summed up the view tree by
 * getBoundsInChart and handed to the chart. The callback from the latest kLineUnusualPoints call
 * is kept so switchTab can report an empty result to it.
 */
package com.zaltenia.marketlibrary.ui.national.asingle;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.callback.OnChartStartEndTimeCallback;
import com.zaltenia.marketlibrary.callback.OnMarketUnusualPointsCallback;
import com.zaltenia.marketlibrary.chart.MASlipCandleStickChart;
import com.zaltenia.marketlibrary.ui.national.AChartView;
import com.zaltenia.marketlibrary.ui.national.ATrendView;
import com.zaltenia.marketlibrary.ui.national.EmptyView;
import com.zaltenia.marketlibrary.ui.national.FiveAndDetailView;
import com.zaltenia.marketlibrary.ui.national.detail.NormalLongPressFullInfoView;
import com.zaltenia.marketlibrary.ui.national.detail.NormalLongPressInfoView;
import com.zaltenia.marketlibrary.ui.national.detail.TrendLongPressInfoView;
import com.zaltenia.marketlibrary.widget.tablayout.TabLayout;

import java.util.List;

public class ASingleChartView extends AChartView {

    @Keep
    public static final int TREND_INDEX = 0;

    @Keep
    public static final int TREND_FIVE_INDEX = 1;

    @Keep
    public static final int K_DAY_INDEX = 2;

    @Keep
    public static final int K_WEEK_INDEX = 3;

    @Keep
    public static final int K_MONTH_INDEX = 4;

    @Keep
    public static final int K_5_MIN_INDEX = 5;

    @Keep
    public static final int K_15_MIN_INDEX = 6;

    @Keep
    public static final int K_30_MIN_INDEX = 7;

    @Keep
    public static final int K_60_MIN_INDEX = 8;

    /**
     * Callback from the most recent kLineUnusualPoints call, kept even when that call had nothing
     * to mark; null until the first call.
     */
    private OnMarketUnusualPointsCallback unusualPointsCallback2;

    public ASingleChartView(Context context) {
        this(context, null);
    }

    @Override
    public void switchTab(int index) {
        super.switchTab(index);
        // After the tab changes, report no points (false, null, null, 0) to the last registered
        // callback, the same signal showUnusualPoints sends when it cannot mark.
        if (unusualPointsCallback2 != null) {
            unusualPointsCallback2.getUnusualPoints(false, null, null, 0);
        }
    }

    @Keep
    public void defaultDisplayNum(int value) {
        // Zero or negative values are ignored, leaving the chart's current display count.
        if (value > 0) candleChart.setDisplayNumber(value);
    }

    @Keep
    public void getStartEndTime(OnChartStartEndTimeCallback callback) {
        candleChart.setOnChartStartEndTimeCallback(callback);
    }

    /**
     * 简单的k线
     */
    @Keep
    public void isOnlyKCandle(boolean value) {
        ((ConciseAKLineView) kLineView).isOnlyKCandle(value);
    }


    /**
     * 异动
     */
    @Keep
    public void kLineUnusualPoints(final List<Long> list, final OnMarketUnusualPointsCallback callback) {
        // Stored before the early return, so a call with an empty list or a null callback still
        // replaces the callback that switchTab will notify.
        unusualPointsCallback2 = callback;
        if (list == null || list.isEmpty() || callback == null) return;
        // Deferred with post so marking runs later on the UI thread, reading positions from the
        // layout current at that time.
        post(new Runnable() {
            @Override
            public void run() {
                showUnusualPoints(list, callback);
            }
        });
    }

    public ASingleChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ASingleChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void showUnusualPoints(List list, OnMarketUnusualPointsCallback callback) {
        Rect rect = getBoundsInChart(candleChart);
        if (candleChart != null && rect != null) {
            // The chart-relative offset plus this view's own left/top gives coordinates in this
            // view's parent; e.g. chart at (10, 40) inside a frame at (0, 100), with this view at
            // (0, 200), yields (10, 340).
            candleChart.markUnusualPoints(list, callback, rect.left + getLeft(), rect.top + getTop());
        } else {
            callback.getUnusualPoints(false, null, null, 0);
        }
    }

    /**
     * Sums left and top of the view and of each ancestor, stopping before the first
     * ASingleChartView ancestor; right and bottom stay 0. If a parent is not a ViewGroup or the
     * chain ends first, the exception is printed and the partial sums are returned, so the result
     * is never null.
     */
    public static Rect getBoundsInChart(View view) {
        Rect bounds = new Rect();
        try {
            bounds.left = view.getLeft();
            bounds.top = view.getTop();
            ViewGroup parent = (ViewGroup) view.getParent();
            while (!(parent instanceof ASingleChartView)) {
                bounds.left += parent.getLeft();
                bounds.top += parent.getTop();
                parent = (ViewGroup) parent.getParent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bounds;
    }

    @Override
    public void inflateViews() {
        // Inflates into this view. The fields assigned below belong to the base class, and view_k
        // must be a ConciseAKLineView because isOnlyKCandle casts to it.
        inflate(getContext(), R.layout.view_a_chart_single, this);
        topView = findViewById(R.id.top_view);
        tabLayout = (TabLayout) findViewById(R.id.tl_a_chart);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        errorText = (TextView) findViewById(R.id.tv_load_failure);
        fiveGroupView = (FiveAndDetailView) findViewById(R.id.view_five_grp);
        kLineView = (ConciseAKLineView) findViewById(R.id.view_k);
        trendView = (ATrendView) findViewById(R.id.view_trend);
        candleChart = (MASlipCandleStickChart) findViewById(R.id.k_chart);
        emptyView = (EmptyView) findViewById(R.id.tv_empty);
        pressInfoView = (NormalLongPressInfoView) findViewById(R.id.view_press_info);
        fullPressInfoView = (NormalLongPressFullInfoView) findViewById(R.id.view_full_press_info);
        trendPressInfoView = (TrendLongPressInfoView) findViewById(R.id.view_press_info_trend);
        // Looked up inside trendView, not in this view's layout.
        trendViewParent = (FrameLayout) trendView.findViewById(R.id.fl_trend_parent);
        topView.setVisibility(GONE);
    }

    @Override
    protected int getCandleCount() {
        // Fixed count handed to the base class's candle-count hook.
        return 380;
    }

    @Override
    protected boolean isTrendEnabled() {
        return true;
    }
}
