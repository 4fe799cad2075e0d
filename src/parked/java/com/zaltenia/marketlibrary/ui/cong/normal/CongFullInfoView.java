/*
 * Compact header for the full-screen view: product name, last price, change and change rate, plus
 * refresh and close buttons. setStockInfo chooses the source or plain price fields by exchange
 * name and colours the three price texts by the chosen change. Clicks go to the base class
 * fullInfoCallback: refresh calls onSuccess and close calls onFailure.
 */
package com.zaltenia.marketlibrary.ui.cong.normal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.model.cong.CongInfoEntity;
import com.zaltenia.marketlibrary.ui.base.BaseInfoView;
import com.zaltenia.marketlibrary.util.NumberFormats;

public class CongFullInfoView extends BaseInfoView<CongInfoEntity> implements View.OnClickListener {

    protected TextView title;
    protected TextView lastPrice;
    protected TextView priceChange;
    protected TextView priceChangeRate;

    protected ImageView refreshButton;
    protected ImageView closeButton;

    public CongFullInfoView(Context context) {
        super(context);
    }

    public CongFullInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CongFullInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        // Inflates the layout into this view, then binds its children and registers this view as
        // the click listener for both buttons.
        inflate(getContext(), R.layout.view_forex_full_info, this);

        title = findViewById(R.id.tv_title);
        lastPrice = findViewById(R.id.tv_last_price);
        priceChange = findViewById(R.id.tv_price_change);
        priceChangeRate = findViewById(R.id.tv_price_change_rate);
        refreshButton = findViewById(R.id.img_refresh);
        closeButton = findViewById(R.id.img_close);

        refreshButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    protected void initAfterLayout() {
        title.setTextColor(secondaryTextColor);
        // The title colour and the button images come from base class fields and are applied once
        // the views are bound.
        refreshButton.setImageDrawable(refreshImg);
        closeButton.setImageDrawable(closeImg);
    }

    @Override
    public void setStockInfo(CongInfoEntity app) {
        int lastPTrend;
        // lastPDigits formats the plain price and sourceDigits the source price. Change and rate
        // always use 2 decimals.
        int lastPDigits = app.getPrice_precision();
        int sourceDigits = app.getSource_price_precision();
        title.setText(app.getProd_name());

        // These three texts are set again in both branches below, so the branch decides what is
        // shown.
        lastPrice.setText(NumberFormats.formatFixed(app.getSource_last_px(), lastPDigits));
        priceChange.setText(NumberFormats.formatFixedSigned(app.getSource_px_change(), 2, true));
        priceChangeRate.setText(String.format("%s%%",
                NumberFormats.formatFixedSigned(app.getSource_px_change_rate(), 2, true)));
        // A non-null, non-empty exchange name other than "cong" selects the source_ fields, and
        // any other name the plain ones. Example: the name "cong" shows last_px with
        // price_precision digits.
        if (app.getExchange_name() != null && (!app.getExchange_name().isEmpty()) && (!app.getExchange_name().equals("cong"))) {
            lastPrice.setText(NumberFormats.formatFixed(app.getSource_last_px(), sourceDigits));
            priceChange.setText(NumberFormats.formatFixedSigned(app.getSource_px_change(), 2, true));
            priceChangeRate.setText(String.format("%s%%",
                    NumberFormats.formatFixedSigned(app.getSource_px_change_rate(), 2, true)));
            lastPTrend = NumberFormats.pickColor(
                    getContext(), app.getSource_px_change(), 0, positiveColor, negativeColor, haltInfoColor);
        } else {
            lastPrice.setText(NumberFormats.formatFixed(app.getLast_px(), lastPDigits));
            priceChange.setText(NumberFormats.formatFixedSigned(app.getPx_change(), 2, true));
            priceChangeRate.setText(String.format("%s%%",
                    NumberFormats.formatFixedSigned(app.getPx_change_rate(), 2, true)));
            lastPTrend = NumberFormats.pickColor(
                    getContext(), app.getPx_change(), 0, positiveColor, negativeColor, haltInfoColor);

        }
        // One trend colour, from pickColor on the chosen change, is applied to price, change and
        // rate.
        lastPrice.setTextColor(lastPTrend);
        priceChange.setTextColor(lastPTrend);
        priceChangeRate.setTextColor(lastPTrend);

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to VdsAgent before handling it.
        VdsAgent.onClick(this, v);
        // With no callback set, both buttons do nothing. In CongFullView, refresh repeats the last
        // load and close finishes the Activity.
        if (v.getId() == R.id.img_refresh) {
            if (fullInfoCallback != null) {
                fullInfoCallback.onSuccess();
            }
        } else if (v.getId() == R.id.img_close) {
            if (fullInfoCallback != null) {
                fullInfoCallback.onFailure();
            }
        }

    }
}
