/*
 * Pages through headline issues with a mark. The first request asks with "0", and each answer's
 * text becomes the mark for the next load-more request. The presenter hands each page to
 * showResult, which appends it to the adapter, sets whether loading more stays enabled and stores
 * the new mark.
 */
package com.qualeno.meepo.toutiao

import com.qualeno.business.BusinessActivity
import com.qualeno.business.IListResultView
import com.qualeno.meepo.bean.headline.Headline
import com.qualeno.meepo.toutiao.adapter.ToutiaoListAdapter
import com.qualeno.meepo.toutiao.business.ToutiaoPresenter
import com.qualeno.robin.annotation.RouterMap
import kotlinx.android.synthetic.main.activity_toutiao_list.*

/**
 * 头条列表 (/topNews/list/): the daily headline issues, five a page from the server's mark; a tap
 * opens that day's issue (ToutiaoDetailActivity).
 */
@RouterMap("https://xuangubao.cn/topNews/list/")
class ToutiaoListActivity : BusinessActivity<ToutiaoPresenter>(), IListResultView<Headline> {
    private var adapter: ToutiaoListAdapter? = null
    // Stays "0" until the first answer arrives, so a load-more before then repeats the first
    // page's request.
    private var nextMark = "0"

    override fun onCreatePresenter(): ToutiaoPresenter? = ToutiaoPresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_toutiao_list

    override fun initView() {
        super.initView()
        toolbar.setTitle(getString(R.string.p04_toutiao_title))
        adapter = ToutiaoListAdapter(this)
        recyclerview.adapter = adapter
        recyclerview.useDefaultLoadMoreView()
        recyclerview.setLoadMoreListener { presenter?.loadHeadlines(nextMark) }
        presenter?.loadHeadlines(nextMark)
    }

    override fun showResult(items: MutableList<Headline>, text: String) {
        adapter?.addData(items)
        // The last page gives back the mark it was asked with (or none).
        recyclerview.setLoadMoreEnabled(text.isEmpty() || text == nextMark)
        // Stored only after the check above, which compares the new text with the mark this page
        // was asked with. For example, a page asked with "0" and answered "1234" makes the next
        // load ask with "1234".
        nextMark = text
    }
}
