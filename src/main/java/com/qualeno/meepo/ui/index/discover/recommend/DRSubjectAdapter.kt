/*
 * Shows each SubjectV2 in a SubjectItemView built in code, with no layout inflation. Tapping a row
 * opens the subject's page by appending its subjectId to a fixed address. The item view's own
 * setData does all the binding, so the holder only casts the item and forwards it.
 */
package com.qualeno.meepo.ui.index.discover.recommend

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.library.recyclerhelper.clever.setOnItemClick
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.ui.view.SubjectItemView
import com.qualeno.robin.Router

class DRSubjectAdapter(context: Context?) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {

    init {
        setOnItemClick { item, position ->
            getItem(position)?.let {
                // Items are held as Any, and only SubjectV2 entries are expected in this list.
                val model = it as SubjectV2
                //推荐--点击主题--H5
                Router.navigate("https://app-host.example/subject/" + model.subjectId)
            }
        }

    }

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        (holder as ViewHolder).bindViewHolder(position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createSubjectHolder(parent, viewType)
    }

    inner class ViewHolder(itemView: View) : CleverV2Adapter.CleverHolder<Any>(itemView) {

        override fun setData(any: Any) {
            bindData(any as SubjectV2)
        }

        fun bindData(model: SubjectV2) {

        }

    }

    fun createSubjectHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // parent and viewType are not used, so every row gets the same kind of view regardless of
        // its data.
        return ViewHolder(SubjectItemView(context))
    }

    fun ViewHolder.bindViewHolder(position: Int) {
        getItem(position)?.let { it ->
            val model = it as SubjectV2
            (itemView as SubjectItemView).setData(model)
        }
    }

}
