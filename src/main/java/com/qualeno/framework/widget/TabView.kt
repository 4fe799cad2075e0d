/*
 * Lays out tabs from a TabProvider as equal-width children of a horizontal LinearLayout and sends
 * their clicks to a TabClickListener. setTabProvider builds the child views through populateTabs,
 * and each child's tag holds its index, which the click and long-click handlers read back.
 * setTabPosition is where the selection changes: it stores currentPosition, tells the listener,
 * then refreshes every child's selected state. A listener must be set before any tab is clicked.
 */
package com.qualeno.framework.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import com.qualeno.framework.utilities.NoDoubleClickUtil

class TabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : LinearLayout(context, attrs, defStyle) {

    interface TabProvider {
        val tabTitles: Array<String>
        fun createTabView(context: Context, position: Int): View
        fun bindTabView(view: View, position: Int, selected: Boolean)
        fun onSelectedChanged(selected: Boolean)
    }

    private var tabProvider: TabProvider? = null
    private var tabClickListener: TabClickListener? = null
    /**
     * Starts at 0, so the first tab is marked selected when the tabs are populated.
     */
    private var currentPosition: Int = 0

    fun setTabProvider(tabProvider: TabProvider) {
        this.tabProvider = tabProvider
        populateTabs()
    }

    fun setTabClickListener(tabClickListener: TabClickListener) {
        this.tabClickListener = tabClickListener
    }

    interface TabClickListener {
        fun onTabChanged(position: Int)
        fun onTabReselected(position: Int)
    }

    init {
        orientation = HORIZONTAL
    }

    /**
     * The tag cast to Int holds because populateTabs sets each tag to its index. When a listener
     * is present, run returns Unit, so the elvis branch throws only when no listener was set; in
     * that case every click throws before setTabPosition is reached.
     */
    private val itemClickListener = View.OnClickListener {
        val position = it.tag as Int

        tabClickListener?.run {
            // A reselect needs both conditions: NoDoubleClickUtil.isFastClick is true and the
            // tapped index equals currentPosition. Then onTabReselected fires and the selection is
            // not reapplied. In every other case setTabPosition runs.
            if (NoDoubleClickUtil.isFastClick && position == currentPosition) {
                onTabReselected(position)
                return@OnClickListener
            }
        } ?: throw IllegalArgumentException("TabClickListener not null !!!")


        setTabPosition(position)
    }

    private val itemLongClickListener = View.OnLongClickListener {
        val position = it.tag as Int
        // A long press shows the tab's title as a toast, or an empty toast with no provider.
        // Returning false reports the long press as unhandled.
        Toast.makeText(context, tabProvider?.tabTitles?.get(position) ?: "", Toast.LENGTH_SHORT).show()
        false
    }

    fun populateTabs() {
        tabProvider?.run {
            val count = tabTitles.size
            for (i in 0 until count) {
                val view = createTabView(context, i)
                val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                // Width 0 with weight 1 splits the row evenly. For example, three tabs in a 300 px
                // row get 100 px each.
                params.width = 0
                params.weight = 1f
                params.gravity = Gravity.CENTER
                view.layoutParams = params
                view.tag = i
                view.setOnClickListener(itemClickListener)
                view.setOnLongClickListener(itemLongClickListener)
                view.isSelected = i == currentPosition
                // onSelectedChanged receives no index, only whether the tab being added is the
                // current one.
                tabProvider?.onSelectedChanged(i == currentPosition)
                addView(view)
            }
        }
    }

    fun setTabPosition(position: Int) {
        currentPosition = position
        // The listener is notified before the children's selected flags are updated.
        tabClickListener?.onTabChanged(position)
        val count = childCount
        for (i in 0 until count) {
            getChildAt(i).run {
                isSelected = i == currentPosition
                tabProvider?.onSelectedChanged(i == currentPosition)
            }
        }
    }

    /**
     * Only calls bindTabView with each child's selected flag. It changes neither currentPosition
     * nor isSelected, so later clicks still compare against the old position.
     */
    fun updateTabSelection(position: Int) {
        val count = childCount
        for (i in 0 until count) {
            tabProvider?.run {
                bindTabView(getChildAt(i), i, i == position)
            }
        }
    }
}
