/*
 * Lists a subject's messages with endless scrolling. The subject id comes from the
 * specialsubjectids config. load asks WaPiaoPresenter for one page by mark, and showMessages
 * passes the items to the adapter and stores the next mark. nextMark holds the paging state: null
 * before the first page, then the server's mark, or empty when there is none. loading keeps a
 * second request from starting while one is still out.
 */
package com.qualeno.meepo.wapiao.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.business.BusinessActivity
import com.qualeno.business.net.common.ListRespResult
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.meepo.base.kvconfig.KVConfig
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.bean.wapiao.WaPiaoDailyRecord
import com.qualeno.meepo.market.R
import com.qualeno.meepo.wapiao.adapter.WaPiaoMessageAdapter
import com.qualeno.meepo.wapiao.business.WaPiaoPresenter

/**
 * All articles of the WaPiao subject ("/wapiao/message", the "look all" link of the WaPiao
 * page), paged by the server's next mark.
 */
class WaPiaoMessageListActivity : BusinessActivity<WaPiaoPresenter>(), WaPiaoPresenter.IWaPiaoView {

    private var subjectId = ""
    /**
     * null means no page has arrived yet, and empty means there is no further page.
     */
    private var nextMark: String? = null
    private var loading = false
    private lateinit var adapter: WaPiaoMessageAdapter

    override fun onCreatePresenter(): WaPiaoPresenter? {
        return WaPiaoPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wapiao_message_list
    }

    override fun initView() {
        super.initView()
        // If wa_piao_bao is absent, the id is empty. If only subject_id is missing, optInt gives 0
        // and the id becomes "0".
        subjectId = KVConfig.getJson("specialsubjectids")
            .optJSONObject("wa_piao_bao")
            ?.optInt("subject_id")?.toString() ?: ""
        findViewById<WSCNToolbar>(R.id.toolbar).attachToActivity(this)
        adapter = WaPiaoMessageAdapter(this)
        val list = findViewById<RecyclerView>(R.id.recyclerview)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // A new load starts only when scrolling down has reached the bottom, no request is
                // pending, and a further mark exists.
                if (dy > 0 && !recyclerView.canScrollVertically(1) && !loading && !nextMark.isNullOrEmpty()) {
                    load(nextMark)
                }
            }
        })
        // The first page is requested with no mark.
        load(null)
    }

    private fun load(mark: String?) {
        // loading is set before the request, so scroll events during the request do not send a
        // duplicate.
        loading = true
        presenter?.loadSubjectMessages(subjectId, mark)
    }

    override fun showMessages(messages: ListRespResult<Message>) {
        loading = false
        // The flag is true only for the first response, while nextMark is still null.
        adapter.setData(messages.items, nextMark == null)
        // A missing mark becomes empty. That stops further scroll loads and keeps the flag above
        // false on any later call.
        nextMark = messages.nextMark ?: ""
        // The empty view shows when the adapter has no rows after this response.
        findViewById<View>(R.id.view_empty).visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    override fun showWaPiaoRecords(records: ListRespResult<WaPiaoDailyRecord>) {
    }

    override fun showSubjectDetails(subject: SubjectV2) {
    }
}
