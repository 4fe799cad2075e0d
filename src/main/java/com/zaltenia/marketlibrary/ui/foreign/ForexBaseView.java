/*
 * Shows a forex symbol by pairing the chart view and info view that BaseMarketView manages with a
 * ForexRealDataPresenter that delivers live quotes. loadData runs the base load, then starts
 * real-time data and the chart load for the inherited dataKey. The presenter calls back
 * setForeInfoRealData, which fills the info view, sets the chart's decimal places and notifies an
 * optional callback. The presenter is built in initAttrs and attached or detached as the view
 * enters or leaves the window.
 */
package com.zaltenia.marketlibrary.ui.foreign;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.ui.base.BaseInfoView;
import com.zaltenia.marketlibrary.ui.base.BaseMarketView;
import com.zaltenia.marketlibrary.ui.foreign.detail.ForexDetailInfoView;

public abstract class ForexBaseView<T extends ForexChartView, E extends BaseInfoView>
        extends BaseMarketView<T, E> implements ForexRealDataPresenter.RealDataView {

    protected ForexRealDataPresenter realDataPresenter;

    protected OnLoadCallback loadCallback;

    public ForexBaseView(Context context) {
        super(context);
    }

    public ForexBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForexBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        // The presenter is created here rather than in the constructors, so the lifecycle and
        // subscription methods null-check it in case they run before initAttrs.
        realDataPresenter = new ForexRealDataPresenter(this);
    }

    @Override
    public void loadData(String key) {
        super.loadData(key);
        // Uses the dataKey field rather than the key argument, so it depends on the base loadData
        // having run first.
        realDataPresenter.startRealData(dataKey);
        chartView.loadChart(dataKey);
    }

    @Keep
    public void loadData(String key, OnLoadCallback onSuccessCallback) {
        // Stored before loading so the first quote can reach it; it stays set and also fires on
        // every later quote.
        this.loadCallback = onSuccessCallback;
        loadData(key);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (realDataPresenter != null) {
            realDataPresenter.attach(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (realDataPresenter != null) {
            realDataPresenter.detach();
        }
    }

    @Override
    public void setForeInfoRealData(MarketNormalEntity fInfoRealData) {
        infoView.setStockInfo(fInfoRealData);
        // The quote's price_precision sets how many decimals the chart shows, e.g. 5 for a pair
        // quoted to five places.
        chartView.setDigitNum(fInfoRealData.price_precision);
        if (loadCallback != null) {
            loadCallback.onSuccess(fInfoRealData);
        }
    }

    @Override
    public void setMarketAppearance(int appearance) {
        super.setMarketAppearance(appearance);
        // Only the detail info view takes an appearance; other info views keep theirs.
        if (infoView instanceof ForexDetailInfoView) {
            ((ForexDetailInfoView) infoView).setMarketAppearance(appearance);
        }
    }

    @Keep
    public interface OnLoadCallback {
        void onSuccess(MarketNormalEntity marketNormal);
    }

    @Keep
    public void subscribeWsReal(String dataKey) {
        if (realDataPresenter != null) {
            realDataPresenter.subscribe2(dataKey);
        }
    }

    @Keep
    public void unSubscribeWsReal(String dataKey) {
        if (realDataPresenter != null) {
            realDataPresenter.unsubscribe(dataKey);
        }
    }


}
