/*
 * Shows privilege entries, each with a title and a description, from an inflated item layout.
 * Binding fills both text views and adds a 10dp margin. The margin is on the right for even
 * positions and on the left for odd ones.
 */
package com.qualeno.meepo.wallet.ipurchase.subscribe

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.sina.weibo.sdk.utils.ResourceManager
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.subject.subscribe.SubjectPrivilegeDesc
import com.qualeno.meepo.wallet.R

class PrivilegeAdapter(context:Context): CleverV2Adapter(context) {

    override fun onBindHolder(holder: CleverHolderCompat, position: Int) {
        bindPrivilegeHolder(holder as ViewHolder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat{
        return createPrivilegeHolder(parent,viewType)
    }

    fun createPrivilegeHolder(parent: ViewGroup, viewType: Int): ViewHolder{
        // Inflating with a null parent means the root's layout_* attributes from the XML are not
        // applied.
        val view = inflate.inflate(R.layout.wallet_subscribe_item_privilege, null)
        return ViewHolder(view)
    }

    fun bindPrivilegeHolder(holder:ViewHolder, position: Int){
        // Rows whose item is null are left as inflated.
        val data = getItem(position) as SubjectPrivilegeDesc? ?: return
        holder.itemView.findViewById<IconFontTextView>(R.id.tv_subscription_privilege_title).text = data.title
        holder.itemView.findViewById<TextView>(R.id.tv_subscription_privilege_summary).text = data.desc
        // For example, position 0 gets a 10dp right margin and position 1 gets a 10dp left margin.
        // Only the one margin is set and the other is not reset.
        if ((position % 2) == 0) {
            // The summary's LayoutParams instance is assigned to the title as well, so both views
            // share one object. This object must be a LinearLayout.LayoutParams or the cast fails.
            val params = holder.itemView.findViewById<TextView>(R.id.tv_subscription_privilege_summary).layoutParams as LinearLayout.LayoutParams
            params.rightMargin = ResourceManager.dp2px(context, 10)
            holder.itemView.findViewById<TextView>(R.id.tv_subscription_privilege_summary).layoutParams = params
            holder.itemView.findViewById<IconFontTextView>(R.id.tv_subscription_privilege_title).layoutParams = params
        } else {
            val params =
                (holder.itemView.findViewById<TextView>(R.id.tv_subscription_privilege_summary).layoutParams) as LinearLayout.LayoutParams
            params.leftMargin = ResourceManager.dp2px(context, 10)
            holder.itemView.findViewById<TextView>(R.id.tv_subscription_privilege_summary).layoutParams = params
            holder.itemView.findViewById<IconFontTextView>(R.id.tv_subscription_privilege_title).layoutParams = params
        }
    }

    /**
     * Rows are drawn through bindPrivilegeHolder; bindPrivilege does nothing.
     */
    inner class ViewHolder(itemView: View) : CleverV2Adapter.CleverHolder(itemView) {
        override fun setData(bean: Any) {
            bindPrivilege(bean as SubjectPrivilegeDesc)
        }

        fun bindPrivilege(data: SubjectPrivilegeDesc) {

        }
    }

}
