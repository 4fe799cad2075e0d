/*
 * Shows a paged list of daily records with sticky section headers, fetched through WaPiaoPresenter
 * by record type and cursor. Every fetch path calls fetchWaPiaoRecord with the current recordType
 * and cursor: the lazy first load, load-more, the reload bus event and a type change. The
 * presenter answers through showWaPiaoRecords. The cursor is the shared paging state: the empty
 * string means the first page, and each response replaces it with the server's next cursor.
 */
package com.qualeno.meepo.wapiao.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qualeno.business.BusinessFragment
import com.qualeno.business.EventID
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.business.net.common.ListRespResult
import com.qualeno.framework.app.toast
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.rx.bindTo
import com.qualeno.framework.widget.recycler.stickyheader.StickyHeadersBuilder
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.bean.wapiao.WaPiaoDailyRecord
import com.qualeno.meepo.market.R
import com.qualeno.meepo.wapiao.adapter.WaPiaoRecordAdapter
import com.qualeno.meepo.wapiao.adapter.WaPiaoStickyHeaderAdapter
import com.qualeno.meepo.wapiao.business.WaPiaoPresenter
import com.qualeno.taotie.fragment.ITaotieBlackListPV
import kotlinx.android.synthetic.main.fragment_wapiao_record.*

class WaPiaoRecordFragment : BusinessFragment<WaPiaoPresenter>(), WaPiaoPresenter.IWaPiaoView, ITaotieBlackListPV {

    // Created in onViewCreated and shared by the RecyclerView and the sticky header adapter; it is
    // null before the view exists.
    private var adapter: WaPiaoRecordAdapter? = null
    private var recordType = ""
    // The empty string requests the first page; showWaPiaoRecords updates it only after handing
    // the items to the adapter.
    private var cursor = ""

    override fun onCreatePresenter(): WaPiaoPresenter? = createPresenter()

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wapiao_record, container, false)
    }

    // Each call builds a new presenter bound to this fragment as its view.
    fun createPresenter(): WaPiaoPresenter? {
        return WaPiaoPresenter(this)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        adapter = WaPiaoRecordAdapter(activity)
        recycler_view.setAdapter(adapter)
        val headersDecor = StickyHeadersBuilder()
                .setAdapter(adapter)
                .setRecyclerView(recycler_view)
                .setStickyHeadersAdapter(WaPiaoStickyHeaderAdapter(adapter))
                .build()
        recycler_view.addItemDecoration(headersDecor)
        // Requests the page after the stored cursor, using the current record type.
        recycler_view.useDefaultLoadMoreView().setLoadMoreEnabled(true).setLoadMoreListener{
            (getPresenter() as WaPiaoPresenter?)?.fetchWaPiaoRecord(recordType, cursor)
        }
        // The subscription is handed to bindTo with the view's lifecycle owner, not the
        // fragment's.
        RxBus.toObservable().subscribe {
            val rxbusevent = it as RxBusEvent
            when (rxbusevent.action) {
                // reload the records from the first page
                EventID.EVENT_88882 -> {
                    cursor = ""
                    (getPresenter() as WaPiaoPresenter?)?.fetchWaPiaoRecord(recordType, cursor)
                }
            }

        }.bindTo(viewLifecycleOwner)
    }

    // The first load uses whatever recordType and cursor are set; if changeRecordType has not run,
    // both are empty, so this fetches the first page.
    override fun onLazyLoad() {
        super.onLazyLoad()
        (getPresenter() as WaPiaoPresenter?)?.fetchWaPiaoRecord(recordType, cursor)
    }

    override fun showWaPiaoRecords(recordList: ListRespResult<WaPiaoDailyRecord>) {
        // cursor still holds the value the request was sent with, so the flag is true only for a
        // first-page response, such as one after changeRecordType or the reload event.
        adapter?.setData(recordList.items, cursor == "")
        recycler_view.setLoadMoreEnabled(recordList.nextCursor.isNullOrEmpty())
        if (recordList.nextCursor.isNullOrEmpty()) {
            toast("已加载全部数据!")
        }
        // A null next cursor is stored as the empty string, the same value the reset paths use.
        cursor = recordList.nextCursor ?: ""
    }

    // Resetting the cursor makes the next response count as a first page for the new type.
    fun changeRecordType(type: String) {
        this.recordType = type
        cursor = ""
        (getPresenter() as WaPiaoPresenter?)?.fetchWaPiaoRecord(recordType, cursor)
    }

    // This screen leaves the subject-details and message callbacks of the shared view interface
    // empty.
    override fun showSubjectDetails(subject: SubjectV2) {

    }

    override fun showMessages(result: ListRespResult<Message>) {
    }
}
