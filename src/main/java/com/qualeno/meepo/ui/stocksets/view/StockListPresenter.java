/*
 * Builds the sort dialog and turns the chosen row back into a sort type and order for the
 * Callback. Row 0 is relevance and goes to isNetworkConnected; every other row is decoded from its
 * index. setCallback must be called before a choice is made.
 */
package com.qualeno.meepo.ui.stocksets.view;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * The sort choices of the stock list: by change rate, turnover, volume or price, each highest or
 * lowest first, or back to relevance; the choice goes to the callback.
 */
public class StockListPresenter {
    private static final String[] SORT_TYPES = {"涨跌幅", "成交额", "成交量", "价格"};
    private static final String[] SORT_ORDERS = {"从高到低", "从低到高"};
    private static final String RELEVANCE = "按相关性排序";

    public interface Callback {
        void onSortChanged(int sortType, int selectedItem);

        void isNetworkConnected();
    }

    private final Context context;
    private Callback callback;

    public StockListPresenter(Context context) {
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public String getSortTypeName(int sortType) {
        return SORT_TYPES[sortType];
    }

    public String getSortOrderName(int sortOrder) {
        return SORT_ORDERS[sortOrder];
    }

    /** Offers relevance first, then every sort type in both orders. */
    public void showSortDialog() {
        // 1 + 4 × 2 = 9 rows: relevance, then each type in each order.
        String[] choices = new String[1 + SORT_TYPES.length * SORT_ORDERS.length];
        choices[0] = RELEVANCE;
        for (int type = 0; type < SORT_TYPES.length; type++) {
            for (int order = 0; order < SORT_ORDERS.length; order++) {
                // Rows run type by type, high to low first: type 1 with order 1 lands on row 1 + 1
                // × 2 + 1 = 4.
                choices[1 + type * SORT_ORDERS.length + order] = getSortTypeName(type) + " | " + getSortOrderName(order);
            }
        }
        new AlertDialog.Builder(context).setItems(choices, (dialog, which) -> {
            if (which == 0) {
                callback.isNetworkConnected();
            } else {
                // Reverses that layout: row 4 gives type (4 − 1) / 2 = 1 and order (4 − 1) % 2 =
                // 1.
                callback.onSortChanged((which - 1) / SORT_ORDERS.length, (which - 1) % SORT_ORDERS.length);
            }
        }).show();
    }
}
