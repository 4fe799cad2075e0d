/*
 * Compound view that shows a candlestick chart above a sign row, which carries an interval marker
 * and a date label. The @Keep fluent setters pass colors and modes to the candle view, and most of
 * them also store the value. loadData fetches one stick entity. setData turns each of its lines
 * into a DeptPeriodEntity carrying chip and department statuses, hands the set to the candle view,
 * refreshes it and decides whether the sign row shows. hasInterval is set by setData and noChips
 * by isNoChipsCalcInterval, and selectChips reads both. The sign row's visibility therefore
 * depends on whether data has already arrived.
 */
package com.zaltenia.marketlibrary.ui.others;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartEntry;
import com.zaltenia.marketlibrary.model.others.DeptPeriodEntity;
import com.zaltenia.marketlibrary.model.others.LHBStickEntity;
import com.zaltenia.marketlibrary.rest.helper.LhbStickHelper;
import com.zaltenia.marketlibrary.ui.base.BaseChartView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class LHBKView extends BaseChartView {
    private LHBCandleStickView candleView;
    private LinearLayout signLayout;
    private TextView timeText;
    private View intervalView;
    /**
     * Field initializers run after super() returns but before initViews, so these defaults are in
     * place when initViews applies them to the candle view.
     */
    private int positiveColorValue = 0xffe52848;
    private int negativeColorValue = 0xff14b29f;
    private int lineColorValue = 0xffe5e5e5;
    private int textColorValue = 0xff999999;
    /**
     * When true, candles are hidden and neither setData nor selectChips shows the sign row.
     */
    private boolean noChips;
    /**
     * True only after setData has loaded a response that asks for an interval and noChips was
     * false.
     */
    private boolean hasInterval;

    public LHBKView(Context context) {
        this(context, null);
    }

    public LHBKView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LHBKView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_lhb_k, this);
        candleView = findViewById(R.id.view_lhb_candle);
        signLayout = findViewById(R.id.ll_chart_sign);
        intervalView = findViewById(R.id.view_sign_rec);
        timeText = findViewById(R.id.tv_sign_time);
        // The grid starts at 2×2 lines; setData switches it to 3×3 once data arrives.
        candleView
                .setPositiveColor(positiveColorValue)
                .setNegativeColor(negativeColorValue)
                .setLineColor(lineColorValue)
                .setTextColor(textColorValue)
                .setLatitudeNum(2)
                .setLongitudeNum(2);
    }

    @Keep
    public LHBKView chartIntervalColor(int chartIntervalColor) {
        intervalView.setBackgroundColor(chartIntervalColor);
        // The same color goes to the sign marker and to the chart's interval drawing, so the
        // legend matches the chart.
        candleView.setIntervalColor(chartIntervalColor);
        return this;
    }

    @Keep
    public LHBKView chartTextColor(int chartTextColor) {
        candleView.setTextColor(chartTextColor);
        timeText.setTextColor(chartTextColor);
        this.textColorValue = chartTextColor;
        return this;
    }

    @Keep
    public LHBKView isNoChipsCalcInterval(boolean noChipsCalcInterval) {
        this.noChips = noChipsCalcInterval;
        candleView.setHideCandles(noChipsCalcInterval);
        return this;
    }

    @Keep
    public LHBKView lineColor(int lineColor) {
        this.lineColorValue = lineColor;
        candleView.setLineColor(lineColor);
        return this;
    }

    @Keep
    public LHBKView negativeColor(int negativeColor) {
        this.negativeColorValue = negativeColor;
        candleView.setNegativeColor(negativeColor);
        return this;
    }

    @Keep
    public LHBKView positiveColor(int positiveColor) {
        this.positiveColorValue = positiveColor;
        candleView.setPositiveColor(positiveColor);
        return this;
    }

    @Keep
    public LHBKView selectChips(boolean selectChips) {
        candleView.setBitmapMode(selectChips);
        // The refresh is needed so the bitmap mode change is redrawn at once.
        candleView.refresh();
        // All three conditions must hold. For example, selectChips(true) called before the data
        // loads hides the row because hasInterval is still false, and a later setData with an
        // interval then shows it.
        if (selectChips && hasInterval && !noChips) {
            signLayout.setVisibility(View.VISIBLE);
            // Each visibility change is reported to VdsAgent as well as applied, here and in the
            // other branch.
            VdsAgent.onSetViewVisibility(signLayout, View.VISIBLE);
        } else {
            signLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(signLayout, View.GONE);
        }
        return this;
    }

    @Keep
    public LHBKView selectDept(long deptId) {
        candleView.setSelectedId(deptId);
        return this;
    }

    @Keep
    public void loadData(String symbol, int days, long stockId, String type, int marketType) {
        // Errors are only printed, so a failed fetch leaves the chart as it was.
        LhbStickHelper.fetchLhbStick(symbol, days, stockId, type, marketType, "", -1L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listBaseResponse -> setData(listBaseResponse), e -> e.printStackTrace());
    }

    private void setData(LHBStickEntity listBaseResponse) {
        // A null response leaves the chart and hasInterval untouched.
        if (listBaseResponse == null){
            return;
        }
        candleView.setLatitudeNum(3)
                .setLongitudeNum(3);

        // The whole entity is handed over before the lines are checked, so the candle view
        // receives it even when lines is null.
        candleView.setLHBKData(listBaseResponse);

        List<LHBStickEntity.LHBCandleEntity> lines = listBaseResponse.lines;
        // Without lines, the stick data, the refresh and hasInterval are all skipped.
        if (lines == null) {
            return;
        }
        List<ChartEntry> list = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            // The constructor takes open, high, low and close prices, then the tick time.
            DeptPeriodEntity entityTemp = new DeptPeriodEntity(
                    lines.get(i).open_px,
                    lines.get(i).high_px,
                    lines.get(i).low_px,
                    lines.get(i).close_px,
                    lines.get(i).tick_at);
            entityTemp.period = lines.get(i).chip_status;
            entityTemp.deptStatusItems = lines.get(i).dept_status;
            list.add(entityTemp);
        }
        candleView.setStickData(new ChartDataSet<>(list));
        // The number of displayed sticks equals the number of entries, so the whole series is
        // shown.
        candleView.setDisplayNumber(list.size()).setDisplayFrom(60);
        candleView.refresh();

        // Only the flag is reset here, not the sign row's visibility, so a row shown by an earlier
        // call stays visible.
        if (noChips || !listBaseResponse.isDrawInterval()) {
            hasInterval = false;
            return;
        }
        signLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(signLayout, View.VISIBLE);
        hasInterval = true;
        timeText.setText(String.format("",
                listBaseResponse.start_calc_day,
                listBaseResponse.end_calc_day));
    }

}
