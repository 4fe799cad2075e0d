/*
 * Shows one clickable row per StockEntity, each followed by a 1dp divider, and forwards row taps
 * to an optional listener. setData stores the list and rebuilds every child view, tagging each row
 * with its index. onClick reads that tag back to fetch the entity from the stored list, so that
 * list must keep the same entries until setData runs again.
 */
package com.qualeno.meepo.transaction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.transaction.bean.StockEntity;

import java.util.List;

/**
 * @Descrip: 持仓 list
 */

public class TransactionStockListView extends LinearLayout implements View.OnClickListener {

    /**
     * Index source for onClick; row tags refer to positions in this list.
     */
    private List<StockEntity> stockList;
    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(int pos, StockEntity stockEntity);
    }

    public TransactionStockListView(Context context) {
        this(context, null);
    }

    public TransactionStockListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransactionStockListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(List<StockEntity> list) {
        stockList = list;
        // Clearing first makes each call replace the rows, not append them; a null or empty list
        // leaves the view with no children.
        removeAllViews();
        if (list != null && list.size() > 0) {
            LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < list.size(); i++) {
                PayStocksItemView payStocksItemView = new PayStocksItemView(getContext());
                payStocksItemView.setData(list.get(i));
                addView(payStocksItemView, layoutParams);
                // The tag is the row's position, e.g. the third row gets tag 2, which onClick uses
                // for lookup.
                payStocksItemView.setTag(i);
                payStocksItemView.setOnClickListener(this);
                ImageView divider = new ImageView(getContext());
                // Divider height is 1dp converted to pixels for the current screen density.
                divider.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UIUtil.dpToPx(getContext(), 1)));
                divider.setBackgroundResource(R.color.xgb_item_divider);
                addView(divider);
            }
        }

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only rows carry a click listener, so the tag is always the Integer index set in setData.
        int pos = (int) v.getTag();
        StockEntity stockEntity = stockList.get(pos);
        // Without a listener, taps are only passed to the tracking call above.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(pos, stockEntity);
        }
    }
}
