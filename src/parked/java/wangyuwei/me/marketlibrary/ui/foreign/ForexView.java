/*
 * Joins a chart and a forex info panel through BaseMarketView and feeds them live quotes. loadData
 * records the symbol, subscribes a RealTimeSubscriber to it and asks the chart to request its own
 * data. Each pushed ForexInfoEntity refreshes the panel and hands its precision to the chart. The
 * subscriber is created in setupAttributes, so loadData needs that hook to have run first.
 * Detaching unsubscribes before the base class detaches.
 */
package wangyuwei.me.marketlibrary.ui.foreign;

import android.content.Context;
import android.util.AttributeSet;

import wangyuwei.me.marketlibrary.R;
import wangyuwei.me.marketlibrary.entity.forex.ForexInfoEntity;
import wangyuwei.me.marketlibrary.ui.base.BaseMarketView;

public class ForexView extends BaseMarketView<ForexChartView, ForexInfoView> implements RealTimeSubscriber.ForexDataListener {
    private String symbol;
    private RealTimeSubscriber realTimeSubscriber;

    public ForexView(Context context) {
        super(context);
    }

    public ForexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void setupAttributes(AttributeSet attrs) {
        super.setupAttributes(attrs);
        realTimeSubscriber = new RealTimeSubscriber(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_forex;
    }

    @Override
    protected int getChartId() {
        return R.id.view_chart;
    }

    @Override
    protected int getInfoId() {
        return R.id.view_forex_info;
    }

    @Override
    public void loadData(String symbol) {
        this.symbol = symbol;
        realTimeSubscriber.subscribe(this.symbol);
        this.chartView.requestData(this.symbol);
    }

    @Override
    public void setForeInfoRealData(ForexInfoEntity entity) {
        infoView.setData(entity);
        // Keeps the chart's labels at the same decimal count as the info panel's prices.
        chartView.setDigitNum(entity.getPrice_precision());
    }

    @Override
    protected void onDetachedFromWindow() {
        realTimeSubscriber.unsubscribe();
        super.onDetachedFromWindow();
    }
}
