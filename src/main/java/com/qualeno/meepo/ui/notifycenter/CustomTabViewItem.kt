/*
 * A horizontal, centred tab item that inflates item_custom_tab_view into itself and shows a title
 * and a badge count. select and deselect set a private flag and the title colour. setBadgeCount
 * reads that flag, so a badge update after select clears the badge instead of showing the count.
 * Child views come from a lazily built id-to-view map.
 */
package com.qualeno.meepo.ui.notifycenter

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.qualeno.framework.widget.text.BadgeView
import com.qualeno.meepo.R

import org.jetbrains.anko.textColorResource

class CustomTabViewItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Stays null until the first findViewCached call creates it.
     */
    private var viewCache: HashMap<Int, View>? = null

    init {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER

        View.inflate(context, R.layout.item_custom_tab_view, this)
    }


    fun setTitle(title: CharSequence?) {
        findViewCached<TextView>(R.id.tv_tab_title).text = title
    }

    // A selected tab always shows an empty badge
    fun setBadgeCount(count: Int?) {
        // A failed lookup or badge update is printed and swallowed, so the item keeps its old
        // badge.
        try {
            if (selected) {
                findViewCached<BadgeView>(R.id.badge_view).badgeCount = 0
            } else {
                // A null count leaves the current badge as it is.
                count?.let {
                    findViewCached<BadgeView>(R.id.badge_view).badgeCount = it
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts false, so a new item shows counts until select is called.
     */
    private var selected: Boolean = false
    fun deselect() {
        selected = false
        findViewCached<TextView>(R.id.tv_tab_title).textColorResource = R.color.grey_hint
    }

    fun select() {
        selected = true
        findViewCached<TextView>(R.id.tv_tab_title).textColorResource = R.color.black_main
    }

    // Views looked up by id, cached after the first lookup
    fun <T : View> findViewCached(id: Int): T {
        val map = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        // Later calls for the same id return the stored view without searching the tree; the cast
        // to T is unchecked.
        return map.getOrPut(id, { findViewById<T>(id) }) as T
    }

    fun clearViewCache() {
        // Keeps the map but empties it, so each id is searched for again on its next lookup.
        viewCache?.clear()
    }


}
