/*
 * A toolbar subclass that places a MarketDDCToolbarInnerView inside the underlying toolbar and
 * forwards the symbol, the detail flag and the stock light to it. Setting a symbol also looks up
 * cached StockProperties for that symbol and hands them to the inner view. The Stock field serves
 * only to hold the current symbol for that lookup.
 */
package com.qualeno.meepo.market.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.qualeno.framework.widget.WSCNToolbar;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.market.bean.MarketStockLight;
import com.qualeno.meepo.market.bean.StockProperties;

public class MarketDDCToolbar extends WSCNToolbar {
    private MarketDDCToolbarInnerView innerView;
    private Toolbar toolbar;
    /**
     * Only its symbol field is used, as the key for the properties cache.
     */
    private Stock stock = new Stock();

    public MarketDDCToolbar(@NonNull Context context) {
        this(context, null);
    }

    public MarketDDCToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketDDCToolbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inner view is added once at construction, and its dark mode is matched to the
        // toolbar's theme only at that moment.
        toolbar = getToolbar();
        innerView = new MarketDDCToolbarInnerView(getContext());
        toolbar.addView(innerView);
        innerView.setDarkMode(getDarkTheme());
    }

    public void setSymbol(String symbol) {
        stock.symbol = symbol;
        if (innerView != null)
            innerView.setSymbol(symbol);
        // Refreshes the inner view with the newly set symbol's cached properties.
        showCustomContainer();
    }

    public void setShowDetail(boolean showDetail) {
        if (innerView != null)
            innerView.setShowDetail(showDetail);
    }

    public void showCustomContainer() {
        if (innerView != null) {
            // Properties come from the static cache keyed by the current symbol, and the result is
            // passed on unchecked.
            StockProperties properties = StockProperties.StockPropertiesCache.get(stock.symbol);
            innerView.setProperties(properties);
        }
    }

    public void setStockLight(MarketStockLight light) {
        if (innerView != null) {
            innerView.setStockLight(light);
        }
    }

}
