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

/**
 * Fetches single reports, sub-reports and related reports as raw strings, binding each
 * subscription to this presenter's lifetime.
 */
class TsReportPresenter(view: TsReportPresenter.ITsArticleView) : AbsPresenters<TsReportPresenter.ITsArticleView>(view) {


    fun loadReport(id: String) {
        val tsReportService = ApiFactory.create(TsReportMainApi::class.java)
        tsReportService.getReportDetail(id).toWscnResponse().subscribeWith(object : WSCNSubscriber<String>(view) {
            override fun onNext(p0: String?) {
                handleReport(p0)
            }

            fun handleReport(p0: String?) {
                if (p0 != null) {
                    // The view receives both the parsed report and the raw JSON string it was
                    // parsed from.
                    view?.showReport( parseObject(p0,TsReportMessage::class.java),p0)
                }
            }
        }).bindDisposable(this)
    }

    fun loadSubReport(id: String) {
        val tsReportService = ApiFactory.create(TsReportMainApi::class.java)
        tsReportService.getSingleSubReport(id).toWscnResponse().subscribeWith(object : WSCNSubscriber<String>(view) {
            override fun onNext(p0: String?) {
                handleSubReport(p0)
            }

            fun handleSubReport(p0: String?) {
                if (p0 != null) {
                    // Same pattern as loadReport: parsed sub-report plus the raw string, and
                    // nothing happens on a null body.
                    view?.showSubReport(parseObject(p0,TsReportMessage.TsSubReportMessage::class.java),p0)
                }
            }
        }).bindDisposable(this)
    }

    fun loadRelatedReports(id: String) {
        val tsReportService = ApiFactory.create(TsReportMainApi::class.java)
        tsReportService.getRelatedReportsList(id).toWscnResponse().subscribeWith(object : WSCNSubscriber<String>(view) {
            override fun onNext(p0: String?) {
                handleRelatedReports(p0)
            }

            fun handleRelatedReports(p0: String?) {
                if (p0 != null) {
                    // The related-report response is not sent to the view; it only reaches the
                    // user as a toast.
                    showToast(toJson(p0))
                }
            }
        }).bindDisposable(this)
    }

    interface ITsArticleView : IView {
        fun showSubReport(subreport: TsReportMessage.TsSubReportMessage,jsonSource:String)
        fun showReport(report: TsReportMessage,jsonSource:String)
    }
}
