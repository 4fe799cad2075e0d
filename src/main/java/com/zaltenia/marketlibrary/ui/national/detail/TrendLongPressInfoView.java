/*
 * Overlay for a point on a trend chart, showing time, price, average price, change rate and a
 * count row. setMarketType stores a market and type pair and titles the count row 额 for an HK
 * index or 量 otherwise. updateData reads the same pair to show turnover or volume. Unlike the
 * candlestick overlays, this one is made visible even for a null entity. Price, average and rate
 * share one colour chosen by the sign of the rate.
 */
package com.zaltenia.marketlibrary.ui.national.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.model.TrendPressInfoEntity;
import com.zaltenia.marketlibrary.ui.base.BaseChartView;
import com.zaltenia.marketlibrary.util.NumberFormats;

public class TrendLongPressInfoView extends BaseChartView {

    private TextView timeView, priceView, avgView,pcpView, countView,
    priceTitleView,avgTitleView,pcpTitleView, countTitleView;

    private String market, type;

    public TrendLongPressInfoView(Context context) {
        this(context, null);
    }

    public TrendLongPressInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrendLongPressInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The two-argument inflate attaches the layout to this view, and the view stays hidden
        // until updateData is first called.
        LayoutInflater.from(getContext()).inflate(R.layout.view_a_trend_long_press, this);
        setVisibility(GONE);
        VdsAgent.onSetViewVisibility(this, GONE);
        timeView = findViewById(R.id.tv_trend_time);
        priceView = findViewById(R.id.tv_trend_price);
        avgView = findViewById(R.id.tv_trend_avg);
        pcpView = findViewById(R.id.tv_trend_pcp);
        countView = findViewById(R.id.tv_trend_count);
        priceTitleView = findViewById(R.id.tv_price_title);
        avgTitleView = findViewById(R.id.tv_avg_title);
        pcpTitleView = findViewById(R.id.tv_pcp_title);
        countTitleView = findViewById(R.id.tv_count_title);
        // The base class colour fields are read 50 ms after construction, not immediately; later
        // changes to them are not re-applied.
        postDelayed(() -> applyColors(), 50);
    }

    private void applyColors() {
        timeView.setTextColor(secondaryTextColor);
        priceTitleView.setTextColor(primaryTextColor);
        avgTitleView.setTextColor(primaryTextColor);
        pcpTitleView.setTextColor(primaryTextColor);
        countTitleView.setTextColor(primaryTextColor);
        countView.setTextColor(secondaryTextColor);
        setBackgroundColor(chartInfoBackgroundColor);
    }


    public void setMarketType(String market, String type) {
        this.market = market;
        this.type = type;
        // Both arguments must be non-null because equals is called on them directly.
        if (market.equals("HK") && type.equals("index")) {
            countTitleView.setText("额");
        } else {
            countTitleView.setText("量");
        }
    }

    public void updateData(TrendPressInfoEntity entity) {
        // Made visible before the null check, so a null entity still shows the overlay with
        // whatever texts it held before.
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);
        if (entity != null) {
            timeView.setText(entity.time);
            // Negative price and average are clamped to 0.0 before formatting; e.g. -1.5 with a
            // digitNum of 2 displays 0.00.
            priceView.setText(NumberFormats.formatFixed(entity.value < 0 ? 0.0 : entity.value, entity.digitNum));
            avgView.setText(NumberFormats.formatFixed(entity.avgPx < 0.0 ? 0.0 : entity.avgPx, entity.digitNum));
            pcpView.setText(String.format("%s%%", NumberFormats.formatFixedSigned(entity.rate,2, true)));

            // The same choices as the candlestick overlay without the forexdata case: an HK index
            // shows turnover, mdc divides volume by 100.0 before adding the hand unit, and any
            // other market uses the raw volume.
            if (!TextUtils.isEmpty(market) && !TextUtils.isEmpty(type)) {
                if (market.equals("HK") && type.equals("index")) {
                    countView.setText(NumberFormats.formatWithUnit(getContext(), entity.turnover));
                } else {
                    if (market.equals("mdc")) {
                        String mdcVolume = NumberFormats.formatWithUnit(getContext(), entity.volume/100.0) + getResources().getString(R.string.market_hand);
                        countView.setText(mdcVolume);
                    } else {
                        String volume = NumberFormats.formatWithUnit(getContext(), entity.volume) + getResources().getString(R.string.market_hand);
                        countView.setText(volume);
                    }
                }
            } else {
                // With no pair stored, raw volume is shown with the hand unit.
                String volume = NumberFormats.formatWithUnit(getContext(), entity.volume) + getResources().getString(R.string.market_hand);
                countView.setText(volume);
            }
            // A rate of exactly 0 counts as positive, and the price and average take the rate's
            // colour rather than being compared with a close.
            int color = entity.rate < 0 ? negativeColor : positiveColor;
            priceView.setTextColor(color);
            avgView.setTextColor(color);
            pcpView.setTextColor(color);
        }
    }
}
