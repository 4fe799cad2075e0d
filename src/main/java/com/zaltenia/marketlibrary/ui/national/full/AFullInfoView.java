/*
 * Compact header for the full-screen A-share view: it shows the product name, volume in hands, the
 * local clock time of the latest update and the colored price, change and change rate. Its refresh
 * and close icons forward taps to the base class's fullInfoCallback. AFullView wires the refresh
 * tap to reloading data and the close tap to finishing the screen.
 */
package com.zaltenia.marketlibrary.ui.national.full;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.util.NumberFormats;
import com.zaltenia.marketlibrary.util.TimeFormats;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.ui.base.BaseInfoView;

import me.grantland.widget.AutofitTextView;

public class AFullInfoView extends BaseInfoView<MarketNormalEntity> implements View.OnClickListener {

    private TextView volumeTextView;
    private TextView timeTextView;

    private ImageView refreshIcon;
    private ImageView closeIcon;

    private AutofitTextView titleView;

    private AutofitTextView lastPriceView;
    private AutofitTextView priceChangeView;
    private AutofitTextView priceChangeRateView;

    private AutofitTextView businessAmountView;
    private AutofitTextView timeView;

    public AFullInfoView(Context context) {
        super(context);
    }


    public AFullInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AFullInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        inflate(getContext(), R.layout.view_a_full_info, this);

        titleView = findViewById(R.id.tv_title);

        lastPriceView = findViewById(R.id.tv_last_price);
        priceChangeView = findViewById(R.id.tv_price_change);
        priceChangeRateView = findViewById(R.id.tv_price_change_rate);

        businessAmountView = findViewById(R.id.tv_business_amount);
        timeView = findViewById(R.id.tv_time);

        volumeTextView = findViewById(R.id.tv_volume_text);
        timeTextView = findViewById(R.id.tv_time_text);

        refreshIcon = findViewById(R.id.img_refresh);
        closeIcon = findViewById(R.id.img_close);

        // Both icons share this view's onClick, which tells them apart by view id.
        refreshIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);

    }

    @Override
    protected void initAfterLayout() {
        // Titles and the values below them take the secondary text color, while the volume and
        // time labels take the primary color.
        titleView.setTextColor(secondaryTextColor);

        volumeTextView.setTextColor(primaryTextColor);
        timeTextView.setTextColor(primaryTextColor);
        businessAmountView.setTextColor(secondaryTextColor);
        timeView.setTextColor(secondaryTextColor);

        refreshIcon.setImageDrawable(refreshImg);
        closeIcon.setImageDrawable(closeImg);
    }

    @Override
    public void setStockInfo(MarketNormalEntity entity) {
        titleView.setText(entity.prod_name);
        // Volume is divided by 100 before unit formatting and inserted into the hand-count string
        // resource.
        businessAmountView.setText(String.format(getResources().getString(R.string.market_hand_place_symbol),
                NumberFormats.formatWithUnit(getContext(), entity.turnover_volume / 100)));
        // The time shown is the device's clock at the moment this update is rendered, converted to
        // seconds, not a time carried by the entity.
        timeView.setText(TimeFormats.formatLocalClock(System.currentTimeMillis() / 1000));

        // A zero last price falls back to the previous close, as in the CDR detail panel.
        double lastPx = entity.last_px == 0 ? entity.preclose_px : entity.last_px;
        lastPriceView.setText(NumberFormats.formatFixed(lastPx, entity.price_precision));
        priceChangeView.setText(NumberFormats.formatFixedSigned(entity.px_change, entity.price_precision, true));
        priceChangeRateView.setText(String.format("%s%%", NumberFormats.formatFixedSigned(entity.px_change_rate, 2, true)));

        // A single color from the sign of px_change is applied to the price, change and rate
        // together.
        int priceColor = NumberFormats.pickColor(getContext(), entity.px_change, 0.0, positiveColor, negativeColor, haltInfoColor);
        lastPriceView.setTextColor(priceColor);
        priceChangeView.setTextColor(priceColor);
        priceChangeRateView.setTextColor(priceColor);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Refresh maps to onSuccess and close to onFailure. With no callback set, taps do nothing
        // beyond the analytics call.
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
