/*
 * Shows a paged list of stock research results for the keyword passed in the route. initView reads
 * that keyword, sets up the toolbar, adapter and load-more listener, and then asks the presenter
 * for the first page with an empty cursor. The presenter replies through showStocks. Each reply's
 * cursor is stored in nextCursor and sent with the next searchStocks call, so pages are fetched
 * one request after another.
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
import com.qualeno.tuoshui.search.adapter.TsSearchStocksAdapter
import com.qualeno.tuoshui.search.bean.TsSearchStock
import com.qualeno.tuoshui.search.business.TsSearchPresenter
import kotlinx.android.synthetic.main.ts_search_more_activity.*
import org.jetbrains.anko.dip
import unnamed.getColor

@RouterMap("https://app.example/ts/search/stockmore/:s{keyword}")
class TsSearchStocksActivity : BusinessActivity<TsSearchPresenter>(), TsSearchPresenter.TsSearchStocksView  {

  companion object {
    private const val KEYWORD_EXTRA = "keyword";
  }

  /**
   * This is empty when the intent has no keyword extra. The same value is used in the toolbar
   * title and in every search call.
   */
  private var keyword: String = ""

  /**
   * An empty string means no page has been received yet; showStocks reads this value before
   * replacing it.
   */
  private var nextCursor = ""
  private var adapter: TsSearchStocksAdapter? = null

  override fun onCreatePresenter(): TsSearchPresenter? {
    return createPresenter()
  }

  override fun getLayoutId(): Int {
    return R.layout.ts_search_more_activity
  }

  override fun initView() {
    super.initView()
    keyword = intent.getStringExtra(KEYWORD_EXTRA) ?: ""

    // The count shows zero until the first result arrives.
    tv_count.setText(
      Spanny("已为您找到 ")
        .append("0",
          ForegroundColorSpan(getColor(this, R.color.xgb_stock_up))
        )
        .append(" 篇相关研报")
    )

    toolbar.attachToActivity(this)
    toolbar.setTitle("「$keyword」相关股票研报")
    adapter = TsSearchStocksAdapter(this)
    recyclerview.setAdapter(adapter)
    recyclerview.useDefaultLoadMoreView().setLoadMoreListener {
      presenter?.searchStocks(keyword, nextCursor)
    }
    recyclerview.addDivider(dip(8), 0)
    presenter?.searchStocks(keyword, nextCursor)
  }


  fun createPresenter(): TsSearchPresenter? {
    return TsSearchPresenter(this)
  }

  override fun showStocks(result: ListRespResult<TsSearchStock>) {
    tv_count.setText(
      Spanny("已为您找到 ")
        .append(result.total_count.toString(),
          ForegroundColorSpan(getColor(this, R.color.xgb_stock_up))
        )
        .append(" 篇相关研报")
    )
    // nextCursor still holds the cursor that was sent for this request, so the flag is true only
    // for the first page.
    adapter?.setData(result.items, nextCursor == "")
    recyclerview.setLoadMoreEnabled(result.nextCursor.isNullOrEmpty())
    if (result.nextCursor.isNullOrEmpty()) {
      showToast("已加载全部数据!")
    }
    // This is stored only after the checks above, and a null cursor becomes empty.
    nextCursor = result.nextCursor ?: ""

  }

}
