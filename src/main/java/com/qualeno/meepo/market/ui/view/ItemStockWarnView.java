/*
 * Renders one abnormal-stock event as a list row showing time, stock name, percent change, a
 * warning label looked up by event type, and one tappable tag per related plate that opens
 * PlateSetsDetailActivity. The constructor inflates the layout and caches the child views once.
 * setData can then be called again and again on the same row, because it clears the old plate tags
 * before adding new ones. The dot and the change text are coloured by the sign of pcp, and the
 * label by whether the event type is in upEventTypes. Any exception while binding is printed and
 * swallowed, so the row can be left partly filled.
 */
package com.qualeno.meepo.market.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.qualeno.framework.utilities.DateUtil;
import com.qualeno.framework.widget.TimeLineView;
import com.qualeno.framework.widget.text.CornersButton;
import com.qualeno.meepo.bean.markets.MarketStockEventV2;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.plate.ui.PlateSetsDetailActivity;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ItemStockWarnView extends FrameLayout {
    private TimeLineView timeLine;
    private TextView timeText, stockNameText, changeText, warnTipsText;
    private ViewGroup plateContainer;
    /**
     * event_type codes whose warning label is drawn in the up colour; every other code gets the
     * down colour.
     */
    private static List<Integer> upEventTypes = Arrays.asList(10001, 10003, 10005, 10007, 10009, 10012, 11000);


    public ItemStockWarnView(@NonNull Context context) {
        this(context, null);
    }

    public ItemStockWarnView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemStockWarnView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout to the FrameLayout, so the
        // findViewById calls below search it.
        inflate(context, R.layout.item_stock_warn_view, this);
        timeLine = findViewById(R.id.timeLine);
        timeText = findViewById(R.id.txt_time);
        stockNameText = findViewById(R.id.txt_stock_name);
        changeText = findViewById(R.id.txt_stock_change);
        warnTipsText = findViewById(R.id.txt_warn_tips);
        plateContainer = findViewById(R.id.container_ssets_tag);
        // Resolves the theme's selectableItemBackground attribute to a resource id so the row
        // shows touch feedback; this is only done on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
            setForeground(ContextCompat.getDrawable(context, outValue.resourceId));
        }
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(MarketStockEventV2 data) {
        try {
            // event_timestamp is used as seconds and scaled to the milliseconds Date expects (90
            // becomes 90000); the 1000L keeps the product in long arithmetic.
            timeText.setText(DateUtil.formatTime(new Date(data.event_timestamp * 1000L)));
            stockNameText.setText(data.stock_abnormal_event_data.name);
            warnTipsText.setText(MarketStockEventV2.EVENT_MAP.get(data.event_type));
            float pcp = data.stock_abnormal_event_data.pcp;
            // "#0.00" keeps at least one integer digit and exactly two decimals: 3.456 becomes
            // "3.46%", 0.5 becomes "0.50%" and -1.2 becomes "-1.20%".
            changeText.setText(new DecimalFormat("#0.00").format(pcp) + "%");
            // Only a strictly positive change takes the up colour; 0 falls to the down branch.
            if (Float.compare(pcp, 0f) > 0) {
                timeLine.setPointColor(ContextCompat.getColor(getContext(), R.color.xgb_stock_up));
                changeText.setTextColor(ContextCompat.getColor(getContext(), R.color.xgb_stock_up));
            } else {
                timeLine.setPointColor(ContextCompat.getColor(getContext(), R.color.xgb_stock_down));
                changeText.setTextColor(ContextCompat.getColor(getContext(), R.color.xgb_stock_down));
            }

            if (upEventTypes.contains(data.event_type)) {
                warnTipsText.setTextColor(ContextCompat.getColor(getContext(), R.color.xgb_stock_up));
            } else {
                warnTipsText.setTextColor(ContextCompat.getColor(getContext(), R.color.xgb_stock_down));
            }

            // Removes the previous binding's tags; without this, rebinding the row would keep
            // adding more tags.
            plateContainer.removeAllViews();
            // If related_plates is null, the loop throws, and the catch below leaves the fields
            // already set in place.
            for (MarketStockEventV2.MarketPlate plate : data.stock_abnormal_event_data.related_plates) {
                CornersButton sset = createPlateTag(plateContainer);
                sset.setText(plate.plate_name);
                // Each lambda captures its own plate, so every tag opens the plate it shows.
                sset.setOnClickListener(view -> onPlateClick(plate, view));
                plateContainer.addView(sset);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onPlateClick(MarketStockEventV2.MarketPlate plate, View view) {
        // Reports the click to the analytics agent before navigating.
        VdsAgent.lambdaOnClick(view);
        Intent intent = new Intent();
        intent.setClass(getContext(), PlateSetsDetailActivity.class);
        // The plate id travels under the extra key "id".
        intent.putExtra("id", plate.plate_id);
        getContext().startActivity(intent);
    }

    private CornersButton createPlateTag(ViewGroup parent) {
        // attachToRoot is false, so the tag itself is returned for the caller to add; the cast
        // requires the layout's root to be a CornersButton.
        return (CornersButton) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stock_warn_sset_tag, parent, false);
    }
}
