/*
 * Shows one market plate as a clickable row with its name and a signed percentage badge, and keeps
 * that percentage live through polling. setData stores the plate and queues its id in the shared
 * PlateQueue. onRegister and onUnRegister add and remove that id, and onResult passes EVENT_30001
 * updates to updatePlate. setData, setSelect and updatePlate all lead to refreshViews, which
 * formats the value, picks colours from the selection flag and the sign, and notifies the optional
 * listener. Before setData there is no plate, so clicks, polling callbacks and refreshes do
 * nothing visible.
 */
package com.qualeno.meepo.base.plate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qualeno.business.EventID;
import com.qualeno.business.polling.IPollingView;
import com.qualeno.business.polling.PollingAttachListener;
import com.qualeno.framework.utilities.BaoDecimalFormat;
import com.qualeno.framework.widget.text.CornersButton;
import com.qualeno.meepo.base.R;
import com.qualeno.meepo.bean.plate.BasePlate;
import com.qualeno.meepo.fiance.business.PlateQueue;
import com.qualeno.robin.Router;

public class MarketPlateInfoView extends LinearLayout implements IPollingView {
    private TextView nameView;
    private CornersButton percentView;
    private OnPcpRefreshListener pcpRefreshListener;
    /**
     * Read by refreshViews: when true, the name turns white and the badge background becomes
     * transparent, overriding the up and down colours.
     */
    private boolean selected = false;
    /**
     * Null until setData; the click handler, refreshViews and the polling callbacks all check it
     * first.
     */
    private BasePlate plate;

    public MarketPlateInfoView(Context context) {
        this(context, null);
    }

    public MarketPlateInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketPlateInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        initView(context);
        // Hands this view to a PollingAttachListener as an attach-state listener; the onRegister
        // and onUnRegister callbacks below pair with it.
        addOnAttachStateChangeListener(new PollingAttachListener(this));
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_market_plate_info,this);
        nameView = (TextView) findViewById(R.id.tv_plate_name);
        percentView = (CornersButton) findViewById(R.id.tv_percent);
        // Orientation and gravity repeat the constructor's settings; the layout params make the
        // row fill its parent in both directions.
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A click before setData has no plate to open, so it is ignored.
                if (MarketPlateInfoView.this.plate == null) {
                    return;
                }
                // Opens the plate's detail page by appending its uniqueId to a fixed path.
                Router.open(getContext(),"https://acmeshare.example/plates/"+MarketPlateInfoView.this.plate.uniqueId());
            }
        });
    }

    /**
     * Stores the plate, shows its name and queues its id for polling before choosing the badge.
     * Any exception thrown here, for example from a null plate, is printed and swallowed, which
     * can leave the fields partly updated.
     */
    public void setData(BasePlate plate) {
        try {
            this.plate = plate;
            nameView.setText(plate.uniqueName());
            PlateQueue.INSTANCE.enqueue(this.plate.uniqueId());
            // Double.compare treats only +0.0 as equal to 0. An exactly zero change therefore
            // shows the placeholder in the halt colour and skips the listener, while -0.0 goes on
            // to refreshViews.
            if (0 == Double.compare(0, plate.core_pcp)) {
                percentView.setText("--/--");
                percentView.setUnPressColor(R.color.xgb_stock_halt);
            } else {
                refreshViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Safe to call before setData: refreshViews returns early, and the flag takes effect on the
     * next refresh.
     */
    public void setSelect(boolean selected) {
        this.selected = selected;
        refreshViews();
    }

    public void setOnPcpRefreshListener(OnPcpRefreshListener pcpRefreshListener) {
        this.pcpRefreshListener = pcpRefreshListener;
    }

    /**
     * Copies only core_pcp into the stored plate, and only when the stored id equals the incoming
     * plate_id; updates for other plates are dropped.
     */
    public void updatePlate(BasePlate plate) {
        if (this.plate != null && this.plate.id.equals(plate.plate_id)) {
            this.plate.core_pcp = plate.core_pcp;
            refreshViews();
        }
    }

    private void refreshViews() {
        if (plate == null) {
            return;
        }
        // Formats the value as a percentage with an explicit + or - sign, at a scale of two
        // decimals.
        percentView.setText(new BaoDecimalFormat.Format(plate.core_pcp).negativePrefix("-").positivePrefix("+").scale(2).percent(true, true).format());
        if (selected) {
            nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            percentView.setUnPressColor(R.color.transparent);
        } else {
            nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_main));
            // Zero counts as up. For example, 0.0 gets the up colour and -1.5 gets the down
            // colour.
            if (Double.compare(plate.core_pcp, 0D) >= 0) {
                percentView.setUnPressColor(R.color.xgb_stock_up);
            } else {
                percentView.setUnPressColor(R.color.xgb_stock_down);
            }
        }
        // Fires on every refresh, including a selection change, even when the value is unchanged.
        if (pcpRefreshListener != null) {
            pcpRefreshListener.onPcpChanged(plate.core_pcp);
        }
    }


    /**
     * Receives the plate's current core_pcp after each refresh; it is not called when setData
     * shows the zero placeholder.
     */
    public interface OnPcpRefreshListener {
        void onPcpChanged(double pcp);
    }

    @Override
    public void onRegister() {
        // Queues the id again when polling registers; with no plate, nothing is queued.
        if (plate != null) {
            PlateQueue.INSTANCE.enqueue(plate.uniqueId());
        }
    }

    @Override
    public void onUnRegister() {
        // Removes the id from PlateQueue; with no plate, nothing is removed.
        if (plate != null) {
            PlateQueue.INSTANCE.remove(plate.uniqueId());
        }
    }

    @Override
    public void onResult(int function, Object data) {
        // Handles only EVENT_30001, whose data is cast to BasePlate; other function codes are
        // ignored.
        switch (function) {
            case EventID.EVENT_30001:
                updatePlate((BasePlate) data);
                break;
            default:
                break;
        }
    }
}
