/*
 * A vertical LinearLayout that shows headlines in a flipping MarqueeView. The marquee is given
 * only placeholder strings, one per headline, and its provider builds each item view by reading
 * the headline at the given index from the stored list. setData stores the list and then refreshes
 * the marquee's items. Flipping starts when the view is attached to a window and stops when it is
 * detached. A click on the marquee opens a route with a sheet transition, and a click on the
 * growth entry sends a tracking event.
 */
package com.qualeno.meepo.ui.index.discover.recommend

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.qualeno.framework.app.AppManager
import com.qualeno.framework.app.toast
import com.qualeno.framework.widget.MarqueeView
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.headline.Headline
import com.qualeno.meepo.growth.v413.GrowthV413View
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.view_recommend_toutiao_marquee.view.*
import org.jetbrains.anko.dip

class DRToutiaoMarquee @JvmOverloads
constructor(
        context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    // Read by the item provider when item views are created, so setData must run before items are
    // built.
    private var headlines: List<Headline>? = null

    init {
        orientation = VERTICAL
        setPadding(0, dip(16), 0, dip(16))
        LinearLayout.inflate(context, R.layout.view_recommend_toutiao_marquee, this)
        toutiao_marquee_view.setMarqueeViewProvider(object : MarqueeView.IMarqueeViewProvider {
            override fun createItemView(context: Context?, index: Int): View? {
                var view: View? = null
                if (context != null) {
                    val mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    view = mInflater.inflate(R.layout.item_toutiao_loop, null)
                }
                if (view != null) {
                    try {
                        // If headlines is null, the inflated view keeps the layout's own text; if
                        // the list is empty, both fields get the no-data text.
                        headlines?.let {
                            if (it.size == 0) {
                                (view.findViewById<View>(R.id.tv_toutiao_title) as TextView).text = "暂无数据"
                                (view.findViewById<View>(R.id.tv_toutiao_content) as TextView).text = "暂无数据"
                            } else {
                                // The index comes from the marquee. An index past the end of the
                                // list throws, and the catch below shows a toast instead.
                                val headline = it[index]
                                (view.findViewById<View>(R.id.tv_toutiao_title) as TextView).text = headline.title
                                (view.findViewById<View>(R.id.tv_toutiao_content) as TextView).text = headline.summary
                            }
                        }
                    } catch (e: Exception) {
                        // The view is still returned after a failure, with whatever text was set
                        // before the exception.
                        this@DRToutiaoMarquee.context.toast("选股头条数据源错误")
                    }
                }
                return view
            }
        })
        toutiao_marquee_view.setOnClickListener {
            Router.build("https://stockapp.example/topNews/daily/")
                    .withTransition(AppManager.topActivity, R.anim.sheet_show, R.anim.no_anim).navigate()
        }
        growth_enter_main.growthClick = {
            TrackMultiple.trackEvent("Privilege_Discovery_entry_Click", "Recommender")
        }
    }

    fun updateMarquee() {
        // One placeholder entry per headline; the provider fills in the real content
        val data = ArrayList<String>()
        // With null headlines, setItems is never called, so the marquee keeps its previous items.
        // For example, three headlines give three placeholders, which the provider maps to indexes
        // 0 to 2.
        headlines?.let { it ->
            var i = 0
            while (i < it.size) {
                data.add("占位数据源")
                i++
            }
            toutiao_marquee_view.setItems(data)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        toutiao_marquee_view.startFlipping()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        toutiao_marquee_view.stopFlipping()
    }


    // The list is replaced before updateMarquee runs, so the provider reads the new headlines when
    // it rebuilds the items.
    fun setData(headlineList: List<Headline>?) {
        headlines = headlineList
        updateMarquee()
    }
}
