/*
 * Shows a quote header for one trading pair: the last price with its unit, rank, change and change
 * rate coloured by direction, and five volume figures, each ending in the pair's unit or base
 * symbol. setPairInfo supplies the unit, and setStockInfo fills every field and splits the
 * entity's convert pair into base and quote symbols. initViews inflates the layout and posts
 * creation of a drop-down PopupWindow. After that, a click anywhere on this view toggles the popup
 * below the change text, swaps the arrow icon and passes the latest entity to the popup's content
 * view.
 */
package com.zaltenia.marketlibrary.ui.cong.line;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.util.DimenUtils;
import com.zaltenia.marketlibrary.util.NumberFormats;
import com.zaltenia.marketlibrary.model.cong.CongInfoEntity;
import com.zaltenia.marketlibrary.ui.base.BaseInfoView;

public class ConLineDetailInfoView extends BaseInfoView<CongInfoEntity> {

    private TextView lastPriceText;
    private TextView lastPriceUnitText;
    private TextView rankText;
    private TextView pctChangeRateText;
    private TextView pctChangeText;

    private TextView marketValueTitle;
    private TextView marketValueText;
    private TextView businessAmountTitle;
    private TextView businessAmountText;
    private TextView businessBalanceTitle;
    private TextView businessBalanceText;
    private TextView circulationTitle;
    private TextView circulationText;
    private TextView totalSharesTitle;
    private TextView totalSharesText;

    /**
     * Assigned in createPopupWindow, which runs only through the Runnable posted in initViews;
     * initAfterLayout and setStockInfo both call into it, so that Runnable has to run before
     * either of them.
     */
    private CongPopWindowContentView popupContentView;

    private boolean popupShowing;
    private ImageView triangleView;

    /**
     * Holds the last non-null entity from setStockInfo; togglePopup binds it into the popup each
     * time the popup opens.
     */
    private CongInfoEntity stockInfo;
    /**
     * The upper-cased part of the convert pair before '/', or the whole pair when it has no '/';
     * it ends the business amount, circulation and total share figures.
     */
    private String baseSymbol;
    private String quoteSymbol;
    /**
     * The upper-cased symbol from setPairInfo; it ends the last price, market value and business
     * balance figures.
     */
    private String unit;
    private String code;

    public ConLineDetailInfoView(Context context) {
        this(context, null);
    }

    public ConLineDetailInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConLineDetailInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_cong_multi_line_info, this);

        lastPriceText = findViewById(R.id.tv_stock_last_px);
        lastPriceUnitText = findViewById(R.id.tv_stock_last_px_unit);
        triangleView = findViewById(R.id.view_triangle);
        rankText = findViewById(R.id.tv_num);
        pctChangeRateText = findViewById(R.id.tv_pcp);
        pctChangeText = findViewById(R.id.tv_pc);
        marketValueText = findViewById(R.id.tv_market_value);
        marketValueTitle = findViewById(R.id.tv_market_value_title);
        businessAmountTitle = findViewById(R.id.tv_business_amount_title);
        businessAmountText = findViewById(R.id.tv_business_amount);
        circulationTitle = findViewById(R.id.tv_liu_tong_liang_title);
        circulationText = findViewById(R.id.tv_liu_tong_liang);
        businessBalanceTitle = findViewById(R.id.tv_cong_business_balance_title);
        businessBalanceText = findViewById(R.id.tv_cong_business_balance);
        totalSharesTitle = findViewById(R.id.tv_zong_liang_title);
        totalSharesText = findViewById(R.id.tv_zong_liang);

        // Posted, so the popup and its content view are built after the current message finishes
        // rather than during inflation; until it runs, popupContentView is null and this class has
        // set no click listener on the view.
        post((Runnable) this::showPopup);
    }

    @Override protected void initAfterLayout() {

        marketValueTitle.setTextColor(primaryTextColor);
        businessAmountTitle.setTextColor(primaryTextColor);
        businessBalanceTitle.setTextColor(primaryTextColor);
        circulationTitle.setTextColor(primaryTextColor);
        totalSharesTitle.setTextColor(primaryTextColor);
        marketValueText.setTextColor(secondaryTextColor);
        businessAmountText.setTextColor(secondaryTextColor);
        businessBalanceText.setTextColor(secondaryTextColor);
        circulationText.setTextColor(secondaryTextColor);
        totalSharesText.setTextColor(secondaryTextColor);
        lastPriceText.setTextColor(secondaryTextColor);
        // Passes the same two text colours, plus the base class's background and popup colours, to
        // the popup content, which must already exist at this point.
        popupContentView.applyColors(primaryTextColor, secondaryTextColor, totalBackgroundColor,
                congPopWindowBgColor);
    }


    @NonNull
    private PopupWindow createPopupWindow() {
        popupContentView = new CongPopWindowContentView(getContext());
        PopupWindow popupWindow =
                new PopupWindow(popupContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gives a transparent background and no window animation (style 0); outside touch and
        // focus let a tap elsewhere close the window, and every close goes through the dismiss
        // listener set in bindPopup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(0);
        return popupWindow;
    }

    private void showPopup() {
        PopupWindow popupWindow = createPopupWindow();
        bindPopup(popupWindow);
    }


    /**
     * Wires three interactions: a click on the popup content dismisses it, any dismissal turns the
     * arrow back down, and a click on this view toggles the popup. The arrow starts pointing down
     * because the popup starts closed.
     */
    private void bindPopup(PopupWindow popup) {
        triangleView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.triangle_down));
        popupContentView.setOnClickListener(v -> dismissOnClick(popup, v));
        popup.setOnDismissListener(this::resetArrow);
        setOnClickListener(v -> togglePopup(popup, v));
    }

    private static void dismissOnClick(PopupWindow popup, View v) {
        VdsAgent.lambdaOnClick(v);
        popup.dismiss();
    }

    private void resetArrow() {
        triangleView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.triangle_down));
    }

    /**
     * Decides from isShowing at click time. A click while the popup is open dismisses it, and
     * resetArrow then flips the arrow down. A click while it is closed anchors it under
     * pctChangeText and turns the arrow up.
     */
    private void togglePopup(PopupWindow popup, View v) {
        VdsAgent.lambdaOnClick(v);
        popupShowing = !popup.isShowing();
        if (popupShowing) {
            popup.showAsDropDown(pctChangeText);
            VdsAgent.showAsDropDown(popup, pctChangeText);
            triangleView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.triangle_up));
            // This is skipped before any data arrives; after that, the popup gets the newest
            // entity on every opening.
            if (stockInfo != null) {
                popupContentView.bindInfo(stockInfo, baseSymbol, unit);
            }
        } else {
            popup.dismiss();
        }
    }

    /**
     * Returns the space below the anchor: display height, minus the anchor's top in window
     * coordinates, minus its height. For example, 1920 - 400 - 60 = 1460 px. Without a
     * WindowManager it returns WRAP_CONTENT.
     */
    private int calcPopupHeight(WindowManager manager) {
        int popHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        if (manager != null) {
            Display display = manager.getDefaultDisplay();
            int displayHeight = display.getHeight();
            int[] location = new int[2];
            pctChangeText.getLocationInWindow(location);
            popHeight = displayHeight - location[1] - pctChangeText.getHeight();
        }
        return popHeight;
    }

    @Override public void setStockInfo(CongInfoEntity data) {
        // Null input leaves every field, stockInfo and the popup unchanged.
        if (data == null) {
            return;
        }
        lastPriceUnitText.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility((View) lastPriceUnitText, VISIBLE);
        this.stockInfo = data;
        // One colour, picked by comparing the absolute change with 0.0, is used for both the
        // change and change rate texts.
        int pxColor = NumberFormats.pickColor(getContext(),
                data.getPx_change(), 0.0, positiveColor, negativeColor, haltInfoColor);
        int pricePrecision = data.getPrice_precision();

        lastPriceText.setText(NumberFormats.formatFixed(data.getLast_px(), pricePrecision));
        pctChangeText.setText(NumberFormats.formatFixedSigned(data.getPx_change(), 2, true));
        pctChangeRateText
                .setText(String.format("%s%%", NumberFormats.formatFixedSigned(data.getPx_change_rate(), 2, true)));
        // The rank is cast to int, so 12.7 shows as "12#".
        rankText.setText(String.format("%s#", (int) data.getMarket_rank()));
        lastPriceUnitText.setText(unit);
        String pair = data.getConvert_pair() == null ? "" : data.getConvert_pair().toUpperCase();
        baseSymbol = pair;
        quoteSymbol = pair;
        // Splits at the first '/', so "btc/usdt" becomes "BTC/USDT" with base "BTC" and quote
        // "USDT". A null pair becomes "" and gives empty symbols.
        if (pair.contains("/")) {
            int position = pair.indexOf('/');
            baseSymbol = pair.substring(0, position);
            quoteSymbol = pair.substring(position + 1, pair.length());
        }
        // Each volume figure is formatted using its TextView's own text size converted from px to
        // dp, then joined to its suffix with one space.
        marketValueText.setText(String
                .format("%s %s", NumberFormats.formatVolumeSpanSigned(getContext(), data.getCirculation_value(),
                        DimenUtils.pxToDp(getContext(), marketValueText.getTextSize())),
                        unit));
        businessAmountText.setText(String
                .format("%s %s",
                        NumberFormats.formatVolumeSpanSigned(getContext(), data.getBusiness_amount(),
                                DimenUtils.pxToDp(getContext(), businessAmountText.getTextSize())),
                        baseSymbol));
        businessBalanceText.setText(String.format("%s %s",
                NumberFormats.formatVolumeSpanSigned(getContext(), data.getBusiness_balance(),
                        DimenUtils.pxToDp(getContext(), businessBalanceText.getTextSize())),
                unit));
        circulationText.setText(String.format("%s %s",
                NumberFormats.formatVolumeSpanSigned(getContext(), data.getCirculation_amount(),
                        DimenUtils.pxToDp(getContext(), circulationText.getTextSize())),
                baseSymbol));
        totalSharesText.setText(String.format("%s %s",
                NumberFormats.formatVolumeSpanSigned(getContext(), data.getTotal_shares(),
                        DimenUtils.pxToDp(getContext(), totalSharesText.getTextSize())),
                baseSymbol));

        pctChangeText.setTextColor(pxColor);
        pctChangeRateText.setTextColor(pxColor);
        lastPriceText.setTextColor(secondaryTextColor);
        popupContentView.bindInfo(data, baseSymbol, unit);
    }

    /**
     * setStockInfo reads unit but never sets it, so call this first for the suffixes to be
     * current; a null symbol is stored as an empty unit.
     */
    public void setPairInfo(String code, String symbol) {
        if (symbol == null) {
            symbol = "";
        }
        this.code = code;
        this.unit = symbol.toUpperCase();
    }
}
