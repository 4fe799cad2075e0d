/*
 * Puts an inner stock view into the toolbar, keeps its own copy of the stock's name and symbol,
 * and forwards stock, symbol, detail flag and spotlight to the inner view. Each symbol change also
 * loads that symbol's cached properties into the inner view.
 */
package com.qualeno.meepo.market.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

import com.qualeno.framework.widget.WSCNToolbar;
import com.qualeno.meepo.bean.stock.NormalStock;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.market.bean.MarketStockLight;
import com.qualeno.meepo.market.bean.StockProperties;

public class MarketToolbar extends WSCNToolbar {

    private Toolbar toolbar;
    private MarketDDCToolbarInnerView customView;
    /**
     * Holds only the name and symbol written by setStock and setSymbol.
     */
    private Stock stock = new Stock();


    public MarketToolbar(Context context) {
        this(context, null);
    }


    public MarketToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        toolbar = getToolbar();
        customView = new MarketDDCToolbarInnerView(getContext());
        toolbar.addView(customView);
        customView.setDarkMode(getDarkTheme());
    }

    public void setStock(Stock stock) {
        this.stock.name = stock.name;
        // setSymbol also refreshes the cached properties, so the properties change with every
        // stock change.
        setSymbol(stock.symbol);
        if (customView != null) {
            // the inner view takes the stock as a NormalStock
            NormalStock normalStock = new NormalStock();
            normalStock.symbol = stock.symbol;
            // The symbol is copied into both symbol and prod_code.
            normalStock.prod_code = stock.symbol;
            normalStock.prod_name = stock.name;
            customView.setStock(normalStock);
        }
    }

    public void setSymbol(String symbol) {
        this.stock.symbol = symbol;
        if (customView != null) {
            customView.setSymbol(symbol);
        }
        showCustomContainer();
    }

    public void setShowDetail(boolean showDetail) {
        if (customView != null) {
            customView.setShowDetail(showDetail);
        }
    }

    public void showCustomContainer() {
        if (customView != null) {
            // The cache is keyed by the symbol last set, so this shows the properties of the
            // current stock.
            StockProperties properties = StockProperties.StockPropertiesCache.get(stock.symbol);
            customView.setProperties(properties);
        }
    }

    public void setStockLight(MarketStockLight light) {
        if (customView != null) {
            customView.setStockLight(light);
        }
    }
}
