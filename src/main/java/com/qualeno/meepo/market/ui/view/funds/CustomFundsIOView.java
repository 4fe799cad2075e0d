/*
 * Builds one inflow/outflow row: the constructor inflates a layout and looks up its text fields
 * and a FundsProgressView, and the setters fill in the title, subtitle and the in and out amounts.
 * build derives the net amount, bar length and colour from the stored values and returns the
 * inflated view, so inValue, outValue and maxValue must be set before it runs. Factory wraps the
 * same calls as a chained builder whose create calls build.
 */
package com.qualeno.meepo.market.ui.view.funds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qualeno.meepo.market.R;

import java.text.DecimalFormat;

public class CustomFundsIOView {
    private View rootView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView inView;
    private TextView outView;
    private TextView worthView;
    private FundsProgressView progressView;
    private float inValue;
    private float outValue;
    private float maxValue;

    public CustomFundsIOView(Context ctx) {
        // With no parent given, the layout's root layout parameters are not applied; the caller's
        // container supplies them.
        rootView = LayoutInflater.from(ctx).inflate(R.layout.view_custom_funds_io, null);

        titleView = rootView.findViewById(R.id.txt_item_title);
        inView = rootView.findViewById(R.id.txt_item_in);
        outView = rootView.findViewById(R.id.txt_item_out);
        subtitleView = rootView.findViewById(R.id.txt_item_title_sub);
        worthView = rootView.findViewById(R.id.txt_item_worth);
        progressView = rootView.findViewById(R.id.progress);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubtitle(String subTitle) {
        subtitleView.setText(subTitle);
    }

    /**
     * Shown as a whole number without grouping, e.g. 1234.6 becomes "1235".
     */
    public void setInValue(float inValue) {
        this.inValue = inValue;
        DecimalFormat decimalFormat = new DecimalFormat("##0");
        inView.setText(decimalFormat.format(inValue));
    }

    public void setOutValue(float outValue) {
        this.outValue = outValue;
        DecimalFormat decimalFormat = new DecimalFormat("##0");
        outView.setText(decimalFormat.format(outValue));
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Net is in minus out: in 120.4 and out 80 give 40.4, shown as "+40". The bar gets
     * |round(40.4)| = 40 as a percentage of maxValue, so maxValue 200 yields progress 20. A net of
     * exactly zero takes the up colour because the check is >= 0.
     */
    public View build() {
        DecimalFormat decimalFormat = new DecimalFormat("#0");
        decimalFormat.setNegativePrefix("-");
        decimalFormat.setPositivePrefix("+");
        worthView.setText(decimalFormat.format(inValue - outValue));
        float actualPercent = Math.abs(Math.round(inValue - outValue)) / maxValue * 100;
        progressView.setProgress(actualPercent);
        if(Float.compare(inValue - outValue, 0) >= 0) {
            progressView.setProgressColor(ContextCompat.getColor(rootView.getContext(), R.color.xgb_stock_up));
            worthView.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.xgb_stock_up));
        } else {
            progressView.setProgressColor(ContextCompat.getColor(rootView.getContext(), R.color.xgb_stock_down));
            worthView.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.xgb_stock_down));
        }
        return rootView;
    }

    /**
     * Each Factory holds one CustomFundsIOView, so repeated create calls return the same inflated
     * view.
     */
    public static class Factory {
        CustomFundsIOView view;

        public Factory(Context ctx) {
            view = new CustomFundsIOView(ctx);
        }

        public Factory title(String title) {
            view.setTitle(title);
            return this;
        }

        public Factory subtitle(String subTitle) {
            view.setSubtitle(subTitle);
            return this;
        }

        public Factory inValue(float inValue) {
            view.setInValue(inValue);
            return this;
        }

        public Factory outValue(float outValue) {
            view.setOutValue(outValue);
            return this;
        }

        public Factory maxValue(float maxValue) {
            view.setMaxValue(maxValue);
            return this;
        }

        public View create() {
            return view.build();
        }
    }

}
