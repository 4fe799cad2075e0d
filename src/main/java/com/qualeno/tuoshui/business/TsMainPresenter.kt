/*
 * Loads the tuoshui main page and its report feed through TsReportMainApi and pushes each result
 * to an ITsMainView. loadMainPage starts the special-subject, header, tag and first-page report
 * requests one after another without waiting on any of them, so their show callbacks may arrive in
 * any order. loadReportFeed fetches later pages by cursor and decides when the feed has ended.
 */
package com.qualeno.tuoshui.business

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IView
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.meepo.base.kvconfig.KVConfig
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.bean.tuoshui.TsMainHeader
import com.qualeno.meepo.bean.tuoshui.TsReportMessage
import com.qualeno.meepo.bean.tuoshui.TsTag

class TsMainPresenter (view:ITsMainView?) : AbsPresenters<TsMainPresenter.ITsMainView>(view) {
    fun loadMainPage() {
        val tsReportService = ApiFactory.create(TsReportMainApi::class.java)
        loadSpecialSubject()
        tsReportService.mainPage.apply {
            toWscnResponse().subscribeWithView(view) { view?.showHeader(it) }
        }
        tsReportService.tags.apply {
            toWscnResponse().subscribeWithView(view) {
                view?.showTags(it.items)
            }
        }
        // The first page asks for 15 reports with no tag filter and no cursor, and always passes
        // isEnd as false.
        tsReportService.getReports(null, null,0,15,null).apply {
            toWscnResponse().subscribeWithView(view) {
                view?.showReportList(it.items,it.nextCursor,false)
            }
        }
    }

    private fun loadSpecialSubject(){
        // The subject id comes from the "tuo_shui_yan_bao" entry of the specialsubjectids config;
        // when that entry is missing, the elvis return skips the subject request entirely.
        var  subjectId=KVConfig.get("specialsubjectids").optJSONObject("tuo_shui_yan_bao")?.optString("subject_id") ?: return
        val service = ApiFactory.create(TsReportMainApi::class.java)
        service.getSubject(subjectId).apply {
            toWscnResponse().subscribeWithView(view){
                view?.showSubject(it)
            }
        }
    }

    fun loadReportFeed(cursor: String?, tags: List<Int>?, offset: Int) {
        val service = ApiFactory.create(TsReportMainApi::class.java)
        // Tag ids are joined into a comma list, so [3, 7] becomes "3,7"; a null list passes null
        // in place of the filter.
        service.getReports(null, tags?.joinToString(","), offset, 15, cursor).apply {
            toWscnResponse().subscribeWithView(view) {
                // no further page when the cursor is missing or did not advance
                val isEnd = it.nextCursor.isNullOrEmpty() || it.nextCursor == cursor
                view?.showReportList(it.items, it.nextCursor,isEnd)
            }
        }
    }

    interface ITsMainView : IView {

        fun showSubject(subject: SubjectV2)

        fun showHeader(header: TsMainHeader)

        fun showTags(tags: List<TsTag>)
        fun showReportList(reportMessages: List<TsReportMessage>,cursor:String,isEnd:Boolean)
    }
}
