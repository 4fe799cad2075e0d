/*
 * Turns a list of PopupItem into a single-section MaterialPopupMenu, optionally styled, and shows
 * it anchored to a view.
 */
package com.qualeno.framework.widget.popup

import android.view.View
import androidx.annotation.StyleRes
import com.qualeno.framework.widget.materialpopupmenu.MaterialPopupMenu
import com.qualeno.framework.widget.materialpopupmenu.materialPopupMenu

object PopupFactory {

    /**
     * Does nothing when anchor is null; the menu uses the anchor's context.
     */
    fun showMenu(items: List<PopupItem>?, anchor: View?) {

        val menu = addItems(items)
        if (anchor != null && menu != null) menu.show(anchor.context,anchor)
    }

    fun showMenu(items: List<PopupItem>?, @StyleRes style:Int,anchor: View?){

        val menu = addItems(items, style)
        if (anchor != null && menu != null) menu.show(anchor.context,anchor)
    }

    /**
     * Style 0 keeps the menu's default style; a null list gives an empty section, and every row
     * gets leftIcon 0.
     */
    private fun addItems(items: List<PopupItem>?,@StyleRes style:Int = 0): MaterialPopupMenu = materialPopupMenu {

        if (style != 0) {
            style(style)
        }

        section {

            items?.forEach {

                item {
                    label = it.label
                    labelColor = it.labelColor
                    leftIcon = 0
                    rightIcon = it.rightIcon
                    callback = it.callback
                }
            }
        }

    }

}
