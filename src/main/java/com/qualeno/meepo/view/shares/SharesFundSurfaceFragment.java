/*
 * Shows a stock's capital-flow breakdown as a four-segment ring with percentage labels, plus a row
 * of day labels and bar rows built from the model's five-day list. initView inflates the layout,
 * loads the colours and starts the request. The request's success callback stores the returned
 * FundSurfaceModel and calls refreshView, which rebuilds every dynamic view from that model. The
 * colour and value arrays share one index order, which the ring view pairs slot by slot.
 */
package com.qualeno.meepo.view.shares;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualeno.lib.controller.BusinessHandler;
import com.qualeno.lib.enumclass.SenderStatus;
import com.qualeno.lib.http.BaseApiHelper;
import com.qualeno.meepo.BaseFragment;
import com.qualeno.meepo.R;
import com.qualeno.meepo.apihelper.SharesApiHelper;
import com.qualeno.meepo.module.shares.FundSurfaceModel;
import com.qualeno.meepo.util.DeviceUtil;
import com.qualeno.meepo.widget.LoadingLayout;
import com.qualeno.meepo.widget.chart.CircularRingView;

import java.util.List;

public class SharesFundSurfaceFragment extends BaseFragment {

    /**
     * Read by loadData when the request is sent, so setSymbol has to be called before initView
     * runs.
     */
    private String symbol;
    private CircularRingView view_ring;
    private TextView value_retial_inflow;
    private TextView value_retial_outflow;
    private TextView value_main_inflow;
    private TextView value_main_outflow;
    private LoadingLayout mLoadingLayout;
    /**
     * Slots 0 to 3 line up with aryValue: main inflow, retail inflow, retail outflow, main
     * outflow.
     */
    private int[] aryColor = new int[4];
    private double[] aryValue = new double[4];
    /**
     * Starts as an empty model, so refreshView has an object to read even when the first response
     * is null.
     */
    private FundSurfaceModel fundSurfaceModel = new FundSurfaceModel();
    private LinearLayout fiveDaysLayout;
    private LinearLayout down_layout, up_layout;

    @Override
    public Object initAnalyticsScreenName() {
        return "SharesFundSurfaceFragment";
    }

    @Override
    public View initView(LayoutInflater inflater,
                         ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(
                R.layout.shares_fundsurface_layout, null);
        mLoadingLayout = (LoadingLayout) layout
                .findViewById(R.id.loadingLayout);
        view_ring = (CircularRingView) layout.findViewById(R.id.view_ring);
        value_retial_inflow = (TextView) layout.findViewById(R.id.value_retial_inflow);
        value_retial_outflow = (TextView) layout.findViewById(R.id.value_retial_outflow);
        value_main_inflow = (TextView) layout.findViewById(R.id.value_main_inflow);
        value_main_outflow = (TextView) layout.findViewById(R.id.value_main_outflow);
        fiveDaysLayout = (LinearLayout) layout.findViewById(R.id.five_day_layout);
        down_layout = (LinearLayout) layout.findViewById(R.id.down_layout);
        up_layout = (LinearLayout) layout.findViewById(R.id.up_layout);

        // Colours are loaded before the request starts, so the ring never gets an unfilled colour
        // array.
        initColor();
        loadData();
        return layout;
    }

    /**
     * Builds an API helper tied to the loading layout with response caching, then asks for flow
     * data for the current symbol.
     */
    private void loadData() {
        SharesApiHelper mSharesApiHelper = new SharesApiHelper(
                new BaseApiHelper.Builder()._withLoadingLayout(mLoadingLayout)._cacheResponse()._build());
        mSharesApiHelper.getRelationFund(new BusinessHandler() {
            @Override
            public void onSuccess(Object respones) {
                mLoadingLayout.cancleProgress();
                // A null response keeps the previous model, but the view is still refreshed from
                // it.
                if (respones != null) {
                    fundSurfaceModel = (FundSurfaceModel) respones;
                }
                refreshView();
            }

            @Override
            public void onFail(SenderStatus senderStatus) {

            }
        }, symbol);
    }

    private void initColor() {
        aryColor[0] = getResources().getColor(R.color.capital_color_1);
        aryColor[1] = getResources().getColor(R.color.capital_color_2);
        aryColor[2] = getResources().getColor(R.color.capital_color_3);
        aryColor[3] = getResources().getColor(R.color.capital_color_4);
    }

    private void refreshView() {
        // Sum of all four flows; each label below shows one flow's share of this sum.
        Double total_value = fundSurfaceModel.getMain_inflow() + fundSurfaceModel.getMain_outflow() + fundSurfaceModel.getRetail_inflow() + fundSurfaceModel.getRetail_outflow();
        // Order here has to match the colour order in initColor, because the ring pairs value and
        // colour by index.
        aryValue[0] = fundSurfaceModel.getMain_inflow();
        aryValue[1] = fundSurfaceModel.getRetail_inflow();
        aryValue[2] = fundSurfaceModel.getRetail_outflow();
        aryValue[3] = fundSurfaceModel.getMain_outflow();
        view_ring.setAryColor(aryColor);
        view_ring.setAryValue(aryValue);
        view_ring.invalidate();
        // Each share is rounded to a whole percent, e.g. main 30, main out 20, retail 40, retail
        // out 10 gives a total of 100 and labels 40%, 10%, 30%, 20%. When all four are zero, 0/0
        // is NaN and Math.round gives 0%.
        value_retial_inflow.setText("散戶流入" + (int) (Math.round(fundSurfaceModel.getRetail_inflow() / total_value * 100)) + "%");
        value_retial_outflow.setText("散戶流出" + (int) (Math.round(fundSurfaceModel.getRetail_outflow() / total_value * 100)) + "%");
        value_main_inflow.setText("主力流入" + (int) (Math.round(fundSurfaceModel.getMain_inflow() / total_value * 100)) + "%");
        value_main_outflow.setText("主力流出" + (int) (Math.round(fundSurfaceModel.getMain_outflow() / total_value * 100)) + "%");
        List<FundSurfaceModel> list_funds = fundSurfaceModel.getFiveDaysInflow();
        LayoutInflater inflater = (LayoutInflater) mParentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        // Every bar is 22 dp wide, converted to pixels for this screen.
        int view_width = DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(), 22);
        // Clears the day labels and both bar rows before rebuilding.
        fiveDaysLayout.removeAllViews();
        down_layout.removeAllViews();
        up_layout.removeAllViews();
        // Walks the list from last to first, so the last entry becomes the leftmost column.
        for (int i = list_funds.size() - 1; i >= 0; i--) {
            FundSurfaceModel fundSurfaceModels = list_funds.get(i);
            TextView time_item = new TextView(mParentActivity);
            time_item.setTextAppearance(mParentActivity, R.style.text_13_000000);
            time_item.setText(fundSurfaceModels.getDay());
            time_item.setGravity(Gravity.CENTER);
            // The shared params give each day label weight 1, so the columns split the width
            // evenly.
            fiveDaysLayout.addView(time_item, layoutParams);

            // Each day inflates one item for the upper row and one for the lower row. The bar and
            // the number come from different items, which keeps the columns of both rows aligned.
            View view_up_item = inflater.inflate(R.layout.widget_near_fivedays_chart_item_up_layout, null, false);
            View up_view = view_up_item.findViewById(R.id.up_view);
            TextView down_value = (TextView) view_up_item.findViewById(R.id.down_value);
            View view_dwon_item = inflater.inflate(R.layout.widget_near_fivedays_chart_item_down_layout, null, false);
            View down_view = view_dwon_item.findViewById(R.id.down_view);
            TextView up_value = (TextView) view_dwon_item.findViewById(R.id.up_value);
            // Bar height in dp is this day's rate as a percentage of the total rate, e.g. 0.2 out
            // of 0.5 gives 40 dp.
            int height = (int) Math.round(((fundSurfaceModels.getInflowRate()) / fundSurfaceModel.getTotalInflowRate()) * 100);
            LinearLayout.LayoutParams inflowLayoutParam = new LinearLayout.LayoutParams(view_width, DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(), height));
            // Zero or positive inflow: the bar goes in the upper item and the number, with one
            // decimal, in the lower item. Negative inflow: the bar goes in the lower item and the
            // number in the upper item.
            if (fundSurfaceModels.getInflow() >= 0) {
                up_view.setLayoutParams(inflowLayoutParam);
                up_view.setVisibility(View.VISIBLE);
                up_value.setVisibility(View.VISIBLE);
                up_value.setText(String.format("%.1f", fundSurfaceModels.getInflow()));
            } else {
                down_view.setLayoutParams(inflowLayoutParam);
                down_view.setVisibility(View.VISIBLE);
                down_value.setVisibility(View.VISIBLE);
                down_value.setText(String.format("%.1f", fundSurfaceModels.getInflow()));

            }
            // Both items are added on every pass, even though one of them shows nothing for this
            // day, so the two rows keep the same number of columns.
            down_layout.addView(view_dwon_item, layoutParams);
            up_layout.addView(view_up_item, layoutParams);
        }

    }


    public String getSymbol() {
        return symbol;
    }

    /**
     * Has to be called before the view is created; changing it later does not send a new request.
     */
    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }


}
