/*
 * Starts market, plate, search, portfolio and notification requests and hands each result to an
 * HSCallback instead of returning a stream. Every public method follows one chain: a service call,
 * an optional parse step on an IO scheduler, observeOn the Android main thread, and then two
 * handlers. The success handler calls onSuccess and then onFinish. The error handler prints the
 * stack trace and calls onFailure and then onFinish. The methods share no state, and each call
 * starts its own request. The Disposable returned by subscribe is not kept, so a started request
 * runs until it ends.
 */
package com.zaltenia.marketlibrary.rest.helper;

import androidx.annotation.Keep;

import com.zaltenia.marketlibrary.network.api.DdcApiService;
import com.zaltenia.marketlibrary.network.api.WowsApiService;
import com.zaltenia.marketlibrary.network.api.PlateApiService;
import com.zaltenia.marketlibrary.util.RxUtils;
import com.zaltenia.marketlibrary.callback.HSCallback;
import com.zaltenia.marketlibrary.model.CodeUpdateEntity;
import com.zaltenia.marketlibrary.model.MarketNormalEntity;
import com.zaltenia.marketlibrary.model.compose.CustomStockChangeBodyEntity;
import com.zaltenia.marketlibrary.model.compose.CustomStockInfoEntity;
import com.zaltenia.marketlibrary.model.compose.CustomStockPostEntity;
import com.zaltenia.marketlibrary.model.hs.HSFundFlowEntity;
import com.zaltenia.marketlibrary.model.notification.NtfCodeStatusEntity;
import com.zaltenia.marketlibrary.model.wows.PlatesPoolEntity;
import com.zaltenia.marketlibrary.model.wows.PlatesPoolTopStockEntity;
import com.zaltenia.marketlibrary.rest.parse.HsMarketParser;
import com.zaltenia.marketlibrary.rest.parse.MarketDataParser;
import com.zaltenia.marketlibrary.rest.parse.NtfStatusParser;
import com.zaltenia.marketlibrary.rest.parse.PlatesPoolParser;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

@Keep
public class MarketSupportApiHelper {

    /**
     * 个股推送提示
     * 获取 (单支) 个股通知状态
     */
    public static void getNotifyStatus(String code, final HSCallback<NtfCodeStatusEntity> callback) {
        // doOnNext comes before doOnError, so an exception thrown from onSuccess or onFinish
        // becomes an error downstream, and the error handler then calls onFailure and onFinish as
        // well. The empty error consumer in subscribe absorbs the error that has already been
        // reported; without it, RxJava would pass that error to its global handler.
        DdcApiService.getInstance().getService()
                .checkNotify(code)
                .map(o -> parseNotifyStatus(code, o))
                .subscribeOn(RxUtils.createIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(o -> onNotifyStatusSuccess(callback, o))
                .doOnError(o -> onNotifyStatusError(callback, o))
                .subscribe(o -> { }, throwable -> { });
    }

    /**
     * Errors from the service observable and from the map step both arrive here on the main
     * thread, because observeOn comes before doOnError in the chain.
     */
    private static void onNotifyStatusError(final HSCallback<NtfCodeStatusEntity> callback, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        callback.onFailure();
        callback.onFinish();
    }

    /**
     * The argument order differs from this method's own: the parser takes the response first and
     * the code second.
     */
    private static NtfCodeStatusEntity parseNotifyStatus(String code, String response) throws Exception {
        return NtfStatusParser.parseNtfCodeStatus(response, code);
    }

    private static void onNotifyStatusSuccess(HSCallback<NtfCodeStatusEntity> callback, NtfCodeStatusEntity response) throws Exception {
        // onFinish runs after onSuccess here and after onFailure in the error handler, so it marks
        // the end of the request on either path.
        callback.onSuccess(response);
        callback.onFinish();
    }

    /**
     * The boolean is sent as 2 when true and 1 when false; for example, getPlatesPool(true, 10,
     * cb) sends 2 and a count of 10. The string and the 0 and 1 after it are fixed, and only num
     * comes from the caller.
     */
    public static void getPlatesPool(boolean order, int num, final HSCallback<List<PlatesPoolEntity>> callback) {
        // The (List) cast in doOnNext turns the parser's result into a raw List so that it can be
        // handed to the typed callback; the element type is not checked at compile time.
        PlateApiService.getInstance().getService()
                .getPlateRankApp(order ? 2 : 1, "core_avg_pcp", 0, 1, num)
                .map(data -> HsMarketParser.parseLedPlatesPool(data))
                .subscribeOn(RxUtils.createIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(o -> onPlatesPoolSuccess(callback, (List) o))
                .doOnError(o -> onPlatesPoolError(callback, o))
                .subscribe(o -> { }, throwable -> { });
    }

    private static void onPlatesPoolError(final HSCallback<List<PlatesPoolEntity>> callback, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        callback.onFailure();
        callback.onFinish();
    }

    private static void onPlatesPoolSuccess(HSCallback<List<PlatesPoolEntity>> callback, List response) throws Exception {
        callback.onSuccess(response);
        callback.onFinish();
    }


    /**
     * Pages through a plate's stocks. num, order and startIndex go straight to the wows service
     * along with a fixed field list and the fixed string pcp, and PlatesPoolParser turns the
     * response text into top-stock entries.
     */
    public static void getPlatesDetail(long plateId, int num, boolean order, int startIndex, final HSCallback<List<PlatesPoolTopStockEntity>> callback) {
        WowsApiService.getInstance().getService()
                .getPlateDetailFields(plateId, "total_fund_flow,plate_id,plate_name,core_pcp,normal_pcp,raise_count,down_count,stable_count,stocks", num, order, startIndex, "pcp")
                .map(data -> PlatesPoolParser.parseTopStockList(data))
                .subscribeOn(RxUtils.createIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(o -> onPlatesDetailSuccess(callback, (List) o))
                .doOnError(o -> onPlatesDetailError(callback, o))
                .subscribe(o -> { }, throwable -> { });
    }

    private static void onPlatesDetailError(final HSCallback<List<PlatesPoolTopStockEntity>> callback, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        callback.onFailure();
        callback.onFinish();
    }

    private static void onPlatesDetailSuccess(HSCallback<List<PlatesPoolTopStockEntity>> callback, List response) throws Exception {
        callback.onSuccess(response);
        callback.onFinish();
    }

    /**
     * market and category are free here. getHKRank and getARankList call the same endpoint with
     * them fixed to HK/stock and mdc/stock, and they use the same field list and parser.
     */
    public static void getRank(String market, String category, int limit, String orderField, String order, final HSCallback<List<MarketNormalEntity>> callback) {
        // This exact field string is repeated in seven methods of this class, so changing the
        // fields the parsers read means changing every copy.
        DdcApiService.getInstance().getService()
                .getRankList(market, category, limit, orderField, order, "prod_name,prod_code,symbol,last_px,px_change,px_change_rate,price_precision,securities_type,update_time,en_name,market_type,turnover_ratio,ex_type,ex_update_time,ex_last_px,ex_px_change,ex_px_change_rate,search_keyword")
                .map(data -> MarketDataParser.parseCandleEntities(data))
                .subscribeOn(RxUtils.createIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(o -> onRankSuccess(callback, (List) o))
                .doOnError(o -> onRankError(callback, o))
                .subscribe(o -> { }, throwable -> { });
    }

    private static void onRankError(final HSCallback<List<MarketNormalEntity>> callback, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        callback.onFailure();
        callback.onFinish();
    }

    private static void onRankSuccess(HSCallback<List<MarketNormalEntity>> callback, List response) throws Exception {
        callback.onSuccess(response);
        callback.onFinish();
    }

    /**
     * For example, getHKRank(20, f, o, cb) sends the same request as getRank("HK", "stock", 20, f,
     * o, cb), but it reports through its own handler pair.
     */
    public static void getHKRank(int limit, String orderField, String order, final HSCallback<List<MarketNormalEntity>> callback) {
        DdcApiService.getInstance().getService()
                .getRankList("HK", "stock", limit, orderField, order, "prod_name,prod_code,symbol,last_px,px_change,px_change_rate,price_precision,securities_type,update_time,en_name,market_type,turnover_ratio,ex_type,ex_update_time,ex_last_px,ex_px_change,ex_px_change_rate,search_keyword")
                .map(data -> MarketDataParser.parseCandleEntities(data))
                .subscribeOn(RxUtils.createIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(o -> onHKRankSuccess(callback, (List) o))
                .doOnError(o -> onHKRankError(callback, o))
                .subscribe(o -> { }, throwable -> { });
    }

    private static void onHKRankError(HSCallback<List<MarketNormalEntity>> callback, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        callback.onFailure();
        callback.onFinish();
    }

    private static void onHKRankSuccess(HSCallback<List<MarketNormalEntity>> callback, List response) throws Exception {
        callback.onSuccess(response);
        callback.onFinish();
    }

    /**
     * Same request as getRank with the market set to mdc and the category set to stock.
     */
    public static void getARankList(int limit, String orderField, String order, final HSCallback<List<MarketNormalEntity>> callback) {
        DdcApiService.getInstance().getService()
                .getRankList("mdc", "stock", limit, orderField, order, "prod_name,prod_code,symbol,last_px,px_change,px_change_rate,price_precision,securities_type,update_time,en_name,market_type,turnover_ratio,ex_type,ex_update_time,ex_last_px,ex_px_change,ex_px_change_rate,search_keyword")
                .map(data -> MarketDataParser.parseCandleEntities(data))
                .subscribeOn(RxUtils.createIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(o -> onARankSuccess(callback, (List) o))
                .doOnError(o -> onARankError(callback, o))
                .subscribe(o -> { }, throwable -> { });
    }

    private static void onARankError(HSCallback<List<MarketNormalEntity>> callback, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        callback.onFailure();
        callback.onFinish();
    }

    private static void onARankSuccess(HSCallback<List<MarketNormalEntity>> callback, List response) throws Exception {
        callback.onSuccess(response);
        callback.onFinish();
    }


    /**
     * The third getIndexStocks argument is fixed at 0. Results go through parseCandleLines rather
     * than the parseCandleEntities used by the rank methods.
     */
    public static void getAIndexStocksList(String code, String orderField, String order, int limit, final HSCallback<List<MarketNormalEntity>> callback) {
        DdcApiService.getInstance().getService()
                .getIndexStocks(code, limit, 0, orderField, order, "prod_name,prod_code,symbol,last_px,px_change,px_change_rate,price_precision,securities_type,update_time,en_name,market_type,turnover_ratio,ex_type,ex_update_time,ex_last_px,ex_px_change,ex_px_change_rate,search_keyword")
                .map(data -> MarketDataParser.parseCandleLines(data))
                .subscribeOn(RxUtils.createIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(o -> onIndexStocksSuccess(callback, (List) o))
                .doOnError(o -> onIndexStocksError(callback, o))
                .subscribe(o -> { }, throwable -> { });
    }

    private static void onIndexStocksError(HSCallback<List<MarketNormalEntity>> callback, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        callback.onFailure();
        callback.onFinish();
    }

    private static void onIndexStocksSuccess(HSCallback<List<MarketNormalEntity>> callback, List response) throws Exception {
        callback.onSuccess(response);
        callback.onFinish();
    }


    /**
     * industryId is sent as the first argument of getRealQuotes and is passed again to the parser
     * through parseComposeList.
     */
    public static void loadListCompose(String industryId, final HSCallback<List<MarketNormalEntity>> callback) {
        DdcApiService.getInstance().getService()
                .getRealQuotes(industryId, "prod_name,prod_code,symbol,last_px,px_change,px_change_rate,price_precision,securities_type,update_time,en_name,market_type,turnover_ratio,ex_type,ex_update_time,ex_last_px,ex_px_change,ex_px_change_rate,search_keyword")
                .map(response -> parseComposeList(industryId, response))
                .subscribeOn(RxUtils.createIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(o -> onComposeListSuccess(callback, o))
                .doOnError(o -> onComposeListError(callback, o))
                .subscribe(o -> { }, throwable -> { });
    }

    /**
     * The response is parsed by parseSnapshotExcludingFields, which receives only the response
     * text and not prodCode.
     */
    public static void loadPrevalent(String prodCode, final HSCallback<List<MarketNormalEntity>> callback) {
        DdcApiService.getInstance().getService()
                .getPrevalent(prodCode, "prod_name,prod_code,symbol,last_px,px_change,px_change_rate,price_precision,securities_type,update_time,en_name,market_type,turnover_ratio,ex_type,ex_update_time,ex_last_px,ex_px_change,ex_px_change_rate,search_keyword")
                .map(response -> MarketDataParser.parseSnapshotExcludingFields(response))
                .subscribeOn(RxUtils.createIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(o -> onPrevalentSuccess(callback, (List) o))
                .doOnError(o -> onPrevalentError(callback, o))
                .subscribe(o -> { }, throwable -> { });
    }


    /**
     * keyword, limit and offset pass unchanged to searchAssets. No field list is sent, and
     * parseItemEntities reads the response.
     */
    public static void search(String keyword, int limit, int offset, final HSCallback<List<MarketNormalEntity>> callback) {
        DdcApiService.getInstance().getService()
                .searchAssets(keyword, limit, offset)
                .map(response -> MarketDataParser.parseItemEntities(response))
                .subscribeOn(RxUtils.createIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(o -> onSearchSuccess(callback, (List) o))
                .doOnError(o -> onSearchError(callback, o))
                .subscribe(o -> { }, throwable -> { });
    }

    /**
     * compose
     */
    private static void onComposeListError(HSCallback<List<MarketNormalEntity>> callback, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        callback.onFailure();
        callback.onFinish();
    }

    /**
     * Returns a raw List so the result reaches onComposeListSuccess without a cast in the chain.
     * This parser takes the response before the id.
     */
    private static List parseComposeList(String industryId, String response) throws Exception {
        return MarketDataParser.parseSnapshotByCodes(response, industryId);
    }

    private static void onComposeListSuccess(HSCallback<List<MarketNormalEntity>> callback, List response) throws Exception {
        callback.onSuccess(response);
        callback.onFinish();
    }

    private static void onPrevalentError(final HSCallback<List<MarketNormalEntity>> callback, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        callback.onFailure();
        callback.onFinish();
    }

    private static void onPrevalentSuccess(HSCallback<List<MarketNormalEntity>> callback, List response) throws Exception {
        callback.onSuccess(response);
        callback.onFinish();
    }

    /**
     * search
     */
    private static void onSearchError(final HSCallback<List<MarketNormalEntity>> callback, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        callback.onFailure();
        callback.onFinish();
    }

    /**
     * search
     */
    private static void onSearchSuccess(HSCallback<List<MarketNormalEntity>> callback, List response) throws Exception {
        callback.onSuccess(response);
        callback.onFinish();
    }

    private static void onCodeUpdateSuccess(HSCallback<List<CodeUpdateEntity>> callback, List response) throws Exception {
        callback.onSuccess(response);
        callback.onFinish();
    }

    private static void onCodeUpdateError(HSCallback<List<CodeUpdateEntity>> callback, Throwable e) throws Exception {
        e.printStackTrace();
        callback.onFailure();
        callback.onFinish();
    }

    /**
     * codeUpdate passes its codes string in as industryId. This parser takes the id first and the
     * response second, which is the reverse of parseSnapshotByCodes.
     */
    private static List parseCodeUpdates(String industryId, String response) throws Exception {
        return MarketDataParser.parseCodeUpdates(industryId, response);
    }


    /**
     * codes goes to getCodeMapping as one string, and the same string is given to the parser along
     * with the response.
     */
    public static void codeUpdate(String codes, final HSCallback<List<CodeUpdateEntity>> callback) {
        DdcApiService.getInstance().getService()
                .getCodeMapping(codes)
                .map(o -> parseCodeUpdates(codes, o))
                .subscribeOn(RxUtils.createIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(o -> onCodeUpdateSuccess(callback, o))
                .doOnError(o -> onCodeUpdateError(callback, o))
                .subscribe(o -> { }, throwable -> { });
    }

    /**
     * Nothing is mapped here: the service itself emits a CustomStockPostEntity, which is passed
     * straight on in doOnNext.
     */
    public static void customStockChange(final CustomStockChangeBodyEntity body, final HSCallback<CustomStockPostEntity> callback) {
        DdcApiService.getInstance().getService()
                .updatePortfolio(body)
                .subscribeOn(RxUtils.createIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(o -> onCustomStockChangeSuccess(callback, o))
                .doOnError(o -> onCustomStockChangeError(callback, o))
                .subscribe(o -> { }, throwable -> { });
    }

    /**
     * printStackTrace only writes to standard error, and onFailure receives no Throwable, so the
     * caller learns that the change failed but not why.
     */
    private static void onCustomStockChangeError(HSCallback<CustomStockPostEntity> callback, Throwable o) throws Exception {
        o.printStackTrace();
        callback.onFailure();
        callback.onFinish();
    }

    /**
     * This method takes no request arguments and has no parse step: getPortfolioList already emits
     * CustomStockInfoEntity, which goes to the callback unchanged.
     */
    public static void customStockList(final HSCallback<CustomStockInfoEntity> callback) {
        DdcApiService.getInstance().getService().getPortfolioList()
                .subscribeOn(RxUtils.createIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(o -> onCustomStockListSuccess(callback, o))
                .doOnError(o -> onCustomStockListError(callback, o))
                .subscribe(o -> { }, throwable -> { });
    }

    private static void onCustomStockListError(HSCallback<CustomStockInfoEntity> callback, Throwable o) throws Exception {
        o.printStackTrace();
        callback.onFailure();
        callback.onFinish();
    }

    private static void onCustomStockListSuccess(HSCallback<CustomStockInfoEntity> callback, CustomStockInfoEntity response) throws Exception {
        callback.onSuccess(response);
        callback.onFinish();
    }

    private static void onCustomStockChangeSuccess(HSCallback<CustomStockPostEntity> callback, CustomStockPostEntity response) throws Exception {
        callback.onSuccess(response);
        callback.onFinish();
    }


    /**
     * Like customStockList, this relies on the service emitting HSFundFlowEntity directly, and the
     * code is the only request argument.
     */
    public static void getAFundFlow(String code, final HSCallback<HSFundFlowEntity> callback) {
        DdcApiService.getInstance().getService().getFundFlow(code)
                .subscribeOn(RxUtils.createIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(o -> onFundFlowSuccess(callback, o))
                .doOnError(o -> onFundFlowError(callback, o))
                .subscribe(o -> { }, throwable -> { });
    }

    private static void onFundFlowError(HSCallback<HSFundFlowEntity> callback, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        callback.onFailure();
        callback.onFinish();
    }

    private static void onFundFlowSuccess(HSCallback<HSFundFlowEntity> callback, HSFundFlowEntity response) throws Exception {
        callback.onSuccess(response);
        callback.onFinish();
    }


    /**
     * Works like getAIndexStocksList but fixes the order field to px_change_rate; its errors go to
     * onHKIndexStocksError2.
     */
    public static void getHKIndexStocksList(String code, int limit, String order, final HSCallback<List<MarketNormalEntity>> callback) {
        DdcApiService.getInstance().getService()
                .getIndexStocks(code, limit, 0, "px_change_rate", order, "prod_name,prod_code,symbol,last_px,px_change,px_change_rate,price_precision,securities_type,update_time,en_name,market_type,turnover_ratio,ex_type,ex_update_time,ex_last_px,ex_px_change,ex_px_change_rate,search_keyword")
                .map(data -> MarketDataParser.parseCandleLines(data))
                .subscribeOn(RxUtils.createIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(o -> onHKIndexStocksSuccess(callback, (List) o))
                .doOnError(o -> onHKIndexStocksError2(callback, o))
                .subscribe(o -> { }, throwable -> { });
    }

    private static void onHKIndexStocksError2(HSCallback<List<MarketNormalEntity>> callback, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        callback.onFailure();
        callback.onFinish();
    }

    private static void onHKIndexStocksSuccess(HSCallback<List<MarketNormalEntity>> callback, List response) throws Exception {
        callback.onSuccess(response);
        callback.onFinish();
    }

}
