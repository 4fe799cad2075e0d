/*
 * Shows a US stock's quote header: the last price with its change and change rate, six labelled
 * figures (open, high, volume with a unit string, previous close, low, turnover value), and a tap
 * target that opens a more-info dialog. initViews binds the layout's child views once and creates
 * the price flash animator. initAfterLayout paints them with colors held by BaseInfoView. Each
 * setStockInfo call stores the entity, rewrites the texts and recolors the price fields. The
 * stored entity feeds the dialog, which is built lazily on the first tap and reused afterwards,
 * and detaching from the window cancels running flash animations.
 */
package com.zaltenia.marketlibrary.ui.us;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.ui.base.BaseInfoView;
import com.zaltenia.marketlibrary.util.MarketTimeTextUtils;
import com.zaltenia.marketlibrary.util.NumberFormats;
import com.zaltenia.marketlibrary.util.PriceFlashAnimator;
import com.zaltenia.marketlibrary.widget.ABaseMoreInfoDialog;
import com.zaltenia.marketlibrary.widget.UsStockMoreInfoDialog;

import me.grantland.widget.AutofitTextView;

public class USDetailInfoView extends BaseInfoView<MarketNormalEntity> {
    /**
     * Created in initViews and fed each new last price from setStockInfo; its animations are
     * cancelled in onDetachedFromWindow.
     */
    private PriceFlashAnimator stockSubscriber;

    /**
     * Latest entity passed to setStockInfo; it is null until then, and showInfoDialog does nothing
     * while it is null.
     */
    private MarketNormalEntity entity;

    /**
     * Style resource set through setMarketAppearance; it is read only when the dialog is first
     * built, so a later change does not reach an existing dialog.
     */
    private int uiStyleRes;

    /**
     * Built on the first tap that has an entity and kept for later taps, which only push fresh
     * data into it.
     */
    private ABaseMoreInfoDialog moreInfoDialog;

    private TextView lastPxText;
    private TextView pcText;
    private TextView pcpText;
    private TextView title1;
    private TextView title2;
    private TextView title3;
    private TextView title4;
    private TextView title5;
    private TextView title6;
    private AutofitTextView value1;
    private AutofitTextView value2;
    private AutofitTextView value3;
    private AutofitTextView value4;
    private AutofitTextView value5;
    private AutofitTextView value6;
    private TextView statusTimeText;
    private ImageView arrowView;
    private View dividerLine;

    private RelativeLayout exLayout;
    private TextView exType;
    private TextView exLastPx;
    private TextView exPxChange;
    private TextView exPxChangeRate;
    private TextView exTimeTitle;
    private TextView exTime;

    public void setMarketAppearance(int markerUiStyle) {
        this.uiStyleRes = markerUiStyle;
    }

    public USDetailInfoView(Context context) {
        super(context);
    }

    public USDetailInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public USDetailInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        inflate(getContext(), R.layout.view_us_detail_info, this);
        lastPxText = this.findViewById(R.id.tv_stock_last_px);
        pcText = this.findViewById(R.id.tv_stock_pc);
        pcpText = this.findViewById(R.id.tv_stock_pcp);
        title1 = this.findViewById(R.id.tv_title1);
        title2 = this.findViewById(R.id.tv_title2);
        title3 = this.findViewById(R.id.tv_title3);
        title4 = this.findViewById(R.id.tv_title4);
        title5 = this.findViewById(R.id.tv_title5);
        title6 = this.findViewById(R.id.tv_title6);
        value1 = this.findViewById(R.id.tv_value1);
        value2 = this.findViewById(R.id.tv_value2);
        value3 = this.findViewById(R.id.tv_value3);
        value4 = this.findViewById(R.id.tv_value4);
        value5 = this.findViewById(R.id.tv_value5);
        value6 = this.findViewById(R.id.tv_value6);

        statusTimeText = findViewById(R.id.tv_status_time);
        arrowView = this.findViewById(R.id.iv_arrow);
        dividerLine = findViewById(R.id.view_line);

        exLayout = this.findViewById(R.id.rl_ex);
        exType = this.findViewById(R.id.tv_ex_type);
        exLastPx = this.findViewById(R.id.tv_ex_last_px);
        exPxChange = this.findViewById(R.id.tv_ex_px_change);
        exPxChangeRate = this.findViewById(R.id.tv_ex_px_change_rate);
        exTimeTitle = this.findViewById(R.id.tv_ex_time_title);
        exTime = this.findViewById(R.id.tv_ex_time);

        // The whole view is the click target, so a tap anywhere on it opens the dialog and
        // notifies the listener.
        this.setOnClickListener(v -> onInfoClicked(v));

        this.stockSubscriber = new PriceFlashAnimator();
    }

    private void onInfoClicked(View v) {
        // Reports the click to the instrumentation agent before any handling.
        VdsAgent.lambdaOnClick(v);
        // Runs before the external listener and shows nothing when no quote has arrived yet; the
        // listener is still called in that case.
        showInfoDialog();
        if (infoClickListener != null) {
            infoClickListener.OnClick(v);
        }
    }

    private void showInfoDialog() {
        if (entity == null) {
            return;
        }
        // Created once with the entity and style current at that moment; later taps reuse this
        // instance.
        if (null == moreInfoDialog) {
            moreInfoDialog = new UsStockMoreInfoDialog(getContext(), getUIStyleRes(), entity);
        }
        // Pushed on every show, including the first, so the dialog reflects the latest stored
        // entity.
        moreInfoDialog.setData(entity);
        moreInfoDialog.show();
    }

    @Override
    protected void initAfterLayout() {

        // value1, value2 and value5 get infoValueColor here, but applyPriceColors recolors them on
        // each quote.
        setBackgroundColor(infoBackgroundColor);
        arrowView.setImageDrawable(infoArrowImg);
        title1.setTextColor(infoTitleColor);
        title2.setTextColor(infoTitleColor);
        title3.setTextColor(infoTitleColor);
        title4.setTextColor(infoTitleColor);
        title5.setTextColor(infoTitleColor);
        title6.setTextColor(infoTitleColor);
        value1.setTextColor(infoValueColor);
        value2.setTextColor(infoValueColor);
        value3.setTextColor(infoValueColor);
        value4.setTextColor(infoValueColor);
        value5.setTextColor(infoValueColor);
        value6.setTextColor(infoValueColor);
        statusTimeText.setTextColor(infoValueColor);
        dividerLine.setBackgroundColor(lineColor);

        exType.setTextColor(infoValueColor);
        exLastPx.setTextColor(infoValueColor);
        exPxChange.setTextColor(infoValueColor);
        exPxChangeRate.setTextColor(infoValueColor);
        exTimeTitle.setTextColor(infoValueColor);
        exTime.setTextColor(infoValueColor);
    }

    public int getUIStyleRes() {
        return uiStyleRes;
    }

    @Override
    public void setStockInfo(MarketNormalEntity data) {
        this.entity = data;

        // A last price of exactly 0 is replaced by the previous close, so a quote with last_px 0
        // and preclose_px 12.5 shows the previous close rather than zero.
        lastPxText.setText(NumberFormats.formatFixed(data.last_px == 0 ? data.preclose_px : data.last_px, data.price_precision));
        // The change uses the instrument's price precision, while the change rate below always
        // uses two decimals and a trailing percent sign.
        pcText.setText(NumberFormats.formatFixedSigned(data.px_change, data.price_precision, true));
        pcpText.setText(String.format("%s%%", NumberFormats.formatFixedSigned(data.px_change_rate, 2, true)));
        value1.setText(NumberFormats.formatFixed(data.open_px, data.price_precision));
        value2.setText(NumberFormats.formatFixed(data.high_px, data.price_precision));
        // Volume is formatted with its magnitude unit, then the unit string resource is appended
        // directly with no separator.
        value3.setText(String.format("%s%s", NumberFormats.formatWithUnit(getContext(), data.turnover_volume), getContext().getString(R.string.info_us_gu)));
        value4.setText(NumberFormats.formatFixed(data.preclose_px, data.price_precision));
        value5.setText(NumberFormats.formatFixed(data.low_px, data.price_precision));
        value6.setText(NumberFormats.formatWithUnit(getContext(), data.turnover_value));

        applyPriceColors(data, positiveColor, negativeColor, haltInfoColor);
        // Gets the raw last_px, not the previous-close substitute shown in the text.
        stockSubscriber.onPriceChanged(lastPxText, data.last_px, positiveColor, negativeColor);
    }

    private void showStatusTime(MarketNormalEntity data) {
        MarketTimeTextUtils.showUsDelayedTime(getContext(), statusTimeText, data);
    }

    private void applyPriceColors(MarketNormalEntity data, int positive, int negative, int flat) {
        // The main color compares px_change against 0, with the flat color passed as the last
        // choice; it covers the last price, change and change rate.
        int mainColor = NumberFormats.pickColor(getContext(), data.px_change, 0, positive, negative, flat);
        lastPxText.setTextColor(mainColor);
        pcText.setTextColor(mainColor);
        pcpText.setTextColor(mainColor);
        // Open, high and low are colored against the previous close: strictly below takes the
        // negative color, equal or above takes the positive one. An open of 10.2 against a
        // previous close of 10.5 is negative, while an open of 10.5 is positive. The flat color is
        // never used for these three.
        value1.setTextColor(data.open_px - data.preclose_px < 0 ? negative : positive);
        value2.setTextColor(data.high_px - data.preclose_px < 0 ? negative : positive);
        value5.setTextColor(data.low_px - data.preclose_px < 0 ? negative : positive);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops pending flash animations so they do not keep running against a detached view.
        stockSubscriber.cancelAnimations();
    }

}
