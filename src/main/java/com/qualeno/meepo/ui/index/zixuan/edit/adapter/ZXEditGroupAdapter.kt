/*
 * Backs an editing list of ZXGroup entries that can be dragged to reorder, deleted or renamed.
 * moveItem refuses any drag involving a special group, and onItemMoved then reports the new order
 * as a list of group ids. The delete and rename icons each open a ZXAlert dialog. They forward the
 * group id and the dialog's result to onDeleteCallback or onRenameCallback. The list itself is not
 * changed for a delete or rename; that is left to the callbacks' owner.
 */
package com.qualeno.meepo.ui.index.zixuan.edit.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.qualeno.framework.widget.recycler.gesture.GestureAdapter
import com.qualeno.framework.widget.recycler.gesture.GestureViewHolder
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.zixuan.ZXGroup
import com.qualeno.meepo.ui.index.zixuan.ZXAlert
import com.qualeno.meepo.ui.index.zixuan.edit.view.ZXEditGroupItemView

class ZXEditGroupAdapter(context: Context) : GestureAdapter<ZXGroup, ZXEditGroupAdapter.CommonHolder>() {

    private val mContext = context
    private val mData get() = data
    /**
     * Gets group ids in the adapter's current order after each accepted move.
     */
    var onGroupIdsChanged: ((List<Int>) -> Unit)? = null
    /**
     * Arguments are the group id and the Boolean that the confirm dialog passes back.
     */
    var onDeleteCallback: ((Int, Boolean) -> Unit)? = null
    /**
     * Arguments are the group id and the text entered in the edit dialog.
     */
    var onRenameCallback: ((Int, String) -> Unit)? = null

    init {
        setOnDataChangeListener(object : GestureAdapter.OnDataChangeListener<ZXGroup> {
            override fun onItemRemoved(data: ZXGroup?, position: Int) {

            }

            override fun onItemMoved(data: ZXGroup?, from: Int, to: Int) {
                onGroupIdsChanged?.invoke(getGroupIds())
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return CommonHolder(ZXEditGroupItemView(mContext))
    }

    /**
     * Keeps list order, so the result is the new sort order.
     */
    private fun getGroupIds(): List<Int> {
        val ids = mutableListOf<Int>()
        for (group in mData) {
            ids.add(group.groupId)
        }
        return ids
    }

    /**
     * A special group at either the source or the target blocks the move, so special groups keep
     * their positions.
     */
    override fun moveItem(from: Int, to: Int): Boolean {
        return if (mData[from].checkSpecialGroup() || mData[to].checkSpecialGroup()) {
            false
        } else {
            super.moveItem(from, to)
        }
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        mData[position]?.let { group ->

            val itemView = holder.itemView as ZXEditGroupItemView
            itemView.setData(group)

            itemView.findViewById<ImageView>(R.id.iv_deleted)!!.setOnClickListener {
                // The callback runs only from the dialog's result handler, so nothing is deleted
                // unless the user confirms.
                ZXAlert.showConfirmDialog(mContext, "确定删除该分组及分组内所有股票?", "此分组股票在其他分组内同时删除") {
                    onDeleteCallback?.invoke(group.groupId, it)
                }

            }

            itemView.findViewById<ImageView>(R.id.iv_group_edit)!!.setOnClickListener {
                // Opens with an empty title and the current name prefilled.
                ZXAlert.showEditDialog(mContext, "", group.groupName) {
                    onRenameCallback?.invoke(group.groupId, it)
                }
            }

        }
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
