/*
 * Loads chart data and pushes it to a weakly held PlateView. An intraday trend and a quote summary
 * are each re-requested every 5 seconds until a result arrives outside trading hours, and day,
 * week or month candles are loaded in pages. In plate mode results go straight to the view;
 * otherwise each result starts a second request for the code set with setPlateCode, and both are
 * rewritten as fractional changes before display. cursorTime carries the paging position: zero
 * means a fresh load that replaces the chart, and any other value appends and moves the cursor to
 * the first candle's time. Each subscription is recorded so clear() can dispose them together.
 */
package com.zaltenia.marketlibrary.ui.national.plate;

import android.view.View;

import com.zaltenia.marketlibrary.data.common.PeriodType;
import com.zaltenia.marketlibrary.model.hs.HSCandle;
import com.zaltenia.marketlibrary.model.hs.HSPlateRealEntity;
import com.zaltenia.marketlibrary.model.hs.HSTrendEntity;
import com.zaltenia.marketlibrary.network.RetryWithDelay;
import com.zaltenia.marketlibrary.rest.helper.AApiHelper;
import com.zaltenia.marketlibrary.ui.base.Attachable;
import com.zaltenia.marketlibrary.ui.base.WeakReferenceHolder;
import com.zaltenia.marketlibrary.util.PeriodSeconds;
import com.zaltenia.marketlibrary.util.TimeFormats;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Presenter for handling the trend and candle data for A-share plates and stocks.
 */

public class PlateDataPresenter extends WeakReferenceHolder<PlateDataPresenter.PlateView> {

    /**
     * Raw candle pages collected across loads in stock mode, with the newest page in front;
     * cleared when cursorTime is zero. volumeCandles is filled from the second, candlesWithMa,
     * request.
     */
    private List<HSCandle> priceCandles;
    private List<HSCandle> volumeCandles;

    /**
     * Start as empty disposables so dispose() can be called before the first poll.
     */
    private Disposable trendSubscription = Disposables.empty();
    private Disposable realSubscription = Disposables.empty();
    /**
     * True shows results directly; false combines them with data for plateCode.
     */
    private boolean plateMode;
    private String plateCode;
    private long lastRequestTime;
    /**
     * Paging position sent with each candle request; 0 means start from scratch.
     */
    private long cursorTime;
    /**
     * A page shorter than this gets load state 2 instead of 0. computeDisplayNum() overwrites it
     * on each candle request.
     */
    private int pageSize = 100;
    /**
     * Subscriptions started here, pruned of disposed entries on each add and disposed together by
     * clear().
     */
    private List<Disposable> subscriptions = new ArrayList<>();

    /**
     * Normalised copies handed to the view. They are rebuilt on every delivery so the raw lists
     * keep their original prices.
     */
    private List<HSCandle> chartPriceCandles = new ArrayList<>();
    private List<HSCandle> chartVolumeCandles = new ArrayList<>();

    /**
     * Each result callback is reached through observeOn(AndroidSchedulers.mainThread()).
     */
    public interface PlateView extends Attachable {
        void showTrend(HSTrendEntity trendEntity);

        void showTrends(HSTrendEntity trend, HSTrendEntity secondTrend);

        void showCandles(List<HSCandle> candlePxList, List<HSCandle> candleVolList);

        void appendCandles(List<HSCandle> candlePxList, List<HSCandle> candleVolList);

        void appendPriceCandles(List<HSCandle> candles);

        void showPriceCandles(List<HSCandle> candles);

        APlateCandleView getChart();

        int getDisplayNum();

        void setProgressBarVisibility(int visibility);

        void setRealInfo(HSPlateRealEntity entity);
    }

    /**
     * Holds the view through the base holder and starts with empty raw candle lists.
     */
    public PlateDataPresenter(PlateView view, int pageSize) {
        super(view);
        priceCandles = new ArrayList<>();
        volumeCandles = new ArrayList<>();
    }

    /**
     * tick is not used; each interval tick issues a fresh request for the same code.
     */
    private static ObservableSource<HSTrendEntity> fetchTrendSource(String code, Long tick) throws Exception {
        return AApiHelper.getAPlateTrend(code);
    }

    private static ObservableSource<HSPlateRealEntity> fetchRealSource(String code, Long tick) throws Exception {
        return AApiHelper.fetchPlateReal(code);
    }

    /**
     * Replaces any running trend poll. The old one is disposed first, so only one trend interval
     * runs at a time.
     */
    private void pollTrend(final String code) {
        trendSubscription.dispose();
        // polls the stock trend every 5 seconds during market hours
        trendSubscription = Observable.interval(0, 5, TimeUnit.SECONDS).flatMap(tick -> fetchTrendSource(code, tick))
                .observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWithDelay(5))
                .subscribe(trendEntity -> onTrendData(trendEntity), throwable -> onTrendError(throwable));

        // Every new poll is added to the list; finished or disposed entries are pruned when the
        // next one is added, and the rest are disposed in clear().
        addSubscription(trendSubscription);
    }

    /**
     * Hides the progress bar; the error is not shown.
     */
    private void onTrendError(Throwable throwable) throws Exception {
        if (getView() == null) {
            return;
        }
        getView().setProgressBarVisibility(View.GONE);
    }

    /**
     * Outside trading hours the poll is disposed, but the value already received is still
     * delivered below, so the latest data is shown once.
     */
    private void onTrendData(HSTrendEntity trendEntity) throws Exception {
        if (!TimeFormats.isTradingHours()) {
            trendSubscription.dispose();
        }
        if (getView() == null) {
            return;
        }
        if (plateMode) { // plate mode, get plateEntity
            getView().showTrend(trendEntity);
            getView().setProgressBarVisibility(View.GONE);
        } else { // stock mode, get stockEntity
            // In stock mode nothing is shown until setPlateCode has been called.
            if (plateCode == null) {
                return;
            }
            requestTrend(trendEntity, plateCode);
        }
    }

    /**
     * Follows the same 5-second pattern as the trend poll; the first request fires at once because
     * the initial delay is 0.
     */
    public void pollRealInfo(final String code) {
        realSubscription.dispose();
        realSubscription = Observable.interval(0, 5, TimeUnit.SECONDS).flatMap(tick -> fetchRealSource(code, tick))
                .observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWithDelay(5))
                .subscribe(trendEntity -> onRealInfo(trendEntity), throwable -> ignoreError(throwable));

        addSubscription(realSubscription);
    }

    private static void ignoreError(Throwable throwable) throws Exception {
        // ignore errors when polling real info
    }

    private void onRealInfo(HSPlateRealEntity entity) throws Exception {
        if (!TimeFormats.isTradingHours()) {
            realSubscription.dispose();
        }
        if (getView() == null) {
            return;
        }
        if (entity == null) {
            return;
        }
        getView().setRealInfo(entity);
    }

    /**
     * Prunes disposed entries first, going from the end so remove(i) does not shift entries not
     * yet checked.
     */
    private void addSubscription(Disposable disposable) {
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            if (subscriptions.get(i).isDisposed()) {
                subscriptions.remove(i);
            }
        }
        subscriptions.add(disposable);
    }

    /**
     * Reuses the stored cursorTime, so calling again after a page arrives asks for the next page.
     */
    public void loadPlate(final String code, int currentPage) {
        loadByPeriod(code, currentPage, cursorTime);
    }

    /**
     * Any currentPage outside 0 to 3 only updates the cursor.
     */
    public void loadByPeriod(String code, int currentPage, long cursorTime) {
        this.cursorTime = cursorTime;
        if (cursorTime == 0) {
            lastRequestTime = 0;
        }
        // Tab index: 0 starts trend polling, and 1 to 3 request candles and stop trend polling.
        switch (currentPage) {
            case 0: // Trends
                pollTrend(code);
                break;
            case 1: // DAY
                requestCandles(code, PeriodType.DAY);
                trendSubscription.dispose();
                break;
            case 2: // WEEK
                requestCandles(code, PeriodType.WEEK);
                trendSubscription.dispose();
                break;
            case 3: // MONTH
                requestCandles(code, PeriodType.MONTH);
                trendSubscription.dispose();
                break;
        }
    }

    /**
     * Handles an arrived candle page. Plate mode displays it directly; stock mode starts a second
     * request and merges both in applyCandles.
     */
    private void onCandlesLoaded(PeriodType type, List<HSCandle> candles) throws Exception {
        if (getView() == null) {
            return;
        }
        if (plateMode) { // plate mode, get plateEntity
            getView().setProgressBarVisibility(View.GONE);
            // Load state is 2 for an empty page or one shorter than pageSize, and 0 for a full
            // page. With pageSize 90, 60 candles give 2 and 90 give 0.
            if(candles.size() == 0){
                getView().getChart().setLoadState(2);
            }else if(candles.size() < pageSize){
                getView().getChart().setLoadState(2);
            }else{
                getView().getChart().setLoadState(0);
            }
            // Checked before cursorTime moves below, so the first page replaces and later pages
            // append.
            if (0 == cursorTime) {
                getView().showPriceCandles(candles);
            } else {
                getView().appendPriceCandles(candles);
            }
            if (!candles.isEmpty()) {
                cursorTime = candles.get(0).getMinTime();
            }
        } else { // stock mode, get stockEntity
            if (plateCode == null) {
                return;
            }
            // The second request uses the same period, count and cursor for plateCode. On failure
            // an empty list is passed, so the price candles still load and the second list is
            // padded to match.
            addSubscription(AApiHelper.fetchCandlesWithMa(plateCode, "", PeriodSeconds.periodToSeconds(type), computeDisplayNum(), cursorTime)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(candleEntities2 -> deliverCandles(candles, candleEntities2), throwable -> deliverCandles(candles, new ArrayList<>())));

        }
    }

    private void deliverCandles(List<HSCandle> candles, List<HSCandle> candlesWithMa) throws Exception {
        if (getView() == null) {
            return;
        }
        applyCandles(candles, candlesWithMa);
    }

    /**
     * Requests one and a half screens: getDisplayNum() 60 gives 90, and 61 gives 91 by integer
     * division. It also updates the pageSize used for load state.
     */
    private int computeDisplayNum() {
        if (getView() == null) {
            pageSize = 100;
        } else {
            pageSize = getView().getDisplayNum() * 3 / 2;
        }
        return pageSize;
    }

    private void onError(Throwable throwable) throws Exception {
        if (getView() == null) {
            return;
        }
        getView().setProgressBarVisibility(View.GONE);
    }

    /**
     * computeDisplayNum() runs here on the calling thread, before the request starts.
     */
    private void requestCandles(String code, PeriodType type) {
        addSubscription(AApiHelper.fetchCandles(code, type, computeDisplayNum(), cursorTime).observeOn(AndroidSchedulers.mainThread())
                .subscribe(candleEntities -> onCandlesLoaded(type, candleEntities), throwable -> onError(throwable)));
    }

    /**
     * Errors are only printed, and nothing is delivered to the view.
     */
    private void requestTrend(HSTrendEntity trend, final String code) {
        addSubscription(AApiHelper.trend(code).observeOn(AndroidSchedulers.mainThread())
                .subscribe(secondTrend -> deliverTrend(trend, secondTrend), Throwable::printStackTrace));
    }

    private void deliverTrend(HSTrendEntity trend, HSTrendEntity secondTrend) throws Exception {
        if (getView() == null) {
            return;
        }
        onTrendLoaded(trend, secondTrend);
    }

    /**
     * Both entities are normalised in place before display. A null first entity only hides the
     * progress bar.
     */
    private void onTrendLoaded(HSTrendEntity trend, HSTrendEntity secondEntity) {
        if (trend == null) {
            getView().setProgressBarVisibility(View.GONE);
            return;
        }
        normalizeTrend(trend);
        normalizeTrend(secondEntity);
        getView().showTrends(trend, secondEntity);
        getView().setProgressBarVisibility(View.GONE);
    }

    @Override
    public void clear() {
        // Stops all polls and requests, then lets the base holder clear.
        disposeSubscriptions();
        super.clear();
    }

    private void disposeSubscriptions() {
        for (int i = 0; i < subscriptions.size(); i++) {
            Disposable disposable = subscriptions.get(i);
            disposable.dispose();
        }
        subscriptions.clear();
    }

    /**
     * Code for the second request in stock mode; until it is set, stock-mode results are dropped.
     */
    public void setPlateCode(String plateCode) {
        this.plateCode = plateCode;
    }

    /**
     * Switches between showing results directly and combining them with plateCode data.
     */
    public void setPlateMode(boolean plateMode) {
        this.plateMode = plateMode;
    }

    /**
     * Rewrites each lastPx as its fraction change from the previous close, then sets the previous
     * close to 0. Example: pre_close 10 and lastPx 10.5 give 0.05. An exception, such as from a
     * null entity, is printed and stops the rewrite at that point.
     */
    private void normalizeTrend(HSTrendEntity entity) {
        try {
            List<HSCandle> baseEntities = entity.getListEntity();
            for (int i = 0; i < baseEntities.size(); i++) {
                HSCandle HSCandle = baseEntities.get(i);
                HSCandle.setLastPx((HSCandle.getLastPx() - entity.getPre_close_px()) / entity.getPre_close_px());
            }
            entity.setPre_close_px(0.00);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges a new page into the raw lists, aligns the two lists to the same length, then hands
     * normalised copies to the view.
     */
    private void applyCandles(List<HSCandle> candles, List<HSCandle> candlesWithMa) {
        getView().setProgressBarVisibility(View.GONE);
        if (candles == null) return;
        // clear priceCandles and volumeCandles if necessary
        if (cursorTime == 0) {
            priceCandles.clear();
            volumeCandles.clear();
        }
        // load more data and append to priceCandles and volumeCandles
        List<HSCandle> mergedPriceCandles = new ArrayList<>();
        // The new page goes in front of what was loaded before: a second page of 100 after a first
        // of 100 gives 200, with the new ones at indices 0 to 99.
        mergedPriceCandles.addAll(candles);
        mergedPriceCandles.addAll(priceCandles);
        priceCandles = mergedPriceCandles;

        List<HSCandle> mergedVolumeCandles = new ArrayList<>();
        mergedVolumeCandles.addAll(candlesWithMa);
        mergedVolumeCandles.addAll(volumeCandles);
        volumeCandles = mergedVolumeCandles;
        // Same load-state rule as in plate mode, judged on the price page alone.
        if(candles.size() == 0){
            getView().getChart().setLoadState(2);
        }else if(candles.size() < pageSize){
            getView().getChart().setLoadState(2);
        }else{
            getView().getChart().setLoadState(0);
        }
        List<HSCandle> temp = new ArrayList<>();
        // drop the surplus leading entries so both lists have the same size
        if (volumeCandles.size() > priceCandles.size()) {
            // Example: 100 price entries and 103 second-list entries remove the first 3 of the
            // second list.
            for (int i = 0; i < volumeCandles.size() - priceCandles.size(); i++) {
                temp.add(volumeCandles.get(i));
            }
            volumeCandles.removeAll(temp);
        }
        // pad the front with empty entries so both lists have the same size
        if (volumeCandles.size() < priceCandles.size()) {
            // Example: 100 price entries and 97 second-list entries insert 3 zero-price
            // placeholders at the front, with the times of the first 3 price candles.
            for (int i = 0; i < priceCandles.size() - volumeCandles.size(); i++) {
                HSCandle candleEntity = new HSCandle();
                candleEntity.setMinTime(priceCandles.get(i).getMinTime());
                candleEntity.setHighPx(0.00);
                candleEntity.setOpenPx(0.00);
                candleEntity.setLowPx(0.00);
                candleEntity.setClosePx(0.00);
                temp.add(candleEntity);
            }
            volumeCandles.addAll(0, temp);
        }
        // Copies before normalising, so priceCandles and volumeCandles keep raw prices for the
        // next merge.
        chartPriceCandles.clear();
        copyCandles(chartPriceCandles, priceCandles);
        chartVolumeCandles.clear();
        copyCandles(chartVolumeCandles, volumeCandles);
        normalizeCandles(chartPriceCandles);
        normalizeCandles(chartVolumeCandles);
        // The whole merged lists are passed in both cases, not only the new page.
        if (0 == cursorTime) {
            getView().showCandles(chartPriceCandles, chartVolumeCandles);
        } else {
            getView().appendCandles(chartPriceCandles, chartVolumeCandles);
        }
        // The cursor moves to the first candle of the new page, which is also the first of the
        // merged list.
        if (!candles.isEmpty()) {
            cursorTime = candles.get(0).getMinTime();
        }

    }

    /**
     * Copies only the listed fields into new HSCandle objects appended to destination.
     */
    private void copyCandles(List<HSCandle> destination, List<HSCandle> original) {
        if (destination == null) {
            destination = new ArrayList<>();
        }
        for (HSCandle candleEntity : original) {
            HSCandle copy = new HSCandle();
            copy.setHighPx(candleEntity.getHighPx());
            copy.setOpenPx(candleEntity.getOpenPx());
            copy.setLowPx(candleEntity.getLowPx());
            copy.setClosePx(candleEntity.getClosePx());
            copy.setLastPx(candleEntity.getLastPx());
            copy.setAvgPx(candleEntity.getAvgPx());
            copy.setBusinessAmount(candleEntity.getBusinessAmount());
            copy.setBusinessBalance(candleEntity.getBusinessBalance());
            copy.setMinTime(candleEntity.getMinTime());
            destination.add(copy);
        }
    }

    /**
     * Rewrites high, open, low and close of each row from the base onward as fractions of the base
     * row's close, and the base's own close becomes 0. Rows before the base have a zero close,
     * such as padded placeholders, and are left as they are; a list with every close zero is
     * unchanged. Example: base close 20 turns a row with close 22 and high 23 into 0.1 and 0.15.
     */
    private void normalizeCandles(List<HSCandle> dataEntities) {
        try {
            // Iterates backwards so the base, the first entry with a non-zero close, is rewritten
            // last; otherwise later rows would use an already-normalized close.
            int base = 0;
            while (base < dataEntities.size() && dataEntities.get(base).getClosePx() == 0) {
                base++;
            }
            for (int i = dataEntities.size() - 1; i >= base; i--) {
                HSCandle nowData = dataEntities.get(i);
                HSCandle lastData = dataEntities.get(base);
                if (i == base) {
                    nowData.setHighPx((nowData.getHighPx() - lastData.getClosePx()) / lastData.getClosePx());
                    nowData.setOpenPx((nowData.getOpenPx() - lastData.getClosePx()) / lastData.getClosePx());
                    nowData.setLowPx((nowData.getLowPx() - lastData.getClosePx()) / lastData.getClosePx());
                    nowData.setClosePx(0.00);
                } else {
                    nowData.setHighPx((nowData.getHighPx() - lastData.getClosePx()) / lastData.getClosePx());
                    nowData.setOpenPx((nowData.getOpenPx() - lastData.getClosePx()) / lastData.getClosePx());
                    nowData.setLowPx((nowData.getLowPx() - lastData.getClosePx()) / lastData.getClosePx());
                    nowData.setClosePx((nowData.getClosePx() - lastData.getClosePx()) / lastData.getClosePx());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
