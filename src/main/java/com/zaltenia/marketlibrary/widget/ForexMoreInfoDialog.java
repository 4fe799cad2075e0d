/*
 * Fills a dialog with one quote's open and high, previous close and low, and 52-week high and low,
 * one pair per row. initView finds the views, themes them when colorConfig is set, wires the close
 * button, then binds the inherited data field if it is non-null. setData and bindQuote rebind
 * later, and open, high and low also go to colorVsPreclose with the previous close.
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
 * 汇率
 */
public class ForexMoreInfoDialog extends ABaseMoreInfoDialog {

    private TextView titleView;
    private MarketMoreInfoDialogItem group1;
    private MarketMoreInfoDialogItem group2;
    private MarketMoreInfoDialogItem group3;
    private ImageView closeButton;
    private View line2;
    private LinearLayout infoLayout;

    public ForexMoreInfoDialog(@NonNull Context context, int themeResId, MarketNormalEntity data) {
        super(context, themeResId, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_dialog_forex_info;
    }

    @Override
    public void initView() {
        infoLayout = findViewById(R.id.ll_dialog_info);
        titleView = findViewById(R.id.tv_title);
        group1 = findViewById(R.id.dlg_group1);
        group2 = findViewById(R.id.dlg_group2);
        line2 = findViewById(R.id.view_line2);
        group3 = findViewById(R.id.dlg_group3);
        closeButton = findViewById(R.id.iv_close);


        // When colorConfig is null, the title, close icon, background and divider keep the
        // layout's own look.
        if (colorConfig != null) {

            titleView.setTextColor(colorConfig.getInfoDialogMainTitleColor());
            closeButton.setImageDrawable(colorConfig.getInfoDialogCloseImg());
            // With no close drawable the button is made GONE, so it takes no space and gets no
            // taps, though its listener is still set below.
            closeButton.setVisibility((colorConfig.getInfoDialogCloseImg() == null) ? View.GONE : View.VISIBLE);

            ThemeColorLoader.setGradientColor(infoLayout, colorConfig.getInfoDialogBgColor());


            line2.setBackgroundColor(colorConfig.getInfoDialogDividingColor());

        }


        closeButton.setOnClickListener(this::onCloseClick);
        if (data != null) {
            bindQuote((MarketNormalEntity) data);
        }

    }

    @Override
    public void setData(Object o) {
        // The cast runs outside bindQuote's try block, so an object of another type throws
        // ClassCastException to the caller; null passes and bindQuote ignores it.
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

            // Runs before the per-value colors below so those colors win. Without a colorConfig,
            // no colors are applied and only the values are set.
            applyItemColors(group1, group2, group3);

            // Every price uses price_precision as its decimal count, so open, high, previous
            // close, low and the 52-week range share one precision.
            group1.valueView1.setText(NumberFormats.formatFixed(normalEntity.open_px, normalEntity.price_precision));
            colorVsPreclose(group1.valueView1, normalEntity.open_px, normalEntity.preclose_px);

            group1.valueView2.setText(NumberFormats.formatFixed(normalEntity.high_px, normalEntity.price_precision));
            colorVsPreclose(group1.valueView2, normalEntity.high_px, normalEntity.preclose_px);


            // Previous close is the value the others are compared with, so it gets no
            // colorVsPreclose call of its own.
            group2.valueView1.setText(NumberFormats.formatFixed(normalEntity.preclose_px, normalEntity.price_precision));

            group2.valueView2.setText(NumberFormats.formatFixed(normalEntity.low_px, normalEntity.price_precision));
            colorVsPreclose(group2.valueView2, normalEntity.low_px, normalEntity.preclose_px);

            group3.valueView1.setText(NumberFormats.formatFixed(normalEntity.week_52_high, normalEntity.price_precision));

            group3.valueView2.setText(NumberFormats.formatFixed(normalEntity.week_52_low, normalEntity.price_precision));

        } catch (Exception e) {
            // An exception stops the remaining rows from being set, and rows written before it
            // keep their new text.
            e.printStackTrace();
        }


    }


}
