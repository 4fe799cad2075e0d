/*
 * Long-press overlay showing high, open, low, close, change rate and time for a KPressInfoEntity,
 * plus a count row whose title and content depend on a market and type pair. setMarketType stores
 * that pair and titles the count row 额 for an HK index and 量 otherwise. updateData reads the same
 * stored pair to show turnover, a placeholder, or volume with the hand unit. The view starts
 * hidden and becomes visible only when updateData receives a non-null entity, and its title, time
 * and background colours come from the base class fields shortly after construction.
 */
package com.zaltenia.marketlibrary.ui.national.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.model.KPressInfoEntity;
import com.zaltenia.marketlibrary.ui.base.BaseChartView;
import com.zaltenia.marketlibrary.util.NumberFormats;

public class NormalLongPressInfoView extends BaseChartView {

    private TextView highView, openView, pcpView, timeView, lowView,
            closeView, countView, highTitleView, openTitleView,
            pcpTitleView, lowTitleView, closeTitleView, countTitleView;// countTitle = "量" or "额"

    /**
     * Both start null; updateData treats a null or empty value as no market set and falls back to
     * raw volume.
     */
    private String market, type;

    public NormalLongPressInfoView(Context context) {
        this(context, null);
    }

    public NormalLongPressInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalLongPressInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The two-argument inflate attaches the layout to this view, so the lookups below resolve
        // against it.
        LayoutInflater.from(getContext()).inflate(R.layout.view_detail_long_press_info, this);
        setVisibility(GONE);
        VdsAgent.onSetViewVisibility(this, GONE);
        highView = findViewById(R.id.tv_high);
        openView = findViewById(R.id.tv_open);
        pcpView = findViewById(R.id.tv_pcp);
        timeView = findViewById(R.id.tv_time);
        lowView = findViewById(R.id.tv_low);
        closeView = findViewById(R.id.tv_close);
        countView = findViewById(R.id.tv_count);
        highTitleView = findViewById(R.id.tv_high_title);
        openTitleView = findViewById(R.id.tv_open_title);
        pcpTitleView = findViewById(R.id.tv_pcp_title);
        lowTitleView = findViewById(R.id.tv_low_title);
        closeTitleView = findViewById(R.id.tv_close_title);
        countTitleView = findViewById(R.id.tv_count_title);
        // The base class colour fields are read 50 ms later, so the colours in place at that
        // moment are the ones applied.
        postDelayed(() -> applyColors(), 50);
    }

    private void applyColors() {
        highTitleView.setTextColor(primaryTextColor);
        openTitleView.setTextColor(primaryTextColor);
        pcpTitleView.setTextColor(primaryTextColor);
        lowTitleView.setTextColor(primaryTextColor);
        closeTitleView.setTextColor(primaryTextColor);
        countTitleView.setTextColor(primaryTextColor);
        setBackgroundColor(chartInfoBackgroundColor);
        countView.setTextColor(secondaryTextColor);
        timeView.setTextColor(secondaryTextColor);
    }

    /**
     * Both arguments must be non-null because equals is called on them directly; updateData never
     * changes the count title set here.
     */
    public void setMarketType(String market, String type) {
        this.market = market;
        this.type = type;
        if (market.equals("HK") && type.equals("index")) {
            countTitleView.setText("额");
        } else {
            countTitleView.setText("量");
        }
    }

    public void updateData(KPressInfoEntity entity) {
        if (entity != null) {
            setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(this, VISIBLE);
            highView.setText(NumberFormats.formatFixed(entity.highPx, entity.digitNum));
            openView.setText(NumberFormats.formatFixed(entity.openPx, entity.digitNum));
            lowView.setText(NumberFormats.formatFixed(entity.lowPx, entity.digitNum));
            closeView.setText(NumberFormats.formatFixed(entity.closePx, entity.digitNum));
            pcpView.setText(String.format("%s%%", NumberFormats.formatFixedSigned(entity.pcp, 2, true)));
            timeView.setText(entity.time);
            // Branch order matters: an HK index shows turnover with units and no hand suffix,
            // forexdata shows "--", mdc divides volume by 100.0 (e.g. 35000 becomes 350.0) before
            // adding the hand unit, and every other market uses the raw volume.
            if (!TextUtils.isEmpty(market) && !TextUtils.isEmpty(type)) {
                if (market.equals("HK") && type.equals("index")) {
                    countView.setText(NumberFormats.formatWithUnit(getContext(), entity.turnover));
                } else if (market.equals("forexdata")) {
                    countView.setText("--");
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
                // With no pair stored yet, raw volume is shown with the hand unit, as for an
                // unnamed market.
                String volume = NumberFormats.formatWithUnit(getContext(), entity.volume) + getResources().getString(R.string.market_hand);
                countView.setText(volume);
            }

            // The comparisons are strict, so a value equal to preClose and a pcp of 0 both get
            // positiveColor.
            openView.setTextColor((entity.openPx - entity.preClose < 0 ? negativeColor : positiveColor));
            highView.setTextColor((entity.highPx - entity.preClose < 0 ? negativeColor : positiveColor));
            lowView.setTextColor((entity.lowPx - entity.preClose < 0 ? negativeColor : positiveColor));
            closeView.setTextColor((entity.closePx - entity.preClose < 0 ? negativeColor : positiveColor));
            pcpView.setTextColor((entity.pcp < 0 ? negativeColor : positiveColor));
        }
    }
}
