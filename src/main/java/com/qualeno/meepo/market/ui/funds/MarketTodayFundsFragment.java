/*
 * Shows a symbol's fund flow for one day as main inflow and outflow numbers, a two-slice pie, a
 * signed net inflow, one row per order size and a five-day chart. The presenter is asked on lazy
 * load. showFunds binds list element 0 to the text, pie and rows and gives the whole list to the
 * five-day view. Views are looked up in onViewCreated, and bindFundsData needs them set.
 */
package com.qualeno.meepo.market.ui.funds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qualeno.business.IPresenterLifecycle;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.bean.MarketFundsData;
import com.qualeno.meepo.market.business.MarkFundsPresenter;
import com.qualeno.meepo.market.ui.AbsScrollFragment;
import com.qualeno.meepo.market.ui.view.funds.Custom5DayFundsIOView;
import com.qualeno.meepo.market.ui.view.funds.CustomFundsIOView;
import com.qualeno.meepo.market.ui.view.funds.PieChartView;

import java.text.DecimalFormat;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MarketTodayFundsFragment extends AbsScrollFragment implements MarkFundsPresenter.FundsView {

    public static final String SYMBOL_KEY = "symbol";
    public String symbol = "";

    @Override
    @Nullable
    public IPresenterLifecycle onCreatePresenter() {
        // The presenter built here is what onLazyLoad casts to MarkFundsPresenter.
        return createPresenter();
    }

    public static MarketTodayFundsFragment newInstance(String symbol) {
        MarketTodayFundsFragment fragment = new MarketTodayFundsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SYMBOL_KEY, symbol);
        fragment.setArguments(bundle);
        return fragment;
    }

    private MarketFundsData todayFunds;

    private List<MarketFundsData> fundsList;

    @Override
    public View getView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_market_today_funds, container, false);
    }

    private TextView txtMainIn, txtMainOut, txtNetInflow;
    private Custom5DayFundsIOView fundsIoView5Day;

    private PieChartView pieChartView;

    private LinearLayout ioContainer;

    @Override
    public void onViewCreated(@NotNull View rootView) {
        super.onViewCreated(rootView);
        txtMainIn = rootView.findViewById(R.id.txt_main_in);
        txtMainOut = rootView.findViewById(R.id.txt_main_out);
        txtNetInflow = rootView.findViewById(R.id.txt_net_inflow);
        fundsIoView5Day = rootView.findViewById(R.id.funds_5_day);
        pieChartView = rootView.findViewById(R.id.pie_chart_view);
        ioContainer = rootView.findViewById(R.id.view_io_container);

    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // The symbol is read here, not at view creation, and relies on the arguments from
        // newInstance.
        symbol = getArguments().getString(SYMBOL_KEY);
        ((MarkFundsPresenter) getPresenter()).loadFunds(symbol);

    }

    @Nullable
    public MarkFundsPresenter createPresenter() {
        return new MarkFundsPresenter(this);
    }

    @Override
    public View getScrollableView() {
        return getContentView();
    }


    @Override
    public boolean onError(@NotNull Throwable error) {
        return false;
    }

    @Override
    public boolean onApiError(int code, @NotNull String message) {
        return false;
    }

    @Override
    public void showFunds(List<MarketFundsData> funds) {
        fundsList = funds;
        // A null or empty list leaves every view as inflated.
        if (fundsList != null && fundsList.size() > 0) {
            // Element 0 is the day shown in text, pie and rows.
            todayFunds = fundsList.get(0);
            bindFundsData();
        }

    }

    private void bindFundsData() {
        // Math.round on a float gives an int, so 1234.6 shows as "1235".
        txtMainIn.setText(String.valueOf(Math.round(todayFunds.main_in)));
        txtMainOut.setText(String.valueOf(Math.round(todayFunds.main_out)));

        // Inflow slice in the up colour, outflow slice in the down colour, both from the unrounded
        // values.
        PieChartView.PieItem[] pieItems = {
                new PieChartView.PieItem("主力流入", todayFunds.main_in, ContextCompat.getColor(getContext(), R.color.xgb_stock_up))
                , new PieChartView.PieItem("主力流出", todayFunds.main_out, ContextCompat.getColor(getContext(), R.color.xgb_stock_down))};
        pieChartView.setPieItems(pieItems);

        // "#0" gives no decimals and at least one digit; with these prefixes 1234.6 shows as
        // "+1235" and -87.2 as "-87".
        DecimalFormat format = new DecimalFormat("#0");
        format.setNegativePrefix("-");
        format.setPositivePrefix("+");

        txtNetInflow.setText(format.format(todayFunds.net_inflow));
        // Zero counts as up, so a net of 0 uses the up colour.
        txtNetInflow.setTextColor(ContextCompat.getColor(getContext(), Float.compare(todayFunds.net_inflow, 0) >= 0 ? R.color.xgb_stock_up : R.color.xgb_stock_down));
        txtNetInflow.setTextColor(ContextCompat.getColor(getContext(), Float.compare(todayFunds.net_inflow, 0) >= 0 ? R.color.xgb_stock_up : R.color.xgb_stock_down));
        // running maximum of the absolute net flows, used as the common scale of all rows
        float superBigIn = Math.max(Math.abs(Math.round(todayFunds.super_big_in - todayFunds.super_big_out)), 0.0F);
        float bigIn = Math.max(Math.abs(Math.round(todayFunds.big_in - todayFunds.big_out)), superBigIn);
        float mediumIn = Math.max(Math.abs(Math.round(todayFunds.medium_in - todayFunds.medium_out)), bigIn);
        float smallIn = Math.max(Math.abs(Math.round(todayFunds.small_in - todayFunds.small_out)), mediumIn);

        View superBigIo = new CustomFundsIOView.Factory(getContext())
                .title("超大单").subtitle("净超大").inValue(todayFunds.super_big_in)
                .outValue(todayFunds.super_big_out).maxValue(smallIn).create();
        // Rows are appended in fixed order: super-large, large, medium, small, each with the same
        // maxValue.
        ioContainer.addView(superBigIo);
        View bigIo = new CustomFundsIOView.Factory(getContext())
                .title("大单").subtitle("净大单").inValue(todayFunds.big_in).outValue(todayFunds.big_out).maxValue(smallIn).create();
        ioContainer.addView(bigIo);
        View mediumIo = new CustomFundsIOView.Factory(getContext())
                .title("中单").subtitle("净中单").inValue(todayFunds.medium_in).outValue(todayFunds.medium_out).maxValue(smallIn).create();
        ioContainer.addView(mediumIo);
        View smallIo = new CustomFundsIOView.Factory(getContext())
                .title("小单").subtitle("净小单").inValue(todayFunds.small_in).outValue(todayFunds.small_out).maxValue(smallIn).create();
        ioContainer.addView(smallIo);
        // The five-day view gets the whole list, not just element 0, and its animation starts
        // after the data is set.
        fundsIoView5Day.setDrawData(fundsList);
        fundsIoView5Day.startAnimation();

    }

}
