/*
 * Compact quote strip for a stock: name, last price, change and change rate colored by direction,
 * turnover volume, and a clock. initViews binds the views and makes this object the click handler
 * for its refresh and close buttons. initAfterLayout applies the base class text colors and icons,
 * and setStockInfo fills the texts. Button taps go to the fullInfoCallback held by the base class,
 * refresh as onSuccess and close as onFailure.
 */
package com.zaltenia.marketlibrary.ui.us;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.ui.base.BaseInfoView;
import com.zaltenia.marketlibrary.util.NumberFormats;
import com.zaltenia.marketlibrary.util.TimeFormats;

import me.grantland.widget.AutofitTextView;

public class USFullInfoView extends BaseInfoView<MarketNormalEntity> implements View.OnClickListener {
    private ImageView closeButton;
    private ImageView refreshButton;

    private AutofitTextView titleText;
    private AutofitTextView lastPriceText;
    private AutofitTextView priceChangeText;
    private AutofitTextView priceChangeRateText;

    private TextView volumeText;
    private AutofitTextView businessAmountText;
    private TextView timeLabel;
    private AutofitTextView timeText;

    public USFullInfoView(Context context) {
        super(context);
    }

    public USFullInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public USFullInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        inflate(getContext(), R.layout.view_a_full_info, this);
        titleText = findViewById(R.id.tv_title);
        refreshButton = findViewById(R.id.img_refresh);
        closeButton = findViewById(R.id.img_close);

        lastPriceText = findViewById(R.id.tv_last_price);
        priceChangeText = findViewById(R.id.tv_price_change);
        priceChangeRateText = findViewById(R.id.tv_price_change_rate);

        volumeText = findViewById(R.id.tv_volume_text);
        businessAmountText = findViewById(R.id.tv_business_amount);
        timeLabel = findViewById(R.id.tv_time_text);
        timeText = findViewById(R.id.tv_time);

        // Both buttons share this view's onClick, which tells them apart by view id.
        refreshButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    protected void initAfterLayout() {
        // Only the title, labels, volume and time get colors here; the three price texts are
        // colored per quote in setStockInfo.
        titleText.setTextColor(secondaryTextColor);
        refreshButton.setImageDrawable(refreshImg);
        closeButton.setImageDrawable(closeImg);

        volumeText.setTextColor(primaryTextColor);
        businessAmountText.setTextColor(secondaryTextColor);
        timeLabel.setTextColor(primaryTextColor);
        timeText.setTextColor(secondaryTextColor);

    }

    @Override
    public void setStockInfo(MarketNormalEntity data) {
        titleText.setText(data.prod_name);
        lastPriceText.setText(NumberFormats.formatFixed(data.last_px, data.price_precision));
        // The change always uses two decimals, even when price_precision, which the last price
        // uses, is different.
        priceChangeText.setText(NumberFormats.formatFixedSigned(data.px_change, 2, true));
        priceChangeRateText.setText(String.format("%s%%", NumberFormats.formatFixedSigned(data.px_change_rate, 2, true)));
        // Color follows px_change compared with 0, with haltInfoColor passed as the third choice;
        // it is applied to all three price texts.
        int mainColor = NumberFormats.pickColor(getContext(), data.px_change, 0, positiveColor, negativeColor, haltInfoColor);
        lastPriceText.setTextColor(mainColor);
        priceChangeText.setTextColor(mainColor);
        priceChangeRateText.setTextColor(mainColor);
        // Shows turnover_volume with a magnitude unit; turnover value is not shown in this view.
        businessAmountText.setText(NumberFormats.formatWithUnit(getContext(), data.turnover_volume));
        // The clock is the device's current time in seconds, not a timestamp from the quote, so it
        // shows when the strip was last filled.
        timeText.setText(TimeFormats.formatEasternClock(System.currentTimeMillis() / 1000));
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // With no callback set, a tap is only reported to the instrumentation agent.
        if (v.getId() == R.id.img_refresh) {
            if (null != fullInfoCallback) {
                fullInfoCallback.onSuccess();
            }
        } else if (v.getId() == R.id.img_close) {
            if (null != fullInfoCallback) {
                fullInfoCallback.onFailure();
            }
        }
    }
}
