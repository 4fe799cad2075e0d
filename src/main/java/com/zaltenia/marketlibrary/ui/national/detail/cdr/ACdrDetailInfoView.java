/*
 * Header panel for a CDR stock's detail screen that fills price, open/high/low, volume, turnover,
 * trade status and CDR-specific quote and premium rows from a MarketNormalEntity. The base class
 * calls initViews to inflate and bind the layout, then initAfterLayout to apply its theme colors.
 * setStockInfo then renders each update, stores the entity, colors values by sign and flashes the
 * last price. A tap on the panel opens a reusable CdrStockInfoDialog built from the stored entity,
 * then notifies any registered info click listener.
 */
package com.zaltenia.marketlibrary.ui.national.detail.cdr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.util.MarketTimeTextUtils;
import com.zaltenia.marketlibrary.util.NumberFormats;
import com.zaltenia.marketlibrary.util.PriceFlashAnimator;
import com.zaltenia.marketlibrary.callback.OnInfoClickListener;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.ui.base.BaseInfoView;
import com.zaltenia.marketlibrary.widget.ABaseMoreInfoDialog;
import com.zaltenia.marketlibrary.widget.CdrStockInfoDialog;

import me.grantland.widget.AutofitTextView;

public class ACdrDetailInfoView extends BaseInfoView<MarketNormalEntity> {

    /**
     * Style resource passed to the dialog; it is read only when the dialog is first created, so
     * setMarketAppearance must run before the first tap to take effect.
     */
    private int uiStyleRes;
    /**
     * Created lazily on the first tap and reused afterwards; later taps only push fresh data into
     * it.
     */
    private ABaseMoreInfoDialog moreInfoDialog;
    /**
     * Latest entity from setStockInfo, kept so the dialog can open with current data; while it is
     * null, taps show no dialog.
     */
    private MarketNormalEntity entity;

    private TextView lastPxView;
    private TextView pcView;
    private TextView pcpView;

    private TextView titleView1;
    private TextView titleView2;
    private TextView titleView3;
    private TextView titleView4;
    private TextView titleView5;
    private TextView titleView6;

    private AutofitTextView valueView1;
    private AutofitTextView valueView2;
    private AutofitTextView valueView3;
    private AutofitTextView valueView4;
    private AutofitTextView valueView5;
    private AutofitTextView valueView6;
    private TextView statusTimeView;

    private ImageView arrowView;
    private View dividerView;
    /**
     * Flashes the last-price text when the price moves; its animations are cancelled on detach.
     */
    private PriceFlashAnimator priceTickerHelper;

    private RelativeLayout exLayout;
    private TextView prodNameView;
    private TextView closePxView;
    private TextView pxChangeView;
    private TextView pxChangeRateView;
    private TextView premiumTitleView;
    private TextView premiumValueView;

    public ACdrDetailInfoView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        inflate(getContext(), R.layout.view_a_cdr_detail_info, this);

        lastPxView = findViewById(R.id.tv_stock_last_px);
        pcView = findViewById(R.id.tv_stock_pc);
        pcpView = findViewById(R.id.tv_stock_pcp);

        titleView1 = findViewById(R.id.tv_title1);
        titleView2 = findViewById(R.id.tv_title2);
        titleView3 = findViewById(R.id.tv_title3);
        titleView4 = findViewById(R.id.tv_title4);
        titleView5 = findViewById(R.id.tv_title5);
        titleView6 = findViewById(R.id.tv_title6);

        valueView1 = findViewById(R.id.tv_value1);
        valueView2 = findViewById(R.id.tv_value2);
        valueView3 = findViewById(R.id.tv_value3);
        valueView4 = findViewById(R.id.tv_value4);
        valueView5 = findViewById(R.id.tv_value5);
        valueView6 = findViewById(R.id.tv_value6);
        statusTimeView = findViewById(R.id.tv_status_time);

        arrowView = findViewById(R.id.iv_arrow);
        dividerView = findViewById(R.id.view_line);

        exLayout = findViewById(R.id.rl_ex);
        prodNameView = findViewById(R.id.tv_cdr_prod_name);
        closePxView = findViewById(R.id.tv_cdr_close_px);
        pxChangeView = findViewById(R.id.tv_cdr_px_change);
        pxChangeRateView = findViewById(R.id.tv_cdr_px_change_rate);
        premiumTitleView = findViewById(R.id.tv_cdr_premium_title);
        premiumValueView = findViewById(R.id.tv_cdr_premium);

        // The dialog is shown before the external listener runs, and the listener still fires when
        // the dialog is skipped because no data has arrived yet.
        setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            //弹框
            showMoreInfoDialog();
            //执行注册的点击接口
            OnInfoClickListener listener = infoClickListener;
            if (listener != null) {
                listener.OnClick(v);
            }
        });
        priceTickerHelper = new PriceFlashAnimator();
    }

    @Override
    protected void initAfterLayout() {
        // Applies theme values that the base class fills in, so it relies on running after they
        // are set. Titles take the title color; all values, the status time and the CDR rows take
        // the value color.
        setBackgroundColor(infoBackgroundColor);
        arrowView.setImageDrawable(infoArrowImg);
        int titleColor = infoTitleColor;
        titleView1.setTextColor(titleColor);
        titleView2.setTextColor(titleColor);
        titleView3.setTextColor(titleColor);
        titleView4.setTextColor(titleColor);
        titleView5.setTextColor(titleColor);
        titleView6.setTextColor(titleColor);
        int valueColor = infoValueColor;
        valueView1.setTextColor(valueColor);
        valueView2.setTextColor(valueColor);
        valueView3.setTextColor(valueColor);
        valueView4.setTextColor(valueColor);
        valueView5.setTextColor(valueColor);
        valueView6.setTextColor(valueColor);
        statusTimeView.setTextColor(valueColor);
        dividerView.setBackgroundColor(lineColor);

        prodNameView.setTextColor(valueColor);
        closePxView.setTextColor(valueColor);
        pxChangeView.setTextColor(valueColor);
        pxChangeRateView.setTextColor(valueColor);
        premiumTitleView.setTextColor(valueColor);
        premiumValueView.setTextColor(valueColor);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops pending flash animations so they do not keep running on a detached view.
        priceTickerHelper.cancelAnimations();
    }

    public void setMarketAppearance(int uiStyleRes) {
        this.uiStyleRes = uiStyleRes;
    }

    public ACdrDetailInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setStockInfo(final MarketNormalEntity entity) {
        // A zero last price means no trade yet, so the previous close is shown instead. For
        // example, last_px 0 and preclose_px 12.34 display 12.34.
        double lastPx = entity.last_px == 0 ? entity.preclose_px : entity.last_px;
        lastPxView.setText(NumberFormats.formatFixed(lastPx, entity.price_precision));
        // Change values are shown with an explicit sign at the stock's own precision, while the
        // rate is fixed at two decimals and followed by a percent sign.
        pcView.setText(NumberFormats.formatFixedSigned(entity.px_change, entity.price_precision, true));
        pcpView.setText(String.format("%s%%", NumberFormats.formatFixedSigned(entity.px_change_rate, 2, true)));

        valueView1.setText(NumberFormats.formatFixed(entity.open_px, entity.price_precision));
        valueView2.setText(NumberFormats.formatFixed(entity.high_px, entity.price_precision));
        // Volume is formatted with a magnitude unit and then followed by the share-unit string
        // resource.
        valueView3.setText(String.format("%s%s", NumberFormats.formatWithUnit(getContext(), entity.turnover_volume), getContext().getString(R.string.info_us_gu)));
        valueView4.setText(NumberFormats.formatFixed(entity.preclose_px, entity.price_precision));
        valueView5.setText(NumberFormats.formatFixed(entity.low_px, entity.price_precision));
        valueView6.setText(NumberFormats.formatWithUnit(getContext(), entity.turnover_value));
        updateStatusTime(entity);

        prodNameView.setText(entity.cdr_prod_name);
        // CDR price rows use a fixed two-decimal precision, not the entity's price_precision.
        closePxView.setText(NumberFormats.formatFixed(entity.cdr_close_px,2));
        pxChangeView.setText(NumberFormats.formatFixedSigned(entity.cdr_px_change, 2, true));
        pxChangeRateView.setText(String.format("%s%%", NumberFormats.formatFixedSigned(entity.cdr_px_change_rate, 2, true)));
        premiumValueView.setText(String.format("%s%%", NumberFormats.formatFixedSigned(entity.cdr_premium, 2, true)));
        // The premium title is a fixed literal, not a string resource.
        String premFromTitle = "溢价(A/L)";
        premiumTitleView.setText(premFromTitle);

        // The flash uses entity.last_px directly, not the previous-close fallback shown in the
        // text.
        applyPriceColors(entity, positiveColor, negativeColor, haltInfoColor);
        priceTickerHelper.onPriceChanged(lastPxView, entity.last_px, positiveColor, negativeColor);
    }

    public ACdrDetailInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateStatusTime(MarketNormalEntity entity) {
        // Stores the entity here, so the tap handler depends on this call made inside
        // setStockInfo.
        this.entity = entity;
        MarketTimeTextUtils.showTradeStatusTime(getContext(), statusTimeView, entity);
    }

    private void showMoreInfoDialog() {
        if (entity == null) {
            return;
        }
        // Constructing the dialog with the first entity does not fix its content, because setData
        // below refreshes it on every show.
        if (moreInfoDialog == null) {
            moreInfoDialog = new CdrStockInfoDialog(getContext(), getUIStyleRes(), entity);
        }
        moreInfoDialog.setData(entity);
        moreInfoDialog.show();
    }

    public int getUIStyleRes() {
        return uiStyleRes;
    }

    private void applyPriceColors(MarketNormalEntity entity, int upColor, int downColor, int stopColor) {
        // Each group is colored by the sign of its own change compared with 0.0. The main price
        // row uses px_change, the CDR quote row uses cdr_px_change and the premium value uses
        // cdr_premium, so the three can differ in color.
        int priceColor = NumberFormats.pickColor(getContext(), entity.px_change, 0.0, upColor, downColor, stopColor);
        lastPxView.setTextColor(priceColor);
        pcView.setTextColor(priceColor);
        pcpView.setTextColor(priceColor);

        int priceColor1 = NumberFormats.pickColor(getContext(), entity.cdr_px_change, 0.0, upColor, downColor, stopColor);
        closePxView.setTextColor(priceColor1);
        pxChangeView.setTextColor(priceColor1);
        pxChangeRateView.setTextColor(priceColor1);

        int priceColor2 = NumberFormats.pickColor(getContext(), entity.cdr_premium, 0.0, upColor, downColor, stopColor);
        premiumValueView.setTextColor(priceColor2);
    }


}
