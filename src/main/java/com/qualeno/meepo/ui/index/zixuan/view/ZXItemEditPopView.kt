/*
 * Implements a small focusable popup with four actions on a list item: set top, delete, set group
 * and edit. showAtAnchor records the stock, plate and position of the item it is opened for. Each
 * button forwards those stored values to the listener and then dismisses the popup. A listener
 * must be set with setItemEditListener, or taps only dismiss. isPlate, fixed at construction,
 * hides set group and changes the edit button's label.
 */
package com.qualeno.meepo.ui.index.zixuan.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.bean.stock.Stock
import org.jetbrains.anko.dip

class ZXItemEditPopView(val context: Context?, val isPlate: Boolean) : PopupWindow(context) {

    interface OnItemEditListener {
        fun onSetTop(stock: Stock?, plate: BasePlate?, position: Int)
        fun onDelete(stock: Stock?, plate: BasePlate?, position: Int)
        fun onSetGroup(stock: Stock?, plate: BasePlate?)
        fun onEdit(stock: Stock?, plate: BasePlate?)
    }

    private var itemEditListener: OnItemEditListener? = null
    private var stock: Stock? = null
    private var plate: BasePlate? = null
    /**
     * Only onSetTop and onDelete receive the position. onSetGroup and onEdit get just the stock
     * and plate.
     */
    private var position = 0

    init {
        val view: View? = View.inflate(context, R.layout.view_zixuan_edit_popview, null)

        view?.let {
            view.findViewById<TextView>(R.id.tv_set_top).setOnClickListener {
                itemEditListener?.onSetTop(stock, plate, position)
                dismiss()
            }
            view.findViewById<TextView>(R.id.tv_delete).setOnClickListener {
                itemEditListener?.onDelete(stock, plate, position)
                dismiss()
            }
            view.findViewById<TextView>(R.id.tv_set_group).setOnClickListener {
                itemEditListener?.onSetGroup(stock, plate)
                dismiss()
            }
            view.findViewById<TextView>(R.id.tv_edit).setOnClickListener {
                itemEditListener?.onEdit(stock, plate)
                dismiss()
            }

            // For plates the set-group button is removed from the layout with GONE, so the
            // remaining buttons close up.
            val setGroup = view.findViewById<TextView>(R.id.tv_set_group)
            setGroup.visibility = if (isPlate) View.GONE else View.VISIBLE
            val edit = view.findViewById<TextView>(R.id.tv_edit)
            // The label is "编辑" (edit) for plates and "预警" (alert) for stocks, while the same
            // onEdit callback fires in both cases.
            edit.text = if (isPlate) "编辑" else "预警"
        }

        contentView = view

        width = ViewGroup.LayoutParams.WRAP_CONTENT
        // The height is fixed at 46dp, and showAtAnchor relies on this same value to place the
        // popup above the anchor.
        height = contentView.context.dip(46)

        // The background is a ColorDrawable with no color set, so it is transparent. It still
        // gives the popup a non-null background.
        setBackgroundDrawable(ColorDrawable())
        animationStyle = 0

        isFocusable = true
    }

    fun setItemEditListener(listener: OnItemEditListener) {
        this.itemEditListener = listener
    }

    /**
     * The values stored here stay until the next call, so a tap always reports the item the popup
     * was last opened for.
     */
    fun showAtAnchor(stock: Stock?, plate: BasePlate?, view: View, position: Int) {
        this.stock = stock
        this.plate = plate
        this.position = position


        val x = view.context.dip(10)
        // The offset lifts the popup above the anchor. For example, with a 120px anchor and
        // dip(46) = 138px, y = -258, which puts the popup's top 138px above the anchor's top and
        // its bottom on the anchor's top edge.
        val y = -view.height - view.context.dip(46)

        showAsDropDown(view, x, y, Gravity.RIGHT)
    }
}
