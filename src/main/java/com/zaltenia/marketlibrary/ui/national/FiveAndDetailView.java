/*
 * Stacks a FiveGrpView order book above a StockDetailView tick list and toggles the order book
 * between expanded and collapsed. A tap on this view or a simulated click from the detail view
 * flips the expanded flag and calls updateLayout. Polling of the detail view follows visibility:
 * when this view becomes visible while the detail view is visible, it requests recent data, and
 * any other change of this view's visibility stops polling.
 */
package com.zaltenia.marketlibrary.ui.national;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zaltenia.marketlibrary.R;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.ui.base.BaseChartView;

/**
 * 五档和详情view
 */

public class FiveAndDetailView extends BaseChartView {
    protected FiveGrpView fiveGrpView;
    protected StockDetailView stockDetailView;
    private View topLine;
    /**
     * Starts true, so the updateLayout call in initViews opens the order book fully.
     */
    private boolean expanded = true;


    public FiveAndDetailView(Context context) {
        this(context, null);
    }

    public FiveAndDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveAndDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Same as toggleExpand, plus reporting the click to VdsAgent.
     */
    private void onToggleClick(View view) {
        VdsAgent.lambdaOnClick(view);
        expanded = !expanded;

        updateLayout();
    }

    private void updateLayout() {
        //五档的展开/收起
        if (expanded) {
            fiveGrpView.expand();
            // Both branches schedule a scroll to the top, because the list shifts whenever the
            // order book grows or shrinks.
            stockDetailView.scrollToTopDelayed();
        } else {
            fiveGrpView.collapse();
            stockDetailView.scrollToTopDelayed();
        }


    }


    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_five_detail, this);
        topLine = findViewById(R.id.view_five_top_line);
        fiveGrpView = findViewById(R.id.view_five);
        stockDetailView = findViewById(R.id.view_detail);
        updateLayout();
        setOnClickListener(this::onToggleClick);

        stockDetailView.setSimulateClickCallback(() -> toggleExpand());
        // The color is applied 100 ms later, so lineColor is read when the posted task runs, not
        // during construction.
        scheduleLineColor();
    }

    private void toggleExpand() {
        expanded = !expanded;
        updateLayout();
    }

    private void applyLineColor() {
        topLine.setBackgroundColor(lineColor);
    }

    private void scheduleLineColor() {
        postDelayed(this::applyLineColor, 100);

    }


    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Returns early while stockDetailView is still null, before initViews has assigned it.
        if (stockDetailView == null) {
            return;
        }
        // Reacts only to this view's own visibility changes. Changes on an ancestor fall through
        // without starting or stopping polling.
        if (changedView instanceof FiveAndDetailView) {
            if (visibility == View.VISIBLE && stockDetailView.getVisibility() == View.VISIBLE) {
                stockDetailView.requestRecent();
            } else {
                stockDetailView.stopPolling();
            }
        }
    }

    /**
     * The detail view always gets the entity, but the order book only while it is visible. Once
     * FiveGrpView.setData hides it, it receives no further data through here.
     */
    public void setData(MarketNormalEntity entity, String month) {
        stockDetailView.setConfigData(entity);
        if (fiveGrpView.getVisibility() == VISIBLE) {
            fiveGrpView.setData(entity);
        }
    }

    public void setSymbol(String symbol) {
        stockDetailView.setSymbol(symbol);
        // Shown before its symbol came, the view has not asked for the ticks yet.
        if (getVisibility() == View.VISIBLE && stockDetailView.getVisibility() == View.VISIBLE) {
            stockDetailView.requestRecent();
        }
    }
}
