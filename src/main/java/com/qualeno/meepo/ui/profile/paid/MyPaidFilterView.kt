/*
 * A filter row that, on tap, opens a popup menu of three article filters, highlights the current
 * one, and on a pick updates its title, remembers the choice and reports the option's type code to
 * the listener.
 */
package com.qualeno.meepo.ui.profile.paid

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.widget.popup.PopupFactory
import com.qualeno.framework.widget.popup.PopupItem
import com.qualeno.meepo.R
import kotlinx.android.synthetic.main.view_my_paid_filter.view.*
import unnamed.getColorCompat

class MyPaidFilterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    private var listener: FilterSelectListener? = null

    companion object {
        const val TYPE_ALL=0
        const val TYPE_PURCHASED=1
        const val TYPE_SUBSCRIBED=2
    }

    fun setFilterSelectListener(filterSelectlistener: FilterSelectListener) {
        this.listener = filterSelectlistener
    }

    /**
     * The second value of each pair matches the TYPE constants, so here index and type code are
     * equal.
     */
    private val options = arrayOf("全部文章" to 0, "已购单篇" to 1, "已订阅文章" to 2)

    private var filterType=TYPE_ALL

    init {
        View.inflate(context, R.layout.view_my_paid_filter, this)
        itv_filter.setOnClickListener {
            // Rebuilt on every tap so the icon and colour follow the current filterType.
            val items = ArrayList<PopupItem>().apply {
                options.forEachIndexed { i, pair ->
                    val title = pair.first
                    val image=if (filterType==i) R.mipmap.ic_menu_selected else 0
                    val color = context.getColorCompat(if (filterType==i) R.color.black_main else R.color.grey_hint)
                    add(PopupItem(title,image,color) {
                        filterType=i
                        tv_title.text=options[i].first
                        // Fires even when the same option is picked again; with no listener set,
                        // only the title changes.
                        listener?.onFilterSelected(options[i].second,it)
                    })
                }
            }
            PopupFactory.showMenu(items, R.style.XGB_Option_Premium, itv_filter)
        }
    }


    interface FilterSelectListener {
        fun onFilterSelected(position: Int, view: View)
    }
}
