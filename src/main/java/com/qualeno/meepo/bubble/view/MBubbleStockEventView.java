/*
 * Shows up to six stock events as a rotating marquee, one line per event with the time, stock
 * name, percentage change and event label. setData builds the lines and restarts the marquee. It
 * does nothing on null or empty input or when the marquee reports it cannot restart. getTrendColor
 * picks the color from the sign of pcp.
 */
package com.qualeno.meepo.bubble.view;

import android.content.Context;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.qualeno.framework.utilities.DateUtil;
import com.qualeno.framework.utilities.Spanny;
import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.framework.widget.MarqueeView;
import com.qualeno.meepo.bean.markets.MarketStockEventV2;
import com.qualeno.meepo.bubble.R;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MBubbleStockEventView extends FrameLayout {

    private MarqueeView marqueeView;

    public MBubbleStockEventView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MBubbleStockEventView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MBubbleStockEventView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.bubble_stock_marquee, this);
        marqueeView = findViewById(R.id.marquee_view);
    }

    public void setData(final List<MarketStockEventV2> data) {
        if (data == null || data.size() == 0) {
            return;
        }

        try {

            // When the marquee cannot restart, the current lines stay and the new data is dropped.
            if (!marqueeView.canRestart()) return;

            // Flipping is stopped while the list is rebuilt, and startWithList starts it again.
            marqueeView.stopFlipping();

            // At most six lines: ten events show items 0 to 5, and three events show all three.
            int size = data.size() > 6 ? 6 : data.size();
            List<CharSequence> spannyList = new ArrayList<>();
            for (int i = 0; i < size; i++) {

                final MarketStockEventV2 eventV2 = data.get(i);

                DecimalFormat format = new DecimalFormat("#0.00");
                // The label is looked up in EVENT_MAP by event_type and follows the two-decimal
                // percent, e.g. pcp 2.5 gives 2.50% and then the label.
                String event = format.format(eventV2.stock_abnormal_event_data.pcp) + "%\t\t" + MarketStockEventV2.EVENT_MAP.get(eventV2.event_type);

                int stockColor = getTrendColor(getContext(), eventV2.stock_abnormal_event_data.pcp >= 0);
                // Events from today show only the time; older ones add month and day.
                String timeFormat = DateUtil.isSameDay(DateUtil.toDate(eventV2.event_timestamp), new Date()) ? "HH:mm:ss" : "MM-dd HH:mm:ss";
                // event_timestamp is multiplied by 1000 before building the Timestamp, so it is
                // read as seconds, and the long literal keeps the product in long range.
                String time = new SimpleDateFormat(timeFormat).format(new Timestamp(eventV2.event_timestamp * 1000L));
                // The time size is already converted to pixels, so AbsoluteSizeSpan is used
                // without the dip flag.
                Spanny spanny = new Spanny().append(time, new ForegroundColorSpan(0xff7A8399), new AbsoluteSizeSpan(UIUtil.dip2px(getContext(), 12.0f)))
                        .append("\t\t")
                        .append(eventV2.stock_abnormal_event_data.name + "\t\t")
                        .append(event, new ForegroundColorSpan(stockColor));
                spannyList.add(spanny);
            }

            marqueeView.startWithList(spannyList);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads both color resources on each call and picks by isUp; the caller passes pcp >= 0, so
     * zero gets the up color.
     */
    private int getTrendColor(Context context, boolean isUp) {
        int uptrendColor = ContextCompat.getColor(context, R.color.xgb_stock_up);
        int downTrendColor = ContextCompat.getColor(context, R.color.xgb_stock_down);
        return isUp ? uptrendColor : downTrendColor;
    }


}
