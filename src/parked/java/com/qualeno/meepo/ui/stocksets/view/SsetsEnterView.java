/*
 * Shows one stock set entry, with the set's name above a StockGroupView of its stocks. Each
 * constructor inflates the layout and looks up both children, so setData can fill them at any time
 * afterwards.
 */
package com.qualeno.meepo.ui.stocksets.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.stocksets.SubjSsetInfo;
import com.qualeno.meepo.ui.view.stock.StockGroupView;

public class SsetsEnterView extends RelativeLayout {

    private TextView nameView;
    private StockGroupView groupView;

    public SsetsEnterView(Context context) {
        super(context);
        initViews(context);
    }

    public SsetsEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SsetsEnterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = inflate(context, R.layout.view_ssets_enter, this);
        nameView = (TextView) view.findViewById(R.id.txt_ssets_name);
        groupView = (StockGroupView) view.findViewById(R.id.item_layout_stocks);

    }
    /**
     * An empty name keeps the previous name. Any exception, including one from a null info, is
     * caught and dropped, so the view keeps its current content.
     */
    public void setData(SubjSsetInfo info) {
        try {
            if (!TextUtils.isEmpty(info.ssetName)) {
                nameView.setText(info.ssetName);
            }

            groupView.setData(info.ssetStocks, false);
        } catch (Exception e) {
        }
    }
}
