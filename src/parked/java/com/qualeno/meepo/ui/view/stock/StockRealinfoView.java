/*
 * A clickable quote cell that shows a stock's name and percentage change, with color and icon for
 * rising, falling or halted trading, and opens MarketDetailActivity for that stock on tap. setData
 * stores the stock, adds its symbol to PollingManager and starts a one-off fetch when no last
 * price is known. Updated Stock objects arrive through EventBus in onStockEvent, which copies the
 * live fields and repaints. Attaching or gaining window focus registers, while detaching or losing
 * focus unregisters and cancels a pending fetch.
 */
package com.qualeno.meepo.ui.view.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVAnalytics;
import com.qualeno.library.logger.Logger;
import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.service.polling.PollingManager;
import com.qualeno.meepo.tracking.EventTracker;
import com.qualeno.meepo.ui.market.MarketDetailActivity;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

/**
 * 可自定义布局类
 */
public class StockRealinfoView extends LinearLayout implements View.OnClickListener {

    private static final int FLAG_COLOR = R.color.stock_flag;
    private static final int HALT_COLOR = R.color.stock_halt;
    private static final int DOWN_COLOR = R.color.stock_down;
    private static final int UP_COLOR = R.color.stock_up;
    @Bind(R.id.stock_left_drawable)
    ImageView stock_left_drawable;
    @Bind(R.id.stock_name)
    TextView stock_name;
    @Bind(R.id.stock_change)
    TextView stock_change;

    private Stock stock;
    private Context context;

    public StockRealinfoView(Context context) {
        this(context, null);
    }

    public StockRealinfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public StockRealinfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View view = inflate(context, R.layout.custom_stock_realinfo_view, this);
        this.setOnClickListener(this);
        ButterKnife.bind(this, view);

    }

    public void setData(Stock stock) {
        setData(stock, true);
    }

    /**
     * Any exception while filling the view is logged and swallowed, which can leave the view
     * partly updated. A null stock leaves the views untouched but still replaces the stored stock
     * with null.
     */
    public void setData(final Stock stock, boolean hasDrawable) {
        try {
            this.stock = stock;
            if (this.stock != null) {
                PollingManager.getInstance().addSymbol(this.stock.symbol);
                stock_name.setText(this.stock.name);
                if (!hasDrawable) {
                    stock_left_drawable.setVisibility(GONE);
                }
                getRealStockInfo();
                updateColors();
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    private void updateColors() {
        // A missing or unparseable rate counts as 0 and shows as rising. For example, "1.234"
        // shows "+1.23%" in the up color, and "-0.5" shows "-0.50%" in the down color.
        if (parsePercent(this.stock.px_change_rate) >= 0) {
            //红
            stock_change.setText("+" + formatPercent(this.stock.px_change_rate) + "%");
            stock_left_drawable.setImageResource(R.mipmap.ic_stock_up);
            stock_change.setTextColor(getResources().getColor(UP_COLOR));
            stock_name.setTextColor(getResources().getColor(UP_COLOR));
        } else {
            //绿
            stock_change.setText(formatPercent(this.stock.px_change_rate) + "%");
            stock_left_drawable.setImageResource(R.mipmap.ic_stock_down);
            stock_change.setTextColor(getResources().getColor(DOWN_COLOR));
            stock_name.setTextColor(getResources().getColor(DOWN_COLOR));
        }
        // This check comes after the rise/fall branch, so a halted stock overrides the text, icon
        // and colors with "--/--" in the halt color.
        if (this.stock.trade_status.equals("HALT")) {
            //HALT  停盘
            stock_change.setText("--/--");
            stock_left_drawable.setImageResource(R.mipmap.ic_stock_halt);
            stock_change.setTextColor(getResources().getColor(HALT_COLOR));
            stock_name.setTextColor(getResources().getColor(HALT_COLOR));
        }
    }

    /**
     * Holds the last one-off fetch started by getRealStockInfo so that unregister can cancel it.
     */
    private
    @Nullable
    Subscription fetchSubscription;

    public void getRealStockInfo() {
        // Fetches only when the last price is empty or exactly "0.00"; otherwise the view waits
        // for polling events.
        if (TextUtils.isEmpty(this.stock.last_px) || this.stock.last_px.equals("0.00")) {
            fetchSubscription = PollingManager.getInstance().fetchStock(this.stock.symbol);
        }
    }

    private String formatPercent(@NonNull final String last_px_str) {
        try {
            Float change = Float.parseFloat(last_px_str);
            // The pattern #0.00 keeps at least one integer digit and exactly two decimals, using
            // the default locale's separator, so 3.14159 becomes "3.14". A parse failure returns
            // "0.00" instead.
            DecimalFormat df = new DecimalFormat();
            String style = "#0.00";
            df.applyPattern(style);// 将格式应用于格式化器
            return df.format(change);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0.00";
    }

    private float parsePercent(final String percent) {
        // Null or unparseable input gives 0 instead of an exception.
        float value = 0F;
        try {
            value = Float.parseFloat(percent);
        } catch (Exception e) {
        }
        return value;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onStockEvent(Stock stock) {
        // Events for other symbols are ignored. Only status, change rate and last price are copied
        // into the held stock, so name and isFav keep their values.
        if (this.stock != null && this.stock.symbol.equals(stock.symbol)) {
            this.stock.trade_status = stock.trade_status;
            this.stock.px_change_rate = stock.px_change_rate;
            this.stock.last_px = stock.last_px;
            updateColors();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing window focus stops events and polling for this symbol, and getting focus back
        // resumes them.
        if (hasFocus) {
            register();
        } else {
            unregister();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        register();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregister();
    }

    public void register() {
        // The isRegistered check lets both attach and focus gain call register without registering
        // twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (this.stock != null) {
            PollingManager.getInstance().addSymbol(this.stock.symbol);
        }
    }

    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (this.stock != null) {
            PollingManager.getInstance().removeSymbol(this.stock.symbol);
        }
        // Cancels any outstanding one-off fetch; polling for the symbol has already been removed
        // above.
        if (fetchSubscription != null && !fetchSubscription.isUnsubscribed()) {
            fetchSubscription.unsubscribe();
        }
    }

    @Override
    public void onClick(View view) {
        if (stock == null) {
            return;
        }

        // 统计点击事件
        EventTracker.trackEvent("点击股票进入个股页按钮", "所在页面", "FromDiscoverPage");
        AVAnalytics.onEvent(context, "点击股票进入个股页按钮");

        Intent intent = new Intent(getContext(), MarketDetailActivity.class);
        // The symbol travels in a Bundle merged by putExtras, while the name and follow state are
        // put as direct extras, so all three end up as extras of the same intent.
        Bundle bundle = new Bundle();
        bundle.putString("symbol", stock.symbol);
        intent.putExtra("stock_name", stock.name);
        intent.putExtra("stock_follow", stock.isFav);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }
}
