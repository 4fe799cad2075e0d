/*
 * Shows a vertical card with a title bar and a horizontal list of plates that DRPlateAdapter
 * renders. The layout is inflated first because the title_bar, recyclerview and drag_container
 * lookups below need those children to exist. Tapping the "more" text records a tracking event and
 * then opens the live interpretation page. Dragging the list past its end opens the same page
 * without tracking. setData sets the update time and refills the list.
 */
package com.qualeno.meepo.ui.index.discover.recommend

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.widget.horizontal.drag.footer.BezierFooterDrawer
import com.qualeno.framework.widget.recycler.setScrollCallbacks
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.view_recommend_plates.view.*
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import unnamed.getColor

class DRPlatesView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Null when the view is built without a context; the list then gets no adapter and setData has
     * nothing to fill.
     */
    private val adapter: DRPlateAdapter? by lazy { context?.let { DRPlateAdapter(it) } }

    init {
        orientation = LinearLayout.VERTICAL
        setPadding(0, 0, 0, dip(20))
        View.inflate(context, R.layout.view_recommend_plates, this)

        title_bar.setTitle("风口板块")
        title_bar.setMore("查看实时解读")
        title_bar.findViewById<IconFontTextView>(R.id.tv_list_more).setOnClickListener {        //推荐--点击"查看实时解读"--H5（"风口板块"）
            TrackMultiple.trackEvent("Recommender_DailyPlate_More_Click")
            Router.navigate("https://m.app-host.example/top-gainer?noheader=true")
        }
        recyclerview.setAdapter(adapter)

        context?.let {// (风口板块)item之间的间隔
            recyclerview.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val i = parent.getChildAdapterPosition(view)
                    val rightPadding = dimen(R.dimen.xgb_margin_normal)
                    // Only the first item gets the large left inset, so the row starts indented
                    // while later items sit against the previous item's right margin. A view with
                    // no adapter position (-1) is treated as a later item.
                    if (i == 0) {
                        outRect.left = dimen(R.dimen.xgb_padding_large)
                    } else {
                        outRect.left = dip(0)
                    }
                    outRect.right = rightPadding
                }
            })
        }

        // 滚动状态暂不处理
        recyclerview.setScrollCallbacks { }

        drag_container.setFooterDrawer(
                BezierFooterDrawer.Builder(context, getColor(this.context, R.color.light_grey)).setDragText("实时解读").setReleaseText("松手查看").build())
        drag_container.setDragListener {
            //推荐--拖动风口板块--H5（"风口板块"）
            Router.navigate("https://m.app-host.example/top-gainer?noheader=true")
        }

    }

    fun setData(trendingPlate: List<BasePlate>?) {
        // A null list returns without touching the title time or the items, so the previous data
        // stays on screen.
        trendingPlate?.let {
            // The first plate's updated_at stands for the whole list. A missing or zero value
            // falls back to the current time, so an empty list still shows the time as now.
            val time = (it.firstOrNull()?.updated_at ?: 0L).let {
                if (it==0L) DateUtil.getCurrentTimestamp() else it
            }
            title_bar.setUpdateTime(time)
            adapter?.setData(data =  trendingPlate, needClear = true)
        }
    }
}
