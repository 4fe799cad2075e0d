/*
 * Supplies rows for the list of followed profiles: each holder wraps a new FollowStarkItemView,
 * and binding passes the row its StarkProfileInfo and the adapter's callback.
 */
package com.qualeno.meepo.ui.profile.follow.stark

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.kol.StarkProfileInfo
import com.qualeno.meepo.ui.profile.follow.IItemActionCallback

class FollowStarkAdapter (context: Context?): CleverV2Adapter<CleverHolderCompat<*>, StarkProfileInfo>(context){

    class ViewHolder(itemView: View) : CleverHolder<StarkProfileInfo>(itemView) {

        override fun setData(data: StarkProfileInfo) {
            bind(data)
        }

        fun bind(data: StarkProfileInfo) {

        }
    }

    /**
     * Handed to a row each time it binds, so a new value reaches only rows bound after the change.
     */
    var callback: IItemActionCallback? = null

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createHolder(parent, viewType)
    }

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        // The cast holds because onCreateHolder only creates FollowStarkAdapter.ViewHolder; any
        // other holder type would throw ClassCastException here.
        bindHolder(holder as FollowStarkAdapter.ViewHolder, position)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): FollowStarkAdapter.ViewHolder {
        // Throws if the adapter was built with a null context.
        return FollowStarkAdapter.ViewHolder(FollowStarkItemView(context!!))
    }

    fun bindHolder(holder: FollowStarkAdapter.ViewHolder, position: Int) {

        // A position with no item is skipped, so the row keeps whatever data it showed before.
        val item = getItem(position) ?: return
        ((holder.itemView) as? FollowStarkItemView)?.setData(item)
        ((holder.itemView) as? FollowStarkItemView)?.setCallBack(callback)
    }
}
