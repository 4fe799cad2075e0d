/*
 * Index quote panel that inflates its own layout, then fills the last price, change, change rate,
 * six title/value cells and a trade status time from a MarketNormalEntity in bindData. bindData
 * sets the texts, then applyPriceColors colors the price trio by px_change. If priceColorEnabled,
 * it also colors the first three values against the previous close. Finally the last price goes to
 * a flash animator. setColors sets the base title and value colors, and calling it after bindData
 * resets those three value colors. The animator is cancelled when the view leaves the window.
 */
package com.zaltenia.marketlibrary.ui.national.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.util.MarketTimeTextUtils;
import com.zaltenia.marketlibrary.util.NumberFormats;
import com.zaltenia.marketlibrary.util.PriceFlashAnimator;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.model.hs.HSIndexInfoEntity;

import me.grantland.widget.AutofitTextView;

public class AIndexDetailInfoView extends FrameLayout {

    /**
     * 涨的颜色
     */
    private int riseColor;

    /**
     * 跌的颜色
     */
    private int fallColor;

    /**
     * 平的颜色
     */
    private int flatColor;

    /**
     * 股票最新价
     */
    private TextView lastPxView;

    /**
     * 股票涨跌
     */
    private TextView pcView;

    /**
     * 股票涨跌幅
     */
    private TextView pcpView;

    /**
     * 标题1
     */
    private TextView title1View;

    /**
     * 内容1
     */
    private AutofitTextView value1View;

    /**
     * 标题2
     */
    private TextView title2View;

    /**
     * 内容2
     */
    private AutofitTextView value2View;

    /**
     * 标题3
     */
    private TextView title3View;

    /**
     * 内容3
     */
    private AutofitTextView value3View;

    /**
     * 标题4
     */
    private TextView title4View;

    /**
     * 内容4
     */
    private AutofitTextView value4View;

    /**
     * 标题5
     */
    private TextView title5View;

    /**
     * 内容5
     */
    private AutofitTextView value5View;

    /**
     * 标题6
     */
    private TextView title6View;

    /**
     * 内容6
     */
    private AutofitTextView value6View;

    /**
     * 标题
     */
    private TextView[] titleViews;

    /**
     * 内容
     */
    private TextView[] valueViews;

    /**
     * 更新时间
     */
    private TextView statusTimeView;

    /**
     * 最新价数字闪烁动画控制
     */
    private PriceFlashAnimator priceFlashHelper;

    /**
     * 涨跌颜色控制开关
     */
    private boolean priceColorEnabled = true;

    /**
     * Every constructor ends in the three-argument one, which calls initViews, so all view fields
     * are set before any public method runs.
     */
    public AIndexDetailInfoView(Context context) {
        this(context, null);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_a_index_detail_info, this, true);
        lastPxView = findViewById(R.id.tv_stock_last_px);
        pcView = findViewById(R.id.tv_stock_pc);
        pcpView = findViewById(R.id.tv_stock_pcp);
        title1View = findViewById(R.id.tv_title1);
        value1View = findViewById(R.id.tv_value1);
        title2View = findViewById(R.id.tv_title2);
        value2View = findViewById(R.id.tv_value2);
        title3View = findViewById(R.id.tv_title3);
        value3View = findViewById(R.id.tv_value3);
        title4View = findViewById(R.id.tv_title4);
        value4View = findViewById(R.id.tv_value4);
        title5View = findViewById(R.id.tv_title5);
        value5View = findViewById(R.id.tv_value5);
        title6View = findViewById(R.id.tv_title6);
        value6View = findViewById(R.id.tv_value6);
        statusTimeView = findViewById(R.id.tv_status_time);
        // Grouped so setColors can color all six titles and values in a loop; the order matches
        // cells 1 to 6.
        titleViews = new TextView[]{
                title1View,
                title2View,
                title3View,
                title4View,
                title5View,
                title6View
        };
        valueViews = new TextView[]{
                value1View,
                value2View,
                value3View,
                value4View,
                value5View,
                value6View
        };
        // One animator per view, cancelled in onDetachedFromWindow.
        priceFlashHelper = new PriceFlashAnimator();
    }

    /**
     * Stores the colors first so flashLastPrice, called right after, uses the ones just passed in.
     */
    private void applyPriceColors(MarketNormalEntity m, int positiveColor, int nagetiveColor, int normalColor) {
        riseColor = positiveColor;
        fallColor = nagetiveColor;
        flatColor = normalColor;
        // Chooses among the three colors by comparing px_change with 0; the same color goes to
        // last price, change and change rate.
        int changeColor = NumberFormats.pickColor(getContext(), m.px_change, 0d,
                positiveColor, nagetiveColor, normalColor);
        lastPxView.setTextColor(changeColor);
        pcView.setTextColor(changeColor);
        pcpView.setTextColor(changeColor);
        if (priceColorEnabled) {
            // Open, high and low are each compared with the previous close, and a difference of
            // exactly zero gets the positive color. E.g. open 10.2 against preclose 10.5 gives
            // -0.3, so the negative color.
            value1View.setTextColor(m.open_px - m.preclose_px < 0 ? nagetiveColor : positiveColor);
            value2View.setTextColor(m.high_px - m.preclose_px < 0 ? nagetiveColor : positiveColor);
            value3View.setTextColor(m.low_px - m.preclose_px < 0 ? nagetiveColor : positiveColor);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any running price flash once the view is detached.
        priceFlashHelper.cancelAnimations();
    }

    /**
     * 设置更新时间是否显示
     */
    public void setUpdateTextTipVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden line takes no space.
        statusTimeView.setVisibility(visible ? VISIBLE : GONE);
    }

    public AIndexDetailInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AIndexDetailInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 设置状态颜色
     */
    public void setColors(int titleColor, int valueColor, int positiveColor, int nagetiveColor, int normalColor) {
        // Stored here as well, so a flash before any bindData uses these colors.
        this.riseColor = positiveColor;
        this.fallColor = nagetiveColor;
        this.flatColor = normalColor;
        for (TextView titleView : titleViews) {
            titleView.setTextColor(titleColor);
        }
        for (TextView valueView : valueViews) {
            valueView.setTextColor(valueColor);
        }
        statusTimeView.setTextColor(valueColor);
    }

    /**
     * Expects a non-null entity. A last price of 0 shows the previous close instead, e.g. last_px
     * 0 with preclose_px 3050.12 at precision 2 shows 3050.12. Prices and volume ratio use
     * price_precision decimals, rate and amplitude use 2 with a literal % appended, and turnover
     * gets a unit.
     */
    public void bindData(MarketNormalEntity m, int positiveColor, int nagetiveColor, int normalColor) {
        //当前价
        lastPxView.setText(NumberFormats.formatFixed(m.last_px == 0 ? m.preclose_px : m.last_px, m.price_precision));
        //涨跌额
        pcView.setText(NumberFormats.formatFixedSigned(m.px_change, m.price_precision, true));
        //涨跌幅
        pcpView.setText(String.format("%s%%", NumberFormats.formatFixedSigned(m.px_change_rate, 2, true)));
        //今开
        value1View.setText(NumberFormats.formatFixed(m.open_px, m.price_precision));
        //最高
        value2View.setText(NumberFormats.formatFixed(m.high_px, m.price_precision));
        //最低
        value3View.setText(NumberFormats.formatFixed(m.low_px, m.price_precision));
        //振幅
        value4View.setText(String.format("%s%%", NumberFormats.formatFixed(m.amplitude, 2)));
        //成交额
        value5View.setText(NumberFormats.formatWithUnit(getContext(), m.turnover_value));
        //量比
        value6View.setText(NumberFormats.formatFixed(m.volume_ratio, m.price_precision));
        //状态和更新时间
        MarketTimeTextUtils.showTradeStatusTime(getContext(), statusTimeView, m);

        // Colors come after the texts, and the flash comes after the colors so it uses the colors
        // just stored.
        applyPriceColors(m, positiveColor, nagetiveColor, normalColor);
        flashLastPrice(m);
    }

    /**
     * Read on the next bindData; values already colored keep their color.
     */
    public void setPriceColorEnabled(boolean priceColorEnabled) {
        this.priceColorEnabled = priceColorEnabled;
    }

    public void setIndexOtherInfo(HSIndexInfoEntity entity){
        
    }

    private void flashLastPrice(MarketNormalEntity m) {
        // Passes the raw last_px, even when the text above fell back to preclose_px because
        // last_px was 0.
        priceFlashHelper.onPriceChanged(lastPxView, m.last_px, riseColor, fallColor);
    }

}
