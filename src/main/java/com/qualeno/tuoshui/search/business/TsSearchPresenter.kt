/*
 * Runs keyword searches for reports, articles, plates, stocks and prompts, and passes each result
 * to the attached view. Each call goes through the API built by ApiFactory and is converted by
 * toWscnResponse. The result goes to the view after casting it to the nested interface for that
 * call. Each subscription is tied to the presenter by bindPresenter. The view must implement the
 * interface matching the method called, or the cast throws ClassCastException. Prompt requests
 * also keep their Disposable so cancelPrompt can stop the latest one.
 */
package com.qualeno.tuoshui.search.business

import android.util.Log
import com.qualeno.business.AbsPresenters
import com.qualeno.business.IView
import com.qualeno.business.net.common.ListRespResult
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.data.toJson
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.bindPresenter
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.tuoshui.TsReportMessage
import com.qualeno.tuoshui.search.bean.TsSearchPlate
import com.qualeno.tuoshui.search.bean.TsSearchResult
import com.qualeno.tuoshui.search.bean.TsSearchStock
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import java.text.ParseException

class TsSearchPresenter(view: IView) : AbsPresenters<IView>(view) {

    private val api: TsSearchApi = ApiFactory.create(TsSearchApi::class.java)
    /**
     * Starts as an empty Disposable, so calling cancelPrompt before any prompt is a harmless
     * no-op.
     */
    private var promptDisposable: Disposable = Disposables.empty()

    /**
     * The view contract shared by searchAll, searchReports, messagesByPlateId and
     * messagesBySymbol.
     */
    interface TsSearchReportsView : IView {
        // Declared so Java implementations may throw ParseException while rendering.
        @Throws(ParseException::class)
        fun showReports(reports: ListRespResult<TsReportMessage>)
        fun showSearchResult(result: TsSearchResult)
    }

    interface TsSearchArticleView : IView {
        fun showArticles(articles: ListRespResult<Message>)
    }

    interface TsSearchPlatesView : IView {
        fun showPlates(plates: ListRespResult<TsSearchPlate>)
    }

    interface TsSearchStocksView : IView {
        fun showStocks(stocks: ListRespResult<TsSearchStock>)
    }

    interface TsSearchPromptView : IView {
        fun showPrompts(prompts: List<String>)
    }

    fun searchAll(keyword : String){
        // A non-null summary goes to showSearchResult, and any failure goes to the view's onError
        // instead.
        api.searchReportSummary(keyword).toWscnResponse().subscribe({
            it?.let {
                (view as TsSearchReportsView)?.showSearchResult(it)
            }
        },{
            (view as TsSearchReportsView)?.onError(it)
        }).bindPresenter(this)
    }

    fun searchReports(keyword: String, cursor: String){
        // The page size is fixed at 100, and cursor selects which page is requested.
        api.searchReports(keyword,cursor,100).toWscnResponse().subscribe({
            it?.let {
                (view as TsSearchReportsView)?.showReports(it)
            }
        },{
            (view as TsSearchReportsView)?.onError(it)
        }).bindPresenter(this)
    }

    /**
     * Unlike searchReports, the page size here defaults to 15 but can be overridden by the caller.
     */
    fun searchArticles(keyword: String, cursor: String, size : Int = 15){
        api.searchReportMessages(keyword,cursor,size).toWscnResponse().subscribe({
            it?.let {
                (view as TsSearchArticleView)?.showArticles(it)
            }
        },{
            (view as TsSearchArticleView)?.onError(it)
        }).bindPresenter(this)
    }

    fun searchPlates(keyword: String, cursor: String, size : Int = 15){
        api.getRelatedPlates(keyword,cursor,size).toWscnResponse().subscribe({
            it?.let {
                (view as TsSearchPlatesView)?.showPlates(it)
            }
        },{
            (view as TsSearchPlatesView)?.onError(it)
        }).bindPresenter(this)
    }

    fun searchStocks(keyword: String, cursor: String, size : Int = 15){
        api.getRelatedStocks(keyword,cursor,size).toWscnResponse().subscribe({
            it?.let {
                (view as TsSearchStocksView)?.showStocks(it)
            }
        },{
            (view as TsSearchStocksView)?.onError(it)
        }).bindPresenter(this)
    }

    // size is not used here; the request always asks for 1000 items
    fun messagesByPlateId(plateId: String, cursor: String, startTime: Long, endTime: Long, size : Int = 15){
        // The time window is bounded by startTime and endTime, with the page size fixed at 1000.
        api.getReportsByPlate(plateId,cursor, startTime, endTime, 1000).toWscnResponse().subscribe({
            it?.let {
                (view as TsSearchReportsView)?.showReports(it)
                // Logs the whole response as JSON after it has been shown.
                Log.e("TsSearchPresenter", it.toJson())
            }
        },{
            // Logs the failure as JSON before forwarding it to the view.
            Log.e("TsSearchPresenter", it.toJson())
            (view as TsSearchReportsView)?.onError(it)
        }).bindPresenter(this)
    }

    // size is not used here; the request always asks for 1000 items
    fun messagesBySymbol(symbol: String, cursor: String, startTime: Long, endTime: Long, size : Int = 15){
        // Same flow as messagesByPlateId, but filtered by stock symbol and without logging.
        api.getReportsByStock(symbol,cursor, startTime, endTime, 1000).toWscnResponse().subscribe({
            it?.let {
                (view as TsSearchReportsView)?.showReports(it)
            }
        },{
            (view as TsSearchReportsView)?.onError(it)
        }).bindPresenter(this)
    }

    fun prompt(key : String) {
        // Reassigning drops the reference to any earlier prompt subscription without disposing it,
        // so only the latest can be cancelled here.
        promptDisposable = api.searchPrompts(key).toWscnResponse().subscribe({
            it?.let {
                (view as TsSearchPromptView)?.showPrompts(it)
            }
        },{
            (view as TsSearchPromptView)?.onError(it)
        }).bindPresenter(this)
    }

    fun cancelPrompt() {
        // Stops the latest prompt request from reaching showPrompts, and disposing an already
        // disposed subscription does nothing.
        promptDisposable.dispose()
    }
}
