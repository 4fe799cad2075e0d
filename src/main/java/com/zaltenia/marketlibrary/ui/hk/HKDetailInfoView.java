/*
 * Displays one Hong Kong quote entity as a header (last price, change, change rate) over a
 * six-cell grid of titled values, and opens a detail dialog when tapped. initViews inflates the
 * layout, binds every view and installs the tap handler. initAfterLayout applies the theme colors
 * held by the base class. setStockInfo fills the texts, colors them against the change and the
 * previous close, keeps the entity for the tap handler and hands the last price to a
 * PriceFlashAnimator, which is cancelled when the view leaves the window.
 */
package com.zaltenia.marketlibrary.ui.hk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.callback.OnInfoClickListener;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.ui.base.BaseInfoView;
import com.zaltenia.marketlibrary.util.MarketTimeTextUtils;
import com.zaltenia.marketlibrary.util.NumberFormats;
import com.zaltenia.marketlibrary.util.PriceFlashAnimator;
import com.zaltenia.marketlibrary.widget.ABaseMoreInfoDialog;
import com.zaltenia.marketlibrary.widget.HkIndexMoreInfoDialog;
import com.zaltenia.marketlibrary.widget.HkStockMoreInfoDialog;

import me.grantland.widget.AutofitTextView;

/*
 * 港股行情数据的显示框
 */

public class HKDetailInfoView extends BaseInfoView<MarketNormalEntity> {

    private TextView lastPriceText;
    private TextView changeText;
    private TextView changePercentText;
    private TextView titleText1;
    private TextView titleText2;
    private TextView titleText3;
    private TextView titleText4;
    private TextView titleText5;
    private TextView titleText6;
    private AutofitTextView valueText1;
    private AutofitTextView valueText2;
    private AutofitTextView valueText3;
    private AutofitTextView valueText4;
    private AutofitTextView valueText5;
    private AutofitTextView valueText6;
    private TextView statusTimeText;
    private ImageView arrowImage;

    /**
     * Created on the first tap in showMoreInfo and reused on later taps; its concrete kind is
     * fixed by the securities_type seen at that first tap.
     */
    private ABaseMoreInfoDialog moreInfoDialog;

    /**
     * Passed to the dialog constructor, so setMarketAppearance has to be called before the first
     * tap for the dialog to receive it.
     */
    private int uiStyleRes;

    /**
     * Receives every last price through updateLastPrice and is cancelled in onDetachedFromWindow.
     */
    private PriceFlashAnimator lifecycleHelper;


    public HKDetailInfoView(Context context) {
        super(context);
    }

    /**
     * Last entity given to setStockInfo; while it is still null a tap shows no dialog but still
     * notifies the listener.
     */
    private MarketNormalEntity stockInfo;


    @Override
    protected void initViews() {
        inflate(getContext(), R.layout.view_hk_detail_info, this);

        lastPriceText = findViewById(R.id.tv_stock_last_px);
        changeText = findViewById(R.id.tv_stock_pc);
        changePercentText = findViewById(R.id.tv_stock_pcp);
        titleText1 = findViewById(R.id.tv_title1);
        titleText2 = findViewById(R.id.tv_title2);
        titleText3 = findViewById(R.id.tv_title3);
        titleText4 = findViewById(R.id.tv_title4);
        titleText5 = findViewById(R.id.tv_title5);
        titleText6 = findViewById(R.id.tv_title6);
        valueText1 = findViewById(R.id.tv_value1);
        valueText2 = findViewById(R.id.tv_value2);
        valueText3 = findViewById(R.id.tv_value3);
        valueText4 = findViewById(R.id.tv_value4);
        valueText5 = findViewById(R.id.tv_value5);
        valueText6 = findViewById(R.id.tv_value6);
        statusTimeText = findViewById(R.id.tv_status_time);
        arrowImage = findViewById(R.id.iv_arrow);
        // A tap anywhere on the view first shows the dialog and then notifies the listener set on
        // the base class, if there is one.
        setOnClickListener(v -> {
            // Reports the click to the GrowingIO SDK before it is handled.
            VdsAgent.lambdaOnClick(v);
            showMoreInfo();
            // The field is read once into a local, so the null check and the call use the same
            // reference.
            OnInfoClickListener listener = infoClickListener;
            if (listener != null) {
                listener.OnClick(v);
            }
        });

        lifecycleHelper = new PriceFlashAnimator();
    }

    private void updateStatusTime(MarketNormalEntity entity) {
        MarketTimeTextUtils.showHkDelayedTime(getContext(), statusTimeText, entity);
    }

    private void showMoreInfo() {

        if (stockInfo == null) {
            return;
        }
        // Only the exact value "index" selects the index dialog; any other value, including null,
        // selects the stock dialog.
        if (stockInfo.securities_type != null && stockInfo.securities_type.equals("index")) {
            if (moreInfoDialog == null) {
                moreInfoDialog = new HkIndexMoreInfoDialog(getContext(), getUIStyleRes(), stockInfo);
            }
        } else {
            if (moreInfoDialog == null) {
                moreInfoDialog = new HkStockMoreInfoDialog(getContext(), getUIStyleRes(), stockInfo);
            }
        }

        // Data is pushed on every tap, so a reused dialog shows the latest entity and not the one
        // it was built with.
        moreInfoDialog.setData(stockInfo);
        moreInfoDialog.show();
    }

    public int getUIStyleRes() {
        return uiStyleRes;
    }

    @Override
    protected void initAfterLayout() {
        // Copies the base class theme values onto the views bound in initViews; the six value
        // cells get a base color here that updateTextColors later overrides for open, high and
        // low.
        setBackgroundColor(infoBackgroundColor);
        arrowImage.setImageDrawable(infoArrowImg);

        titleText1.setTextColor(infoTitleColor);
        titleText2.setTextColor(infoTitleColor);
        titleText3.setTextColor(infoTitleColor);
        titleText4.setTextColor(infoTitleColor);
        titleText5.setTextColor(infoTitleColor);
        titleText6.setTextColor(infoTitleColor);

        valueText1.setTextColor(infoValueColor);
        valueText2.setTextColor(infoValueColor);
        valueText3.setTextColor(infoValueColor);
        valueText4.setTextColor(infoValueColor);
        valueText5.setTextColor(infoValueColor);
        valueText6.setTextColor(infoValueColor);

        statusTimeText.setTextColor(infoValueColor);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any running price flash so it does not keep animating a view that is no longer
        // attached.
        lifecycleHelper.cancelAnimations();
    }


    public void setMarketAppearance(int uiStyleRes) {
        this.uiStyleRes = uiStyleRes;

    }

    public HKDetailInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setStockInfo(MarketNormalEntity stockInfo) {
        this.stockInfo = stockInfo;

        // When last_px is exactly 0 the previous close is shown instead; for example last_px 0
        // with preclose_px 12.3 and price_precision 2 shows 12.30.
        lastPriceText.setText(NumberFormats.formatFixed(stockInfo.last_px == 0 ? stockInfo.preclose_px : stockInfo.last_px, stockInfo.price_precision));
        changeText.setText(NumberFormats.formatFixedSigned(stockInfo.px_change, stockInfo.price_precision, true));
        // The rate always uses 2 decimals whatever price_precision is; the %% escape appends a
        // literal percent sign.
        changePercentText.setText(String.format("%s%%", NumberFormats.formatFixedSigned(stockInfo.px_change_rate, 2, true)));

        // Cells 1 to 5 hold open, high, turnover value, previous close and low; only the sixth
        // title is set in code, the others come from the layout.
        valueText1.setText(NumberFormats.formatFixed(stockInfo.open_px, stockInfo.price_precision));
        valueText2.setText(NumberFormats.formatFixed(stockInfo.high_px, stockInfo.price_precision));
        valueText3.setText(NumberFormats.formatWithUnit(getContext(), stockInfo.turnover_value));
        valueText4.setText(NumberFormats.formatFixed(stockInfo.preclose_px, stockInfo.price_precision));
        valueText5.setText(NumberFormats.formatFixed(stockInfo.low_px, stockInfo.price_precision));

        // The sixth cell depends on the type: an index shows amplitude with 2 decimals and a
        // percent sign, anything else shows circulation_value with a unit.
        if (stockInfo.securities_type != null && stockInfo.securities_type.equals("index")) {
            titleText6.setText(getResources().getString(R.string.market_info_amplitude));
            valueText6.setText(String.format("%s%%", NumberFormats.formatFixed(stockInfo.amplitude, 2)));
        } else {
            titleText6.setText(getResources().getString(R.string.market_market_value));
            valueText6.setText(NumberFormats.formatWithUnit(getContext(), stockInfo.circulation_value));
        }

        updateTextColors(stockInfo, positiveColor, negativeColor, haltInfoColor);
        updateLastPrice(stockInfo);
    }

    private void updateTextColors(MarketNormalEntity stockInfo, int priceUpColor, int priceDownColor, int priceEqualColor) {

        // One color for the three header texts, picked by comparing px_change with 0 and choosing
        // the up, down or equal color.
        int priceColor = NumberFormats.pickColor(getContext(), stockInfo.px_change, 0, priceUpColor, priceDownColor, priceEqualColor);
        lastPriceText.setTextColor(priceColor);
        changeText.setTextColor(priceColor);
        changePercentText.setTextColor(priceColor);

        // Open, high and low are compared with the previous close, and only a strictly lower value
        // takes the down color: open 10.00 against preclose 10.00 gives priceUpColor, so
        // priceEqualColor is never used for these cells.
        int openTextColor = stockInfo.open_px - stockInfo.preclose_px < 0 ? priceDownColor : priceUpColor;
        valueText1.setTextColor(openTextColor);

        int highTextColor = stockInfo.high_px - stockInfo.preclose_px < 0 ? priceDownColor : priceUpColor;
        valueText2.setTextColor(highTextColor);

        int lowTextColor = stockInfo.low_px - stockInfo.preclose_px < 0 ? priceDownColor : priceUpColor;
        valueText5.setTextColor(lowTextColor);
    }

    private void updateLastPrice(MarketNormalEntity stockInfo) {
        // Passes the raw last_px, even when it is 0 and the text shows the previous close instead.
        lifecycleHelper.onPriceChanged(lastPriceText, stockInfo.last_px, positiveColor, negativeColor);

    }

}
