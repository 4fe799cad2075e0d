/*
 * start packs the plate id and name into the intent, and initView reads them, sets up the list and
 * asks for the first page. Each answer in showMessages either replaces or extends the list, then
 * stores the id for the next request.
 */
package com.qualeno.meepo.plate.ui

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.business.BusinessActivity
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.business.stocksets.PlateSetsEventPresenter
import com.qualeno.meepo.market.R
import com.qualeno.meepo.plate.adapter.PlateSetsEventMessageAdapter
import com.qualeno.meepo.plate.bean.PlateSetsDetail

/**
 * The event history of a plate ("历史回测" in the plate header): its good and bad event messages,
 * newest first, paged by the last message id.
 */
class PlatesetsEventReviewActivity : BusinessActivity<PlateSetsEventPresenter>(), PlateSetsEventPresenter.IPlateSetsEventView {

    companion object {
        fun start(context: Context, detail: PlateSetsDetail) {
            val intent = Intent(context, PlatesetsEventReviewActivity::class.java)
            intent.putExtra("id", detail.id)
            intent.putExtra("name", detail.name)
            // Starting from a context that is not an activity needs the new-task flag.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private var plateId = ""
    /**
     * Zero means no page has arrived yet: the next answer replaces the list, and scroll loading
     * waits.
     */
    private var lastId = 0L
    private var loading = false
    private var noMore = false
    private lateinit var adapter: PlateSetsEventMessageAdapter

    override fun onCreatePresenter(): PlateSetsEventPresenter? {
        return PlateSetsEventPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_platesets_event_review
    }

    override fun initView() {
        super.initView()
        plateId = intent.getStringExtra("id") ?: ""
        findViewById<WSCNToolbar>(R.id.toolbar).attachToActivity(this)
        findViewById<WSCNToolbar>(R.id.toolbar).setTitle(intent.getStringExtra("name") ?: "")
        adapter = PlateSetsEventMessageAdapter(this)
        val list = findViewById<RecyclerView>(R.id.recyclerview)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Loads more only on a downward scroll at the bottom of the list, and only when no
                // load is running, the end has not been reached, and a first page has given an id.
                if (dy > 0 && !recyclerView.canScrollVertically(1) && !loading && !noMore && lastId != 0L) {
                    load()
                }
            }
        })
        load()
    }

    private fun load() {
        loading = true
        presenter?.loadEvents(plateId, lastId)
    }

    override fun showMessages(messages: List<Message>, lastMsgId: Long, isEmpty: Boolean) {
        loading = false
        // isEmpty from the presenter ends paging for good.
        noMore = isEmpty
        // Example: the first answer arrives with lastId 0, so it sets the rows and stores, say,
        // 500; a later scroll then asks with 500 and appends the result.
        if (lastId == 0L) {
            adapter.setData(messages, true)
        } else {
            adapter.addData(messages)
        }
        lastId = lastMsgId
        // The empty view follows the adapter's total, so an empty later page keeps the earlier
        // rows showing.
        findViewById<View>(R.id.view_empty).visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }
}
