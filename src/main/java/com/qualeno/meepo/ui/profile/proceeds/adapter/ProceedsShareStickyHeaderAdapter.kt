/*
 * Supplies sticky header views for a subject list, working from a copy of the subjects held by a
 * ProceedsShareAdapter when this adapter is built. getHeaderId gives the same id to every position
 * whose isTopSubject value is equal. The header view bound for a position shows that position's
 * subject. Changes made later to the source adapter's data are not seen here unless a new instance
 * is built.
 */
package com.qualeno.meepo.ui.profile.proceeds.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.framework.widget.recycler.stickyheader.StickyHeadersAdapter
import com.qualeno.meepo.bean.subject.Subject
import com.qualeno.meepo.ui.profile.proceeds.view.ProceedsShareStickyHeaderView

class ProceedsShareStickyHeaderAdapter : StickyHeadersAdapter<ProceedsShareStickyHeaderAdapter.ProceedsShareHolder> {

    private val subjects = mutableListOf<Subject>()

    /**
     * A null adapter leaves the copy empty; binding then does nothing, and getHeaderId returns
     * -100 for every position.
     */
    constructor(adapter: ProceedsShareAdapter?) {
        subjects.clear()
        adapter?.let { subjects.addAll(it.mData) }
    }

    override fun onBindViewHolder(holder: ProceedsShareHolder, position: Int) {
        bindHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProceedsShareHolder {
        return createHolder(parent, viewType)
    }

    fun createHolder(parent: ViewGroup?, viewType: Int): ProceedsShareHolder {
        val context = parent?.context;
        var view = ProceedsShareStickyHeaderView(context)
        return ProceedsShareHolder(view)
    }


    fun bindHolder(headerViewHolder: ProceedsShareHolder, position: Int) {

        // Returns early when the copied list is empty, so no subject is read.
        if (subjects.size == 0) return
        headerViewHolder.bindData(subjects[position])
        headerViewHolder.setHeaderVisible(!subjects.isEmpty() && subjects != null && !subjects.isEmpty())
    }

    override fun getHeaderId(position: Int): Long {
        try {
            return if (subjects != null) {
                // The id is the hash of isTopSubject's string form, so subjects with equal values
                // share a header id.
                subjects!![position].isTopSubject.toString().hashCode().toLong()

            } else {
                -100
            }
        } catch (e: Exception) {
            // An index outside the copied list, including any index into an empty list, ends up
            // here and maps to -100.
            e.printStackTrace()
            return -100
        }
    }

    class ProceedsShareHolder(val view: ProceedsShareStickyHeaderView) : RecyclerView.ViewHolder(view) {

        fun bindData(data: Subject) {
            view.setData(data)
        }

        fun setHeaderVisible(isShow: Boolean) {
            view.setLabelVisible(isShow)
        }
    }
}
