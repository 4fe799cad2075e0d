/*
 * Shows the tag strip and earnings block for one strategy row. It inflates
 * widget_strategy_tag_layout into itself and keeps its child views in fields. Call setFromIn
 * before setTag, because setTag picks which children to show from that value alone. The general
 * strategy lists get the importance and duration labels. The favourite and history lists hide the
 * tag bar and show a created or updated time instead. setEarnings works on its own: it colours and
 * fills the return figure, or hides the block when no figure is given.
 */
package com.qualeno.meepo.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualeno.lib.util.DateUtil;
import com.qualeno.lib.util.StringUtil;
import com.qualeno.meepo.R;
import com.qualeno.meepo.module.strategy.StrategyModule;
import com.qualeno.meepo.util.TimeFormatUtil;

public class CustomTagView extends LinearLayout {
    View view;

    /**
     * Child views are looked up once in the constructor; every setter below writes to these
     * references.
     */
    private TextView strong_push_tag, long_short_term, time_ago, maxReturnRate;

    private LinearLayout earnings_layout, tag_bar;

    private Context mContext;

    /**
     * These are the source keys for setFromIn; setTag compares fromIn against them to choose its
     * branch.
     */
    public static final String STRATEGY_LIST = "STRATEGY_LIST";
    public static final String STRATEGY_TAG_LIST = "STRATEGY_TAG_LIST";
    public static final String STRATEGY_ANALYSTS_LIST = "STRATEGY_ANALYSTS_LIST";
    public static final String STRATEGY_RELATIVE_LIST = "STRATEGY_RELATIVE_LIST";
    public static final String STRATEGY_FAV_LIST = "STRATEGY_FAV_LIST";
    public static final String STRATEGY_HISTORY_LIST = "STRATEGY_HISTORY_LIST";

    /**
     * Starts empty, so setTag matches no branch and changes no child view until setFromIn is
     * called. A null value makes setTag throw on the first equals call.
     */
    private String fromIn = "";

    public CustomTagView(Context context) {
        this(context, null);
    }

    public CustomTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout's children to this view and returns this
        // view, so the lookups below search its own children.
        view = inflater.inflate(R.layout.widget_strategy_tag_layout, this);
        strong_push_tag = (TextView) view.findViewById(R.id.strong_push_tag);
        long_short_term = (TextView) view.findViewById(R.id.long_short_term);
        time_ago = (TextView) view.findViewById(R.id.time_ago);
        earnings_layout = (LinearLayout) view.findViewById(R.id.earnings_layout);
        tag_bar = (LinearLayout) view.findViewById(R.id.tag_bar);
        maxReturnRate = (TextView) view.findViewById(R.id.maxReturnRate);
    }


    /**
     * 设置重要短期期限标签
     *
     * @param strategyModule
     */
    public void setTag(StrategyModule strategyModule) {
        // The view tag marks the bound strategy, so late callbacks can tell a recycled row.
        super.setTag(strategyModule);
        // The four general lists share this branch. getImportance and getDuration must return
        // non-null here, because equals is called on their results.
        if (fromIn.equals(STRATEGY_LIST) || fromIn.equals(STRATEGY_TAG_LIST) || fromIn.equals(STRATEGY_ANALYSTS_LIST) || fromIn.equals(STRATEGY_RELATIVE_LIST)) {
            if (strategyModule.getImportance().equals("2")) {
                strong_push_tag.setVisibility(View.VISIBLE);
                strong_push_tag.setText(mContext.getString(R.string.strong_push));
            } else {
                strong_push_tag.setVisibility(View.GONE);
            }

            // The label is made visible first and hidden again only when the duration matches none
            // of the three keys. For example, "middleTerm" shows the middle_term text and "other"
            // hides the label.
            long_short_term.setVisibility(View.VISIBLE);
            if (strategyModule.getDuration().equals("longTerm")) {
                long_short_term.setText(mContext.getString(R.string.long_term));
            } else if (strategyModule.getDuration().equals("middleTerm")) {
                long_short_term.setText(mContext.getString(R.string.middle_term));
            } else if (strategyModule.getDuration().equals("shortTerm")) {
                long_short_term.setText(mContext.getString(R.string.short_term));
            } else {
                long_short_term.setVisibility(View.GONE);
            }

        } else if (STRATEGY_FAV_LIST.equals(fromIn) || STRATEGY_HISTORY_LIST.equals(fromIn)) {
            // 策略订阅或者历史浏览列表需要加载时间
            // "收益"栏目在历史浏览列表不显示

            if (STRATEGY_HISTORY_LIST.equals(fromIn)) {
                earnings_layout.setVisibility(View.GONE);
            } else {
                earnings_layout.setVisibility(View.VISIBLE);
            }

            // The tag bar is hidden in both lists, so the importance and duration labels never
            // appear there.
            tag_bar.setVisibility(View.GONE);
            time_ago.setVisibility(View.VISIBLE);
            String updateAt = strategyModule.getUpdatedAt();
            // updatedAt is a numeric string of seconds and is scaled by 1000 before formatting.
            // For example, "1500000000" becomes 1500000000000. A non-numeric string makes the Long
            // constructor throw NumberFormatException.
            updateAt = DateUtil.getDateStringByLong(new Long(updateAt) * 1000, "yyyy-M-d HH:mm:ss");
            // Both prefixes use the same formatted timestamp; isNew only picks which label text
            // goes in front.
            if (strategyModule.isNew()) {
                time_ago.setText(mContext.getResources().getString(R.string.createat) + TimeFormatUtil.format(updateAt));
            } else {
                time_ago.setText(mContext.getResources().getString(R.string.updateat) + (TimeFormatUtil.format(updateAt)));
            }

        }

    }

    /**
     * 设置收益
     *
     * @param maxEarning
     */
    public void setEarnings(String maxEarning) {

        // Null or empty earnings hide the whole block and clear the old text, so a reused view
        // never shows a previous figure.
        if (!TextUtils.isEmpty(maxEarning)) {
            earnings_layout.setVisibility(View.VISIBLE);
            // Zero and positive values are red and negatives are green. For example, "12.5" shows
            // red as "12.5%" and "-3" shows green as "-3%".
            if (StringUtil.parseDouble(maxEarning) >= 0) {
                maxReturnRate.setTextColor(getResources().getColor(R.color.module_bg_red));
            } else {
                maxReturnRate.setTextColor(getResources().getColor(R.color.module_bg_green));
            }
            maxReturnRate.setText(maxEarning + "%");
        } else {
            maxReturnRate.setText("");
            earnings_layout.setVisibility(View.GONE);
        }
        earnings_layout.postInvalidate();
    }

    /**
     * The value decides which branch setTag takes, so it must be set before setTag is called.
     */
    public void setFromIn(String fromIn) {
        this.fromIn = fromIn;
    }

}
