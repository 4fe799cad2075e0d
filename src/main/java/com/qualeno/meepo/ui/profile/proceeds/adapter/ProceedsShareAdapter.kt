/*
 * Lists Subject records one per row with no header, so position n binds mData[n]. Every row uses
 * ProceedsShareItemView whatever the viewType. Binding a row also sets a click listener that opens
 * the subject's page through Router, built from the record's id.
 */
package com.qualeno.meepo.ui.profile.proceeds.adapter

import android.content.Context
import android.view.ViewGroup
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.subject.Subject
import com.qualeno.meepo.ui.profile.proceeds.view.ProceedsShareItemView
import com.qualeno.robin.Router

class ProceedsShareAdapter(context: Context) : CleverV2Adapter<CleverHolderCompat<*>, Subject>(context) {

    init {
        // Tells RecyclerView that item ids identify records across data changes.
        setHasStableIds(true)
    }


    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        // The cast holds because createItemHolder only builds ProceedsShareHolder.
        bindHolder(holder as ProceedsShareHolder, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createItemHolder(parent, viewType)
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): ProceedsShareHolder {
        return ProceedsShareHolder(ProceedsShareItemView(context))
    }


    fun bindHolder(holder: ProceedsShareHolder, position: Int) {
        holder.bindData(mData[position])
    }

    class ProceedsShareHolder(val view: ProceedsShareItemView) : CleverV2Adapter.CleverHolder<Subject>(view) {

        override fun setData(data: Subject) {
            bindData(data)
        }

        fun bindData(data: Subject) {

            view.setDate(data)

            // The listener is replaced on each bind, so a recycled view opens the page of the
            // subject it currently shows.
            view.setOnClickListener {
                Router.open("https://subjects.example/subject/" + data.id)
            }
        }
    }
}
