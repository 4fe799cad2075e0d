/*
 * A panel of four StockPreference rows showing a stock's last price, change rate, circulation
 * value and P/E ratio, kept live while it is on screen. setData stores the stock, registers its
 * symbol with PollingManager, asks for a one-off quote when no price is known, and draws the rows.
 * While it is attached and focused, the view listens on the default EventBus, and onStockEvent
 * copies matching updates into the held stock and redraws. stopUpdates removes the listener and
 * the symbol and cancels any pending one-off request.
 */
package com.qualeno.meepo.ui.stocksets.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.qualeno.library.logger.Logger;
import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.service.polling.PollingManager;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

public class StockPreferenceScreen extends LinearLayout {

    private StockPreference lastPxView;

    private StockPreference changeRateView;
    private StockPreference circulationView;
    private StockPreference peRateView;
    private Stock stock;
    private Subscription realStockSubscription;


    public StockPreferenceScreen(Context context) {
        this(context, null);
    }

    public StockPreferenceScreen(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockPreferenceScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = inflate(context, R.layout.view_stock_preference_screen, this);
        lastPxView = (StockPreference) view.findViewById(R.id.stock_preference_last_px);
        changeRateView = (StockPreference) view.findViewById(R.id.stock_preference_px_change_rate);
        circulationView = (StockPreference) view.findViewById(R.id.stock_preference_circulation_value);
        peRateView = (StockPreference) view.findViewById(R.id.stock_preference_pe_rate);
    }
    /**
     * These are color resource ids, resolved later by StockPreference.setDataColor.
     */
    private static final int UP_COLOR = R.color.stock_up;
    private static final int DOWN_COLOR = R.color.stock_down;
    private static final int HALT_COLOR = R.color.stock_halt;

    /**
     * 设置数据
     */
    public void setData(Stock stock) {
        try {
            this.stock = stock;
            // A null stock stops here, before polling and drawing. The field is still cleared, so
            // startUpdates and stopUpdates skip their PollingManager calls.
            if (this.stock == null) return;
            PollingManager.getInstance().addSymbol(this.stock.symbol);
            getRealStockInfo();
            updateViews();

        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    private void updateViews() {
        try {
            // A rate that cannot be parsed counts as 0 and is shown as rising. For example, "1.5"
            // becomes "+1.50%" in the up color and "-0.3" becomes "-0.30%" in the down color.
            if (parseNumber(stock.px_change_rate) >= 0) {
                lastPxView.setDataColor(UP_COLOR);
                changeRateView.setDataColor(UP_COLOR);
                changeRateView.setData("+" + formatPrice(stock.px_change_rate) + "%");
            } else {
                lastPxView.setDataColor(DOWN_COLOR);
                changeRateView.setDataColor(DOWN_COLOR);
                changeRateView.setData(formatPrice(stock.px_change_rate) + "%");
            }

            // A halted stock overrides the change-rate text and color set just above, so this
            // check must come after the up/down branch.
            if (stock.trade_status.equals("HALT")) {
                changeRateView.setData("--/--");
                changeRateView.setDataColor(HALT_COLOR);
            }
            if (stock.trade_status.equals("HALT")) {
                lastPxView.setDataColor(HALT_COLOR);
                lastPxView.setData("--/--");
            } else {
                // The price is shown with two decimals, for example "12.3" becomes "12.30".
                lastPxView.setData(formatPrice(stock.last_px));
            }
            // These strings are shown as they are. Empty values leave the previous text, because
            // StockPreference.setData ignores them.
            circulationView.setData(stock.circulation_value);
            peRateView.setData(stock.pe_rate);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

    }


    /*如果个股没有最新价，单独请求一次行情*/
    public void getRealStockInfo() {
        // A quote is requested only for an empty price or exactly "0.00". The subscription is kept
        // so stopUpdates can cancel it.
        if (TextUtils.isEmpty(stock.last_px) || stock.last_px.equals("0.00")) {
            realStockSubscription = PollingManager.getInstance().requestStockInfo(stock.symbol);
        }
    }

    /**
     * Returns 0 for null or unparseable input instead of throwing.
     */
    private float parseNumber(String number) {
        float num = 0;
        try {
            num = Float.parseFloat(number);
        } catch (Exception e) {

        }
        return num;
    }

    /**
     * "#0.00" keeps at least one integer digit and exactly two decimals, for example "0.5" becomes
     * "0.50". Input that cannot be parsed gives "0.00".
     */
    private String formatPrice(String price) {
        try {
            Float val = Float.parseFloat(price);
            DecimalFormat df = new DecimalFormat();
            String style = "#0.00";
            df.applyPattern(style);
            String pricef = df.format(val);
            return pricef;
        } catch (Exception e) {
            e.printStackTrace();
            return "0.00";
        }
    }

    /**
     * Updates also stop when the window loses focus and resume when it regains focus, on top of
     * attach and detach.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus)
            startUpdates();
        else
            stopUpdates();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startUpdates();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopUpdates();
    }

    public void startUpdates() {
        // greenrobot EventBus throws when a subscriber registers twice, and focus and attach
        // callbacks can both call this method.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (stock != null)
            PollingManager.getInstance().addSymbol(stock.symbol);

    }

    public void stopUpdates() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        if (stock != null)
            PollingManager.getInstance().removeSymbol(stock.symbol);

        // Cancels a one-off quote from getRealStockInfo that is still running.
        if (realStockSubscription != null && !realStockSubscription.isUnsubscribed()) {
            realStockSubscription.unsubscribe();
        }
    }


    /**
     * Delivered on the main thread, so updateViews can touch the child views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onStockEvent(Stock stock) {
        // Events for other symbols are ignored. Only these five fields are copied, which changes
        // the Stock object that was passed to setData.
        if (this.stock != null && this.stock.symbol.equals(stock.symbol)) {
            this.stock.trade_status = stock.trade_status;
            this.stock.px_change_rate = stock.px_change_rate;
            this.stock.last_px = stock.last_px;
            this.stock.circulation_value = stock.circulation_value;
            this.stock.pe_rate = stock.pe_rate;
            updateViews();
        }
    }
}
