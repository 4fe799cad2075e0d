/*
 * A stock search result row. onBindView binds the views and gives the row a selector background
 * and full-width layout params. bindData shows the stock name with a stock icon and a red title.
 * On each bind it builds an intent for that stock and subscribes the row's throttled clicks to
 * StockItemClickAction, along with a fixed source label.
 */
package com.qualeno.meepo.ui.search.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.util.CategoryNavigator;
import com.qualeno.meepo.util.ViewHelper;

import java.util.concurrent.TimeUnit;

public class SearchStockItemView extends BaseItemView<Stock> {

    @Bind(R.id.search_result_title)
    TextView result_title;
    @Bind(R.id.search_image_flag)
    ImageView search_image_flag;

    public SearchStockItemView(Context context, String flag, int type) {
        super(context, flag, type);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_stock;
    }


    @Override
    public void onBindView(View view) {
        ButterKnife.bind(this, view);
        view.setClickable(true);
        view.setBackgroundResource(R.drawable.item_select);
        // RelativeLayout params with a MATCH_PARENT width and a WRAP_CONTENT height make the row
        // span its parent's width.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
    }

    @Override
    public void bindData(Stock item) {
        // A null item throws on item.name and is caught, so the row keeps its former text and
        // click subscription.
        try {

            result_title.setText(item.name);
            search_image_flag.setBackgroundResource(R.mipmap.ic_stock);
            ViewHelper.setTextColor(context,result_title, R.color.color_red);
            // The intent captures name, symbol and isFav as they are at bind time, so later
            // changes to the stock do not reach the click.
            Intent intent=CategoryNavigator.getStockIntent(getContext(),item.name,item.symbol,item.isFav);
            subscribeClick(getView(),"搜索结果页匹配到股票点击",intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void subscribeClick(View view,String source,Intent intent) {
        // throttleFirst lets the first click through and drops any further click within the next
        // 500 ms, so a double tap triggers a single action.
        RxView.clicks(view)
                .throttleFirst(500,TimeUnit.MILLISECONDS)
                .subscribe(new StockItemClickAction(this,intent,source));

    }
}
