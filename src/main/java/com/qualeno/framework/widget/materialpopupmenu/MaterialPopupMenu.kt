/*
 * A Kotlin builder DSL for a menu. materialPopupMenu fills a Builder with sections, each filled
 * with items, and show flattens all sections into one list behind a ListPopupWindow. List
 * positions index that flat list, so sections only group items while building and are never drawn.
 */
package com.qualeno.framework.widget.materialpopupmenu

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListPopupWindow
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import org.jetbrains.anko.dip

/**
 * A pop-up menu of sections of items, each a label (in its colour) with optional icons and an
 * action, built with [materialPopupMenu].
 */
class MaterialPopupMenu internal constructor(private val style: Int, private val sections: List<Section>) {
    class Item {
        var label: CharSequence? = null
        /**
         * 0 keeps the text colour the themed TextView already has.
         */
        var labelColor: Int = 0
        /**
         * Drawable resource ids placed at the start and end of the label; 0 means none.
         */
        var leftIcon: Int = 0
        var rightIcon: Int = 0
        /**
         * Does nothing by default.
         */
        var callback: () -> Unit = {}
    }

    class Section {
        internal val items = mutableListOf<Item>()

        fun item(init: Item.() -> Unit) {
            items.add(Item().apply(init))
        }
    }

    class Builder {
        internal var style: Int = 0
        internal val sections = mutableListOf<Section>()

        fun style(style: Int) {
            this.style = style
        }

        fun section(init: Section.() -> Unit) {
            sections.add(Section().apply(init))
        }
    }

    /** Shows the menu below [anchor]; picking an item closes the menu and runs the item's action. */
    fun show(context: Context, anchor: View) {
        // Style 0 uses the caller's context as it is; otherwise the popup and its rows take that
        // theme.
        val themed = if (style != 0) ContextThemeWrapper(context, style) else context
        val items = sections.flatMap { it.items }
        val popup = ListPopupWindow(themed)
        popup.anchorView = anchor
        // A fixed width of 180dp, whatever the label length.
        popup.width = themed.dip(180)
        popup.isModal = true
        popup.setAdapter(object : BaseAdapter() {
            override fun getCount() = items.size
            override fun getItem(position: Int) = items[position]
            override fun getItemId(position: Int) = position.toLong()
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val item = items[position]
                // Reuses a recycled row when it is a TextView; otherwise builds one with 16dp side
                // padding and 8dp vertical padding.
                val view = convertView as? TextView ?: TextView(themed).apply {
                    val padding = themed.dip(16)
                    setPadding(padding, padding / 2, padding, padding / 2)
                    textSize = 15f
                }
                view.text = item.label
                if (item.labelColor != 0) view.setTextColor(item.labelColor)
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(item.leftIcon, 0, item.rightIcon, 0)
                return view
            }
        })
        popup.setOnItemClickListener { _, _, position, _ ->
            popup.dismiss()
            items[position].callback()
        }
        popup.show()
    }
}

fun materialPopupMenu(init: MaterialPopupMenu.Builder.() -> Unit): MaterialPopupMenu {
    // The menu takes the builder's style and section list as they stand after init runs.
    val builder = MaterialPopupMenu.Builder().apply(init)
    return MaterialPopupMenu(builder.style, builder.sections)
}
