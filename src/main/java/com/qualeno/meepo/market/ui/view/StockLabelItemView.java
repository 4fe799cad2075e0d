/*
 * Displays one stock label as a colored rounded tag above a description. The vertical orientation
 * and padding are fixed at construction, and setData picks the tag color from the sign of the
 * label's effect.
 */
package com.qualeno.meepo.market.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualeno.framework.utilities.Spanny;
import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.framework.widget.text.CornersButton;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.bean.MarketStockLabel;

public class StockLabelItemView extends LinearLayout {
    private CornersButton labelButton;
    private TextView descView;

    public StockLabelItemView(Context context) {
        this(context, null);
    }

    public StockLabelItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockLabelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.item_stock_label, this);
        labelButton = findViewById(R.id.txt_label);
        descView = findViewById(R.id.txt_desc);
        setOrientation(VERTICAL);
        // 16dp left and right and 12dp top and bottom, converted to pixels for the current
        // density.
        int paddingHorz = UIUtil.dip2px(context, 16f);
        int paddingVert = UIUtil.dip2px(context, 12f);
        setPadding(paddingHorz, paddingVert, paddingHorz, paddingVert);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setData(MarketStockLabel stockLabel) {
        // Any exception while binding, such as one from a null label, is printed, and the views
        // not yet set keep their old content.
        try {
            labelButton.setText(stockLabel.label_name);
            // A positive effect uses the up color, a negative one the down color, and exactly zero
            // the normal color.
            if (stockLabel.effect > 0) {
                labelButton.setUnPressColor(R.color.xgb_stock_up);
            } else if (stockLabel.effect < 0) {
                labelButton.setUnPressColor(R.color.xgb_stock_down);
            } else {
                labelButton.setUnPressColor(R.color.xgb_stock_normal);
            }
            // The description follows a fixed prefix, and only that prefix carries the bold span.
            descView.setText(new Spanny().append("关联理由:", new StyleSpan(Typeface.BOLD)).append(stockLabel.description));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
