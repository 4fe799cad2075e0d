/*
 * Runs the two searches on a search screen, plate search and stock search, and marks which
 * returned stocks are favourites. The view picks the kind of search through search(), which calls
 * either searchPlates or searchStocks. Each search first disposes the request it started last
 * time, so only the newest keyword can deliver results. When the user is logged in, a stock search
 * makes a second request to ZiXuanApi.checkStocks and sets each stock's isFav from the
 * "stock_check_map" object before showing the result. Subscriptions are added to the presenter
 * with addTo, and the RxBus listener replaces searchApi when event 10000 or 10001 arrives.
 */
package com.qualeno.meepo.business.search

import com.qualeno.business.EventID
import com.tencent.mm.opensdk.utils.Log
import com.qualeno.business.AbsPresenters
import com.qualeno.business.IView
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.addTo
import com.qualeno.meepo.bean.search.SearchResult
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.fiance.api.baoer.ZiXuanApi
import io.reactivex.disposables.Disposables
import org.json.JSONObject

class ZXSearchPresenter(view: ZXSearchView) : AbsPresenters<ZXSearchPresenter.ZXSearchView>(view) {
    /**
     * This is a var so that the RxBus listener in init can swap in a new instance; every later
     * search uses the current one.
     */
    private var searchApi = ApiFactory.create(SearchApi::class.java)

    /**
     * These start as empty disposables, so the first search can call dispose() before any request
     * exists.
     */
    private var plateDisposable = Disposables.empty()
    private var stockDisposable = Disposables.empty()
    private var stockFavDisposable = Disposables.empty()

    init {
        RxBus.toObservable().subscribe {
            when (it.action) {
                //退出登录，用户状态改变时重新创建搜索接口
                EventID.EVENT_10000, EventID.EVENT_10001 -> {
                    searchApi = ApiFactory.create(SearchApi::class.java)
                }
                else -> {
                }
            }
        }.addTo(this)
    }


    interface ZXSearchView: IView {
        /**
         * 展示搜索结果
         */
        fun showSearchResult(type: Int,result: SearchResult)

        /**
         * 股票信息
         */
        fun showStocks(stocks: List<Stock>?)
    }


    /**
     * Stock search needs groupId so the favourite check can be scoped to a group; plate search
     * ignores it.
     */
    fun search(stockSearch: Boolean, groupId: Int, keyword: String, mark: String) {
        if (stockSearch) {
            searchStocks(keyword,groupId, mark)
        } else {
            searchPlates(keyword, mark)
        }
    }

    /**
     * 搜索板块
     */
    private fun searchPlates(keyword: String, mark: String) {
        // Dropping the earlier plate request stops its result from arriving after, and
        // overwriting, a newer one.
        plateDisposable.dispose()
        plateDisposable = searchApi.bkj(keyword, mark, 15)
                .toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<SearchResult>(view) {
                    override fun onNext(o: SearchResult) {
                        handleResult(o as SearchResult?)
                    }

                    fun handleResult(result: SearchResult?) {
                        result?.let {
                            // Type 3 marks plate results; stock results are shown with type 2.
                            this@ZXSearchPresenter.view?.showSearchResult(3,it)
                        }
                    }

                    override fun onError(t: Throwable?) {
                        t?.let {
                            this@ZXSearchPresenter.view?.onError(it)
                        }
                        // The view is told first, and then the base subscriber's own error
                        // handling runs.
                        super.onError(t)
                    }
                }).addTo(this)
    }

    /**
     * 搜索股票
     */
    private fun searchStocks(keyword: String,groupId:Int, mark: String) {
        // Both the search and any favourite check still running from the previous keyword are
        // cancelled, so old isFav values cannot land on the new result.
        stockDisposable.dispose()
        stockFavDisposable.dispose()
        stockDisposable = searchApi.stock(keyword, groupId, mark, 15)
                .toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<SearchResult>(view) {
                    override fun onNext(o: SearchResult) {
                        handleSearchResult(o as SearchResult?)
                    }

                    fun handleSearchResult(result: SearchResult?) {
                        if (result != null) {
                            // A logged-out user gets the stock list at once, and no favourite
                            // check is made.
                            if (!AccountAdmin.isLoggedIn()) {
                                this@ZXSearchPresenter.view?.showSearchResult(2,result)
                                return
                            }

                            fun applyStockFavStatus(json: String) {
                                Log.d("searchStocks", json)
                                // The response must hold a "stock_check_map" object keyed by each
                                // stock's uniqueCode(). For example {"stock_check_map":{"A":true}}
                                // sets isFav true on the stock whose code is "A".
                                val jsonObject = JSONObject(json).getJSONObject("stock_check_map")
                                for (stock in result.stocks) {
                                    stock.isFav = jsonObject.getBoolean(stock.uniqueCode())
                                }
                                // The result is shown only after isFav is set, so the view sees
                                // the search and the favourite flags together.
                                this@ZXSearchPresenter.view?.showSearchResult(2,result)
                            }

                            val params: MutableMap<String, Any> = hashMapOf()
                            // The codes go in the same order as result.stocks, and
                            // applyStockFavStatus reads them back by the same uniqueCode() key.
                            params["symbols"] = result.stocks.map { con -> con.uniqueCode() }
                            params["group_id"] = groupId
                            // This favourite check is added to the presenter's disposables and
                            // kept in stockFavDisposable, so a newer stock search supersedes it.
                            stockFavDisposable = ApiFactory.create(ZiXuanApi::class.java)
                                    .checkStocks(params)
                                    .toWscnResponse()
                                    .subscribe({ applyStockFavStatus(it as String) }, { throwable ->
                                        this@ZXSearchPresenter.view?.onError(throwable)
                                    })
                            stockFavDisposable.addTo(this@ZXSearchPresenter)
                        }
                    }

                    override fun onError(t: Throwable?) {
                        t?.let {
                            this@ZXSearchPresenter.view?.onError(it)
                        }
                        super.onError(t)
                    }
                }).addTo(this)
    }

    /**
     * 获取股票的关注状态
     */
    fun checkStockFav(list: List<Stock>?,groupId: Int) {
        // Logged out, the list is shown without changing isFav; a null list is passed through as
        // it is.
        if (!AccountAdmin.isLoggedIn()) {
            view?.showStocks(list)
            return
        }
        try {
            fun applyFavStatus(json: String) {
                Log.e("searchStocks", json)
                val jsonObject = JSONObject(json).getJSONObject("stock_check_map")
                // list is non-null here, because the request that calls this function is only made
                // inside the null check below.
                for (stock in list!!) {
                    stock.isFav = jsonObject.getBoolean(stock.uniqueCode())
                }
                view?.showStocks(list)
            }

            // A null list while logged in sends no request, so showStocks is not called.
            if (list != null) {
                val params: MutableMap<String, Any> = hashMapOf()
                params["symbols"] = list.map { con -> con.uniqueCode() }
                params["group_id"] = groupId
                // Unlike the search requests, this request is not stored or added to the
                // presenter, so a new call does not cancel an earlier one.
                ApiFactory.create(ZiXuanApi::class.java)
                        .checkStocks(params)
                        .toWscnResponse()
                        .subscribe({ applyFavStatus(it as String) },{ throwable ->
                            view?.onError(throwable)
                            Log.e("checkStockFav", "error ${throwable.message}")
                        })
            }
        } catch (e: Exception) {
            // The catch only covers code that runs inside this try block; failures reported
            // through the request's error callback go to view.onError instead.
            Log.e("checkStockFav", "catch ${e.message}")
        }
    }
}
