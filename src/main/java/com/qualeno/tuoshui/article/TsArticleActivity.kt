/*
 * Hosts a report article screen. It styles the toolbar, embeds TsArticleTemplateFragment for the
 * id taken from the intent, and wires favourite and share buttons. The buttons act only after
 * showReport stores a TsReportMessage. A favourite tap sends a request through MiscBusiness but
 * leaves the views alone; the displayed state changes only when a matching MiscFavEvent arrives on
 * RxBus, which updates the stored favor_info and redraws.
 */
package com.qualeno.tuoshui.article

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.bindLifecycle
import com.qualeno.meepo.base.business.event.MiscFavEvent
import com.qualeno.meepo.base.business.resource.MiscBusiness
import com.qualeno.meepo.base.share.ShareEventBusiness
import com.qualeno.meepo.base.share.track.BusinessShareTrack
import com.qualeno.meepo.bean.tuoshui.TsReportMessage
import com.qualeno.robin.annotation.RouterMap
import com.qualeno.tuoshui.R
import com.qualeno.tuoshui.share.TsArticleShareParamsProvider
import kotlinx.android.synthetic.main.ts_activity_report.*
import unnamed.getColorCompat
import com.qualeno.framework.widget.R as WidgetR

@RouterMap(value = arrayOf("https://stocks.example/ts/report/:s{id}", "https://stocks.example/ts/subreport/:s{id}"))
class TsArticleActivity : WSCNActivity() {
   private var reportMessage: TsReportMessage?=null
   private var articleId:String=""
    override fun getLayoutId(): Int {
        return R.layout.ts_activity_report
    }

    override fun initView() {
        super.initView()
        val toolbar = wscn_toolbar.findViewById<Toolbar>(WidgetR.id.internel_toolbar)
        toolbar.title = ""
        wscn_toolbar.setTitleStyle(WidgetR.style.Toolbar_TitleText)
        toolbar.setNavigationIcon(if (wscn_toolbar.darkTheme) WidgetR.mipmap.ic_back_theme_dark else WidgetR.mipmap.ic_back_theme_light)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        bindReport()
    }

    // WSCNActivity runs dealIntent before the views exist; this needs them, so initView calls it.
    private fun bindReport() {
        // A missing id extra becomes "0" rather than null, so the fragment always receives a
        // string.
        articleId= intent.getStringExtra("id") ?: "0"
        val activityRouter: String = intent.getStringExtra("key_and_activity_router_url")
        // A router URL containing "subreport" marks a sub-report, which gets no favourite or share
        // buttons.
        val isSubReport:Boolean=activityRouter.contains("subreport")
        if(isSubReport){
            ts_action_fav_article_icon.visibility= View.GONE
            ts_action_share_article_icon.visibility=View.GONE
        }
        supportFragmentManager.beginTransaction().replace(R.id.ts_container_article,TsArticleTemplateFragment.newInstance(articleId,isSubReport)).commit()
        // Keep the favourite state in sync with changes made elsewhere for this report
        RxBus.toObservable(MiscFavEvent::class.java)
                .filter {
                    // Events arriving before showReport are dropped, because reportMessage is
                    // still null and the id comparison fails.
                    it.type=="structure_report" && reportMessage?.id ==it.id
                }.subscribe { event ->
                    reportMessage?.favor_info?.let {report->
                        if(report.is_favored != event.isFavor){
                            // The count moves only when the state actually flips, so a repeated
                            // event is not counted twice. For example, is_favored false with count
                            // 3 and an event with isFavor true gives true and 4.
                            report.is_favored =event.isFavor
                            report.favored_count=if(report.is_favored)report.favored_count+1 else report.favored_count-1
                        }
                        updateFavorViews()
                    }
                }.bindLifecycle(this)
        ts_action_fav_article_icon.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // This asks for the opposite of the current state; the icon waits for the
                // resulting MiscFavEvent rather than changing here.
                reportMessage?.let {report->
                    MiscBusiness.favorResource(report.id,!report.favor_info.is_favored, "structure_report")
                }
            }

        })
        ts_action_share_article_icon.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                reportMessage?.let {
                    RxBus.post(ShareEventBusiness(TsArticleShareParamsProvider( it)))
                }
                // The click is tracked even when no report has loaded yet.
                BusinessShareTrack.trackEvent("TS_Report_TopShare_Click")
            }
        })
        setScreenShotsPermission(false)
    }
    /**
     * This is the only place reportMessage is set, and it redraws at once so the icon matches the
     * loaded data.
     */
    fun showReport(reportMessage:TsReportMessage){
        this.reportMessage=reportMessage
        updateFavorViews()
    }

    private fun updateFavorViews() {
        reportMessage?.favor_info?.let { favorInfo ->
            val icon=if(favorInfo.is_favored) "\ue629" else "\ue62a"
            val colorId=if(favorInfo.is_favored) R.color.marigold else R.color.black_main
            ts_action_fav_article_icon.text=icon
            ts_action_fav_article_icon.setTextColor(getColorCompat(colorId))
            // A count of zero or below hides the number instead of showing "0".
            if(favorInfo.favored_count>0){
                action_fav_article_tv.visibility=View.VISIBLE
                action_fav_article_tv.text=favorInfo.favored_count.toString()
            }else{
                action_fav_article_tv.visibility=View.GONE
            }

        }
    }

}
