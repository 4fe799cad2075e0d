/*
 * Shows one PushSubjectSettingItemView row per subject for the push settings screen. There is a
 * single row type, so the holder is created and bound without looking at viewType. setAllPushOn
 * writes the new state into every stored item and redraws all rows.
 */
package com.qualeno.meepo.ui.profile.pushsetting

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.subject.v2.SubjectV2

class SubjectPushSettingAdapter(context: Context?) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createItemHolder(parent, viewType)
    }

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        // The cast holds because createItemHolder is the only place holders are made.
        bindItemHolder(holder as ItemHolder, position)
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        // Throws if the adapter was built with a null context.
        return ItemHolder(PushSubjectSettingItemView(context!!))
    }

    fun bindItemHolder(holder: ItemHolder, position: Int) {
        (getItem(position) as SubjectV2?)?.let { holder.bindData(it) }
    }

    fun setAllPushOn(pushOn: Boolean) {
        // Changes the items in place, so the list keeps the new state, and every item must be a
        // SubjectV2 or the cast throws.
        data?.forEach {
            (it as SubjectV2).pushOn = pushOn
        }
        notifyDataSetChanged()
    }

    class ItemHolder(itemView: View) : CleverV2Adapter.CleverHolder<Any>(itemView) {
        override fun setData(data: Any) {
            bindData(data as SubjectV2)
        }

        fun bindData(data: SubjectV2) {
            (itemView as? PushSubjectSettingItemView)?.setData(data)
        }
    }
}
