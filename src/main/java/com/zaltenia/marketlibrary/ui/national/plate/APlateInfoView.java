/*
 * Shows a plate's real-time summary: the average change percent, fund flow, and the rise, fall and
 * unchanged counts. Colors come from BaseChartView's positive, negative and primary text colors.
 * setData reads fields of the entity directly and rewrites every value view on each call.
 */
package com.zaltenia.marketlibrary.ui.national.plate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.model.hs.HSPlateRealEntity;
import com.zaltenia.marketlibrary.ui.base.BaseChartView;
import com.zaltenia.marketlibrary.util.NumberFormats;

public class APlateInfoView extends BaseChartView {

    private TextView flowInTitle;
    private TextView riseCountTitle;
    private TextView downCountTitle;
    private TextView stableCountTitle;

    private TextView pcpText;
    private TextView flowInValue;
    private TextView riseCountValue;
    private TextView downCountValue;
    private TextView stableCountValue;

    public APlateInfoView(final Context context) {
        this(context, null);
    }

    public APlateInfoView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public APlateInfoView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);

        // Posting defers the title colors to the message queue, so primaryTextColor is read when
        // the task runs rather than during construction.
        post(this::applyTitleColors);
    }

    private void initViews(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_a_plate_info, this);

        flowInTitle = findViewById(R.id.tv_flow_in_title);
        riseCountTitle = findViewById(R.id.tv_rise_count_title);
        downCountTitle = findViewById(R.id.tv_down_count_title);
        stableCountTitle = findViewById(R.id.tv_stable_count_title);

        pcpText = findViewById(R.id.tv_pcp);
        flowInValue = findViewById(R.id.tv_flow_in_value);
        riseCountValue = findViewById(R.id.tv_rise_count_value);
        downCountValue = findViewById(R.id.tv_down_count_value);
        stableCountValue = findViewById(R.id.tv_stable_count_value);
    }

    private void applyTitleColors() {
        flowInTitle.setTextColor(primaryTextColor);
        riseCountTitle.setTextColor(primaryTextColor);
        downCountTitle.setTextColor(primaryTextColor);
        stableCountTitle.setTextColor(primaryTextColor);
    }

    public void setData(HSPlateRealEntity entity) {
        // The formatted value is signed with two decimals, and "%%" appends a literal percent
        // sign. For example, if the formatter returns "+1.50", the text is "+1.50%".
        pcpText.setText(String.format("%s%%", NumberFormats.formatFixedSigned(
                entity.core_avg_pcp, 2, true)));
        // Zero counts as a rise, so a change of exactly 0 and a fund flow of exactly 0 are both
        // drawn in positiveColor.
        pcpText.setTextColor(entity.core_avg_pcp >= 0 ? positiveColor : negativeColor);

        flowInValue.setText(NumberFormats.formatWithUnit(getContext(), entity.fund_flow));

        flowInValue.setTextColor(entity.fund_flow >= 0 ? positiveColor : negativeColor);

        // The counts are formatted with 0 decimals. Their colors are fixed by kind (rises
        // positive, falls negative, unchanged primary) rather than by their values.
        riseCountValue.setText(NumberFormats.formatFixed(entity.rise_count, 0));
        riseCountValue.setTextColor(positiveColor);

        downCountValue.setText(NumberFormats.formatFixed(entity.fall_count, 0));
        downCountValue.setTextColor(negativeColor);

        stableCountValue.setText(NumberFormats.formatFixed(entity.stay_count, 0));
        stableCountValue.setTextColor(primaryTextColor);
    }
}
