/*
 * Shows one report or sub-report in a web view and offers a bottom purchase button for the
 * report's subject. onViewCreated reads the arguments, sets TsReport's sub-report mode and asks
 * the presenter to load. The presenter answers through showReport or showSubReport, which pass the
 * message and raw JSON to TsReport for rendering. Only showReport stores reportMessage, which
 * decides the button's visibility, its text and what a click does. Bus events 10000, 10001 and
 * 88882 reload the content for as long as the view lives.
 */
package com.qualeno.tuoshui.article

import android.graphics.Color
import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.qualeno.business.BusinessFragment
import com.qualeno.business.EventID
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.toast
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.rx.bindTo
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.LoadingToast
import com.qualeno.meepo.growth.coupon.GrowthRewardView.MRewardApi
import com.qualeno.meepo.base.purchase.PurchaseHelper
import com.qualeno.meepo.bean.tuoshui.TsReportMessage
import com.qualeno.taotie.fragment.ITaotieBlackListPV
import com.qualeno.track.TrackMultiple
import com.qualeno.tuoshui.R
import com.qualeno.tuoshui.article.adapter.TsRelatedAdapter
import com.qualeno.tuoshui.business.TsReportPresenter
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.ts_fragment_report.*
import org.jetbrains.anko.sp

class TsArticleTemplateFragment : BusinessFragment<TsReportPresenter>(), ITaotieBlackListPV, TsReportPresenter.ITsArticleView {


    override fun onCreatePresenter(): TsReportPresenter? {
        return TsReportPresenter(this)
    }

    /**
     * Stays "0" until onViewCreated copies the "id" argument; loadReport sends it to the
     * presenter.
     */
    private var articleId = "0"
    private var isSubReport = false
    /**
     * The first access is in onViewCreated, once the layout's webview exists, so TsReport is never
     * built against a missing view.
     */
    private val tsArticleLazy = lazy { TsReport(webview, activity) }
    private val tsArticle by tsArticleLazy

    private val adapterLazy = lazy { context?.let { TsRelatedAdapter(it) } }
    private val adapter by adapterLazy

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ts_fragment_report, container, false)
    }

    /**
     * The arguments must hold a String "id" and a Boolean "isSubReport", or the casts throw;
     * newInstance supplies both.
     */
    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        arguments?.let {
            articleId = it["id"] as String
            isSubReport = it["isSubReport"] as Boolean
        }
        // Set before loadReport, because TsReport picks the page file from this flag when the page
        // first loads.
        tsArticle.subReport = isSubReport

        loadReport()

        // Actions 10000 and 10001 trigger a reload; the subscription ends with this view.
        RxBus.toObservable().subscribe(Consumer<RxBusEvent> {
            handleEvent(it)
        }).bindTo(viewLifecycleOwner)

        // EVENT_88882 also reloads the current report or sub-report.
        RxBus.toObservable().subscribe(Consumer<RxBusEvent> {
            if (it.action == EventID.EVENT_88882) {
                val data = it.params as String
                loadReport()
            }
        }).bindTo(viewLifecycleOwner)

        ts_btn_report_purchase.setDefaultLinearGradientInfo(intArrayOf(Color.rgb(221, 200, 182), Color.rgb(191, 161, 138)))
        // With no message loaded a click does nothing. With no coupon_info it buys; with
        // coupon_info.trail true it claims the reward instead; otherwise it buys. All three use
        // from_subject.id.
        ts_btn_report_purchase.setOnClickListener {
            TrackMultiple.track("TS_Subscribe_Bottom_Click")
            if (reportMessage != null) {
                if (reportMessage?.coupon_info == null) {
                    purchaseSubject(reportMessage!!.from_subject.id)
                } else if (reportMessage!!.coupon_info.trail) {
                    receiveReward(reportMessage!!.from_subject.id)
                } else {
                    purchaseSubject(reportMessage!!.from_subject.id)
                }
            }
        }

        // Consumes long presses, so the web view's default long-press handling never runs.
        webview.setOnLongClickListener { true }
    }


    private fun handleEvent(messages: RxBusEvent) {
        if (messages.action == EventID.EVENT_10000 || messages.action == EventID.EVENT_10001) {
            loadReport()
        }
    }

    /**
     * The presenter may be null, and then nothing loads.
     */
    private fun loadReport() {
        if (isSubReport) {
            presenter?.loadSubReport(articleId)
        } else {
            presenter?.loadReport(articleId)
        }
    }

    /**
     * Only showReport sets this. In sub-report mode it stays null, so the button is never updated
     * and clicks are ignored.
     */
    private var reportMessage: TsReportMessage? = null
    /**
     * The host activity must be a TsArticleActivity, or the cast throws.
     */
    override fun showReport(reportMessage: TsReportMessage, jsonSource: String) {
        this.reportMessage = reportMessage
        (activity as TsArticleActivity).showReport(reportMessage)

        tsArticle.setReportMessage(reportMessage)
        tsArticle.loadReportJson(jsonSource)

        updatePurchaseButton()
    }

    /**
     * Leaves reportMessage and the purchase button untouched.
     */
    override fun showSubReport(subReportMessage: TsReportMessage.TsSubReportMessage, jsonSource: String) {
        tsArticle.setSubReportMessage(subReportMessage)
        tsArticle.loadReportJson(jsonSource)
    }

    /**
     * When subscribed, the button is hidden. Otherwise it shows two lines, a 16sp title over a
     * 12sp count; for example, subscribeCount 1200 gives a second line of "1200人已订阅". With a
     * coupon, both lines come from coupon_info instead.
     */
    private fun updatePurchaseButton() {
        reportMessage?.let { message ->
            if (message.is_subscribed) {
                ts_btn_report_purchase.visibility = View.GONE
            } else {
                ts_btn_report_purchase.visibility = View.VISIBLE
                if (message.coupon_info == null) {
                    context?.let {
                        ts_btn_report_purchase.text = Spanny()
                                .append("订阅脱水研报解锁", AbsoluteSizeSpan(it.sp(16))).appendText("\n")
                                .append("${message.from_subject.subscribeCount}人已订阅", AbsoluteSizeSpan(it.sp(12)))
                    }

                } else {
                    context?.let {
                        ts_btn_report_purchase.text = Spanny()
                                .append(message.coupon_info.unlock_info.toString(), AbsoluteSizeSpan(it.sp(16))).appendText("\n")
                                .append(message.coupon_info.subscribe_count_info.toString(), AbsoluteSizeSpan(it.sp(12)))
                    }

                }

            }
        }

    }

    /**
     * Does nothing unless the user is logged in. On success it posts EVENT_91002 for other
     * listeners; on failure it toasts the error message.
     */
    private fun receiveReward(id: String) {
        if (AccountAdmin.checkLogin(context)) {
            LoadingToast(context).show()

            ApiFactory.create(MRewardApi::class.java).getReceiveSubject(id).toWscnResponse()
                    .subscribe({
                        toast("领取成功")
                        RxBus.post(EventID.EVENT_91002)
                    }, {
                        toast(it.message.toString())

                    })
                    .bindTo(context!!)
        }

    }


    /**
     * Does nothing unless the user is logged in.
     */
    private fun purchaseSubject(id: String) {
        if (AccountAdmin.checkLogin(context)) {
            PurchaseHelper.purchase(id)
        }
    }

    /**
     * The web view is destroyed before the superclass tears down the view.
     */
    override fun onDestroyView() {
        webview?.destroy()
        super.onDestroyView()
    }


    companion object {
        /**
         * Builds the exact argument keys that onViewCreated reads.
         */
        fun newInstance(id: String, isSubReport: Boolean) =
                TsArticleTemplateFragment().apply {
                    arguments = bundleOf("id" to id, "isSubReport" to isSubReport)
                }
    }
}
