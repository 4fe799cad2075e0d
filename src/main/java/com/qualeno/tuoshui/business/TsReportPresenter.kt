/*
 * Fetches a report, a sub-report or a related-reports list by id as raw JSON strings from
 * TsReportMainApi. Each load subscribes a WSCNSubscriber built with the view and registers the
 * subscription with this presenter through bindDisposable. Report and sub-report JSON are parsed
 * into TsReportMessage or TsSubReportMessage and handed to the view together with the original
 * string, so the view gets both the typed object and its source text.
 */
package com.qualeno.tuoshui.business

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IView
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.app.showToast
import com.qualeno.framework.data.parseObject
import com.qualeno.framework.data.toJson
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.bindDisposable
import com.qualeno.meepo.bean.tuoshui.TsReportMessage

class TsReportPresenter(view: TsReportPresenter.ITsArticleView) : AbsPresenters<TsReportPresenter.ITsArticleView>(view) {


    fun loadReport(id: String) {
        val tsReportService = ApiFactory.create(TsReportMainApi::class.java)
        tsReportService.getReportDetail(id).toWscnResponse().subscribeWith(object : WSCNSubscriber<String>(view) {
            override fun onNext(json: String?) {
                handleReport(json)
            }

            fun handleReport(json: String?) {
                // A null payload is dropped, so the view receives no callback for that response.
                if (json != null) {
                    view?.showReport( parseObject(json,TsReportMessage::class.java),json)
                }
            }
        }).bindDisposable(this)
    }

    fun loadSubReport(id: String) {
        val tsReportService = ApiFactory.create(TsReportMainApi::class.java)
        tsReportService.getSingleSubReport(id).toWscnResponse().subscribeWith(object : WSCNSubscriber<String>(view) {
            override fun onNext(json: String?) {
                handleSubReport(json)
            }

            fun handleSubReport(json: String?) {
                if (json != null) {
                    // Sub-report JSON is parsed into the nested TsSubReportMessage type, not into
                    // TsReportMessage.
                    view?.showSubReport(parseObject(json,TsReportMessage.TsSubReportMessage::class.java),json)
                }
            }
        }).bindDisposable(this)
    }

    fun loadRelatedReports(id: String) {
        val tsReportService = ApiFactory.create(TsReportMainApi::class.java)
        tsReportService.getRelatedReportsList(id).toWscnResponse().subscribeWith(object : WSCNSubscriber<String>(view) {
            override fun onNext(json: String?) {
                handleRelatedReports(json)
            }

            fun handleRelatedReports(json: String?) {
                if (json != null) {
                    // The related-reports response never reaches the view; it is re-serialized
                    // with toJson and shown as a toast.
                    showToast(toJson(json))
                }
            }
        }).bindDisposable(this)
    }

    /**
     * The view is told only of reports and sub-reports; no callback here carries related reports.
     */
    interface ITsArticleView : IView {
        fun showSubReport(subreport: TsReportMessage.TsSubReportMessage,jsonSource:String)
        fun showReport(report: TsReportMessage,jsonSource:String)
    }
}
