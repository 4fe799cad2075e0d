/*
 * Builds a header block from a TsMainHeader with three sections: a row of entry icons, a sideways
 * auto-scrolling list of latest articles, and a row of advertising cards, two per screen width.
 * Construction inflates the layout, sets up the article scroller, and loads the coupon state. It
 * also checks for a flash sale using the "specialsubjectids" config. It listens on RxBus so the
 * coupon state can be loaded again. setData must be called afterwards to fill the three sections,
 * while initCoupon connects the coupon view's result to showing or hiding the share-for-free
 * entry.
 */
package com.qualeno.tuoshui.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.qualeno.business.EventID
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.rx.bindLifeCycle
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.UIUtil
import com.qualeno.framework.widget.recycler.loop.SmoothScrollLayoutManager
import com.qualeno.meepo.base.kvconfig.KVConfig
import com.qualeno.meepo.base.share.ShareEventBusiness
import com.qualeno.meepo.base.share.track.BusinessShareTrack
import com.qualeno.meepo.bean.tuoshui.TsMainHeader
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import com.qualeno.tuoshui.R
import com.qualeno.tuoshui.share.TsShareParamsProvider

import java.util.Date

import kotlinx.android.synthetic.main.ts_main_sub_header_msg_item.view.*
import kotlinx.android.synthetic.main.ts_main_sub_header_view.view.*

import org.jetbrains.anko.dip

import unnamed.color

class TsMainSubHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Holds the last header passed to setData, and is assigned before any section is built.
     */
    private var mainHeader: TsMainHeader?=null
    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        View.inflate(context, R.layout.ts_main_sub_header_view, this)
        // Articles scroll sideways in one row, and the value passed as the auto-scroll interval is
        // 5000.
        latest_container.layoutManager = SmoothScrollLayoutManager(context, RecyclerView.HORIZONTAL, false)
        latest_container.setAutoScrollTime(5000)
        initCoupon()
        // The flash-sale banner is checked only when the config has a tuo_shui_yan_bao object.
        // Here subject_id is read as a string, while initCoupon reads the same key as an int.
        KVConfig.getKVConfig("specialsubjectids").optJSONObject("tuo_shui_yan_bao")?.let { growth_banner_fs.checkFlashSale(it.optString("subject_id")) }
        // these bus actions make the coupon state load again
        RxBus.toObservable().subscribe({ event: RxBusEvent ->
            when(event.getAction()){
                EventID.EVENT_10000, EventID.EVENT_10001 -> initCoupon()
            }
         }).bindLifeCycle(this)
    }


    /**
     * Fills the sections in order: top, latest articles, then bottom. An exception in any step is
     * printed and skips every later step, which leaves those sections as they were.
     */
    fun setData(data :TsMainHeader) {
        try {
            mainHeader=data
            setTop(data.top_entries)
            // A null article list hides the scroller, and a non-null list gets a new Adapter on
            // each call.
            if (data.latest_articles!=null){
                latest_container.visibility = View.VISIBLE
                latest_container.adapter = Adapter(data.latest_articles)
            }else{
                latest_container.visibility = View.GONE
            }
            setBottom(data.advertising)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    private fun setTop(entries: List<TsMainHeader.Entry>) {
        top_container.removeAllViews()
        val screenW = UIUtil.getScreenSize(context)[0]
        // More than five entries each get a width of screen/5.5, which leaves half an item's width
        // showing at the edge. For example, 1080 px and 7 entries give 196 px each. Five or fewer
        // entries split the screen evenly, so 4 entries give 270 px each.
        val width = if (entries.size>5){
            (screenW/5.5f).toInt()
        }else{
            screenW/entries.size
        }
        entries.forEachIndexed { i, data ->
            val params = LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT)
            val item: TsTopEntryIconView = TsTopEntryIconView(context)
            item.setData(data)
            // Only the first item shows the up arrow, and only when there are four or fewer
            // entries.
            item.setUpArrowVisible(i==0&&entries.size<=4)
            top_container.addView(item, params)
        }
    }
    private fun setBottom(avs: List<TsMainHeader.Advertising>) {
        // An empty list hides the row but does not remove its old children.
        if (avs.isEmpty()){
            bottom_container.visibility = View.GONE
            return
        }
        bottom_container.visibility = View.VISIBLE
        bottom_container.removeAllViews()
        //cardPadding相加，item间距， 横向被平分的总宽度
        val totalWidth = width-(dip(16)*2+dip(8))
        // For a 1080 px view width at density 3, the 40 dp of padding and gap is 120 px. That
        // leaves 960 px, so each card is 480 px wide.
        val singleWidth = (totalWidth/2f).toInt()
        avs.forEachIndexed { i, advertising ->
            val params = LinearLayout.LayoutParams(singleWidth, LinearLayout.LayoutParams.MATCH_PARENT)
            val item = TsMainAdvertisingView(context)
            item.setData(advertising)
            bottom_container.addView(item,params)
            // An 8 dp Space goes between cards but not after the last one, matching the single gap
            // subtracted from the width above.
            if (i!=avs.size-1){
                val space= Space(context)
                space.layoutParams = LinearLayout.LayoutParams(space.dip(8), LinearLayout.LayoutParams.MATCH_PARENT)
                bottom_container.addView(space)
            }

        }
    }
    /**
     * Runs at construction and again on each matching bus event. The callback is registered before
     * loadReward so it is in place when the coupon view reports its result. Any exception, such as
     * a missing config object, is printed and the coupon views are left unchanged.
     */
    private fun initCoupon(){
        try {
            val subjectId = KVConfig.getKVConfig("specialsubjectids").optJSONObject("tuo_shui_yan_bao").optInt("subject_id")
            coupon_view.setInitCallback{  added:Boolean ->
                if (added){
                    view_share_for_free.visibility = View.GONE
                }else{
                    view_share_for_free.visibility = View.VISIBLE
                    view_share_for_free.setShareCallBack {
                        BusinessShareTrack.trackEvent("TS_BannerShare_Click")
                        RxBus.post(ShareEventBusiness(TsShareParamsProvider(subjectId.toString())))
                    }
                }
            }
            coupon_view.loadReward(subjectId.toString())
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    /**
     * Shows one card per message and holds the list given at construction, so new data needs a new
     * adapter.
     */
    private class Adapter constructor(private val msgs: List<TsMainHeader.Msg>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.ts_main_sub_header_msg_item, parent, false)
            // Every card gets a rectangle background with 8 dp rounded corners in the divider
            // color.
            view.background = GradientDrawable().apply {
                shape=GradientDrawable.RECTANGLE
                cornerRadius = parent.context.dip(8f).toFloat()
                setColor(ContextCompat.getColor(parent.context, R.color.xgb_item_divider))
            }
            return object : RecyclerView.ViewHolder(view) {}
        }
        override fun getItemCount(): Int = msgs.size
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val manualUpdatedAt = msgs[position].manual_updated_at
            // manual_updated_at is in seconds, so it is multiplied by 1000 for Date. A time from
            // today shows as HH:mm, and any other day shows as MM-dd; for example, a message from
            // yesterday shows its month and day.
            val timeFormat = if (DateUtil.isSameDay(Date(), Date(manualUpdatedAt * 1000))) {
                DateUtil.format(manualUpdatedAt, "HH:mm")
            } else {
                DateUtil.format(manualUpdatedAt, "MM-dd")
            }
            // The title starts with the time in a 12 dp colored span, followed by a tab and then
            // the title text.
            holder.itemView.tv_article_title.text = Spanny().append(timeFormat, ForegroundColorSpan(holder.itemView.context.color(R.color.black_main_02)), AbsoluteSizeSpan(12, true)).append("\t").append(msgs[position].title)
            // A click records a tracking event and opens the article page built from the message
            // id.
            holder.itemView.setOnClickListener {
                TrackMultiple.track("TS_DailyTS_Click")
                Router.open("https://articles.example/article/" + msgs[position].id)
            }
        }
    }
}
