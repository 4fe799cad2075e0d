/*
 * Bottom panel holding a plate-set view, an official stock view and a k-line chart, switched among
 * three special stocks by a radio group. Construction loads the first stock. Each radio change
 * recolors the buttons, loads the matching stock into the chart and the official view, and reports
 * the position to the registered listener.
 */
package com.qualeno.meepo.market.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qualeno.meepo.base.stock.StockOfficalView;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.market.R;
import com.zaltenia.marketlibrary.ui.national.asingle.ASingleDetailView;

public class StockSingTrendIndexBottomView extends RelativeLayout {

    /**
     * Kept from the constructor so initViews can inflate without taking a parameter.
     */
    private Context context;
    private static final String[] INDEX_SYMBOLS = new String[]{"000001.SS", "399001.SZ", "399006.SZ"};
    private StockOfficialPlateSetsView plateSetsView;
    private StockOfficalView officalView;
    private ASingleDetailView kLineView;
    private RadioGroup radioGroup;
    private RadioButton shenzhenIndexRadio;
    private RadioButton shenzhenComponentRadio;
    private RadioButton chiNextRadio;
    private OnSymboleChangeListener symbolChangeListener;

    public StockSingTrendIndexBottomView(Context context) {
        this(context, null);
    }

    public StockSingTrendIndexBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockSingTrendIndexBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.view_stock_single_trend_bottom_view, this);
        plateSetsView = (StockOfficialPlateSetsView) findViewById(R.id.platesets_view);
        officalView = (StockOfficalView) findViewById(R.id.stock_offical_view);
        officalView.setMoreVisible(false);
        kLineView = (ASingleDetailView) findViewById(R.id.stock_k_line);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        shenzhenIndexRadio = (RadioButton) findViewById(R.id.rbtn_szzs);
        shenzhenComponentRadio = (RadioButton) findViewById(R.id.rbtn_szcz);
        chiNextRadio = (RadioButton) findViewById(R.id.rbtn_cybz);
        // Loads stock 1 before any radio change, and the symbol listener is not told about this
        // default.
        setStock(Stock.specialStock(1));
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this,group,checkedId);
                // Each branch makes its own button white and the other two grey, loads
                // specialStock n and reports index n minus 1, so the second button loads 2 and
                // reports 1. An id other than these three does nothing.
                if (checkedId == R.id.rbtn_szzs) {
                    shenzhenIndexRadio.setTextColor(0xFFFFFFFF);
                    shenzhenComponentRadio.setTextColor(0xFF808080);
                    chiNextRadio.setTextColor(0xFF808080);
                    setStock(Stock.specialStock(1));
                    // setOnSymboleChangeListener must be called before the user changes the
                    // selection, because the listener is used without a null check.
                    symbolChangeListener.onSymbolChanged(0);
                } else if (checkedId == R.id.rbtn_szcz) {
                    shenzhenComponentRadio.setTextColor(0xFFFFFFFF);
                    shenzhenIndexRadio.setTextColor(0xFF808080);
                    chiNextRadio.setTextColor(0xFF808080);
                    setStock(Stock.specialStock(2));
                    symbolChangeListener.onSymbolChanged(1);
                } else if (checkedId == R.id.rbtn_cybz) {
                    chiNextRadio.setTextColor(0xFFFFFFFF);
                    shenzhenComponentRadio.setTextColor(0xFF808080);
                    shenzhenIndexRadio.setTextColor(0xFF808080);
                    setStock(Stock.specialStock(3));
                    symbolChangeListener.onSymbolChanged(2);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener, since only one is held.
     */
    public void setOnSymboleChangeListener(OnSymboleChangeListener listener) {
        this.symbolChangeListener = listener;
    }

    /**
     * Feeds the same stock to the k-line chart, by its symbol, and to the official view.
     */
    private void setStock(Stock stock) {
        kLineView.loadData(stock.symbol, 0);
        officalView.setStock(stock);
    }

    /**
     * Receives the zero-based position of the chosen radio, 0 to 2 in the order the branches check
     * them.
     */
    public interface OnSymboleChangeListener {
        void onSymbolChanged(int index);
    }
}
