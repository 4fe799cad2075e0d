/*
 * A two-column, one-row grid that shows at most the first two stocks of a list. Each stock goes in
 * a newly created StockRealinfoView, whose width depends on whether the up/down icon is shown.
 */
package com.qualeno.meepo.ui.view.stock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.density.ScreenUtils;

import java.util.List;

/**
 * 可自定义布局类
 */
public class StockGroupView extends GridLayout {
    private Context context;
    private int columnCount = 2;
    private int rowCount = 1;

    public StockGroupView(Context context) {
        super(context);
        init(context);

    }

    public StockGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StockGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.setColumnCount(columnCount);
        this.setRowCount(rowCount);
    }

    public void setData(List<Stock> stocks) {
        setData(stocks, true);
    }

    public void setData(List<Stock> stocks, boolean hasDrawable) {
        // A null or empty list returns before removeAllViews, so the stocks already shown remain.
        if (stocks == null || stocks.size() == 0) {
            return;
        }
        // Caps the count at two, which fits the single row of two columns.
        int size = stocks.size() > 2 ? 2 : stocks.size();
        removeAllViews();
        for (int i = 0; i < size; i++) {
            Stock stock = stocks.get(i);
            // Index i goes to row i / 2 and column i % 2, so i=0 lands in cell (0,0) and i=1 in
            // cell (0,1).
            Spec rowSpec = GridLayout.spec(i / columnCount);
            Spec columnSpec = GridLayout.spec(i % columnCount, 1);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
            // 135dp wide with the icon and 120dp without, converted to pixels for the current
            // screen.
            params.width = ScreenUtils.dpToPx(context, hasDrawable ? 135.0F : 120.0F);
            StockRealinfoView stockRealinfoView = new StockRealinfoView(context);
            stockRealinfoView.setLayoutParams(params);
            stockRealinfoView.setData(stock, hasDrawable);
            addView(stockRealinfoView);
        }
    }
}
