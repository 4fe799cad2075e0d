/*
 * Tab item view that inflates its own layout and shows a title and a badge; select and deselect
 * recolor the title and set the flag that setBadgeCount checks, so a badge update depends on the
 * selection made before it.
 */
package com.qualeno.meepo.base

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import com.qualeno.framework.widget.text.BadgeView
import org.jetbrains.anko.setTextColorResource

class BadgeTabItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {
    private var selected = false
    init {
        layoutParams=RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT)
        gravity = Gravity.CENTER
        inflate(context, R.layout.item_badge_tab_view, this)
    }

    fun setTitle(title:CharSequence?) {
        findViewById<TextView>(R.id.tv_tab_title).text=title
    }

    /**
     * A selected tab always gets a zero badge; otherwise a null count changes nothing, 99 shows
     * 99, and any count of 100 or more, such as 150, shows a dotted text instead.
     */
    fun setBadgeCount(count:Int?){
        try {
            selected.then {
                findViewById<BadgeView>(R.id.badge_view).setBadgeCount(0)
            }.otherwise {
                count?.apply { if (this >= 100) findViewById<BadgeView>(R.id.badge_view).text = "···" else findViewById<BadgeView>(R.id.badge_view).setBadgeCount(this) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun deselect(){
        selected=false
        findViewById<TextView>(R.id.tv_tab_title).setTextColorResource(R.color.grey_hint)
    }

    fun select() {
        selected=true
        findViewById<TextView>(R.id.tv_tab_title).setTextColorResource(R.color.black_main)
    }
}
