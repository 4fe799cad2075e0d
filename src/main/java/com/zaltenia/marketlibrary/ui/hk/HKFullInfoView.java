/*
 * Full-screen header bar for a Hong Kong quote, showing the name, last price, change, change rate,
 * turnover volume and the local clock time of the latest update. initViews binds the views and
 * makes this object the click listener for the refresh and close icons. initAfterLayout applies
 * the base class theme colors and icons. setStockInfo is called on each update to refill the
 * texts. Refresh calls onSuccess and close calls onFailure on the base class fullInfoCallback,
 * which the owning container supplies.
 */
package com.zaltenia.marketlibrary.ui.hk;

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

/*
 * 港股详情数据的全屏版框
 */

public class HKFullInfoView extends BaseInfoView<MarketNormalEntity> implements View.OnClickListener {

    private AutofitTextView titleText;
    private ImageView refreshImage;
    private ImageView closeImage;
    private AutofitTextView lastPriceText;
    private AutofitTextView priceChangeText;
    private AutofitTextView priceChangeRateText;
    private TextView volumeText;
    private AutofitTextView businessAmountText;
    private TextView timeLabelText;
    private AutofitTextView timeText;

    public HKFullInfoView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // Reuses the full-info layout of the national market view, so the ids below must exist in
        // that layout.
        inflate(getContext(), R.layout.view_a_full_info, this);

        titleText = findViewById(R.id.tv_title);
        refreshImage = findViewById(R.id.img_refresh);
        closeImage = findViewById(R.id.img_close);
        lastPriceText = findViewById(R.id.tv_last_price);
        priceChangeText = findViewById(R.id.tv_price_change);
        priceChangeRateText = findViewById(R.id.tv_price_change_rate);
        volumeText = findViewById(R.id.tv_volume_text);
        businessAmountText = findViewById(R.id.tv_business_amount);
        timeLabelText = findViewById(R.id.tv_time_text);
        timeText = findViewById(R.id.tv_time);

        refreshImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    @Override
    protected void initAfterLayout() {
        titleText.setTextColor(secondaryTextColor);
        refreshImage.setImageDrawable(refreshImg);
        closeImage.setImageDrawable(closeImg);
        volumeText.setTextColor(primaryTextColor);
        businessAmountText.setTextColor(secondaryTextColor);
        timeLabelText.setTextColor(primaryTextColor);
        timeText.setTextColor(secondaryTextColor);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO SDK before dispatching it.
        VdsAgent.onClick(this, v);
        // Both icons share this listener and are told apart by view id; if no callback has been
        // set, a tap does nothing.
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

    public HKFullInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setStockInfo(MarketNormalEntity stockInfo) {
        titleText.setText(stockInfo.prod_name);
        lastPriceText.setText(NumberFormats.formatFixed(stockInfo.last_px, stockInfo.price_precision));
        // The change always uses 2 decimals, unlike the last price, which follows price_precision.
        priceChangeText.setText(NumberFormats.formatFixedSigned(stockInfo.px_change, 2, true));
        priceChangeRateText.setText(String.format("%s%%", NumberFormats.formatFixedSigned(stockInfo.px_change_rate, 2, true)));

        // One color for the three price texts, chosen by the sign of px_change against 0.
        int priceTextColor = NumberFormats.pickColor(getContext(), stockInfo.px_change, 0, positiveColor, negativeColor, haltInfoColor);

        lastPriceText.setTextColor(priceTextColor);
        priceChangeText.setTextColor(priceTextColor);
        priceChangeRateText.setTextColor(priceTextColor);

        // This cell shows turnover_volume, whereas the detail view shows turnover_value.
        businessAmountText.setText(NumberFormats.formatWithUnit(getContext(), stockInfo.turnover_volume));
        // The time shown is the device clock at the moment of the update, converted from
        // milliseconds to seconds for formatLocalClock, not a time taken from the entity.
        timeText.setText(TimeFormats.formatLocalClock(System.currentTimeMillis() / 1000L));
    }

    public HKFullInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
