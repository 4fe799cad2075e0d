/*
 * A row of three filter tabs built in code. Tapping a tab highlights it, posts its code on RxBus
 * under EVENT_50003 and tracks the click by its label. The first tab is highlighted when the view
 * is built. Selection state lives only in the children's backgrounds and text colors, which are
 * reset before each highlight.
 */
package com.qualeno.meepo.ui.subject.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.qualeno.business.EventID
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.meepo.R
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.view_subject_filter.view.*
import org.jetbrains.anko.dip
import unnamed.getColor

class SubjectFilterView @JvmOverloads constructor(context:Context, attrs:AttributeSet?=null, defStyleAttr:Int=0) :LinearLayout(context,attrs,defStyleAttr){
    /**
     * Each pair holds a code and a label. The code is what gets posted; the array position is the
     * tab's position in the container.
     */
    private val filters = arrayOf(0 to "全部" , 1 to "研报" , 2 to "利好")

    init {
        View.inflate(context,R.layout.view_subject_filter,this)
        filters.forEachIndexed { index, pair ->
            val view = createFilterView(pair.second)
            view.setOnClickListener {
                // The loop index matches the child position because tabs are added in array order.
                highlightFilter(index)
                // 50003: bus event code for the selected filter
                RxBus.post(EventID.EVENT_50003, pair.first)
                TrackMultiple.track("Subject_NewArticle_Click",pair.second)
            }
            filter_container.addView(view)
            // Highlighting happens only after tab 0 is added, since getChildAt(0) would find no
            // child before that.
            if (index == 0) {
                highlightFilter(0)
            }
        }
    }

    private fun highlightFilter(i: Int) {
        resetFilters()
        // The cast relies on every child added here being a TextView.
        val view = filter_container.getChildAt(i) as TextView
        view.background = ShapeDrawable.create(context.dip(1f), context.dip(15), getColor(context, R.color.xgb_item_divider),getColor(context,R.color.white))
        view.setTextColor(getColor(context,R.color.black_main))
    }

    private fun resetFilters() {
        (0 until filter_container.childCount).forEach {
            val view = filter_container.getChildAt(it) as TextView
            view.background = null
            view.setTextColor(getColor(context,R.color.grey_hint))
        }
    }

    private fun createFilterView(text: String):TextView{
        val view = TextView(context)
        // Each tab has a fixed 48dp width and fills the row's height.
        view.layoutParams = LinearLayout.LayoutParams(context.dip(48),LinearLayout.LayoutParams.MATCH_PARENT)
        view.textSize=14f
        view.gravity=Gravity.CENTER
        view.text=text
        return view
    }
}
