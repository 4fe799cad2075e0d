/*
 * Renders one stock holding as a row: the constructor inflates the row layout into this
 * LinearLayout and caches its eight TextViews, then setData fills them from a StockEntity. Market
 * value is computed here from quantity and current price rather than read from the entity. The
 * sign of the profit/loss percentage picks both the '+' prefix and the colour of the two profit
 * fields.
 */
package com.qualeno.meepo.transaction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualeno.meepo.market.R;
import com.qualeno.meepo.transaction.bean.StockEntity;
import com.qualeno.meepo.transaction.utils.TransFormatUtil;

/**
 * @Descrip: 持仓 item
 */

public class PayStocksItemView extends LinearLayout {
    TextView stockNameView; // 股票名称
    TextView marketValueView; // 市值
    TextView mktQtyView; // 持股数
    TextView shareAvlView; // 可用
    TextView currPriceView; // 现价
    TextView costPriceView; // 成本
    TextView profitLoseView; // 盈亏
    TextView profitLosePercentageView; // 百分比

    public PayStocksItemView(Context context) {
        this(context, null);
    }

    public PayStocksItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayStocksItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Full width and wrap height by default; TransactionStockListView replaces these when it
        // adds the row with its own params.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing this as the root attaches the inflated children to this view, so the
        // findViewById calls below search them.
        View view = inflate(context, R.layout.item_pay_stocks_view, this);
        stockNameView = (TextView) view.findViewById(R.id.stock_name);
        marketValueView = (TextView) view.findViewById(R.id.stock_all_val);
        mktQtyView = (TextView) view.findViewById(R.id.stock_mkt_qty);
        shareAvlView = (TextView) view.findViewById(R.id.stock_share_avl);
        currPriceView = (TextView) view.findViewById(R.id.stock_curr_price);
        costPriceView = (TextView) view.findViewById(R.id.stock_cost_price);
        profitLoseView = (TextView) view.findViewById(R.id.stock_profit_lose);
        profitLosePercentageView = (TextView) view.findViewById(R.id.stock_profit_lose_percentage);
    }

    /**
     * Fills every field in order inside one try, so a null entity or any throwing getter or
     * formatter stops filling at that point and leaves the remaining views with their old text.
     */
    public void setData(StockEntity stockEntity) {
        // Market value is derived, not read: 200 shares at a current price of 10.5 gives 2100.0,
        // which is then formatted to three decimals like the prices.
        try {
            // 股票名称
            stockNameView.setText(stockEntity.getSecuName());
            // 市值 = 持股数 * 现价
            marketValueView.setText(TransFormatUtil.formatWithUnit(stockEntity.getMktQty() * stockEntity.getCurrPrice(), 3));
            // 持股数
            mktQtyView.setText(TransFormatUtil.formatWithUnit(stockEntity.getMktQty(),0));
            // 可用股票
            shareAvlView.setText(TransFormatUtil.formatWithUnit(stockEntity.getShareAvl(),0));
            // 现价(小数点保留3位)
            currPriceView.setText(TransFormatUtil.formatWithUnit(stockEntity.getCurrPrice(), 3));
            // 成本(小数点保留3位)
            costPriceView.setText(TransFormatUtil.formatWithUnit(stockEntity.getCostPrice(), 3));
            // 盈亏
            profitLoseView.setText(TransFormatUtil.formatWithUnitStr(stockEntity.getProfitLose(), 3));
            // 盈亏百分比
            int compare = Float.compare(TransFormatUtil.parseFloatSafe(stockEntity.getProfitLosePercentage()), 0);
            // 盈亏百分比
            if (compare >= 0) {
                // Reached when the parsed percentage is zero or positive, so "0" counts as a gain;
                // "3.2" gets a '+' before the formatted value and the up colour.
                profitLosePercentageView.setText("+" + TransFormatUtil.formatWithUnitStr(stockEntity.getProfitLosePercentage(), 3) + "%");
                profitLosePercentageView.setTextColor(getResources().getColor(R.color.xgb_stock_up));
                // The amount's colour follows the percentage's sign, not the profit value itself.
                profitLoseView.setTextColor(getResources().getColor(R.color.xgb_stock_up));
            } else {
                // The negative case adds no prefix of its own.
                profitLosePercentageView.setText(TransFormatUtil.formatWithUnitStr(stockEntity.getProfitLosePercentage(), 3) + "%");
                profitLosePercentageView.setTextColor(getResources().getColor(R.color.xgb_stock_down));
                profitLoseView.setTextColor(getResources().getColor(R.color.xgb_stock_down));
            }
        } catch (Exception e) {
            // Returning here keeps a partly filled row instead of passing the error up to the
            // list.
            return;
        }
    }
}
