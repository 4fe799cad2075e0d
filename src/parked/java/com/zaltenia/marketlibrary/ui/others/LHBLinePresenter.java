/*
 * Polls two sources every five seconds: the trend for a symbol and the LHB line. Each pair of
 * results is zipped into up to two line series of 241 slots, which go to a weakly held LineView on
 * the main thread. loadTrend hands the previous subscription to RxUtils.disposeAll before storing
 * the new one. clear drops the view and disposes the polling.
 */
package com.zaltenia.marketlibrary.ui.others;

import com.zaltenia.marketlibrary.chart.data.ChartDataSet;
import com.zaltenia.marketlibrary.chart.data.ChartPoint;
import com.zaltenia.marketlibrary.chart.data.LineSeries;
import com.zaltenia.marketlibrary.model.hs.HSCandle;
import com.zaltenia.marketlibrary.model.hs.HSTrendEntity;
import com.zaltenia.marketlibrary.model.others.LHBLineEntity;
import com.zaltenia.marketlibrary.rest.helper.AApiHelper;
import com.zaltenia.marketlibrary.rest.helper.LhbLineHelper;
import com.zaltenia.marketlibrary.ui.base.Attachable;
import com.zaltenia.marketlibrary.ui.base.WeakReferenceHolder;
import com.zaltenia.marketlibrary.util.ChartSeriesUtils;
import com.zaltenia.marketlibrary.util.RxUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LHBLinePresenter extends WeakReferenceHolder<LHBLinePresenter.LineView> {
    private Disposable disposable;

    public LHBLinePresenter(LineView view) {
        super(view);
    }

    public void loadTrend(String symbol, final int lineColor1, final int lineColor2) {
        // zip pairs the first result from each source, so a tick yields nothing if either source
        // completes without emitting.
        Observable<List<LineSeries<ChartPoint>>> fetchTrendObservable = Observable.zip(
                AApiHelper.trend(symbol),
                LhbLineHelper.fetchLhbLine(),
                (trendEntity, resp) -> buildLines(lineColor1, lineColor2, trendEntity, resp));
        RxUtils.disposeAll(disposable);
        // poll both sources every 5 seconds
        disposable = Observable
                .interval(0L, 5L, TimeUnit.SECONDS)
                .flatMap(aLong -> RxUtils.logAndSkipError(fetchTrendObservable))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showLines, Throwable::printStackTrace);
    }

    /**
     * Returns the LHB series first, colored lineColor1, and the trend series second, colored
     * lineColor2. A source with null data is left out, so the list holds zero, one or two series.
     */
    private static List buildLines(int lineColor1, int lineColor2, HSTrendEntity trendEntity, LHBLineEntity resp) throws Exception {
        List<LineSeries<ChartPoint>> lineSeriesList = new ArrayList<>();
        if (resp != null && resp.data != null) {
            // pre-fill all slots with placeholder points
            ChartPoint[] points = new ChartPoint[241];
            for (int j = 0; j < points.length; j++) {
                points[j] = new ChartPoint(-999999.0F, 0L);
            }
            // Data beyond 241 entries is dropped. With 100 entries, slots 0–99 hold real points
            // and slots 100–240 keep the placeholder.
            for (int i = 0; i < resp.data.size()&&i <points.length; i++) {
                LHBLineEntity.LinePoint entity = resp.data.get(i);
                points[i] = new ChartPoint((float) entity.value, entity.time);
            }
            LineSeries<ChartPoint> pointLineSeries = ChartSeriesUtils.createMaSeries(new ChartDataSet<>(Arrays.asList(points)),
                    "", lineColor1);
            lineSeriesList.add(pointLineSeries);
        }
        if (trendEntity != null && trendEntity.getListEntity() != null) {
            ChartPoint[] points = new ChartPoint[241];
            for (int j = 0; j < points.length; j++) {
                points[j] = new ChartPoint(-999999.0F, 0L);
            }
            for (int i = 0; i < trendEntity.getListEntity().size()&&i <points.length; i++) {
                HSCandle entity = trendEntity.getListEntity().get(i);
                // The y value is the price change rate, and the x value is the candle's minute
                // time.
                points[i] = new ChartPoint((float) entity.px_change_rate, entity.getMinTime());
            }
            LineSeries<ChartPoint> pointLineSeries = ChartSeriesUtils.createMaSeries(new ChartDataSet<>(Arrays.asList(points)),
                    "", lineColor2);
            lineSeriesList.add(pointLineSeries);
        }
        return lineSeriesList;
    }

    private void showLines(List<LineSeries<ChartPoint>> traderList) throws  Exception {
        // An empty list, as when both sources lacked data, is skipped, so the chart keeps its
        // previous lines.
        if (get() != null && traderList != null && !traderList.isEmpty()) {
            get().setData(traderList);
        }
    }

    @Override
    public void clear() {
        super.clear();
        // The subscription is null if loadTrend was never called.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public interface LineView extends Attachable {
        void setData(List<LineSeries<ChartPoint>> lineSeriesList);
        void onLoadFailed();
    }
}
