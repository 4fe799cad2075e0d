/*
 * Shows a themed pop-up of quote fields for an index in six two-value rows: prices, turnover,
 * amplitude, the raise, down and stable counts, and market value. initView finds the rows, three
 * dividers, title and close button, applies colorConfig when present and binds the stored data;
 * setData rebinds later. bindData paints every row with the config colors first and then overrides
 * the price cells, so when dismissable is true open, high and low are colored against the previous
 * close. Any exception while binding is caught and printed, leaving the rows filled up to that
 * point.
 */
package com.zaltenia.marketlibrary.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.util.NumberFormats;
import com.zaltenia.marketlibrary.util.ThemeColorLoader;

public class IndexInfoDialog extends ABaseMoreInfoDialog {

    private LinearLayout infoLayout;
    private ImageView closeButton;
    private TextView titleView;
    private MarketMoreInfoDialogItem dialogItem1;
    private MarketMoreInfoDialogItem dialogItem2;
    private MarketMoreInfoDialogItem dialogItem3;
    private MarketMoreInfoDialogItem dialogItem4;
    private MarketMoreInfoDialogItem dialogItem5;
    private MarketMoreInfoDialogItem dialogItem6;

    //分割线
    private View divider1,divider2,divider3;

    /**
     * Assigns the inherited data field here so initView can bind it once the views exist.
     */
    public IndexInfoDialog(@NonNull Context context, int themeResId, MarketNormalEntity data) {
        super(context, themeResId,data);
        this.data = data;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_dialog_a_index_info;
    }

    @Override
    public void initView() {
        infoLayout = findViewById(R.id.ll_dialog_info);
        titleView = findViewById(R.id.tv_title);
        dialogItem1 = findViewById(R.id.dlg_group1);
        dialogItem2 = findViewById(R.id.dlg_group2);
        dialogItem3 = findViewById(R.id.dlg_group3);
        dialogItem4 = findViewById(R.id.dlg_group4);
        dialogItem5 = findViewById(R.id.dlg_group5);
        dialogItem6 = findViewById(R.id.dlg_group6);
        closeButton = findViewById(R.id.iv_close);
        divider1 = findViewById(R.id.view_line1);
        divider2 = findViewById(R.id.view_line2);
        divider3 = findViewById(R.id.view_line3);
        // Gathered into an array so the divider color is applied in one loop.
        View[] dividers = new View[]{divider1,divider2,divider3};
        if(colorConfig!=null){
            titleView.setTextColor(colorConfig.getInfoDialogMainTitleColor());
            closeButton.setImageDrawable(colorConfig.getInfoDialogCloseImg());
            closeButton.setVisibility(colorConfig.getInfoDialogCloseImg()==null?View.GONE:View.VISIBLE);
            ThemeColorLoader.setGradientColor(infoLayout,colorConfig.getInfoDialogBgColor());
            for (View divider:dividers) divider.setBackgroundColor(colorConfig.getInfoDialogDividingColor());
        }
        closeButton.setOnClickListener((v)->{
            VdsAgent.lambdaOnClick(v);
            dismiss();
        });
        if(data!=null) bindData((MarketNormalEntity)data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setData(Object data) {
        bindData((MarketNormalEntity)data);
    }
    /**
     * Has no null check: a null data, or a null colorConfig, throws inside the try and is only
     * printed.
     */
    public void bindData(MarketNormalEntity data) {
        try {
            // Runs before the per-cell colors below so that those overrides are not replaced by
            // the default palette.
            MarketMoreInfoDialogItem.applyColors(colorConfig,dialogItem1,dialogItem2,dialogItem3,dialogItem4,dialogItem5,dialogItem6);
            dialogItem1.valueView1.setText(NumberFormats.formatFixed(data.open_px, data.price_precision));
            dialogItem1.valueView2.setText(NumberFormats.formatFixed(data.high_px, data.price_precision));
            // With dismissable set, a price below the previous close gets the negative color and
            // anything equal or above gets the positive one: previous close 10.00 and open 9.80
            // give -0.20 and the negative color, while high 10.00 gives 0 and the positive color.
            if(dismissable) {
                dialogItem1.valueView1.setTextColor(data.open_px- data.preclose_px < 0 ? colorConfig.getNegativeColor() : colorConfig.getPositiveColor());
                dialogItem1.valueView2.setTextColor(data.high_px - data.preclose_px < 0 ? colorConfig.getNegativeColor() : colorConfig.getPositiveColor());
            }else{
                dialogItem1.valueView1.setTextColor(colorConfig.getInfoDialogValueColor());
                dialogItem1.valueView2.setTextColor(colorConfig.getInfoDialogValueColor());
            }
            dialogItem2.valueView1.setText(NumberFormats.formatFixed(data.preclose_px, data.price_precision));
            dialogItem2.valueView2.setText(NumberFormats.formatFixed(data.low_px, data.price_precision));
            // The previous-close cell itself is never recolored; only low is compared against it.
            if(dismissable) {
                dialogItem2.valueView2.setTextColor(data.low_px - data.preclose_px < 0 ? colorConfig.getNegativeColor() : colorConfig.getPositiveColor());
            }else{
                dialogItem2.valueView2.setTextColor(colorConfig.getInfoDialogValueColor());
            }
            dialogItem3.valueView1.setText(String.format("%s%%", NumberFormats.formatFixed(data.turnover_ratio, 2)));
            dialogItem3.valueView2.setText(NumberFormats.formatFixed(data.volume_ratio, data.price_precision));

            dialogItem4.valueView1.setText(String.format("%s%%", NumberFormats.formatFixed(data.amplitude, 2)));
            dialogItem4.valueView2.setText(NumberFormats.formatWithUnit(getContext(), data.turnover_value));

            // Counts are formatted with zero decimals.
            dialogItem5.valueView1.setText(NumberFormats.formatFixed(data.raise_count, 0));
            dialogItem5.valueView2.setText(NumberFormats.formatFixed(data.down_count, 0));

            dialogItem6.valueView1.setText(NumberFormats.formatFixed(data.stable_count, 0));
            dialogItem6.valueView2.setText(NumberFormats.formatWithUnit(getContext(), data.market_value));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
