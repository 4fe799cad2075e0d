/*
 * Shows one related plate as a list row: its name, an optional reason line with a bold prefix, its
 * leading stocks, and a coloured change percentage with a matching tag strip. setData binds the
 * static parts and records the plate id. The percentage stays blank until onResult receives an
 * EVENT_30001 plate whose unique id matches; it then copies that plate's core_pcp into the held
 * MarketStockSets and calls refreshUi. onRegister adds the id to PlateQueue.INSTANCE and
 * onUnRegister removes it, so setData must run before registration or a null id is queued.
 */
package com.qualeno.meepo.market.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.qualeno.business.EventID;
import com.qualeno.business.polling.IPollingView;
import com.qualeno.business.polling.PollingAttachListener;
import com.qualeno.framework.utilities.Spanny;
import com.qualeno.meepo.base.stock.DefaultStockLayout;
import com.qualeno.meepo.bean.plate.BasePlate;
import com.qualeno.meepo.fiance.business.PlateQueue;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.bean.MarketStockSets;

import java.text.DecimalFormat;

public class BelongPlateItemView extends LinearLayout implements IPollingView {

    private TextView nameText, descText, percentText;
    private DefaultStockLayout stockLayout;
    private MarketStockSets stockSets;
    private View tagView;


    public BelongPlateItemView(Context context) {
        this(context, null);
    }

    public BelongPlateItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BelongPlateItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        // Added in the constructor, so every instance carries the polling listener however it is
        // created, whether from code or from XML.
        addOnAttachStateChangeListener(new PollingAttachListener(this));
    }

    private void initView(Context context) {
        inflate(context, R.layout.item_belong_plate, this);
        nameText = findViewById(R.id.txt_platesets_name);
        descText = findViewById(R.id.txt_platesets_desc);
        percentText = findViewById(R.id.txt_platesets_percent);
        stockLayout = findViewById(R.id.stock_group);
        tagView = findViewById(R.id.view_tag);
        setOrientation(VERTICAL);
        // View.setForeground exists only from API 23 (M), so older devices get no themed press
        // feedback on this row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
            setForeground(ContextCompat.getDrawable(context, outValue.resourceId));
        }
        // These params fill the parent's width and wrap the height; a parent that supplies its own
        // params in addView replaces them.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }


    public void setData(MarketStockSets entity) {
        // Any exception here is caught and printed, including one from a null entity, so the row
        // can stay partly bound.
        try {
            stockSets = entity;
            nameText.setText(entity.uniqueName());
            // A null or empty desc hides the reason line with GONE, so it takes no space. Each
            // visibility change is also passed to VdsAgent.
            if (TextUtils.isEmpty(entity.desc)) {
                descText.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(descText, GONE);
            } else {
                descText.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(descText, VISIBLE);
                descText.setText(new Spanny().append("关联理由:", new StyleSpan(Typeface.BOLD)).append(entity.desc));
            }

            stockLayout.addStock(entity.long_tou_stocks);
            setPlateId(entity.uniqueId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String plateId;

    public void setPlateId(String id) {
        // A null or empty id is ignored, so an earlier valid plateId is kept.
        if (TextUtils.isEmpty(id)) return;
        this.plateId = id;
    }


    private void refreshUi() {
        if (stockSets == null) return;
        Log.d("BelongPlateItemView", "refreshUI: " + JSON.toJSONString(stockSets));
        // "#0.00" gives two decimals, so 1.5 becomes "1.50%" and -0.234 becomes "-0.23%".
        percentText.setText(new DecimalFormat("#0.00").format(stockSets.core_pcp) + "%");
        // A zero change takes the rising colour because Double.compare(0.0, 0) is 0. A value of
        // -0.0 compares below 0.0 and takes the falling colour.
        if (Double.compare(stockSets.core_pcp, 0) >= 0) {
            percentText.setTextColor(ContextCompat.getColor(getContext(), R.color.xgb_stock_up));
            tagView.setBackgroundResource(R.color.xgb_stock_up);
        } else {
            percentText.setTextColor(ContextCompat.getColor(getContext(), R.color.xgb_stock_down));
            tagView.setBackgroundResource(R.color.xgb_stock_down);
        }

    }

    @Override
    public void onRegister() {
        PlateQueue.INSTANCE.enqueue(plateId);
    }

    @Override
    public void onUnRegister() {
        PlateQueue.INSTANCE.remove(plateId);
    }

    @Override
    public void onResult(int code, Object result) {
        Log.d("PlateSetsRelationItem", JSON.toJSONString(result));
        switch (code) {
            case EventID.EVENT_30001:
                BasePlate plate = (BasePlate) result;
                // Results for other plates are dropped. A null plateId matches only a plate whose
                // uniqueId is also null.
                if (!TextUtils.equals(plateId, plate.uniqueId())) return;
                stockSets.core_pcp = plate.core_pcp;
                refreshUi();
                break;
        }

    }


}
