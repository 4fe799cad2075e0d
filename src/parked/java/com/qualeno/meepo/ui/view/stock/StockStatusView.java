/*
 * Shows one followed stock as a list row: name, symbol, last price, a change button and a follow
 * checkbox, plus a second name and symbol block used while the list is being reordered. setData
 * stores the stock and the shared FollowManager, syncs the checkbox and texts, and draws the quote
 * through refreshQuote. Live prices arrive as Stock events on EventBus. startUpdates and
 * stopUpdates register or unregister this row with EventBus and PollingManager as the view
 * attaches, detaches or its window gains or loses focus. onStockUpdate copies matching quote
 * fields into the stored stock and redraws it. FollowManager holds the follow flags and the
 * display mode that every row reads.
 */
package com.qualeno.meepo.ui.view.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.qualeno.library.logger.Logger;
import com.qualeno.meepo.adapter.FollowManager;
import com.qualeno.meepo.R;
import com.qualeno.meepo.bean.stock.Stock;
import com.qualeno.meepo.density.ScreenUtils;
import com.qualeno.meepo.service.polling.PollingManager;
import com.qualeno.meepo.ui.market.MarketDetailActivity;
import com.qualeno.meepo.widget.IOSButton;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

public class StockStatusView extends FrameLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @Bind(R.id.layout_stock_info)
    RelativeLayout layout_stock_info;
    @Bind(R.id.layout_stock_change)
    RelativeLayout layout_stock_change;

    @Bind(R.id.txt_stock_price)
    TextView txt_stock_price;
    @Bind(R.id.txt_stock_name)
    TextView txt_stock_name;
    @Bind(R.id.txt_stock_symbol)
    TextView txt_stock_symbol;
    @Bind(R.id.btn_px_change)
    IOSButton btn_px_change;
    @Bind(R.id.checkbox_stock_status)
    AppCompatCheckBox checkbox_stock_status;

    @Bind(R.id.txt_stock_name_select)
    TextView txt_stock_name_select;
    @Bind(R.id.txt_stock_symbol_select)
    TextView txt_stock_symbol_select;
    @Bind(R.id.stock_info_select)
    LinearLayout stock_info_select;
    @Bind(R.id.stock_info_unselect)
    LinearLayout stock_info_unselect;
    @Bind(R.id.img_drag_select)
    ImageView img_drag_select;


    /**
     * Only gates navigation in onClick: while true, tapping the row info does not open the detail
     * screen.
     */
    private boolean editing = false;
    /**
     * Shared with the other rows; it supplies the follow flag for this stock and the change
     * display mode read by refreshQuote.
     */
    private FollowManager followManager;
    private Subscription subscription;
    private  int unitWidth;

    public StockStatusView(Context context) {
        super(context);
        initView(context);
    }

    public StockStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StockStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private Stock stock;

    /**
     * Inflates item_follow_stock into this frame, binds the fields, then sizes the columns. The
     * views are only bound after inflate, so applyWidths and the listener calls must come after
     * ButterKnife.bind.
     */
    private void initView(Context context) {
        View view = inflate(context, R.layout.item_follow_stock, this);
        ButterKnife.bind(this, view);
        // One fifth of the first value from ScreenUtils.getScreenSize; the three columns use 2.4 +
        // 1.3 + 1.3 = 5 units.
        unitWidth = ScreenUtils.getScreenSize(context)[0]/5;
        applyWidths(unitWidth);
        setClickable(true);
        setBackgroundResource(R.drawable.item_select);
        stock_info_unselect.setOnClickListener(this);
        btn_px_change.setOnClickListener(this);

    }

    /**
     * With unitWidth 216 the widths are (int) 518.4 = 518, then 280 and 280, so truncation can
     * leave a few pixels spare. LinearLayout.LayoutParams assumes these views sit in a
     * LinearLayout.
     */
    private void applyWidths(int unitWidth){
        layout_stock_info.setLayoutParams(new LinearLayout.LayoutParams((int) (unitWidth * 2.4f), LinearLayout.LayoutParams.MATCH_PARENT));
        txt_stock_price.setLayoutParams(new LinearLayout.LayoutParams((int) (unitWidth * 1.3f), LinearLayout.LayoutParams.MATCH_PARENT));
        layout_stock_change.setLayoutParams(new LinearLayout.LayoutParams((int) (unitWidth * 1.3f), LinearLayout.LayoutParams.MATCH_PARENT));

    }

    /**
     * A null stock is ignored and leaves the previous contents. Any exception in the body is
     * logged and swallowed, so the row may be only partly filled.
     */
    public void setData(Stock stock, FollowManager followManager){
        if(stock != null) {
            try {

                this.stock = stock;
                this.followManager = followManager;
                int index = followManager.indexOf(stock);
                // The listener is attached before setChecked, so a state change here calls
                // onCheckedChanged, which writes the same followed value straight back to the
                // FollowManager.
                checkbox_stock_status.setOnCheckedChangeListener(this);
                checkbox_stock_status.setChecked(followManager.isFollowed(index));
                txt_stock_name.setText(stock.name);
                txt_stock_name_select.setText(stock.name);
                txt_stock_symbol.setText(stock.symbol);
                txt_stock_symbol_select.setText(stock.symbol);
                //实时行情更新
                getRealStockInfo();
                refreshQuote();
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        }
    }

    public void getRealStockInfo() {
            // Cancels any earlier subscription before replacing it; the latest one is cancelled in
            // stopUpdates.
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            subscription = PollingManager.getInstance()
                    .subscribe(stock.symbol);
    }

    /**
     * When percent mode is off, the button shows px_change_rate with a % suffix; when it is on, it
     * shows px_change without one. Example: a rate of "-1.5" gives "-1.50%" and red-down colours,
     * while "2" gives "+2.00%". A value that does not parse counts as 0, so it is shown as up,
     * "+0.00%".
     */
    public void refreshQuote(){

        txt_stock_price.setText(formatNumber(stock.last_px));
        float diff;
        if (!followManager.isPercentMode()) {
            diff = parseValue(stock.px_change_rate);
            if (diff >= 0) {
                btn_px_change.setText("+" + (formatNumber(stock.px_change_rate)) + "%");
            } else {
                btn_px_change.setText((formatNumber(stock.px_change_rate)) + "%");
            }
        } else {
            diff = parseValue(stock.px_change);
            if (diff >= 0) {
                btn_px_change.setText("+" + formatNumber(stock.px_change));
            } else {
                btn_px_change.setText(formatNumber(stock.px_change));
            }
        }
        if (diff >= 0) {
            txt_stock_price.setTextColor(getResources().getColor(R.color.stock_up));
            btn_px_change.setUnPressColor(R.color.stock_up);
        } else {
            txt_stock_price.setTextColor(getResources().getColor(R.color.stock_down));
            btn_px_change.setUnPressColor(R.color.stock_down);
        }
        // HALT is checked last so it overrides both the colour and the text chosen above.
        if (stock.trade_status.equals("HALT")) {
            txt_stock_price.setTextColor(getResources().getColor(R.color.stock_halt));
            btn_px_change.setUnPressColor(R.color.stock_halt);
            btn_px_change.setText("--/--");
        }

    }

    public void setEditStatus(boolean editing) {
        this.editing = editing;
    }

    /**
     * Returns the block shown during reordering, so callers drag that part of the row.
     */
    public View getDraggableView() {
        return stock_info_select;
    }


    @Override
    public void onClick(View v) {
        // The button flips the mode on the shared FollowManager; this method does not redraw the
        // quote itself.
        switch (v.getId()){
            case R.id.btn_px_change:
                followManager.setPercentMode(followManager.isPercentMode() ? false : true);
                break;
            case R.id.stock_info_unselect:
                if (!editing) {
                    Context context = getContext();
                    if (context == null) {
                        return;
                    }
                    Intent intent = new Intent(context, MarketDetailActivity.class);
                    Bundle bd = new Bundle();
                    // The symbol travels in a Bundle merged by putExtras, while the name and the
                    // follow flag are put directly, so all three end up as extras of the same
                    // intent.
                    bd.putString("symbol", stock.symbol);
                    intent.putExtra("stock_name", stock.name);
                    intent.putExtra("stock_follow",true);
                    intent.putExtras(bd);
                    context.startActivity(intent);
                }
                break;
        }
    }

    /**
     * CompoundButton only notifies when the state actually changes, so setChecked with the value
     * it already has does not call this method again.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int index = followManager.indexOf(stock);
        followManager.setFollowed(index, isChecked);
        buttonView.setChecked(isChecked);
    }

    /**
     * Formats with the pattern "#0.00", so "12.3456" becomes "12.35" and ".5" becomes "0.50". Null
     * or non-numeric input hits the catch and yields "0.00".
     */
    private String formatNumber(String numberStr) {
        String formatStr = "0.00";
        try {
            Float number = Float.parseFloat(numberStr);
            DecimalFormat decimalFormat = new DecimalFormat();
            decimalFormat.applyPattern("#0.00");
            formatStr = decimalFormat.format(number);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatStr;
    }

    /**
     * Any parse failure, including null, leaves 0, which refreshQuote treats as a non-negative
     * change.
     */
    private float parseValue(String value) {
        float number = 0;
        try {
            number = Float.parseFloat(value);
        } catch (Exception e) {
        }
        return number;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            startUpdates();
        }else{
            stopUpdates();
        }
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

    /**
     * The isRegistered check prevents a second EventBus registration when the attach and focus
     * callbacks both fire. It reads stock.symbol, so it relies on setData having supplied a stock.
     */
    public void startUpdates() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        PollingManager.getInstance().register(stock.symbol);
    }

    /**
     * Besides the two registrations, this also cancels the subscription made in getRealStockInfo.
     */
    public void stopUpdates() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        PollingManager.getInstance().unregister(stock.symbol);
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Every row gets every Stock event, so the symbol check keeps each row to its own stock.
     * px_change is copied too, so the absolute change mode stays current.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onStockUpdate(Stock stock) {
        if (this.stock != null && this.stock.symbol.equals(stock.symbol)) {
            this.stock.trade_status = stock.trade_status;
            this.stock.px_change_rate = stock.px_change_rate;
            this.stock.px_change = stock.px_change;
            this.stock.last_px = stock.last_px;
            this.stock.circulation_value = stock.circulation_value;
            this.stock.pe_rate = stock.pe_rate;
            refreshQuote();
        }
    }

}
