/*
 * Shows a themed pop-up of detailed quote fields for a stock in eleven two-value rows. These cover
 * recent percentage changes, day prices, limits, volume and turnover, ratios, valuation figures,
 * and market value and share counts. initView finds the rows, five dividers, title and close
 * button, applies colorConfig when present, wires the close button and binds the stored data;
 * setData rebinds later through bindData. bindData colors every row from the config before writing
 * any text, then overrides the change and price cells with rise or fall colors when dismissable is
 * true. Any exception while binding is caught and printed, so a failure leaves later rows with
 * their previous text.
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

public class StockInfoDialog extends ABaseMoreInfoDialog {

    private LinearLayout infoLayout;
    private ImageView closeButton;
    private TextView titleView;
    /**
     * Row fields map one to one onto dlg_group1 to dlg_group11 in the layout; each row exposes
     * valueView1 and valueView2.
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

    private MarketMoreInfoDialogItem dialogItem11;

    //分割线
    private View divider1,divider2,divider3,divider4,divider5;

    /**
     * Assigns the inherited data field here so initView can bind it once the views exist.
     */
    public StockInfoDialog(@NonNull Context context, int themeResId, MarketNormalEntity data) {
        super(context, themeResId,data);
        this.data = data;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_dialog_a_info;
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
        dialogItem11 = findViewById(R.id.dlg_group11);
        closeButton = findViewById(R.id.iv_close);
        divider1 = findViewById(R.id.view_line1);
        divider2 = findViewById(R.id.view_line2);
        divider3 = findViewById(R.id.view_line3);
        divider4 = findViewById(R.id.view_line4);
        divider5 = findViewById(R.id.view_line5);
        // Collected so a single loop paints all five dividers.
        View[] dividers = new View[]{divider1,divider2,divider3,divider4,divider5};
        if(colorConfig!=null){
            titleView.setTextColor(colorConfig.getInfoDialogMainTitleColor());
            closeButton.setImageDrawable(colorConfig.getInfoDialogCloseImg());
            closeButton.setVisibility(colorConfig.getInfoDialogCloseImg()==null?View.GONE:View.VISIBLE);
            ThemeColorLoader.setGradientColor(infoLayout,colorConfig.getInfoDialogBgColor());
            for (View divider:dividers) divider.setBackgroundColor(colorConfig.getInfoDialogDividingColor());
        }
        // The close button is wired even when no colorConfig exists; the click goes to the
        // GrowingIO agent before dismissing.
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
        // Casts before bindData, so a non-MarketNormalEntity argument throws ClassCastException
        // outside the catch.
        bindData((MarketNormalEntity)data);
    }

    /**
     * No null check: a null data throws inside the try at the first row and is only printed, and a
     * null colorConfig throws no later than the first row's color step.
     */
    public void bindData(MarketNormalEntity data) {
        try {
            MarketMoreInfoDialogItem.applyColors(colorConfig,dialogItem1,dialogItem2,dialogItem3,dialogItem4,dialogItem5,dialogItem6,dialogItem7,dialogItem8,dialogItem9,dialogItem10,dialogItem11);

            // Both recent changes go through formatFixedSigned with two decimals and get a literal
            // percent sign appended.
            dialogItem1.valueView1.setText(String.format("%s%%", NumberFormats.formatFixedSigned(data.last_3_pcp, 2, true)));
            dialogItem1.valueView2.setText(String.format("%s%%", NumberFormats.formatFixedSigned(data.last_5_pcp, 2, true)));
            // These cells are colored by their own sign, not against the previous close: -0.50
            // gets the negative color, 0.00 and above the positive one.
            if(dismissable) {
                dialogItem1.valueView1.setTextColor(data.last_3_pcp < 0 ? colorConfig.getNegativeColor() : colorConfig.getPositiveColor());
                dialogItem1.valueView2.setTextColor(data.last_5_pcp < 0 ? colorConfig.getNegativeColor() : colorConfig.getPositiveColor());
            }else{
                dialogItem1.valueView1.setTextColor(colorConfig.getInfoDialogValueColor());
                dialogItem1.valueView2.setTextColor(colorConfig.getInfoDialogValueColor());
            }

            dialogItem2.valueView1.setText(NumberFormats.formatFixed(data.open_px, data.price_precision));
            dialogItem2.valueView2.setText(NumberFormats.formatFixed(data.high_px, data.price_precision));

            // Open and high are compared with preclose_px: open 9.80 against a close of 10.00
            // gives -0.20 and the negative color.
            if(dismissable) {
                dialogItem2.valueView1.setTextColor(data.open_px - data.preclose_px < 0 ? colorConfig.getNegativeColor() : colorConfig.getPositiveColor());
                dialogItem2.valueView2.setTextColor(data.high_px - data.preclose_px < 0 ? colorConfig.getNegativeColor() : colorConfig.getPositiveColor());
            }else{
                dialogItem2.valueView1.setTextColor(colorConfig.getInfoDialogValueColor());
                dialogItem2.valueView2.setTextColor(colorConfig.getInfoDialogValueColor());
            }

            dialogItem3.valueView1.setText(NumberFormats.formatFixed(data.preclose_px, data.price_precision));
            dialogItem3.valueView2.setText(NumberFormats.formatFixed(data.low_px, data.price_precision));
            // Only low is recolored in this row; the previous close keeps the color from
            // applyColors.
            if(dismissable) {
                dialogItem3.valueView2.setTextColor(data.low_px - data.preclose_px < 0 ? colorConfig.getNegativeColor() : colorConfig.getPositiveColor());
            }else{
                dialogItem3.valueView2.setTextColor(colorConfig.getInfoDialogValueColor());
            }


            // Limits here use price_precision decimals rather than unit formatting.
            dialogItem4.valueView1.setText(NumberFormats.formatFixed(data.raise_limit, data.price_precision));
            // Volume is divided by 100.0, which keeps the quotient a double (250050 becomes
            // 2500.5). It is then unit-formatted and inserted into the market_hand_place_symbol
            // pattern.
            dialogItem4.valueView2.setText(String.format(getContext().getResources().getString(R.string.market_hand_place_symbol), String.format("%s", NumberFormats.formatWithUnit(getContext(), data.turnover_volume / 100.0))));

            dialogItem5.valueView1.setText(NumberFormats.formatFixed(data.down_limit, data.price_precision));
            dialogItem5.valueView2.setText(NumberFormats.formatWithUnit(getContext(), data.turnover_value));

            dialogItem6.valueView1.setText(String.format("%s%%", NumberFormats.formatFixed(data.turnover_ratio, 2)));
            dialogItem6.valueView2.setText(NumberFormats.formatFixed(data.volume_ratio, data.price_precision));

            dialogItem7.valueView1.setText(String.format("%s%%", NumberFormats.formatFixed(data.amplitude, 2)));
            dialogItem7.valueView2.setText(NumberFormats.formatFixed(data.commission_ratio, data.price_precision));

            // Valuation ratios reuse price_precision for their decimals.
            dialogItem8.valueView1.setText(NumberFormats.formatFixed(data.dyn_pe, data.price_precision));
            dialogItem8.valueView2.setText(NumberFormats.formatFixed(data.dyn_pb_rate, data.price_precision));

            dialogItem9.valueView1.setText(NumberFormats.formatFixed(data.static_pe, data.price_precision));
            dialogItem9.valueView2.setText(NumberFormats.formatFixed(data.bps, data.price_precision));

            // Market value, share totals and circulation figures are unit-formatted through the
            // context.
            dialogItem10.valueView1.setText(NumberFormats.formatWithUnit(getContext(), data.market_value));
            dialogItem10.valueView2.setText(NumberFormats.formatWithUnit(getContext(), data.total_shares));

            dialogItem11.valueView1.setText(NumberFormats.formatWithUnit(getContext(), data.circulation_value));
            dialogItem11.valueView2.setText(NumberFormats.formatWithUnit(getContext(), data.circulation_shares));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
