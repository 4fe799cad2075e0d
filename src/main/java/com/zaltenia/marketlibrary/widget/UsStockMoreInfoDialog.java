/*
 * Fills a ten-row dialog from one quote: prices, amplitude and volume, turnover, the ratios
 * static_pe, pe_rate and dyn_pb_rate, the per-share figures eps, eps_ttm and bps, market value and
 * total shares, the 52-week range, beta and currency. initView finds the views and, when
 * colorConfig exists, applies it to the title, close icon, background and four dividers. It then
 * wires the close button and binds the inherited data field if it is non-null. setData rebinds
 * later through bindQuote.
 */
package com.zaltenia.marketlibrary.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.util.NumberFormats;
import com.zaltenia.marketlibrary.util.ThemeColorLoader;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;

/**
 * 美股个股更多
 */
public class UsStockMoreInfoDialog extends ABaseMoreInfoDialog {


    private TextView titleView;
    /**
     * Rows pair two values: group1 open and high, group2 previous close and low, group3 amplitude
     * and volume, group4 turnover ratio and value, group5 to group8 ratios and size figures,
     * group9 52-week high and beta, and group10 52-week low and currency.
     */
    private MarketMoreInfoDialogItem group1;
    private MarketMoreInfoDialogItem group2;
    private MarketMoreInfoDialogItem group3;
    private MarketMoreInfoDialogItem group4;
    private MarketMoreInfoDialogItem group5;
    private MarketMoreInfoDialogItem group6;
    private MarketMoreInfoDialogItem group7;
    private MarketMoreInfoDialogItem group8;
    private MarketMoreInfoDialogItem group9;
    private MarketMoreInfoDialogItem group10;
    private ImageView closeButton;
    private LinearLayout infoLayout;
    private View line2;
    private View line3;
    private View line4;
    private View line5;


    public UsStockMoreInfoDialog(@NonNull Context context, int themeResId, MarketNormalEntity data) {
        super(context, themeResId, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_dialog_us_stock_info;
    }

    @Override
    public void initView() {
        infoLayout = findViewById(R.id.ll_dialog_info);
        titleView = findViewById(R.id.tv_title);
        line2 = findViewById(R.id.view_line2);
        line3 = findViewById(R.id.view_line3);
        line4 = findViewById(R.id.view_line4);
        line5 = findViewById(R.id.view_line_5);

        group1 = findViewById(R.id.dlg_group1);
        group2 = findViewById(R.id.dlg_group2);
        group3 = findViewById(R.id.dlg_group3);
        group4 = findViewById(R.id.dlg_group4);
        group5 = findViewById(R.id.dlg_group5);
        group6 = findViewById(R.id.dlg_group6);
        group7 = findViewById(R.id.dlg_group7);
        group8 = findViewById(R.id.dlg_group8);
        group9 = findViewById(R.id.dlg_group9);
        group10 = findViewById(R.id.dlg_group10);
        closeButton = findViewById(R.id.iv_close);


        if (colorConfig != null) {

            titleView.setTextColor(colorConfig.getInfoDialogMainTitleColor());

            closeButton.setImageDrawable(colorConfig.getInfoDialogCloseImg());
            // With no close drawable the button is GONE, so it takes no space or taps; its
            // listener is still set below.
            closeButton.setVisibility((colorConfig.getInfoDialogCloseImg() == null) ? View.GONE : View.VISIBLE);

            ThemeColorLoader.setGradientColor(infoLayout, colorConfig.getInfoDialogBgColor());


            line2.setBackgroundColor(colorConfig.getInfoDialogDividingColor());
            line3.setBackgroundColor(colorConfig.getInfoDialogDividingColor());
            line4.setBackgroundColor(colorConfig.getInfoDialogDividingColor());
            line5.setBackgroundColor(colorConfig.getInfoDialogDividingColor());

        }


        closeButton.setOnClickListener(this::onCloseClick);
        if (data != null) {
            bindQuote((MarketNormalEntity) data);
        }

    }

    @Override
    public void setData(Object o) {
        // The cast runs outside bindQuote's try block, so an object of another type throws
        // ClassCastException to the caller; null reaches bindQuote and is ignored.
        bindQuote((MarketNormalEntity) o);
    }

    private void onCloseClick(View view) {
        VdsAgent.lambdaOnClick(view);
        dismiss();
    }


    public void bindQuote(MarketNormalEntity normalEntity) {

        if (normalEntity == null)
            return;

        try {

            // Applied before the value colors below so those override it. Colors are skipped
            // when colorConfig is null.
            applyItemColors(group1, group2, group3, group4, group5, group6, group7, group8, group9, group10);

            group1.valueView1.setText(NumberFormats.formatFixed(normalEntity.open_px, normalEntity.price_precision));
            // Each price is passed to colorVsPreclose right after its text is set; previous close
            // is the reference and gets no such call.
            colorVsPreclose(group1.valueView1, normalEntity.open_px, normalEntity.preclose_px);

            group1.valueView2.setText(NumberFormats.formatFixed(normalEntity.high_px, normalEntity.price_precision));
            colorVsPreclose(group1.valueView2, normalEntity.high_px, normalEntity.preclose_px);


            group2.valueView1.setText(NumberFormats.formatFixed(normalEntity.preclose_px, normalEntity.price_precision));

            group2.valueView2.setText(NumberFormats.formatFixed(normalEntity.low_px, normalEntity.price_precision));
            colorVsPreclose(group2.valueView2, normalEntity.low_px, normalEntity.preclose_px);

            // Amplitude and turnover volume show the text_data_empty string when zero or negative.
            // Amplitude 0 takes the placeholder, while 1.5 becomes formatFixed(1.5, 2) followed by
            // a literal percent sign from "%%".
            group3.valueView1.setText(normalEntity.amplitude > 0 ? String.format("%s%%", NumberFormats.formatFixed(normalEntity.amplitude, 2)) : getContext().getResources().getString(R.string.text_data_empty));
            group3.valueView2.setText((normalEntity.turnover_volume > 0) ? NumberFormats.formatWithUnit(getContext(), normalEntity.turnover_volume) : getContext().getResources().getString(R.string.text_data_empty));


            // Turnover ratio and value have no > 0 fallback, so zero values are still formatted.
            group4.valueView1.setText(String.format("%s%%", NumberFormats.formatFixed(normalEntity.turnover_ratio, 2)));
            group4.valueView2.setText(NumberFormats.formatWithUnit(getContext(), normalEntity.turnover_value));

            // Ratios and per-share figures use a fixed two decimals, not price_precision, and have
            // no sign or zero check.
            group5.valueView1.setText(NumberFormats.formatFixed(normalEntity.static_pe, 2));
            group5.valueView2.setText(NumberFormats.formatFixed(normalEntity.eps, 2));

            group6.valueView1.setText(NumberFormats.formatFixed(normalEntity.pe_rate, 2));
            group6.valueView2.setText(NumberFormats.formatFixed(normalEntity.eps_ttm, 2));

            group7.valueView1.setText(NumberFormats.formatFixed(normalEntity.dyn_pb_rate, 2));
            // Market value and total shares go through formatWithUnit with the dialog's Context.
            group7.valueView2.setText(NumberFormats.formatWithUnit(getContext(), normalEntity.market_value));

            group8.valueView1.setText(NumberFormats.formatFixed(normalEntity.bps, 2));
            group8.valueView2.setText(NumberFormats.formatWithUnit(getContext(), normalEntity.total_shares));

            // The 52-week high and low here use two decimals, unlike open, high, low and previous
            // close above, which use price_precision.
            group9.valueView1.setText(NumberFormats.formatFixed(normalEntity.week_52_high, 2));
            group9.valueView2.setText(NumberFormats.formatFixed(normalEntity.beta, 2));

            group10.valueView1.setText(NumberFormats.formatFixed(normalEntity.week_52_low, 2));
            // TextUtils.isEmpty covers both null and "", so a missing currency shows as an empty
            // string.
            group10.valueView2.setText(TextUtils.isEmpty(normalEntity.currency) ? "" : normalEntity.currency);

        } catch (Exception e) {
            // An exception skips every row after the failing call, and rows filled earlier keep
            // their new text.
            e.printStackTrace();
        }


    }


}
