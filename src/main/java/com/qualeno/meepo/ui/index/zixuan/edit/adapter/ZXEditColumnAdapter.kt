/*
 * Backs an editing list of ZXColumn entries in which rows can be dragged to reorder them and their
 * visibility switched on or off. A drag goes through moveItem, which refuses any move that touches
 * a white-listed column and otherwise vibrates and hands off to GestureAdapter. A completed move
 * reaches onItemMoved. A tap on a row's switch area flips is_display, but never on a white-listed
 * column and never when it would leave fewer than three shown. Both a move and a toggle pass the
 * whole list, hidden columns included, to columnsChangedCallback.
 */
package com.qualeno.meepo.ui.index.zixuan.edit.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.framework.app.toast
import com.qualeno.framework.widget.recycler.gesture.GestureAdapter
import com.qualeno.framework.widget.recycler.gesture.GestureViewHolder
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.zixuan.ZXColumn
import com.qualeno.meepo.ui.index.zixuan.edit.view.ZXEditColumnItemView
import unnamed.vibrate

class ZXEditColumnAdapter(context: Context) : GestureAdapter<ZXColumn, ZXEditColumnAdapter.CommonHolder>() {
    private val mContext = context
    /**
     * Re-reads the base adapter's list on each access, so moves made by GestureAdapter are seen at
     * once.
     */
    private val mData get() = data
    /**
     * Receives the full column list, not only displayed ones; the receiver must filter by
     * is_display itself.
     */
    var columnsChangedCallback: ((List<ZXColumn>) -> Unit)? = null

    init {
        setOnDataChangeListener(object : GestureAdapter.OnDataChangeListener<ZXColumn> {
            override fun onItemRemoved(data: ZXColumn?, position: Int) {

            }

            // Runs after a move has been accepted, so the list passed already has the new order.
            override fun onItemMoved(data: ZXColumn?, from: Int, to: Int) {
                columnsChangedCallback?.invoke(mData)
            }

        })

        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                getDisplayedColumns()
            }

        })
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return CommonHolder(ZXEditColumnItemView(mContext))
    }

    /**
     * Feeds the minimum-three check in the switch handler.
     */
    private fun getDisplayedColumns(): List<ZXColumn> {
        val items = mutableListOf<ZXColumn>()
        for (column in mData) {
            if (column.is_display) {
                items.add(column)
            }
        }
        return items
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        mData[position]?.let { column ->
            val itemView = holder.itemView as ZXEditColumnItemView
            itemView.setData(column)
            // The click listener sits on the placeholder view and the switch is updated in code,
            // so every toggle has to pass the checks below.
            itemView.findViewById<View>(R.id.switch_placeholder)!!
                .setOnClickListener {
                    if (column.checkWhiteList()) {
                        mContext.toast("固定位置不可修改")
                    } else if (getDisplayedColumns().size == 3 && column.is_display) {
                        mContext.toast("至少显示三个表头选项")
                    } else {
                        column.is_display = !column.is_display
                        itemView.findViewById<SwitchCompat>(R.id.switch_column_show)!!.isChecked =
                            column.is_display
                        columnsChangedCallback?.invoke(mData)

                    }

                }

            // Rebound rows are reused, so the switch is reset from the data on every bind.
            val switchComp = itemView.findViewById<SwitchCompat>(R.id.switch_column_show)
            switchComp!!.isChecked = column.is_display
        }
    }

    /**
     * Returns false without calling super when either end is white-listed. Moving row 4 onto a
     * white-listed row 0 is ignored. The context must be an Activity here, because of the cast.
     */
    override fun moveItem(from: Int, to: Int): Boolean {
        // White-listed columns keep their place
        if (mData[to].checkWhiteList() || mData[from].checkWhiteList())
            return false
        (mContext as Activity).vibrate(1)
        return super.moveItem(from, to)
    }


    /**
     * Lets the whole row start a drag and turns off swipe.
     */
    inner class CommonHolder(itemView: View) : GestureViewHolder(itemView) {
        override fun getDraggableView(): View {
            return itemView
        }

        override fun canDrag(): Boolean {
            return true
        }

        override fun canSwipe(): Boolean {
            return false
        }
    }

}
