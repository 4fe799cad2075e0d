/*
 * Fills a six-row dialog from one quote: open and high, previous close and low, amplitude and
 * turnover volume, turnover ratio and turnover value, pe_rate and market value, and dyn_pb_rate
 * and circulation value. initView finds the views and, when colorConfig exists, applies it to the
 * title, close icon, background and both dividers. It then wires the close button and binds the
 * inherited data field if it is non-null. setData later rebinds through bindQuote with a new
 * entity.
 */
package com.zaltenia.marketlibrary.widget;

import android.content.Context;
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
 * 港股更多
 */
public class HkStockMoreInfoDialog extends ABaseMoreInfoDialog {

    private TextView titleView;
    private MarketMoreInfoDialogItem group1;
    private MarketMoreInfoDialogItem group2;
    private MarketMoreInfoDialogItem group3;
    private MarketMoreInfoDialogItem group4;
    private MarketMoreInfoDialogItem group5;
    private MarketMoreInfoDialogItem group6;
    private ImageView closeButton;
    private LinearLayout infoLayout;
    private View line2;
    private View line3;


    public HkStockMoreInfoDialog(@NonNull Context context, int themeResId, MarketNormalEntity data) {
        super(context, themeResId, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_dialog_hk_stock_info;
    }

    @Override
    public void initView() {
        infoLayout = findViewById(R.id.ll_dialog_info);
        titleView = findViewById(R.id.tv_title);
        group1 = findViewById(R.id.dlg_group1);
        group2 = findViewById(R.id.dlg_group2);
        line2 = findViewById(R.id.view_line2);
        line3 = findViewById(R.id.view_line3);
        group3 = findViewById(R.id.dlg_group3);
        group4 = findViewById(R.id.dlg_group4);
        group5 = findViewById(R.id.dlg_group5);
        group6 = findViewById(R.id.dlg_group6);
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


        }


        closeButton.setOnClickListener(this::onCloseClick);
        if (data != null) {
            bindQuote((MarketNormalEntity) data);
        }

    }

    @Override
    public void setData(Object o) {
        // The cast runs outside bindQuote's try block, so an object of another type throws
        // ClassCastException here; null passes and bindQuote ignores it.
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

            // Applied first so the later open, high and low colors override it. Colors are skipped
            // when colorConfig is null.
            applyItemColors(group1, group2, group3, group4, group5, group6);

            group1.valueView1.setText(NumberFormats.formatFixed(normalEntity.open_px, normalEntity.price_precision));
            group1.valueView2.setText(NumberFormats.formatFixed(normalEntity.high_px, normalEntity.price_precision));

            // Only open, high and low are compared against preclose_px; every other row keeps the
            // colors already on it.
            colorVsPreclose(group1.valueView1, normalEntity.open_px, normalEntity.preclose_px);
            colorVsPreclose(group1.valueView2, normalEntity.high_px, normalEntity.preclose_px);


            group2.valueView1.setText(NumberFormats.formatFixed(normalEntity.preclose_px, normalEntity.price_precision));
            group2.valueView2.setText(NumberFormats.formatFixed(normalEntity.low_px, normalEntity.price_precision));

            colorVsPreclose(group2.valueView2, normalEntity.low_px, normalEntity.preclose_px);

            // Amplitude and turnover volume fall back to the text_data_empty string when zero or
            // negative. Amplitude 0 shows the placeholder, while 1.5 goes through formatFixed(1.5,
            // 2) and gets a literal percent sign from "%%".
            group3.valueView1.setText(normalEntity.amplitude > 0 ? String.format("%s%%", NumberFormats.formatFixed(normalEntity.amplitude, 2)) : getContext().getResources().getString(R.string.text_data_empty));
            group3.valueView2.setText((normalEntity.turnover_volume > 0) ? NumberFormats.formatWithUnit(getContext(), normalEntity.turnover_volume) : getContext().getResources().getString(R.string.text_data_empty));


            // Turnover ratio has no such guard, so a zero ratio is still formatted with two
            // decimals and a percent sign.
            group4.valueView1.setText(String.format("%s%%", NumberFormats.formatFixed(normalEntity.turnover_ratio, 2)));
            group4.valueView2.setText(NumberFormats.formatWithUnit(getContext(), normalEntity.turnover_value));

            // Ratios use a fixed two decimals rather than price_precision, and wrapping a non-null
            // result in "%s" leaves its text unchanged.
            group5.valueView1.setText(String.format("%s", NumberFormats.formatFixed(normalEntity.pe_rate, 2)));
            // Money amounts go through formatWithUnit with the dialog's Context; unlike volume,
            // they have no > 0 fallback.
            group5.valueView2.setText(NumberFormats.formatWithUnit(getContext(), normalEntity.market_value));

            group6.valueView1.setText(String.format("%s", NumberFormats.formatFixed(normalEntity.dyn_pb_rate, 2)));
            group6.valueView2.setText(NumberFormats.formatWithUnit(getContext(), normalEntity.circulation_value));


        } catch (Exception e) {
            // An exception skips every row after the failing call, and rows filled earlier keep
            // their new text.
            e.printStackTrace();
        }


    }


}
