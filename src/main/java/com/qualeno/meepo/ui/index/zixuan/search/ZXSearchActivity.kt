/*
 * Runs the watchlist search screen in either stock or plate mode, as chosen by an intent extra.
 * Each text change asks ZXSearchPresenter for results, starting with nextMark at "0". The results
 * come back through showSearchResult, which fills the active adapter and stores the next mark;
 * loadMoreListener then uses that mark to request further pages. Clearing the query shows the
 * local history again. RxBus events re-check favourite state for the listed stocks and show follow
 * results in the bottom hint.
 */
package com.qualeno.meepo.ui.index.zixuan.search

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import com.qualeno.business.BusinessActivity
import com.qualeno.business.EventID
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.rx.bindLifecycle
import com.qualeno.framework.widget.SimpleSearchBar
import com.qualeno.framework.widget.recycler.addDividerWithInsets
import com.qualeno.framework.widget.recycler.paginate.DefaultLoadMoreView
import com.qualeno.framework.widget.recycler.paginate.OnLoadMoreListener
import com.qualeno.framework.widget.recycler.paginate.PaginateHelper
import com.qualeno.meepo.R
import com.qualeno.meepo.ZXLocalDataUtil
import com.qualeno.meepo.base.subscribeAllEvents
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.bean.search.SearchResult
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.business.search.ZXSearchPresenter
import com.qualeno.meepo.config.XGBTrack
import com.qualeno.robin.annotation.RouterMap
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_zixuan_search.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import unnamed.getColor

@RouterMap("https://xuangubao.cn/zixuan/search/")
class ZXSearchActivity :BusinessActivity<IPresenterLifecycle>(),ZXSearchPresenter.ZXSearchView {
    private var stockAdapter:ZXSearchStockAdapter?=null
    private var plateAdapter:ZXSearchPlateAdapter?=null
    private var searchBar:SimpleSearchBar?=null
    private var groupId:Int=0
    private var keyword:String=""
    /**
     * Paging cursor, where "0" means the first page. While it stays "0", load-more requests are
     * ignored.
     */
    private var nextMark:String="0"
    /**
     * Picks which adapter is shown, the hint text and the search type sent to the presenter.
     */
    private var stockMode:Boolean=true
    private var groupName:String=""

    override fun onCreatePresenter(): IPresenterLifecycle? {
        return newPresenter()
    }

    fun newPresenter():ZXSearchPresenter?
    {
        return ZXSearchPresenter(this)
    }

    override fun initView() {
        super.initView()
        // A missing type falls back to plate mode, so only an exact TYPE_STOCK value turns on
        // stock mode.
        val type=intent.getStringExtra(EXTRA_TYPE)?: TYPE_PLATE
        groupId=intent.getIntExtra(EXTRA_GROUP_ID,0)
        groupName=intent.getStringExtra(EXTRA_GROUP_NAME)?:""
        stockMode=type== TYPE_STOCK
        searchBar=SimpleSearchBar(this)
        (this.toolbar.findCachedView(R.id.internel_toolbar) as Toolbar).title = ""
        toolbar.setTitleStyle(R.style.Toolbar_TitleText)
        var backDrawable=if(toolbar.darkTheme) R.mipmap.ic_back_theme_dark else R.mipmap.ic_back_theme_light
        (toolbar.findCachedView(R.id.internel_toolbar) as Toolbar).setNavigationIcon(backDrawable)
        this.setSupportActionBar(toolbar.findCachedView(R.id.internel_toolbar) as Toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        searchBar?.apply {
            setBackClick(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    finish()
                }
            })
            setHint(if(stockMode) "请输入股票名称或者股票代码" else "请输入板块名称")
            this@ZXSearchActivity.toolbar.showCustom=true
            this@ZXSearchActivity.toolbar.setCustomView(this)

            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(s: String?): Boolean {
                    if(!s.isNullOrEmpty()) {
                        // Submit searches with the keyword that onQueryTextChange has already
                        // stored, not with s. Resetting nextMark makes the results replace the
                        // current list.
                        nextMark="0"
                        (presenter as ZXSearchPresenter?)?.search(stockMode,groupId,keyword,nextMark)
                    }
                    else{
                        keyword=""
                    }
                    stockAdapter?.keyWords = keyword
                    plateAdapter?.keyword = keyword
                    clearSearchFocus()
                    // Returning false leaves the SearchView's default submit handling in place.
                    return false
                }

                override fun onQueryTextChange(s: String?): Boolean {
                    if(s.isNullOrEmpty())
                    {
                        // An empty query resets paging and refills both adapters from local
                        // history, using the replace flag that showSearchResult passes for a first
                        // page.
                        keyword=""
                        nextMark="0"
                        stockAdapter?.keyWords = keyword
                        plateAdapter?.keyword = keyword
                        stockAdapter?.setData(ZXLocalDataUtil.getStockHistory(),true)
                        plateAdapter?.setData(ZXLocalDataUtil.getPlateHistory(),true)
                        showContent()
                    }
                    else{
                        // Every keystroke starts a fresh first-page search for the full current
                        // text.
                        keyword=s.toString()
                        nextMark="0"
                        (presenter as ZXSearchPresenter?)?.search(stockMode,groupId,keyword,nextMark)
                    }
                    return true
                }
            })

        }

        // The adapters are created after the listeners are registered, but the listeners reach
        // them through ?., so any earlier callbacks do nothing.
        stockAdapter=ZXSearchStockAdapter(this,groupId)
        plateAdapter=ZXSearchPlateAdapter(this)
        recycler_view.setAdapter(if(stockMode) stockAdapter else plateAdapter)

        recycler_view.addDividerWithInsets(dip(1),getColor(this,R.color.xgb_item_divider),dip(20),dip(20))

        //加载更多
        paginateHelper.setup(recycler_view,DefaultLoadMoreView())
        paginateHelper.setOnLoadMoreListener(loadMoreListener)

        (presenter as ZXSearchPresenter?)?.checkStockFav(ZXLocalDataUtil.getStockHistory(),groupId)
        plateAdapter?.addData(ZXLocalDataUtil.getPlateHistory())

        subscribeAllEvents {
            when(it.action){
                // Both follow events cast params to the matching bean type. The stock result also
                // shows the group name and id taken from the intent.
                EventID.EVENT_31010->{
                    var stock=it.params as Stock
                    bottom_hint.showZXStockFollowResult(stock,groupName,groupId)
                }
                EventID.EVENT_31011->{
                    var plate=it.params as BasePlate
                    bottom_hint.showPlateFollowResult(plate)
                }

            }
        }

        // On events 10000 or 10001, the stocks currently shown are copied and re-checked through
        // the presenter. Plates are only redrawn.
        var subscription= RxBus.toObservable().subscribe(Consumer<RxBusEvent>{
            if(it.action == EventID.EVENT_10000 ||
                    it.action == EventID.EVENT_10001) {
                var action=it.action
                var stocks= arrayListOf<Stock>()
                stockAdapter?.mData?.forEach { stocks.add(it) }
                (presenter as ZXSearchPresenter?)?.checkStockFav(stocks,groupId)
                plateAdapter?.notifyDataSetChanged()
            }
        })

        // Ties the RxBus subscription to this activity's lifecycle, so events are not handled
        // after it ends.
        subscription.bindLifecycle(this)

        XGBTrack.track("Watchlist_Search")
    }

    private val paginateHelper = PaginateHelper()
    //分页加载
    private val loadMoreListener=object :OnLoadMoreListener{
        override fun onLoadMore() {
            // A mark of "0" means the last result gave no further page.
            if(nextMark=="0")
                return
            paginateHelper.showLoading()
            (presenter as ZXSearchPresenter?)?.search(stockMode,groupId,keyword,nextMark)
        }
    }



    override fun onPause() {
        super.onPause()
        searchBar?.clearSearchFocus()
    }



    override fun getLayoutId(): Int {
        return R.layout.activity_zixuan_search
    }


    override fun getTarget(): View {
        return recycler_view
    }

    override fun emptyActionStyle(tipView: TextView, actionButton: TextView):Boolean {
        tipView.visibility= View.INVISIBLE
        actionButton.text = "暂无数据"
        actionButton.textSize = 22f
        actionButton.textColor = getColor(this, R.color.black_main_20)
        actionButton.background = null
        return super.emptyActionStyle(tipView, actionButton)
    }

    override fun emptyImage(): Int {
        return R.mipmap.ic_search_empty
    }

    /**
     * Shows the error state and stops the load-more spinner so paging can be tried again.
     */
    override fun onError(throwable: Throwable): Boolean {
        showError()
        paginateHelper.loadComplete()
        return super<ZXSearchPresenter.ZXSearchView>.onError(throwable)
    }

    override fun showSearchResult(type: Int, result: SearchResult) {
        paginateHelper.loadComplete()
        // Paging stops when the mark did not advance or the server returns "0" or "-1". For
        // example, with nextMark "20" and result "20" there are no more pages, while result "40"
        // allows more.
        paginateHelper.setNoMore(nextMark==result.next_mark||result.next_mark=="0"||result.next_mark=="-1")
        // Type 2 means stock results, and any other value is treated as plates.
        if(type == 2)
        {
            stockAdapter?.keyWords = keyword
            // nextMark is still "0" only for a first page, so only that page replaces the list.
            stockAdapter?.setData(result.stocks,nextMark=="0")
            if(result.stocks!=null)
            {
                // An empty page shows the empty state only if earlier pages left nothing in the
                // adapter.
                if(result.stocks!!.size==0)
                {
                    if(stockAdapter?.itemCount==0)
                        showEmpty()
                    else
                        showContent()
                }
                else
                    showContent()
            }
            else
                showEmpty()
        }
        else
        {
            plateAdapter?.keyword = keyword
            plateAdapter?.setData(result.bkjs,nextMark=="0")
            if(result.bkjs!=null)
            {
                if(result.bkjs!!.size==0)
                {
                    if(plateAdapter?.itemCount==0)
                        showEmpty()
                    else
                        showContent()
                }
                else
                    showContent()
            }
            else
                showEmpty()
        }

        // A "0" mark is never stored. After a last first page, nextMark therefore stays "0" and
        // load-more stays inert. A "-1" is stored, but setNoMore has already stopped paging.
        if(result.next_mark!="0")
            nextMark = result.next_mark
    }

    /**
     * Receives the stock list with favourite flags from checkStockFav and always replaces the
     * adapter data. A null list changes nothing.
     */
    override fun showStocks(list: List<Stock>?) {
        list?.let {
            stockAdapter?.setData(list,true)
            if(list.size==0){
                if(stockAdapter?.itemCount==0)
                    showEmpty()
                else
                    showContent()
            }
            else
                showContent()
        }

    }


    companion object {

        /**
         * Intent extra keys and values for the mode, the group id and the group name used in
         * follow results.
         */
        const val TYPE_STOCK="type_stock"
        const val TYPE_PLATE="type_plate"
        const val EXTRA_TYPE="extra_type"
        const val EXTRA_GROUP_ID="extra_group_id"
        const val EXTRA_GROUP_NAME="extra_group_name"
    }


}
