/*
 * Shows money-flow figures for one symbol. The symbol goes from newInstance through the argument
 * bundle into onViewCreated, which binds the views and asks a MarketFundsPresenter to load data
 * for it. Results come back through setData. It keeps the whole list and uses its first entry for
 * the summary texts, the net-flow bar chart and the in/out table, then hands the full list to the
 * five-day chart. The two chart animations start separately, in onLazyLoad.
 */
package com.qualeno.meepo.ui.market;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.qualeno.library.widget.observableScroll.ObservableScrollView;
import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.markets.MarketFundsData;
import com.qualeno.meepo.presenter.MarketFundsPresenter;
import com.qualeno.meepo.presenter.MarketFundsView;
import com.qualeno.meepo.ui.BaseFragment;
import com.qualeno.meepo.ui.market.view.Custom5DayFundsIOView;
import com.qualeno.meepo.ui.market.view.CustomFundsIOView;
import com.qualeno.meepo.ui.market.view.CustomTable;

import java.util.List;

public class MarketFundsFragment extends BaseFragment implements MarketFundsView {
    public static final String SYMBOL_ARG = "symbol";

    /**
     * Stays empty when the fragment has no arguments; Bundle.getString gives null if the arguments
     * lack the key.
     */
    public String symbol = "";
    private MarketFundsPresenter presenter;
    private ObservableScrollView rootView;

    @Bind(R.id.funds_io_view)
    CustomFundsIOView funds_io_view;
    @Bind(R.id.funds_table)
    CustomTable funds_table;
    @Bind(R.id.funds_5_day)
    Custom5DayFundsIOView funds_5_day;
    @Bind(R.id.txt_main_in)
    TextView txt_main_in;
    @Bind(R.id.txt_main_out)
    TextView txt_main_out;
    @Bind(R.id.txt_net_inflow)
    TextView txt_net_inflow;
    @Bind(R.id.txt_net_inflow_summary)
    TextView txt_net_inflow_summary;

    private MarketFundsData currentData;
    private List<MarketFundsData> dataList;

    public static MarketFundsFragment newInstance(String symbol) {
        MarketFundsFragment fragment = new MarketFundsFragment();
        Bundle args = new Bundle();
        args.putString(SYMBOL_ARG, symbol);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Set once the chart animations have started; nothing resets it, so later onLazyLoad calls on
     * this fragment object do nothing.
     */
    private boolean viewsLoaded = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = (ObservableScrollView) inflater.inflate(R.layout.fragment_market_funds, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes before the presenter is made, so the bound fields exist by the time any
        // setData result reaches updateViews.
        ButterKnife.bind(MarketFundsFragment.this, rootView);
        presenter = new MarketFundsPresenter(context, this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            symbol = bundle.getString(SYMBOL_ARG);
        }

        presenter.loadData(symbol);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        if (!viewsLoaded) {
            funds_io_view.startAnimation();
            funds_5_day.startAnimation();
            viewsLoaded = true;
        }
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void setData(List<MarketFundsData> data) {
        this.dataList = data;
        // A null or empty result changes nothing, so the views keep whatever they last showed.
        if(dataList!=null && dataList.size()>0){
            currentData = dataList.get(0);
            updateViews();
        }
    }

    private void updateViews(){
        txt_main_in.setText(String.valueOf(Math.round(currentData.mainIn)));
        txt_main_out.setText(String.valueOf(Math.round(currentData.mainOut)));
        // The net figure is shown without its sign, which shows only through color. Zero or more
        // gets the first color and negative the second, the same pair as the charts' upColor and
        // downColor. For example, -1234.6 shows as 1235 in the second color. Float.compare ranks
        // -0.0f below 0, so negative zero also gets the second color.
        txt_net_inflow.setText(String.valueOf(Math.abs(Math.round(currentData.netInFlow))));
        txt_net_inflow_summary.setTextColor(Float.compare(currentData.netInFlow,0)>=0? Color.argb(255,235,70,81):Color.argb(255,84,168,96));
        txt_net_inflow.setTextColor(Float.compare(currentData.netInFlow,0)>=0?Color.argb(255,235,70,81):Color.argb(255,84,168,96));
        // One net value per order-size class, in minus out, in the same order as the labels below;
        // the chart draws values[k] with labels[k].
        float[] values = new float[]{currentData.superBigIn-currentData.superBigOut,currentData.bigIn-currentData.bigOut
                ,currentData.mediumIn-currentData.mediumOut,currentData.smallIn-currentData.smallOut};
        String[] labels = new String[]{"净超大","净大单","净中单","净小单"};
        funds_io_view.setDrawData(values,labels);

        // A header row with an empty corner cell and two column titles, then one row per size
        // class with rounded in and out amounts; CustomTable colors row 0 apart from the rest.
        String[][] info = new String[][]{
                new String[]{"","流入","流出"},
                new String[]{"超大单",String.valueOf(Math.round(currentData.superBigIn)),String.valueOf(Math.round(currentData.superBigOut))},
                new String[]{"大单",String.valueOf(Math.round(currentData.bigIn)),String.valueOf(Math.round(currentData.bigOut))},
                new String[]{"中单",String.valueOf(Math.round(currentData.mediumIn)),String.valueOf(Math.round(currentData.mediumOut))},
                new String[]{"小单",String.valueOf(Math.round(currentData.smallIn)),String.valueOf(Math.round(currentData.smallOut))},
        };
        funds_table.setRaw(info);


        funds_5_day.setDrawData(dataList);
    }


}
