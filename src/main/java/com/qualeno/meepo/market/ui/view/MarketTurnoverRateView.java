/*
 * Renders one stock row with its name, code, last price and a rounded change button whose colors
 * depend on a type string. bindStock stores the stock and fills the views; tapping the row or the
 * button opens that stock's page through the router.
 */
package com.qualeno.meepo.market.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qualeno.framework.utilities.BaoDecimalFormat;
import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.framework.widget.text.CornersButton;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.market.R;
import com.qualeno.robin.Router;

public class MarketTurnoverRateView extends LinearLayout implements View.OnClickListener {

    private TextView nameView;
    private TextView symbolView;
    private TextView priceView;
    private CornersButton changeButton;
    private Stock stock;


    public MarketTurnoverRateView(Context context) {
        this(context, null);
    }

    public MarketTurnoverRateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketTurnoverRateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The change button and the whole row both use this view as their click listener, so either
     * tap reaches onClick; the row is a horizontal strip 54dp tall.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.view_market_turnrate, this);
        nameView = findViewById(R.id.txt_stock_name);
        symbolView = findViewById(R.id.txt_stock_symbol);
        priceView = findViewById(R.id.txt_stock_price);
        changeButton = findViewById(R.id.btn_px_change);
        changeButton.setOnClickListener(this);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dip2px(context, 54f)));
        setOnClickListener(this);
    }

    /**
     * The type is expected to be "increase", "decrease" or "turnover"; any other value keeps the
     * colors from the previous binding. Any exception, including one from a null stock, type or
     * trade_status, is printed and stops binding partway, with the fields set before it already
     * updated.
     */
    public void bindStock(Stock stock, String type) {
        try {
            this.stock = stock;
            nameView.setText(stock.name);
            symbolView.setText(stock.uniqueCode());
            priceView.setText(new BaoDecimalFormat.Format(stock.last_px).digits(2).format());
            changeButton.setText(new BaoDecimalFormat.Format(stock.px_change_rate).digits(2).negativePrefix("-").positivePrefix("+").percent(true, true).format());
            switch (type) {
                case "increase":
                    priceView.setTextColor(ContextCompat.getColor(getContext(), R.color.xgb_stock_up));
                    // The button color setters take color resource ids, while
                    // TextView.setTextColor needs a color resolved through ContextCompat.
                    changeButton.setUnPressColor(R.color.xgb_stock_up);
                    changeButton.setPressColor(R.color.xgb_stock_up);
                    changeButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    break;
                case "decrease":
                    priceView.setTextColor(ContextCompat.getColor(getContext(), R.color.xgb_stock_down));
                    changeButton.setPressColor(R.color.xgb_stock_down);
                    changeButton.setUnPressColor(R.color.xgb_stock_down);
                    changeButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    break;
                case "turnover":
                    priceView.setTextColor(getContext().getResources().getColor(R.color.black_main));
                    changeButton.setUnPressColor(R.color.colorTransparent);
                    changeButton.setTextUnPressColor(R.color.black_main);
                    changeButton.setTextPressColor(R.color.black_main);
                    // In turnover mode the button shows the turnover ratio in place of the change
                    // rate set above.
                    changeButton.setText(new BaoDecimalFormat.Format(stock.turnover_ratio).digits(2).percent(true, true).format());
                    break;
                default:
                    break;
            }
            // Checked after the switch so that, for a halted stock, the grey tone and placeholder
            // text replace whatever the type chose.
            if (stock.trade_status.equals("HALT")) {
                priceView.setTextColor(getResources().getColor(R.color.xgb_stock_halt));
                changeButton.setUnPressColor(R.color.xgb_stock_halt);
                changeButton.setText("--/--");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Nothing opens until bindStock has set a stock.
        if (stock != null) {
            Router.open(getContext(), "https://stocks.example/stock/" + stock.uniqueCode());
        }
    }
}
