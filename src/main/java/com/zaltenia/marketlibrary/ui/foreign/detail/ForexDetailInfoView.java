/*
 * Quote panel for the forex detail page. setStockInfo writes the last price, the change, the
 * change rate and six price cells from a MarketNormalEntity, colours them, and flashes the last
 * price through a PriceFlashAnimator. The latest entity is kept so that a tap can open a
 * ForexMoreInfoDialog with it, and an already open dialog is rebound on every new quote. Theme
 * colours inherited from BaseInfoView are applied in initAfterLayout, and price animations are
 * cancelled when the view leaves the window.
 */
package com.zaltenia.marketlibrary.ui.foreign.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.util.NumberFormats;
import com.zaltenia.marketlibrary.util.PriceFlashAnimator;
import com.zaltenia.marketlibrary.callback.OnInfoClickListener;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.ui.base.BaseInfoView;
import com.zaltenia.marketlibrary.widget.ForexMoreInfoDialog;

import me.grantland.widget.AutofitTextView;

/**
 * 外汇详情页的信息view
 */
public class ForexDetailInfoView extends BaseInfoView<MarketNormalEntity> {

    private TextView lastPriceView;     //现价
    private TextView priceChangeView;   //现价变化值
    private TextView priceChangeRateView;   //现价变化率
    private AutofitTextView valueView1, valueView2, valueView3, valueView4, valueView5, valueView6;  //6组价格

    /**
     * Headings for the six value cells, all tinted with the shared title colour.
     */
    private TextView titleLabel1, titleLabel2, titleLabel3, titleLabel4, titleLabel5, titleLabel6;

    private TextView statusTimeView;
    private ImageView arrowIcon;
    /**
     * Null until the first tap that finds a quote; built once then and reused afterwards.
     */
    private ForexMoreInfoDialog detailDialog;


    /**
     * Latest quote from setStockInfo; showDetailDialog does nothing while this is null.
     */
    private MarketNormalEntity entity;

    private PriceFlashAnimator priceFlashAnimator;

    /**
     * Passed to the dialog only when it is first built, so calling setMarketAppearance after the
     * first tap does not restyle an existing dialog.
     */
    private int uiStyleRes;

    public ForexDetailInfoView(Context context) {
        this(context,null);
    }

    public ForexDetailInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForexDetailInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_forex_detail_info, this);
        lastPriceView = (TextView) findViewById(R.id.tv_stock_last_px);
        priceChangeView = (TextView) findViewById(R.id.tv_stock_pc);
        priceChangeRateView = (TextView) findViewById(R.id.tv_stock_pcp);

        titleLabel1 = (TextView) findViewById(R.id.tv_title1);
        titleLabel2 = (TextView) findViewById(R.id.tv_title2);
        titleLabel3 = (TextView) findViewById(R.id.tv_title3);
        titleLabel4 = (TextView) findViewById(R.id.tv_title4);
        titleLabel5 = (TextView) findViewById(R.id.tv_title5);
        titleLabel6 = (TextView) findViewById(R.id.tv_title6);

        valueView1 = (AutofitTextView) findViewById(R.id.tv_value1);
        valueView2 = (AutofitTextView) findViewById(R.id.tv_value2);
        valueView3 = (AutofitTextView) findViewById(R.id.tv_value3);
        valueView4 = (AutofitTextView) findViewById(R.id.tv_value4);
        valueView5 = (AutofitTextView) findViewById(R.id.tv_value5);
        valueView6 = (AutofitTextView) findViewById(R.id.tv_value6);

        statusTimeView = (TextView) findViewById(R.id.tv_status_time);
        arrowIcon = (ImageView) findViewById(R.id.iv_arrow);

        // A tap anywhere on the panel opens the dialog first and then notifies the info click
        // listener.
        setOnClickListener(v -> {
            onViewClick(v);
        });

        priceFlashAnimator = new PriceFlashAnimator();

    }

    @Override
    protected void initAfterLayout() {
        // Only fixed theme colours are set here; the price text colours are chosen per quote in
        // setStockInfo.
        setBackgroundColor(infoBackgroundColor);
        arrowIcon.setImageDrawable(infoArrowImg);

        titleLabel1.setTextColor(infoTitleColor);
        titleLabel2.setTextColor(infoTitleColor);
        titleLabel3.setTextColor(infoTitleColor);
        titleLabel4.setTextColor(infoTitleColor);
        titleLabel5.setTextColor(infoTitleColor);
        titleLabel6.setTextColor(infoTitleColor);
        valueView1.setTextColor(infoValueColor);
        valueView2.setTextColor(infoValueColor);
        valueView3.setTextColor(infoValueColor);
        valueView4.setTextColor(infoValueColor);
        valueView5.setTextColor(infoValueColor);
        valueView6.setTextColor(infoValueColor);
        statusTimeView.setTextColor(infoValueColor);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any running flash so it does not keep animating a TextView that is no longer
        // attached.
        priceFlashAnimator.cancelAnimations();
    }

    @Override
    public void setStockInfo(MarketNormalEntity entity) {
        this.entity = entity;
        // Keeps a dialog that is already visible in step with the live quote.
        if (detailDialog != null && detailDialog.isShowing()) {
            detailDialog.bindQuote(entity);
        }
        lastPriceView.setText(NumberFormats.formatFixed(entity.last_px, entity.price_precision));
        // bid_grp and offer_grp are strings parsed with Double.parseDouble, so each must hold a
        // number. Null or non-numeric text throws here, before the remaining cells and colours are
        // updated.
        valueView1.setText(NumberFormats.formatFixed(Double.parseDouble(entity.bid_grp), entity.price_precision));
        valueView2.setText(NumberFormats.formatFixed(entity.open_px, entity.price_precision));
        valueView3.setText(NumberFormats.formatFixed(entity.high_px, entity.price_precision));
        valueView4.setText(NumberFormats.formatFixed(Double.parseDouble(entity.offer_grp), entity.price_precision));
        valueView5.setText(NumberFormats.formatFixed(entity.preclose_px, entity.price_precision));
        valueView6.setText(NumberFormats.formatFixed(entity.low_px, entity.price_precision));
        priceChangeView.setText(NumberFormats.formatFixedSigned(entity.px_change, entity.price_precision, true));
        // The change rate always uses two decimals, and the %% escape appends a literal percent
        // sign.
        priceChangeRateView.setText(String.format("%s%%", NumberFormats.formatFixedSigned(entity.px_change_rate, 2, true)));

        // One colour is chosen from px_change measured against 0, out of the positive, negative
        // and halt colours, and the three headline views share it.
        int textColor = NumberFormats.pickColor(
                getContext(),
                entity.px_change,
                0,
                positiveColor,
                negativeColor,
                haltInfoColor);
        lastPriceView.setTextColor(textColor);
        priceChangeView.setTextColor(textColor);
        priceChangeRateView.setTextColor(textColor);

        // Open, high and low are coloured against the previous close: below it gives
        // negativeColor, equal or above gives positiveColor. For example, preclose 1.1000 with low
        // 1.0950 makes the low cell negative.
        valueView2.setTextColor((entity.open_px - entity.preclose_px) < 0 ? negativeColor : positiveColor);
        valueView3.setTextColor((entity.high_px - entity.preclose_px) < 0 ? negativeColor : positiveColor);
        valueView6.setTextColor((entity.low_px - entity.preclose_px) < 0 ? negativeColor : positiveColor);

        updateLastPrice(entity);
    }


    /**
     * Hands the new last price and both colours to the animator, which runs the flash on
     * lastPriceView.
     */
    private void updateLastPrice(MarketNormalEntity stockInfo) {
        priceFlashAnimator.onPriceChanged(
                lastPriceView,
                stockInfo.last_px,
                positiveColor,
                negativeColor);
    }


    private void onViewClick(View view) {
        VdsAgent.lambdaOnClick(view);
        showDetailDialog();
        // The listener is read into a local variable before the null check and the call.
        OnInfoClickListener listener = infoClickListener;
        if (listener != null) {
            listener.OnClick(view);
        }
    }

    private void showDetailDialog() {
        // A tap that comes before the first quote does nothing.
        if (entity == null) {
            return;
        }
        if (detailDialog == null) {
            detailDialog = new ForexMoreInfoDialog(getContext(), getUIStyleRes(), entity);
        } else {
            detailDialog.bindQuote(entity);
        }
        detailDialog.show();
    }

    public int getUIStyleRes() {
        return uiStyleRes;
    }

    public void setMarketAppearance(int resource) {
        uiStyleRes = resource;
    }

}
