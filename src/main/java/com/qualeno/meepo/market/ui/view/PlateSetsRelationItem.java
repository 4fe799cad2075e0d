/*
 * Shows a plate set's name, its first related stock and its core change percentage by filling the
 * hooks BasePlateSetView declares. When the model has no stocks it asks for them through
 * getRelatedStock, and the callback registered in initViews stores and shows the result.
 */
package com.qualeno.meepo.market.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.qualeno.meepo.base.plate.BasePlateSetView;
import com.qualeno.meepo.base.stock.DefaultStockLabelView;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.bean.MarketStockSets;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PlateSetsRelationItem extends BasePlateSetView<MarketStockSets> {


    TextView nameView;
    TextView percentView;
    DefaultStockLabelView stockLabel;


    public PlateSetsRelationItem(Context context) {
        this(context, null);
    }

    public PlateSetsRelationItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlateSetsRelationItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPlateData(MarketStockSets model) {
        // Runs before the local binding so the base class receives this model first.
        super.setPlateData(model);
        // An empty name leaves the previous text in place.
        if (!TextUtils.isEmpty(model.name)) {
            nameView.setText(model.name);
        }
        if (model.stocks != null && model.stocks.size() != 0) {
            stockLabel.setStock(model.stocks.get(0));
        } else {
            getRelatedStock();
        }
    }

    @Override
    public void initViews() {
        nameView = findViewById(R.id.txt_platesets_name);
        percentView = findViewById(R.id.txt_platesets_percent);
        stockLabel = findViewById(R.id.view_stock);
        setStockCallback(stocks -> onStocksLoaded(stocks));
    }

    /**
     * Expects a non-empty list; a copy is stored on getPlate() before the first stock is shown.
     */
    private void onStocksLoaded(List<? extends Stock> stocks) {
        getPlate().stocks = new ArrayList<>(stocks);
        stockLabel.setStock(stocks.get(0));
    }


    @Override
    public void refreshPlate(@NotNull MarketStockSets model, int color) {
        // Two fixed decimals, so 3.456 shows as "3.46%".
        percentView.setText(new DecimalFormat("#0.00").format(model.core_pcp) + "%");
        // Double.compare ranks -0.0 below zero, so -0.0 takes the down color while 0.0 takes the
        // up color.
        if (Double.compare(model.core_pcp, 0) >= 0) {
            percentView.setTextColor(ContextCompat.getColor(getContext(), R.color.xgb_stock_up));
        } else {
            percentView.setTextColor(ContextCompat.getColor(getContext(), R.color.xgb_stock_down));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_platesets_view;
    }
}
