/*
 * Overlay that shows open, high, low, close and change rate for a single KPressInfoEntity, plus
 * its time label. It starts hidden and is shown the first time updateData gets a non-null entity;
 * a null entity changes nothing. Title, time and background colours come from the BaseChartView
 * colour fields and are applied once, shortly after construction. Each value is coloured negative
 * or positive against the entity's previous close.
 */
package com.zaltenia.marketlibrary.ui.national.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.model.KPressInfoEntity;
import com.zaltenia.marketlibrary.ui.base.BaseChartView;
import com.zaltenia.marketlibrary.util.NumberFormats;

public class NormalLongPressFullInfoView extends BaseChartView {

    private TextView timeView, highTitleView, highView, openTitleView, openView,
            lowTitleView, lowView, closeTitleView, closeView, pcpTitleView, pcpView;

    public NormalLongPressFullInfoView(Context context) {
        this(context, null);
    }

    public NormalLongPressFullInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalLongPressFullInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The two-argument inflate attaches the layout to this view, so the lookups below resolve
        // against it.
        LayoutInflater.from(getContext()).inflate(R.layout.view_full_long_press_info, this);
        timeView = findViewById(R.id.tv_time);
        highTitleView = findViewById(R.id.tv_high_title);
        highView = findViewById(R.id.tv_high);
        openTitleView = findViewById(R.id.tv_open_title);
        openView = findViewById(R.id.tv_open);
        lowTitleView = findViewById(R.id.tv_low_title);
        lowView = findViewById(R.id.tv_low);
        closeTitleView = findViewById(R.id.tv_close_title);
        closeView = findViewById(R.id.tv_close);
        pcpTitleView = findViewById(R.id.tv_pcp_title);
        pcpView = findViewById(R.id.tv_pcp);
        // Hidden until data arrives; updateData is the only method here that makes it visible
        // again.
        setVisibility(GONE);
        VdsAgent.onSetViewVisibility(this, GONE);
        // The base class colour fields are read 50 ms later, not now, so whatever they hold at
        // that moment is applied; later changes to them are not re-applied here.
        postDelayed(() -> applyColors(), 50);
    }

    private void applyColors() {
        highTitleView.setTextColor(primaryTextColor);
        openTitleView.setTextColor(primaryTextColor);
        lowTitleView.setTextColor(primaryTextColor);
        closeTitleView.setTextColor(primaryTextColor);
        pcpTitleView.setTextColor(primaryTextColor);
        pcpTitleView.setTextColor(primaryTextColor);
        setBackgroundColor(chartInfoBackgroundColor);
        timeView.setTextColor(secondaryTextColor);
    }

    public void updateData(KPressInfoEntity entity) {
        // For a null entity visibility and all texts stay as they were, so a shown overlay keeps
        // its previous reading.
        if (entity != null) {
            setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(this, VISIBLE);
            highView.setText(NumberFormats.formatFixed(entity.highPx,entity.digitNum));
            openView.setText(NumberFormats.formatFixed(entity.openPx,entity.digitNum));
            lowView.setText(NumberFormats.formatFixed(entity.lowPx,entity.digitNum));
            closeView.setText(NumberFormats.formatFixed(entity.closePx,entity.digitNum));
            pcpView.setText(String.format("%s%%",NumberFormats.formatFixedSigned(entity.pcp,2, true)));
            timeView.setText(entity.time);
            // The comparison is strict, so a price equal to preClose gets positiveColor; e.g. open
            // 9.98 against preClose 10.00 gives -0.02 and negativeColor.
            openView.setTextColor(entity.openPx - entity.preClose < 0 ? negativeColor : positiveColor);
            highView.setTextColor(entity.highPx  - entity.preClose < 0 ? negativeColor : positiveColor);
            lowView.setTextColor(entity.lowPx  - entity.preClose < 0 ? negativeColor : positiveColor);
            closeView.setTextColor(entity.closePx  - entity.preClose < 0 ? negativeColor : positiveColor);
            // pcp is already a change rate, so its sign alone picks the colour.
            pcpView.setTextColor(entity.pcp < 0 ? negativeColor : positiveColor);

        }
    }
}
