/*
 * Fills a detail header from a CongInfoEntity: last price, change, change rate, day high and low,
 * and either traded amount and balance or market value. setStockInfo picks one of two field sets
 * by exchange name and shows or hides the rows that go with that set. It colours price, change and
 * rate by the change, and shows a price unit taken from the convert pair. initViews binds the
 * child views from the inflated layout, and initAfterLayout applies the base class text colours to
 * them.
 */
package com.zaltenia.marketlibrary.ui.cong.normal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.model.cong.CongInfoEntity;
import com.zaltenia.marketlibrary.ui.base.BaseInfoView;
import com.zaltenia.marketlibrary.util.NumberFormats;

public class CongDetailInfoView extends BaseInfoView<CongInfoEntity> {

    private TextView lastPrice;
    private TextView lastPriceUnit;
    private TextView priceChange;
    private TextView priceChangePercent;
    private TextView volume;
    private TextView marketValue;
    private TextView businessAmount;
    private TextView todayMinTitle;
    private TextView todayMinValue;
    private TextView todayMaxTitle;
    private TextView todayMaxValue;

    public CongDetailInfoView(Context context) {
        // The constructors chain down to the three-argument one, which passes style attribute 0 to
        // the base class.
        this(context, null);
    }

    @Override
    protected void initViews() {
        // The layout is inflated into this view itself, so the findViewById lookups below search
        // its own children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_cong_info, this);
        lastPrice = findViewById(R.id.tv_stock_last_px);
        lastPriceUnit = findViewById(R.id.tv_stock_last_px_unit);
        priceChange = findViewById(R.id.tv_stock_pc);
        priceChangePercent = findViewById(R.id.tv_stock_pcp);
        volume = findViewById(R.id.tv_stock_vol);
        businessAmount = findViewById(R.id.tv_stock_business_amount);
        marketValue = findViewById(R.id.tv_stock_market_value);
        todayMaxTitle = findViewById(R.id.tv_today_max_title);
        todayMaxValue = findViewById(R.id.tv_today_max_value);
        todayMinTitle = findViewById(R.id.tv_today_min_title);
        todayMinValue = findViewById(R.id.tv_today_min_value);

    }

    @Override
    protected void initAfterLayout() {
        //设置字体颜色
        todayMinTitle.setTextColor(primaryTextColor);
        todayMaxTitle.setTextColor(primaryTextColor);
        volume.setTextColor(primaryTextColor);
        businessAmount.setTextColor(primaryTextColor);
        marketValue.setTextColor(primaryTextColor);

        // The day high and low values use the secondary colour, while their titles and the amount
        // rows use the primary one.
        todayMaxValue.setTextColor(secondaryTextColor);
        todayMinValue.setTextColor(secondaryTextColor);
    }

    public CongDetailInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CongDetailInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setStockInfo(CongInfoEntity stockInfo) {
        int lastPTrend;
        int lastPDigits = stockInfo.getPrice_precision();

        int sourceDigits = stockInfo.getSource_price_precision();
        // A non-null, non-empty exchange name other than "cong" selects the source_ fields,
        // formatted with source_price_precision. A null, empty or "cong" name uses the plain
        // fields with price_precision. Change and change rate show 2 signed decimals in both
        // cases.
        if (stockInfo.getExchange_name() != null && (!stockInfo.getExchange_name().isEmpty()) && (!stockInfo.getExchange_name().equals("cong"))) {
            // The colour pickColor returns for this change is applied to price, change and rate
            // after the branch.
            lastPTrend = NumberFormats.pickColor(
                    getContext(), stockInfo.getSource_px_change(), 0, positiveColor, negativeColor, haltInfoColor);
            lastPrice.setText(NumberFormats.formatFixed(stockInfo.getSource_last_px(), sourceDigits));
            priceChange.setText(NumberFormats.formatFixedSigned(stockInfo.getSource_px_change(), 2, true));
            priceChangePercent.setText(String.format("%s%%", NumberFormats.formatFixedSigned(stockInfo.getSource_px_change_rate(), 2, true)));
            todayMaxValue.setText(NumberFormats.formatFixed(stockInfo.getSource_high_px(), sourceDigits));
            todayMinValue.setText(NumberFormats.formatFixed(stockInfo.getSource_low_px(), sourceDigits));
            marketValue.setVisibility(View.GONE);
            // Each setVisibility is paired with a VdsAgent.onSetViewVisibility call reporting the
            // same state, so any new visibility change here should make both calls.
            VdsAgent.onSetViewVisibility(marketValue, View.GONE);
            volume.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(volume, View.VISIBLE);
            businessAmount.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(businessAmount, View.VISIBLE);
            String businessAmountMsg = getContext().getResources().getString(R.string.cong_business_amount);
            // The volume view shows the cong_business_amount label with business_amount. The
            // businessAmount view shows the cong_business_balance label with
            // source_business_balance.
            volume.setText(String.format("%s %s", businessAmountMsg, NumberFormats.formatVolumeSpan(getContext(), stockInfo.getBusiness_amount())));
            String businessBalanceMsg = getContext().getResources().getString(R.string.cong_business_balance);
            businessAmount.setText(String.format("%s %s", businessBalanceMsg, NumberFormats.formatVolumeSpan(getContext(), stockInfo.getSource_business_balance())));

        } else {
            lastPTrend = NumberFormats.pickColor(
                    getContext(), stockInfo.getPx_change(), 0, positiveColor, negativeColor, haltInfoColor);
            lastPrice.setText(NumberFormats.formatFixed(stockInfo.getLast_px(), lastPDigits));
            priceChange.setText(NumberFormats.formatFixedSigned(stockInfo.getPx_change(), 2, true));
            priceChangePercent.setText(String.format("%s%%",
                    NumberFormats.formatFixedSigned(stockInfo.getPx_change_rate(), 2, true)));

            todayMaxValue.setText(NumberFormats.formatFixed(stockInfo.getHigh_px(), lastPDigits));
            todayMinValue.setText(NumberFormats.formatFixed(stockInfo.getLow_px(), lastPDigits));
            // This branch hides both amount rows and shows market value, the reverse of the branch
            // above, so every call sets all three rows.
            volume.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(volume, View.GONE);
            businessAmount.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(businessAmount, View.GONE);
            marketValue.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(marketValue, View.VISIBLE);
            String marketValueMsg = getContext().getResources().getString(R.string.cong_market_value);
            marketValue.setText(String.format("%s %s", marketValueMsg, NumberFormats.formatVolumeSpan(getContext(), stockInfo.getMarket_value())));

        }
        //设置涨跌颜色
        lastPrice.setTextColor(lastPTrend);
        priceChange.setTextColor(lastPTrend);
        priceChangePercent.setTextColor(lastPTrend);
        // A null convert pair becomes "", which has no slash, so the unit is hidden.
        String convert_pair = (stockInfo.getConvert_pair() == null) ? "" : stockInfo.getConvert_pair();
        //显示 usd/jpy  如果是这种类型显示jpy
        if (convert_pair.contains("/")) {
            // Keeps the text after the first slash: "usd/jpy" gives "jpy", shown as "JPY". A pair
            // ending in a slash gives an empty but visible unit.
            convert_pair = convert_pair.substring(convert_pair.indexOf('/') + 1, convert_pair.length());
            lastPriceUnit.setText(convert_pair.toUpperCase());
            lastPriceUnit.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(lastPriceUnit, View.VISIBLE);
        } else {
            lastPriceUnit.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(lastPriceUnit, View.GONE);
        }
    }
}
