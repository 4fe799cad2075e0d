/*
 * Builds the header of a stock detail page: a chart view, an ad strip, a related-plates panel, and
 * a warning overlay drawn over the chart's trend area. The constructor creates one merged
 * presenter from six sub-presenters, and each of them reports back through this view's show
 * callbacks. setData(symbol) starts each load. It picks ad visibility, asks the chart for its
 * entity, toggles the plates panel and then calls presenter.loadAll. Results go to the plates
 * panel, the warn overlay, a surge banner placed inside the chart, or the hosting
 * MarketDetailActivity. The context must be a LifecycleOwner, and for the info dialog it must also
 * be an Activity.
 */
package com.qualeno.meepo.market.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.fastjson.JSON;
import com.qualeno.framework.app.ToastUtil;
import com.qualeno.framework.utilities.UIUtil;
import com.qualeno.meepo.config.BusinessConfig;
import com.qualeno.meepo.bean.confdata.Commercial;
import com.qualeno.meepo.bean.stock.StockUtil;
import com.qualeno.meepo.common.CommercialView;
import com.qualeno.meepo.market.R;
import com.qualeno.meepo.market.bean.MarketStockLabel;
import com.qualeno.meepo.market.bean.MarketStockLeiRisk;
import com.qualeno.meepo.market.bean.MarketStockLight;
import com.qualeno.meepo.market.bean.MarketStockSets;
import com.qualeno.meepo.market.bean.MarketStockSurege;
import com.qualeno.meepo.market.bean.MarketWarnMessage;
import com.qualeno.meepo.market.business.IStockLabelContract;
import com.qualeno.meepo.market.business.IStockLeiContract;
import com.qualeno.meepo.market.business.IStockPlateContract;
import com.qualeno.meepo.market.business.IStockSpotlightContract;
import com.qualeno.meepo.market.business.IStockSurgeInfoContract;
import com.qualeno.meepo.market.business.IStockWarnContract;
import com.qualeno.meepo.market.business.MarketMergePresenter;
import com.qualeno.meepo.market.ui.MarketDetailActivity;
import com.qualeno.meepo.market.ui.MarketFullWindowActivity;
import com.qualeno.meepo.market.ui.view.overlay.MarketWarnView;
import com.zaltenia.marketlibrary.callback.OnInfoClickListener;
import com.zaltenia.marketlibrary.callback.OnMarketClickListener;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.ui.national.detail.ADetailView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MarketDetailHeadView extends LinearLayout implements IStockLabelContract.IStockLabelView, IStockLeiContract.IStockLeiView, IStockPlateContract.IStockPlateView, IStockSpotlightContract.IStockSpotlightView, IStockSurgeInfoContract.IStockSurgeInfoView, IStockWarnContract.IStockWarnView {

    private static final String TAG = "MarketDetailHeadView";

    private View headerView;
    private ADetailView marketChartView;
    /**
     * Applied first in the constructor, but initView later replaces it with MATCH_PARENT in both
     * directions.
     */
    private LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private String symbol;
    private MarketWarnView warnView;
    private MarketRelationPlateSetsView relationPlateSetsView;
    private MarketMergePresenter presenter;
    private CommercialView commercialView;
    /**
     * The most recent entity from the chart's load callback, or null before the first load. It
     * feeds the more-info dialog.
     */
    private MarketNormalEntity marketEntity;
    /**
     * The surge banner currently added to the chart, or null when none is shown. showSurgeInfo
     * uses it to remove the old banner before adding a new one.
     */
    private MarketHeadTopgainerView headTopgainerView;


    public MarketDetailHeadView(Context context) {
        this(context, null);
    }

    public MarketDetailHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketDetailHeadView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutParams(layoutParams);
        initView(context);
        // Built after initView, so every presenter callback finds its target views already set.
        presenter = new MarketMergePresenter(this,
                new IStockLabelContract.StockLabelPresenter(this),
                new IStockPlateContract.StockPlatePresenter(this),
                new IStockWarnContract.StockWarnPresenter(this),
                new IStockSurgeInfoContract.StockSurgeInfoPresenter(this),
                new IStockSpotlightContract.StockSpotlightPresenter(this),
                new IStockLeiContract.StockLeiPresenter(this)
        );
        // The cast throws ClassCastException unless the context is a LifecycleOwner.
        presenter.bindLifecycle((LifecycleOwner) context);
    }


    private void initView(final Context context) {
        // View.inflate attaches the layout to this and returns the root, so headerView is this
        // view itself.
        headerView = inflate(context, R.layout.view_market_header, this);
        marketChartView = headerView.findViewById(R.id.market_chartview);
        commercialView = headerView.findViewById(R.id.commercial_view);
        FrameLayout container = marketChartView.getTrendParent();
        warnView = new MarketWarnView(context);
        warnView.setRadius(UIUtil.dip2px(context, 2));
        // With clipping off, the overlay's content can draw beyond the trend container's bounds.
        container.setClipChildren(false);
        // Added last, so the overlay sits above the chart content that is already in the container
        // and fills it completely.
        container.addView(warnView, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        relationPlateSetsView = findViewById(R.id.view_relation_plate);
        marketChartView.setOnMarketClickListener(new OnMarketClickListener() {
            @Override
            public void onClick(String symbol) {
                // Uses the symbol passed by the chart listener, not the field, so the full-window
                // page opens whatever the chart reports.
                Intent intent = new Intent(context, MarketFullWindowActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("symbol", symbol);
                intent.putExtras(bundle);
                getContext().startActivity(intent);
            }
        });

        marketChartView.setOnInfoClickListener(new OnInfoClickListener() {
            @Override
            public void OnClick(View view) {
                // Shows the last loaded entity. The context cast requires the host to be an
                // Activity.
                marketChartView.showAMoreInfoDialog((Activity) getContext(), R.style.AMarketView, marketEntity);
            }
        });
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    public void setData(String symbol) {
        try {
            this.symbol = symbol;
            Commercial commercial = BusinessConfig.INSTANCE.getCommercial("app_stock_page_text_ad");
            if (commercial != null) {
                // An empty stocks list shows the ad for every symbol. A non-empty one shows it
                // only for listed symbols: with stocks ["A"], symbol "B" hides the view.
                if (commercial.stocks.isEmpty() || commercial.stocks.contains(symbol)) {
                    commercialView.setData(commercial);
                } else {
                    commercialView.setVisibility(GONE);
                }
            } else {
                commercialView.setVisibility(GONE);
            }
            // The callback may fire after setData returns. onEntityLoaded then stores the entity
            // and updates an open dialog.
            marketChartView.loadData(symbol, entity -> onEntityLoaded(entity));

            // Index symbols hide the plates panel. Other symbols give the panel the symbol that
            // its click URLs are built from.
            if (StockUtil.isIndex(symbol)) {
                relationPlateSetsView.setVisibility(View.GONE);
            } else {
                relationPlateSetsView.setVisibility(View.VISIBLE);
                relationPlateSetsView.setSymbol(this.symbol);
            }
            // Triggers every sub-presenter. Their results come back through the show callbacks
            // below.
            presenter.loadAll(symbol);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Keeps the latest entity and refreshes the info dialog if it is open
    private void onEntityLoaded(MarketNormalEntity entity) {
        this.marketEntity = entity;
        if (marketChartView.isAMoreInfoDialogShowing()) {
            marketChartView.getAMoreInfoDialog().setData(entity);
        }
    }

    public ADetailView getMarketView() {
        return marketChartView;
    }

    public void showErrorToast(int requestCode, String error, Throwable throwable) {
        ToastUtil.show(error);
    }

    @Override
    public void showPlates(List<MarketStockSets> list) {
        Log.d(TAG, "showStockSets " + JSON.toJSONString(list));
        relationPlateSetsView.setData(list);
    }

    @Override
    public void showWarnMessages(List<MarketWarnMessage> datas) {
        Log.d(TAG, "showMarketWarn " + JSON.toJSONString(datas));
        List<Long> times = new ArrayList<>();
        for (MarketWarnMessage message : datas) {
            times.add(message.compatCreateAt());
        }
        // The chart maps the times to trend points and reports whether any exist. The showPoints
        // list is not used here.
        marketChartView.trendUnusualPoints(times, (hasData, warnPoints, showPoints) -> updateWarnPoints(datas, hasData, warnPoints, showPoints));
    }

    private void updateWarnPoints(List<MarketWarnMessage> messages, boolean hasData, List warnPoints, List showPoints) {
        // Hides the overlay when the chart found no points, so stale markers from an earlier
        // symbol disappear.
        warnView.setVisibility(hasData ? VISIBLE : GONE);
        if (hasData) {
            warnView.setOverlayData(warnPoints, messages);
        }
    }

    @Override
    public void showLeiRisk(MarketStockLeiRisk leiRisk) {
        relationPlateSetsView.setLeiRisk(leiRisk);
    }


    @Override
    public void showStockLabels(List<MarketStockLabel> labels) {
        relationPlateSetsView.setLabels(labels);
        Log.d(TAG, "showLabels " + JSON.toJSONString(labels));
    }

    @Override
    public boolean onError(@NotNull Throwable e) {
        return false;
    }

    @Override
    public boolean onApiError(int requestCode, @NotNull String error) {
        // Shows the API error text to the user and returns false.
        ToastUtil.show(error);
        return false;
    }


    @Override
    public void showSurgeInfo(MarketStockSurege surege) {
        if (headTopgainerView != null) {
            // Removes the previous banner first, so at most one banner is inside the chart at any
            // time.
            marketChartView.removeView(headTopgainerView);
            headTopgainerView = null;
        }
        // A null surge or empty stock_reason leaves no banner after the removal above.
        if (surege != null && !TextUtils.isEmpty(surege.stock_reason)) {
            headTopgainerView = new MarketHeadTopgainerView(getContext());
            headTopgainerView.setData(surege);
            // Put at child index 1 of the chart view; the previous banner is removed first, so
            // only one is shown.
            marketChartView.addView(headTopgainerView, 1);
        } else {
            Log.d("onStockSuregeInfo", "null");
        }
    }

    @Override
    public void showSpotlight(MarketStockLight light) {
        if (light != null && !TextUtils.isEmpty(light.text)) {
            // Spotlight text reaches the screen only when the host is MarketDetailActivity. In any
            // other context it is dropped.
            if (getContext() instanceof MarketDetailActivity) {
                ((MarketDetailActivity) getContext()).showStockLight(light);
            }
        } else {
            Log.d("onStockSpotlight", "null");
        }
    }
}
