/*
 * Shows a set of clickable text labels built from a list of label modules. setStrategyLabelModules
 * stores the list and rebuilds the labels. The layout is inflated into this view once, its gallery
 * is cleared, and one TextView is added per module. A null or empty list hides the whole view.
 * Tapping a label logs a stat event and opens the label list screen with that module in the extra
 * "key_label".
 */
package com.qualeno.meepo.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualeno.lib.IBaseActivity;
import com.qualeno.meepo.R;
import com.qualeno.meepo.module.strategy.StrategyLabelModule;
import com.qualeno.meepo.util.DeviceUtil;
import com.qualeno.meepo.util.StatUtil;
import com.qualeno.meepo.view.strategy.StrategyLabelListActivity;

import java.util.List;

/**
 * 标签列表查看
 */
public class StrategyLabelView extends LinearLayout {

    protected Context mContext;
    private LinearLayout id_gallery;
    protected View view;
    private List<StrategyLabelModule> strategyLabelModules;

    public StrategyLabelView(Context context) {
        super(context);
        mContext = context;
    }

    public StrategyLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    private void initLabelView() {

        // 布局大小
        LayoutParams item_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // One params object is shared by every label except the first, so labels are 10dp apart
        // with no margin before the first.
        item_params.setMargins(DeviceUtil.getPixelFromDip(mContext.getResources().getDisplayMetrics(), 10F), 0, 0, 0);
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout, so it is inflated only on the first
        // call and later calls reuse the same gallery.
        if (view == null) {
            view = mInflater.inflate(R.layout.widget_strategy_label_layout, this);
        }
        id_gallery = (LinearLayout) view.findViewById(R.id.id_gallery);
        // Clearing first makes each call replace the labels instead of adding to them.
        id_gallery.removeAllViews();
        if (strategyLabelModules!=null) {

            if (strategyLabelModules.size() > 0) {
                setVisibility(View.VISIBLE);
                for (int i = 0; i < strategyLabelModules.size(); i++) {
                    // Declared final so each click handler keeps the module from its own loop
                    // pass.
                    final StrategyLabelModule labelModule = strategyLabelModules.get(i);
                    final TextView tv_label = new TextView(mContext);
                    if (i != 0) {
                        tv_label.setLayoutParams(item_params);
                    }
                    tv_label.setTextAppearance(mContext, R.style.text_12_ffa023);
                    tv_label.setText(labelModule.getLabel_name());
                    tv_label.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The context must implement IBaseActivity, or the cast in this
                            // handler throws when a label is tapped.
                            StatUtil.onEvent(mContext, "", "strategydetail_tag", "");
                            Intent intent=new Intent(mContext,StrategyLabelListActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("key_label",labelModule);
                            intent.putExtras(mBundle);
                            ((IBaseActivity) mContext).jumpActivity(intent);
                        }
                    });
                    // 添加 视图
                    id_gallery.addView(tv_label);
                }
            }else{
                // Empty or null lists hide the whole view; a later non-empty list sets it visible
                // again.
                setVisibility(View.GONE);
            }
        }else{
            setVisibility(View.GONE);
        }
    }

    public List<StrategyLabelModule> getStrategyLabelModules() {
        return strategyLabelModules;
    }

    /**
     * Each call rebuilds the labels at once; until it is first called the view stays empty and
     * keeps its layout's visibility.
     */
    public void setStrategyLabelModules(List<StrategyLabelModule> strategyLabelModules) {
        this.strategyLabelModules = strategyLabelModules;
        initLabelView();
    }

}
