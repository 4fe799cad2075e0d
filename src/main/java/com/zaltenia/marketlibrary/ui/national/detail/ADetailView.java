/*
 * Detail view that pairs an ADetailChartView with an ADetailInfoView and owns one reusable
 * more-info dialog. Clicks on the info view go only to the listener set by setOnInfoClickListener.
 * The dialog is opened separately through showAMoreInfoDialog, which routes by securities_type.
 * The first dialog built fixes its kind, context and style; later calls reuse it and only swap
 * data.
 */
package com.zaltenia.marketlibrary.ui.national.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.StyleRes;

import com.zaltenia.marketlibrary.callback.OnInfoClickListener;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.ui.national.BaseAView;
import com.zaltenia.marketlibrary.widget.ABaseMoreInfoDialog;
import com.zaltenia.marketlibrary.widget.IndexInfoDialog;
import com.zaltenia.marketlibrary.widget.StockInfoDialog;

/**
 * 无tab展示A股指数等信息
 */
public class ADetailView extends BaseAView<ADetailChartView, ADetailInfoView> {

    /**
     * 更多窗口
     */
    private ABaseMoreInfoDialog moreInfoDialog;

    /**
     * Null until setOnInfoClickListener is called; clicks are dropped while it is null.
     */
    private OnInfoClickListener infoClickListener;

    public ADetailView(Context context) {
        super(context);
    }

    @Override
    protected ADetailChartView getChartView() {
        // A new chart is built on each call; nothing is stored here.
        return new ADetailChartView(getContext());
    }

    @Override
    protected ADetailInfoView getInfoView() {
        ADetailInfoView infoView = new ADetailInfoView(getContext());
        infoView.setOnClickListener(view -> onInfoViewClick(view));
        return infoView;
    }

    /**
     * 信息区域点击事件
     */
    private void onInfoViewClick(View view) {
        if (infoClickListener != null) {
            infoClickListener.OnClick(view);
        }
    }

    /**
     * 展示股票的信息弹窗
     */
    private void showStockMoreInfoDialog(Context context, @StyleRes int moreInfoUIStyleRes, MarketNormalEntity stockEntity) {
        // Reuse keeps the dialog type and style from its first creation; only the data changes.
        if (moreInfoDialog == null) {
            moreInfoDialog = new StockInfoDialog(context, moreInfoUIStyleRes, stockEntity);
        } else {
            moreInfoDialog.setData(stockEntity);
        }
        moreInfoDialog.show();
    }

    @Override
    @Keep
    public void setOnInfoClickListener(OnInfoClickListener listener) {
        infoClickListener = listener;
    }

    @Keep
    @Override
    public ADetailView thumbnailNeedMove(boolean needMove) {
        // Toggles scrolling on the chart and returns this so calls can be chained.
        chartView.setScrollEnabled(needMove);
        return this;
    }

    /**
     * 获取更多弹框
     */
    @Keep
    public ABaseMoreInfoDialog getAMoreInfoDialog() {
        // Null until showAMoreInfoDialog has run once.
        return moreInfoDialog;
    }

    /**
     * 判断更多弹框是否显示中
     */
    @Keep
    public boolean isAMoreInfoDialogShowing() {
        return moreInfoDialog != null && moreInfoDialog.isShowing();
    }

    /**
     * 展示更多信息弹窗
     */
    @Keep
    public void showAMoreInfoDialog(Context context, @StyleRes int moreInfoUIStyleRes, MarketNormalEntity entity) {
        // Null entities and entities with no securities_type both go to the stock dialog path;
        // only a typed entity reaches the routing below.
        if (entity == null) {
            showStockMoreInfoDialog(context, moreInfoUIStyleRes, entity);
            return;
        }
        if (entity.securities_type == null){
            showStockMoreInfoDialog(context, moreInfoUIStyleRes, entity);
            return;
        }
        showMoreInfoDialog(context, moreInfoUIStyleRes, entity);
    }

    private void showMoreInfoDialog(Context context, @StyleRes int moreInfoUIStyleRes, MarketNormalEntity stockEntity) {
        // Literal-first equals. "index" selects IndexInfoDialog only when no dialog exists yet, so
        // a stock dialog built earlier is reused for an index entity, and the reverse.
        if ("index".equals(stockEntity.securities_type)) {
            if (moreInfoDialog == null) {
                moreInfoDialog = new IndexInfoDialog(context, moreInfoUIStyleRes, stockEntity);
            } else {
                moreInfoDialog.setData(stockEntity);
            }
        } else {
            if (moreInfoDialog == null) {
                moreInfoDialog = new StockInfoDialog(context, moreInfoUIStyleRes, stockEntity);
            } else {
                moreInfoDialog.setData(stockEntity);
            }
        }
        moreInfoDialog.show();
    }

    public ADetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ADetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
