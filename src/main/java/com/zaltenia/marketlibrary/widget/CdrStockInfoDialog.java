/*
 * Shows a themed pop-up of quote fields for a CDR security, laid out as item rows that each carry
 * two value views. initView looks up the rows, dividers, title and close button in the layout from
 * getLayoutId, applies the inherited colorConfig when there is one, wires the close button to
 * dismiss, then fills the rows from the inherited data field. setData and bindData let callers
 * refill the rows later. bindData formats every number through NumberFormats. Any exception thrown
 * while filling stops the remaining rows and the color pass, and is only printed.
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
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.util.NumberFormats;
import com.zaltenia.marketlibrary.util.ThemeColorLoader;

/**
 * @desc : CDR股票信息的弹窗
 */

public class CdrStockInfoDialog extends ABaseMoreInfoDialog {

    private LinearLayout infoLayout;
    private ImageView closeButton;
    private TextView titleView;
    /**
     * Rows 1 to 9 receive two values each in bindData; row 10 is looked up and colored but never
     * given text here.
     */
    private MarketMoreInfoDialogItem dialogItem1;
    private MarketMoreInfoDialogItem dialogItem2;
    private MarketMoreInfoDialogItem dialogItem3;
    private MarketMoreInfoDialogItem dialogItem4;
    private MarketMoreInfoDialogItem dialogItem5;
    private MarketMoreInfoDialogItem dialogItem6;
    private MarketMoreInfoDialogItem dialogItem7;
    private MarketMoreInfoDialogItem dialogItem8;
    private MarketMoreInfoDialogItem dialogItem9;
    private MarketMoreInfoDialogItem dialogItem10;
    //分割线
    private View divider2, divider3, divider4, divider5;


    /**
     * Does not assign data itself, so initView binds only what the inherited data field already
     * holds.
     */
    public CdrStockInfoDialog(@NonNull Context context, int themeResId, MarketNormalEntity data) {
        super(context, themeResId, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_dialog_a_cdr_stock_info;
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
        dialogItem7 = findViewById(R.id.dlg_group7);
        dialogItem8 = findViewById(R.id.dlg_group8);
        dialogItem9 = findViewById(R.id.dlg_group9);
        dialogItem10 = findViewById(R.id.dlg_group10);
        closeButton = findViewById(R.id.iv_close);
        divider2 = findViewById(R.id.view_line2);
        divider3 = findViewById(R.id.view_line3);
        divider4 = findViewById(R.id.view_line4);
        divider5 = findViewById(R.id.view_line_5);
        // Without a colorConfig the title, close icon, background and dividers keep whatever the
        // layout defines.
        if(colorConfig!=null){
            titleView.setTextColor(colorConfig.getInfoDialogMainTitleColor());
            closeButton.setImageDrawable(colorConfig.getInfoDialogCloseImg());
            // A config with no close image hides the button entirely instead of showing an empty
            // image view.
            closeButton.setVisibility(colorConfig.getInfoDialogCloseImg()==null?View.GONE:View.VISIBLE);
            ThemeColorLoader.setGradientColor(infoLayout,colorConfig.getInfoDialogBgColor());
            divider2.setBackgroundColor(colorConfig.getInfoDialogDividingColor());
            divider3.setBackgroundColor(colorConfig.getInfoDialogDividingColor());
            divider4.setBackgroundColor(colorConfig.getInfoDialogDividingColor());
            divider5.setBackgroundColor(colorConfig.getInfoDialogDividingColor());
        }
        // Registered whether or not colorConfig exists; the click is first handed to the GrowingIO
        // agent for tracking, then the dialog closes.
        closeButton.setOnClickListener((v)->{
            VdsAgent.lambdaOnClick(v);
            dismiss();
        });
        // Binding runs only after every view reference above is set, since bindData writes
        // straight into those fields.
        if(data!=null) bindData((MarketNormalEntity)data);
    }

    @Override
    public void setData(Object data) {
        // The cast happens before bindData's try block, so an argument of another type throws
        // ClassCastException to the caller; null passes through and is ignored.
        bindData((MarketNormalEntity)data);
    }

    public void bindData(MarketNormalEntity data) {
        if (data == null) return;
        try {
            dialogItem1.valueView1.setText(NumberFormats.formatFixed(data.open_px, data.price_precision));
            dialogItem1.valueView2.setText(NumberFormats.formatFixed(data.high_px, data.price_precision));

            dialogItem2.valueView1.setText(NumberFormats.formatFixed(data.preclose_px, data.price_precision));
            dialogItem2.valueView2.setText(NumberFormats.formatFixed(data.low_px, data.price_precision));

            dialogItem3.valueView1.setText(NumberFormats.formatWithUnit(getContext(), data.raise_limit));
            // A volume of zero or below shows the text_data_empty placeholder instead of a
            // formatted 0, so an untraded security reads as no data.
            String turnoverCount = data.turnover_volume > 0 ? NumberFormats.formatWithUnit(getContext(), data.turnover_volume) : getContext().getResources().getString(R.string.text_data_empty);
            dialogItem3.valueView2.setText(turnoverCount);

            dialogItem4.valueView1.setText(NumberFormats.formatWithUnit(getContext(), data.down_limit));
            dialogItem4.valueView2.setText(NumberFormats.formatWithUnit(getContext(), data.turnover_value));

            dialogItem5.valueView1.setText(NumberFormats.formatFixed(data.volume_ratio, data.price_precision));
            // The literal %% appends a percent sign, so a ratio formatted to 1.23 displays as
            // 1.23%.
            dialogItem5.valueView2.setText(String.format("%s%%", NumberFormats.formatFixed(data.turnover_ratio, 2)));

            dialogItem6.valueView1.setText(NumberFormats.formatFixed(data.commission_ratio, data.price_precision));
            dialogItem6.valueView2.setText(String.format("%s%%", NumberFormats.formatFixed(data.amplitude, 2)));

            dialogItem7.valueView1.setText(NumberFormats.formatWithUnit(getContext(), data.cdr_amount));
            dialogItem7.valueView2.setText(NumberFormats.formatWithUnit(getContext(), data.circulation_value));

            dialogItem8.valueView1.setText(NumberFormats.formatWithUnit(getContext(), data.cdr_pre_amount));
            dialogItem8.valueView2.setText(NumberFormats.formatWithUnit(getContext(), data.market_value));

            // The conversion base is formatted with two decimals regardless of price_precision.
            dialogItem9.valueView1.setText(NumberFormats.formatFixed(data.cdr_trans_base, 2));
            // The organization name is shown as given, without formatting.
            dialogItem9.valueView2.setText(data.cdr_organization);
            // Colors are applied last, so if any earlier line throws, none of the rows get the
            // configured colors.
            MarketMoreInfoDialogItem.applyColors(colorConfig,dialogItem1,dialogItem2,dialogItem3,dialogItem4,dialogItem5,dialogItem6,dialogItem7,dialogItem8,dialogItem9,dialogItem10);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
