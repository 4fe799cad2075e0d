/*
 * Shows one market index (a label for the exchange, last price and change) in a bar. Tapping it
 * opens a bottom sheet for picking one of the three SYMBOLS. Quotes arrive through the polling
 * interface: onRegister and onUnRegister add the symbol to StockQueue or remove it, onResult
 * passes action 20001 quotes to onStockChanged, which ignores other symbols and posts updateQuote.
 * updateQuote stores the colour chosen from the change rate in currentColorRes, and getThemeColor
 * exposes it to callers.
 */
package com.qualeno.meepo.market.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qualeno.business.polling.IPollingView;
import com.qualeno.business.polling.PollingAttachListener;
import com.qualeno.framework.utilities.BaoDecimalFormat;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.fiance.business.StockQueue;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.plate.ui.view.BottomSheetDialogCompat;

import java.text.DecimalFormat;

public class MarketBottomTrendView extends LinearLayout implements View.OnClickListener, IPollingView {
    private TextView typeText, priceText, pxChangeText;
    private int[] location = new int[2];
    private int offsetY, offsetX;
    private String symbol;
    private OnSelectListener listener;
    private BottomSheetDialog dialog;
    private StockSingTrendIndexBottomView indexView;
    private PopupWindow popupWindow;
    private static final int upColorRes = R.color.xgb_stock_up;
    private static final int downColorRes = R.color.xgb_stock_down;
    /**
     * The order matters because the bottom sheet reports a selection as an index into this array;
     * setData's switch covers these three symbols.
     */
    static final String[] SYMBOLS = {"000001.SS", "399001.SZ", "399006.SZ"};
    /**
     * Stays at the up colour until the first quote arrives.
     */
    private int currentColorRes = upColorRes;
    public MarketBottomTrendView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MarketBottomTrendView(Context context) {
        this(context, null);
    }

    public MarketBottomTrendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_stock_officia_market_bottom, this);
        typeText = findViewById(R.id.txt_stock_type);
        priceText = findViewById(R.id.txt_stock_price);
        pxChangeText = findViewById(R.id.txt_stock_px_change);
        setOnClickListener(this);
        // Starts on the first symbol and enqueues it right away, before the view is attached.
        setData(SYMBOLS[0]);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Ties polling to the attach state through PollingAttachListener, which is given this view
        // as its IPollingView.
        addOnAttachStateChangeListener(new PollingAttachListener(this));
    }

    /**
     * A symbol outside the three cases keeps the old label but is still stored and enqueued. A
     * null symbol makes the string switch throw, and the empty catch swallows it after this.symbol
     * is already null.
     */
    public void setData(String symbol) {
        try {
            this.symbol = symbol;
            switch (symbol) {
                case "000001.SS":
                    typeText.setText("沪");
                    break;
                case "399001.SZ":
                    typeText.setText("深");
                    break;
                case "399006.SZ":
                    typeText.setText("创");
                    break;
            }
            StockQueue.INSTANCE.enqueue(getSymbol());
        } catch (Exception e) {

        }
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public String getSymbol() {
        return symbol;
    }

    public int getThemeColor() {
        return ContextCompat.getColor(getContext(), currentColorRes);
    }

    public void onStockChanged(Stock stock) {
        // Only a quote whose symbol equals the one shown updates the view.
        if (!stock.symbol.equals(this.symbol)) {
            return;
        }
        // post defers the update to the view's message queue, so the text views are only changed
        // on the UI thread.
        post(() ->updateQuote(stock));
    }

    private void updateQuote(Stock stock) {
        priceText.setText(formatPriceText(stock.last_px));
        // Produces the change and the change rate separated by two spaces, with a literal percent
        // sign from %%.
        pxChangeText.setText(String.format("%s  %s%%",new BaoDecimalFormat.Format(stock.px_change).scale(2).positivePrefix("+").negativePrefix("-").format(), new BaoDecimalFormat.Format(stock.px_change_rate).scale(2).positivePrefix("+").negativePrefix("-").format()));
        // An unparsable rate counts as 0, so both it and an exact zero take the up colour.
        if (parseFloatOrZero(stock.px_change_rate) >= 0) {
            currentColorRes = upColorRes;
        } else {
            currentColorRes = downColorRes;
        }
        typeText.setBackgroundColor(ContextCompat.getColor(getContext(), currentColorRes));
        priceText.setTextColor(ContextCompat.getColor(getContext(), currentColorRes));
        pxChangeText.setTextColor(ContextCompat.getColor(getContext(), currentColorRes));

    }

    /**
     * Any parse failure, including null input, yields 0f.
     */
    private float parseFloatOrZero(String numberStr) {
        try {
            return Float.parseFloat(numberStr);
        } catch (Exception e) {
            return 0f;
        }
    }

    /**
     * "12.3" becomes "12.30"; input that cannot be parsed falls back to "0.00".
     */
    private String formatPriceText(String last_px) {
        try {
            Float price = Float.parseFloat(last_px);
            DecimalFormat decimalFormat = new DecimalFormat();
            decimalFormat.applyPattern("#0.00");
            return decimalFormat.format(price);
        } catch (Exception e) {
            e.printStackTrace();
            return "0.00";
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The sheet and its index view are built on the first click and reused afterwards, so the
        // change listener is attached only once.
        if (dialog == null) {
            dialog = new BottomSheetDialogCompat(getContext());
            indexView = new StockSingTrendIndexBottomView(getContext());
            indexView.setOnSymboleChangeListener(new StockSingTrendIndexBottomView.OnSymboleChangeListener() {
                @Override
                public void onSymbolChanged(int index) {
                    // index must be 0 to 2 or the array access throws.
                    String symbol = SYMBOLS[index];
                    // The view switches symbol and enqueues it before the outside listener hears
                    // of the choice.
                    setData(symbol);
                    if (listener != null) {
                        listener.onSelect(symbol);
                    }
                }
            });
            dialog.setContentView(indexView);
        }
        dialog.show();
        VdsAgent.showDialog((Dialog) dialog);
    }

    @Override
    public void onRegister() {
        // Enqueues the current symbol so polling fetches it again.
        StockQueue.INSTANCE.enqueue(getSymbol());
    }

    @Override
    public void onUnRegister() {
        // Removes the current symbol from the queue.
        StockQueue.INSTANCE.remove(getSymbol());
    }

    @Override
    public void onResult(int action, Object value) {
        switch (action) {
            // Only action 20001 is handled, and its value must be a Stock; any other action is
            // ignored.
            case 20001:
                onStockChanged((Stock) value);
                break;
        }
    }

    public interface OnSelectListener {
        void onSelect(String symbol);
    }
}
