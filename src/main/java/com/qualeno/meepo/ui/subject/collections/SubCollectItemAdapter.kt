/*
 * Feeds the item list inside SubCollectHeader, building one SubCollectItemView per row and binding
 * it from getItem. A row click opens that subject's page by its id and records a tracking event.
 */
package com.qualeno.meepo.ui.subject.collections

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.library.recyclerhelper.clever.setOnItemClick
import com.qualeno.meepo.bean.subject.Subject
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

class SubCollectItemAdapter(context: Context) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> = createItemHolder(parent,  viewType)

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        bindItem(holder as ViewHolder,position)
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // viewType is ignored, so every row uses the same view.
        return ViewHolder(SubCollectItemView(context))
    }

    fun bindItem(holder: ViewHolder, position: Int) {
        (holder.itemView as SubCollectItemView).setData(getItem(position) as Subject?)
    }

    init {
        // The clicked item is read as SubjectV2; a null item skips both navigation and tracking.
        setOnItemClick { _, position ->
            (getItem(position) as SubjectV2?)?.let {
                // Navigation runs before the tracking event is sent.
                Router.navigate("https://app.example/subject/${it.id}")
                TrackMultiple.trackEvent("Collections_Subject_Click", it.id)
            }
        }
    }


    inner class ViewHolder(itemView: View) : CleverV2Adapter.CleverHolder<Any>(itemView) {
        override fun setData(item: Any) {
            bindSubject(item as SubjectV2)
        }

        fun bindSubject(data: SubjectV2) {

        }
    }
}
