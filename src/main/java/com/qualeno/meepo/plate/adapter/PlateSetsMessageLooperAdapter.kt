/*
 * Pages through today's event items in a ViewPager. It makes a new PlateSetsMessageItemView for
 * every page and labels it with its place, such as "1/3". The page view itself is the page key.
 * The same selectedIds list goes to every page, and setSelectedIds refills it in place.
 */
package com.qualeno.meepo.plate.adapter

import android.content.Context
import android.graphics.Color
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.plate.bean.PlateTodayEventParam
import com.qualeno.meepo.plate.ui.view.PlateSetsMessageItemView

class PlateSetsMessageLooperAdapter(private val context: Context, private val messages: List<PlateTodayEventParam>?) : PagerAdapter() {

    /**
     * The same instance is handed to every page. Refilling it is seen by pages that keep the
     * reference, without new pages being made.
     */
    private val selectedIds = mutableListOf<Long>()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val plateSetsMessageItemView = PlateSetsMessageItemView(context)
        if (messages != null && messages.size >= position) {
            plateSetsMessageItemView.setData(messages[position], selectedIds)
            // One-based: position 0 of 3 messages shows "1/3".
            val index = position + 1
            plateSetsMessageItemView.setIndexCount("$index/$count")
            // Replaces the plain label set just above with one where "/count" is drawn in the
            // fixed color.
            plateSetsMessageItemView.setIndexCount(Spanny(index.toString())
                    .append("/$count",ForegroundColorSpan(Color.parseColor("#B2B2B4"))))
            container.addView(plateSetsMessageItemView)
        }
        return plateSetsMessageItemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The object is the view returned by instantiateItem, so it can be removed directly.
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        // A null message list yields zero pages.
        return messages?.size ?: 0
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    fun setSelectedIds(list: List<Long>?){
        // A null list keeps the current selection; an empty list clears it.
        if(list==null) return
        selectedIds.clear()
        selectedIds.addAll(list)
    }
}
