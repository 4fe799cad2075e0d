/*
 * Shows a paged list of plate search results for one keyword. initView reads the keyword, sets up
 * the adapter and the load-more listener, and asks the presenter for the first page. Each page
 * comes back in showPlates, which updates the count line, gives the items to the adapter and
 * stores the returned cursor. The cursor field is the only paging state, so every request, first
 * or load-more, sends whatever showPlates stored last.
 */
package com.qualeno.tuoshui.search

import android.text.style.ForegroundColorSpan
import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.business.net.common.ListRespResult
import com.qualeno.framework.app.showToast
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.recycler.addDivider
import com.qualeno.robin.annotation.RouterMap
import com.qualeno.tuoshui.R
import com.qualeno.tuoshui.search.adapter.TsSearchPlatesAdapter
import com.qualeno.tuoshui.search.bean.TsSearchPlate
import com.qualeno.tuoshui.search.business.TsSearchPresenter
import kotlinx.android.synthetic.main.ts_search_more_activity.*
import org.jetbrains.anko.dip
import unnamed.getColorCompat

@RouterMap("https://app.example/ts/search/platemore/:s{keyword}")
class TsSearchPlatesActivity : BusinessActivity<TsSearchPresenter>(), TsSearchPresenter.TsSearchPlatesView {
    override fun onCreatePresenter(): TsSearchPresenter? = createPresenter()

    override fun getLayoutId(): Int {
        return R.layout.ts_search_more_activity
    }
    companion object {
        private const val KEYWORD_EXTRA = "keyword"
    }
    private var keyword = ""
    /**
     * Starts at "0" for the first request. After that it holds the nextCursor of the last page
     * shown.
     */
    private var cursor = "0"
    override fun initView() {
        super.initView()
        // If the extra is missing, the keyword falls back to an empty string, so the title and the
        // first search still run.
        keyword = intent.getStringExtra(KEYWORD_EXTRA) ?: ""
        toolbar.attachToActivity(this)
        toolbar.setTitle("「$keyword」相关板块研报")
        adapter = TsSearchPlatesAdapter(this)
        recyclerview.adapter = adapter
        recyclerview.useDefaultLoadMoreView().setLoadMoreListener {
             presenter?.searchPlates(keyword,cursor)
        }
        recyclerview.addDivider(dip(8), 0)
        // Shows a count of zero in the highlight colour until the first page replaces it in
        // showPlates.
        tv_count.text = Spanny("已为您找到 ").append("0", ForegroundColorSpan(getColorCompat(R.color.xgb_stock_up))).append(" 篇相关研报")
         presenter?.searchPlates(keyword,cursor)
    }
    fun createPresenter(): TsSearchPresenter? {
        return TsSearchPresenter(this)
    }
    private var adapter: TsSearchPlatesAdapter? = null
    override fun showPlates(result: ListRespResult<TsSearchPlate>) {
        tv_count.text = Spanny("已为您找到 ").append(result.total_count.toString(), ForegroundColorSpan(getColorCompat(R.color.xgb_stock_up))).append(" 篇相关研报")
        adapter?.setData(result.items, cursor == "")
        recyclerview.setLoadMoreEnabled(result.nextCursor.isNullOrEmpty())
        if (result.nextCursor.isNullOrEmpty()) {
            showToast("已加载全部数据!")
        }
        // The cursor is stored after the load-more flag is set, so the next listener call asks for
        // the page after this one.
        cursor = result.nextCursor
    }

}
