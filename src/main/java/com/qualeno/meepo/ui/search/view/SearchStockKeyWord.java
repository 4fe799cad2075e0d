/*
 * A one-line row widget that shows a stock name and hides itself when there is no name to show.
 * Each constructor inflates the same layout into this view and binds stock_name, so the text view
 * exists before setStockName can be called.
 */
package com.qualeno.meepo.ui.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.qualeno.meepo.R;

public class SearchStockKeyWord extends LinearLayout{
    /**
     * Filled by the generated binder when initView runs, and set back to null by its unbind.
     */
    @Bind(R.id.stock_name)
    TextView stock_name;

    public SearchStockKeyWord(Context context) {
        super(context);
        initView(context);
    }

    public SearchStockKeyWord(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchStockKeyWord(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        // Inflating with this as the root attaches the layout's children to this LinearLayout and
        // returns this same view, which ButterKnife then scans for stock_name.
        View parent = inflate(context, R.layout.item_search_stock_keywords, this);
        ButterKnife.bind(this,parent);
    }


    /**
     * A null or empty name hides the whole view; a non-empty name sets the text and makes it
     * visible again.
     */
    public void setStockName(String data){
        if(!TextUtils.isEmpty(data)){
            stock_name.setText(data);
            setVisibility(View.VISIBLE);
        }else {
            setVisibility(View.GONE);
        }

    }
}
