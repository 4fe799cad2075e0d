/*
 * Shows a stock's quote header (last price, change and change rate), six title/value cells and a
 * trading-status time line, all inflated from one layout. setColors sets the title and value text
 * colours and stores the rise, fall and flat colours. updateData then formats every field from a
 * MarketNormalEntity, colours the price trio and the first three cells by direction, and passes
 * the last price to a PriceFlashAnimator. The title and value arrays hold the same cells as the
 * numbered fields so the colour passes can loop over them. Pending flashes are cancelled when the
 * view leaves its window.
 */
package com.zaltenia.marketlibrary.ui.national.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.util.MarketTimeTextUtils;
import com.zaltenia.marketlibrary.util.NumberFormats;
import com.zaltenia.marketlibrary.util.PriceFlashAnimator;

import me.grantland.widget.AutofitTextView;

public class AStockDetailInfoView extends FrameLayout {

    private TextView lastPriceView;
    private TextView priceChangeView;
    private TextView priceChangeRateView;
    private TextView title1, title2, title3, title4, title5, title6;
    private AutofitTextView value1, value2, value3, value4, value5, value6;
    /**
     * Same six views as the numbered title and value fields, grouped so setColors can recolour
     * them in loops; both arrays are filled at the end of initViews.
     */
    private TextView[] titleViews;
    private TextView[] valueViews;
    private TextView statusTimeView;
    /**
     * Direction colours last passed in, first by setColors and then overwritten on every
     * updateData; flashLastPrice reads these stored values rather than its caller's arguments.
     */
    private int upColor, downColor, flatColor;
    /**
     * When false, applyChangeColors leaves the open, high and low cells at the colour they already
     * had, such as the value colour from setColors.
     */
    private boolean coloringEnabled = true;
    private PriceFlashAnimator priceFlash;

    public AStockDetailInfoView(Context context) {
        this(context, null);
    }

    public AStockDetailInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AStockDetailInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the layout's views become children of this FrameLayout and the
        // findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_a_stock_detail_info, this, true);
        lastPriceView = findViewById(R.id.tv_stock_last_px);
        priceChangeView = findViewById(R.id.tv_stock_pc);
        priceChangeRateView = findViewById(R.id.tv_stock_pcp);
        title1 = findViewById(R.id.tv_title1);
        title2 = findViewById(R.id.tv_title2);
        title3 = findViewById(R.id.tv_title3);
        title4 = findViewById(R.id.tv_title4);
        title5 = findViewById(R.id.tv_title5);
        title6 = findViewById(R.id.tv_title6);
        value1 = findViewById(R.id.tv_value1);
        value2 = findViewById(R.id.tv_value2);
        value3 = findViewById(R.id.tv_value3);
        value4 = findViewById(R.id.tv_value4);
        value5 = findViewById(R.id.tv_value5);
        value6 = findViewById(R.id.tv_value6);
        statusTimeView = findViewById(R.id.tv_status_time);
        // Built only after every lookup above, so the arrays hold the found views and not the
        // nulls the fields held before.
        titleViews = new TextView[]{title1, title2, title3, title4, title5, title6};
        valueViews = new TextView[]{value1, value2, value3, value4, value5, value6};
        priceFlash = new PriceFlashAnimator();
    }

    /**
     * 设置样式配置
     *
     * @param titleValueColor  标题颜色
     * @param descValueColor   数值颜色
     * @param upColor          上涨颜色
     * @param downColor        下跌颜色
     * @param unchangedColor   未变颜色
     */
    public void setColors(@ColorInt int titleValueColor, @ColorInt int descValueColor,
                          @ColorInt int upColor, @ColorInt int downColor,
                          @ColorInt int unchangedColor) {
        this.upColor = upColor;
        this.downColor = downColor;
        this.flatColor = unchangedColor;

        for (TextView tv : titleViews) {
            tv.setTextColor(titleValueColor);
        }

        for (TextView tv : valueViews) {
            tv.setTextColor(descValueColor);
        }
        statusTimeView.setTextColor(descValueColor);
    }

    /**
     * GONE rather than INVISIBLE, so hiding the status line also frees its space in the layout.
     */
    public void setUpdateTextTipVisible(boolean isShow) {
        int visibility = isShow ? VISIBLE : GONE;
        statusTimeView.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(statusTimeView, visibility);
    }

    /**
     * 更新数据
     *
     */
    public void updateData(MarketNormalEntity mne, int upColor, int downColor, int flatColor) {
        // A last price of exactly 0 is shown as the previous close instead; e.g. last_px 0,
        // preclose_px 12.34 and precision 2 display 12.34.
        lastPriceView.setText(NumberFormats.formatFixed(mne.last_px == 0 ? mne.preclose_px : mne.last_px, mne.price_precision));
        priceChangeView.setText(NumberFormats.formatFixedSigned(mne.px_change, mne.price_precision, true));
        // The change rate always uses two signed decimals followed by a literal percent sign from
        // %%, whatever price_precision is.
        priceChangeRateView.setText(String.format("%s%%", NumberFormats.formatFixedSigned(mne.px_change_rate, 2, true)));
        value1.setText(NumberFormats.formatFixed(mne.open_px, mne.price_precision));
        value2.setText(NumberFormats.formatFixed(mne.high_px, mne.price_precision));
        value3.setText(NumberFormats.formatFixed(mne.low_px, mne.price_precision));
        value4.setText(String.format("%s%%", NumberFormats.formatFixed(mne.turnover_ratio, mne.price_precision)));
        // Volume is divided by 100.0 before unit formatting and then placed into the
        // market_hand_place_symbol format string; e.g. a turnover_volume of 250000 is formatted as
        // 2500.0.
        value5.setText(String.format(getResources().getString(R.string.market_hand_place_symbol), NumberFormats.formatWithUnit(getContext(), mne.turnover_volume/100.0)));
        value6.setText(NumberFormats.formatWithUnit(getContext(), mne.circulation_value));
        MarketTimeTextUtils.showTradeStatusTime(getContext(), statusTimeView, mne);
        // Colours are stored before the flash runs, so flashLastPrice uses this call's up and down
        // colours.
        applyChangeColors(mne, upColor, downColor, flatColor);
        flashLastPrice(mne);
    }

    private void applyChangeColors(MarketNormalEntity mne, int upColor, int downColor, int flatColor) {
        this.upColor = upColor;
        this.downColor = downColor;
        this.flatColor = flatColor;
        // One colour is chosen by comparing px_change with 0 and is shared by the price, change
        // and rate views.
        final int pcColor = NumberFormats.pickColor(getContext(),
                mne.px_change, 0d, upColor, downColor, flatColor);
        lastPriceView.setTextColor(pcColor);
        priceChangeView.setTextColor(pcColor);
        priceChangeRateView.setTextColor(pcColor);
        if (this.coloringEnabled) {
            // Each cell is compared with the previous close and only a negative difference gives
            // downColor, so a value equal to preclose_px shows upColor, never flatColor.
            value1.setTextColor((mne.open_px - mne.preclose_px) < 0 ? downColor : upColor);
            value2.setTextColor((mne.high_px - mne.preclose_px) < 0 ? downColor : upColor);
            value3.setTextColor((mne.low_px - mne.preclose_px) < 0 ? downColor : upColor);
        }
    }

    /**
     * Only read inside applyChangeColors, so the change shows at the next updateData; colours
     * already applied stay.
     */
    public void setColoringEnabled(boolean enabled) {
        this.coloringEnabled = enabled;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels any price flash still running once the view is detached.
        priceFlash.cancelAnimations();
    }

    private void flashLastPrice(MarketNormalEntity updated) {
        // Passes the raw last_px, not the previous-close fallback shown in the text, together with
        // the up and down colours stored by applyChangeColors.
        priceFlash.onPriceChanged(lastPriceView, updated.last_px, upColor, downColor);
    }
}
