/*
 * Loads a tag's details and its paginated message list from TsReportMainApi for an
 * ISubReportListView. Both requests register their subscriptions with the presenter via
 * bindDisposable, and loadMessages pages by taking back the cursor returned by the previous
 * response.
 */
package com.qualeno.tuoshui.business

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IView
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.bindDisposable
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.tuoshui.TsReportTagDetail

class TsSubReportListPresenter(view: ISubReportListView?) : AbsPresenters<TsSubReportListPresenter.ISubReportListView>(view) {

    fun loadTagDetail(id: String) {
        val tsReportService = ApiFactory.create(TsReportMainApi::class.java)
        tsReportService.getTagDetail(id)
            .toWscnResponse().subscribeWithView(view) {
                view?.showTagDetail(it)
            }.bindDisposable(this)
    }

    /**
     * A null cursor, the default, requests the first page of 15 messages.
     */
    fun loadMessages(id: String,cursor:String?=null) {
        val tsReportService = ApiFactory.create(TsReportMainApi::class.java)
        tsReportService.getTagMessages(id,15,cursor)
            .toWscnResponse().subscribeWithView(view) {
                // no further page when the cursor is missing or did not advance
                val isEnd = it.nextCursor.isNullOrEmpty() || it.nextCursor == cursor
                view?.showMessages(it.items, it.nextCursor,isEnd)
            }.bindDisposable(this)
    }

    interface ISubReportListView : IView {

        fun showTagDetail(report: TsReportTagDetail)

        fun showMessages(reportMessages: List<Message>,cursor:String,isEnd: Boolean)
    }
}
