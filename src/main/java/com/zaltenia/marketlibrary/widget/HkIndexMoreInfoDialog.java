/*
 * Fills a four-row dialog from one quote: open and high, previous close and low, 52-week high and
 * amplitude, and 52-week low and turnover value. initView finds the views and, when colorConfig
 * exists, applies its title color, close icon, background and divider color. It then wires the
 * close button and binds the inherited data field if it is non-null. setData rebinds with a later
 * entity through bindQuote.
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
 * 港股指数
 */
public class HkIndexMoreInfoDialog extends ABaseMoreInfoDialog {

    private TextView titleView;
    private MarketMoreInfoDialogItem group1;
    private MarketMoreInfoDialogItem group2;
    private MarketMoreInfoDialogItem group3;
    private MarketMoreInfoDialogItem group4;
    private ImageView closeButton;
    private LinearLayout infoLayout;
    private View line2;


    public HkIndexMoreInfoDialog(@NonNull Context context, int themeResId, MarketNormalEntity data) {
        super(context, themeResId, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_dialog_hk_index_info;
    }

    @Override
    public void initView() {
        infoLayout = findViewById(R.id.ll_dialog_info);
        titleView = findViewById(R.id.tv_title);
        group1 = findViewById(R.id.dlg_group1);
        group2 = findViewById(R.id.dlg_group2);
        line2 = findViewById(R.id.view_line2);
        group3 = findViewById(R.id.dlg_group3);
        group4 = findViewById(R.id.dlg_group4);
        closeButton = findViewById(R.id.iv_close);


        if (colorConfig != null) {

            titleView.setTextColor(colorConfig.getInfoDialogMainTitleColor());

            closeButton.setImageDrawable(colorConfig.getInfoDialogCloseImg());
            // A null close drawable makes the button GONE, so it takes no space and gets no taps,
            // though the listener below is still attached.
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
        // The cast sits outside bindQuote's try block, so a non-MarketNormalEntity throws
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

            applyItemColors(group1, group2, group3, group4);

            group1.valueView1.setText(NumberFormats.formatFixed(normalEntity.open_px, normalEntity.price_precision));
            group1.valueView2.setText(NumberFormats.formatFixed(normalEntity.high_px, normalEntity.price_precision));

            // Open and high are compared with preclose_px only after both texts are set; previous
            // close itself gets no such call.
            colorVsPreclose(group1.valueView1, normalEntity.open_px, normalEntity.preclose_px);
            colorVsPreclose(group1.valueView2, normalEntity.high_px, normalEntity.preclose_px);


            group2.valueView1.setText(NumberFormats.formatFixed(normalEntity.preclose_px, normalEntity.price_precision));

            group2.valueView2.setText(NumberFormats.formatFixed(normalEntity.low_px, normalEntity.price_precision));
            colorVsPreclose(group2.valueView2, normalEntity.low_px, normalEntity.preclose_px);

            group3.valueView1.setText(NumberFormats.formatFixed(normalEntity.week_52_high, normalEntity.price_precision));
            // Amplitude always gets two decimals plus a literal percent sign from "%%", so a
            // formatted "1.25" shows as "1.25%". There is no > 0 guard here, so zero is formatted
            // rather than replaced.
            group3.valueView2.setText(String.format("%s%%", NumberFormats.formatFixed(normalEntity.amplitude, 2)));

            group4.valueView1.setText(NumberFormats.formatFixed(normalEntity.week_52_low, normalEntity.price_precision));
            // Turnover value goes through formatWithUnit, which is given the dialog's Context
            // along with the number.
            group4.valueView2.setText(NumberFormats.formatWithUnit(getContext(), normalEntity.turnover_value));

        } catch (Exception e) {
            // Any exception stops the rest of the rows from being filled, and earlier rows keep
            // their new text.
            e.printStackTrace();
        }


    }


}
