/*
 * Shows groups as selectable rows, with an add row at position 0 while hasAddItem is true. While
 * that row is shown, adapter positions run one ahead of mData indices, so getItemCount adds one
 * and the click handler, getGroupAt and getItem subtract one. Tapping a group flips its editSelect
 * flag and redraws the list. The selection is read back as selected ids or as one map per group.
 */
package com.qualeno.meepo.ui.index.zixuan.edit.adapter

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.library.recyclerhelper.clever.onItemClick
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.zixuan.ZXGroup
import com.qualeno.meepo.ui.index.zixuan.ZXAlert
import com.qualeno.meepo.ui.index.zixuan.edit.view.ZXSelectedGroupItem

class ZXSelectedGroupAdapter(context: Context) : CleverV2Adapter<ZXSelectedGroupAdapter.ViewHolder, ZXGroup>(context) {
    init {
        // With the add row shown, tapping position 3 toggles mData[2]; without it, mData[3].
        onItemClick(this) { view, position ->
            if (position == 0 && hasAddItem) {
                // The entered name goes to groupNameListener and is dropped if none is set.
                ZXAlert.showEditDialog(context, "", "") {
                    groupNameListener?.invoke(it)
                }
            } else {
                toggleGroupSelect(position = if (hasAddItem) position - 1 else position)
            }
        }
    }


    /**
     * Every row shifts by one when this changes, hence the full redraw.
     */
    var hasAddItem = true
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Toggles the first group with this id, so an already selected group becomes deselected. The
     * callback gets the index plus one, e.g. mData[2] reports 3; with no match nothing is called.
     */
    fun selectGroupById(id: Int, runnable: ((position: Int) -> Unit)? = null) {
        for ((groupPosition, group) in mData.withIndex()) {
            if (group.groupId == id) {
                toggleGroupSelect(groupPosition)
                runnable?.invoke(groupPosition + 1)
                break
            }
        }
    }

    /**
     * 点击切换 自选分组的选择状态
     */
    fun toggleGroupSelect(position: Int) {
        // Takes an mData index, not an adapter position.
        mData[position].apply {
            editSelect = !editSelect
        }
        notifyDataSetChanged()
    }

    /**
     * 获取已选择的自选分组
     */
    fun getSelectedGroupIds(): List<Int> {
        val ids = mutableListOf<Int>()
        mData.forEach {
            if (it.editSelect) {
                ids.add(it.groupId)
            }
        }
        return ids
    }

    /**
     * 获取全部自选分组及其选择状态
     */
    fun getSelectedGroupMaps(): List<Map<String, Any>> {
        val ids: MutableList<Map<String, Any>> = mutableListOf()
        mData.forEach {
            // Every group is included, selected or not.
            ids.add(mutableMapOf("group_id" to it.groupId, "checked" to it.editSelect))
        }
        return ids
    }

    var groupNameListener: ((name: String) -> Unit)? = null

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            TYPE_ADD -> {
                ViewHolder(inflate.inflate(R.layout.item_view_add_group, parent, false))
            }
            else -> {
                // Group rows use a ZXSelectedGroupItem built in code, which onBindHolder casts
                // itemView back to.
                ViewHolder(ZXSelectedGroupItem(context!!))
            }
        }
    }

    override fun onBindHolder(holder: ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_ADD -> {
                Log.d("@@@", "")
            }
            else -> {
                val data = getGroupAt(position)
                data?.let {
                    (holder.itemView as ZXSelectedGroupItem).setData(it)
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0 && hasAddItem) {
            return TYPE_ADD
        } else {
            return TYPE_GROUP
        }
    }

    /**
     * Lookups by adapter position through getItem get the same offset as getGroupAt.
     */
    override fun getItem(position: Int): ZXGroup? {
        return getGroupAt(position)
    }

    fun getGroupAt(position: Int): ZXGroup? {
        return super.getItem(if (hasAddItem) (position - 1) else position)
    }


    override fun getItemCount(): Int {
        return super.getItemCount() + if (hasAddItem) 1 else 0
    }

    inner class ViewHolder(itemView: View) : CleverV2Adapter.CleverHolder<ZXGroup>(itemView) {


        override fun setData(data: ZXGroup) {
            bindGroup(data)

        }

        fun bindGroup(data: ZXGroup) {
        }

    }


    companion object {
        const val TYPE_ADD = 1
        const val TYPE_GROUP = 0
    }
}
