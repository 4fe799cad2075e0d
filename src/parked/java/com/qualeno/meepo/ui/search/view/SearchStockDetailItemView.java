/*
 * A stock search row that shows a stock's name and symbol and lets the user toggle the stock in
 * favorites or open its market detail screen. Construction inflates the layout, binds the views,
 * creates a favorite manager and routes clicks on both the whole row and the add button to
 * onClick. setData stores the stock and sets the button icon from isFav. onClick reads and flips
 * that same stock object, so setData must run before any click.
 */
package com.qualeno.meepo.ui.search.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.qualeno.meepo.R;
import com.qualeno.meepo.account.AccountManager;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.favorite.StockFavoriteManager;
import com.qualeno.meepo.ui.market.MarketDetailActivity;

public class SearchStockDetailItemView extends RelativeLayout implements View.OnClickListener {

    private Context context;

    @Bind(R.id.txt_stock_name)
    TextView txt_stock_name;

    @Bind(R.id.txt_stock_symbol)
    TextView txt_stock_symbol;

    @Bind(R.id.btn_add_stock)
    ImageView btn_add_stock;

    private StockFavoriteManager favoriteManager;

    private Stock stock;

    public SearchStockDetailItemView(Context context) {
        super(context);
        initView(context);
    }

    public SearchStockDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchStockDetailItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        this.context = context;
        View parent = inflate(context, R.layout.item_search_stock_detail, this);
        ButterKnife.bind(this, parent);
        // The manager is built with two null arguments; only the add button's branch calls add or
        // remove on it.
        favoriteManager=new StockFavoriteManager(null,null);
        // parent is this view itself, because inflating into this returns the root, so a click
        // anywhere outside the button reaches the default branch.
        parent.setOnClickListener(this);
        btn_add_stock.setOnClickListener(this);
    }

    /**
     * A null stock leaves the earlier stock and texts in place.
     */
    public void setData(Stock mStock) {
        if(mStock!=null){
            this.stock=mStock;
            try {
                txt_stock_symbol.setText(stock.symbol);
                txt_stock_name.setText(stock.name);
                // The icon follows the stock's isFav flag, so the state shown comes from the data
                // passed in, not from favoriteManager.
                if(stock.isFav){
                    btn_add_stock.setImageResource(R.mipmap.ic_already_add);
                }else {
                    btn_add_stock.setImageResource(R.mipmap.ic_stock_add);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.btn_add_stock:
                // When the user is not logged in the tap does nothing: the flag, the icon and the
                // favorites list all stay as they were.
                if(AccountManager.isLogin(context)){
                    // The flag, icon and list change together. For example, false becomes true,
                    // the icon becomes ic_already_add and stock.symbol is added; remove takes an
                    // array, so the single symbol is wrapped.
                    if(!stock.isFav){
                        stock.isFav=true;
                        btn_add_stock.setImageResource(R.mipmap.ic_already_add);
                        favoriteManager.add(stock.symbol);
                    }else {
                        stock.isFav=false;
                        btn_add_stock.setImageResource(R.mipmap.ic_stock_add);
                        favoriteManager.remove(new String[]{stock.symbol});
                    }
                }
                break;

            // Every click other than on the add button opens MarketDetailActivity, passing the
            // symbol in a bundle and the name as an extra.
            default:
                // This local shadows the field; both hold the context the view was constructed
                // with.
                Context context=getContext();
                Intent intent=new Intent(context, MarketDetailActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("symbol",stock.symbol);
                intent.putExtra("stock_name",stock.name);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;

        }


    }
}
