/*
 * Holds the followed subjects and a set of selected ids for edit mode. Each holder binds its row
 * with the edit flag and the selection. A tap either toggles the id in the set or opens the
 * subject route. Every change ends in notifyDataSetChanged, which redraws all rows and updates
 * observers such as the bottom bar.
 */
package com.qualeno.meepo.ui.profile.follow.subject

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.ui.profile.follow.IItemActionCallback
import com.qualeno.robin.Router

/**
 * The followed subjects. In edit mode a tap selects a row instead of opening the subject; the
 * selection is what the bottom bar unfollows or turns the push off for.
 */
class FollowSubjectAdapter(context: Context?, private val callback: IItemActionCallback?)
    : CleverV2Adapter<CleverHolderCompat<*>, SubjectV2>(context) {

    private var editMode = false
    /**
     * A linked set keeps each id once, in the order it was picked.
     */
    private val selected = linkedSetOf<String>()

    /** The body of the batch requests: the selected subjects' ids. */
    val requestBody: Map<String, List<String>>
        get() = mapOf("subject_ids" to getSelectedIds())

    fun isEditMode() = editMode

    fun setEditMode(edit: Boolean) {
        editMode = edit
        // The selection is dropped both on entering and on leaving edit mode.
        selected.clear()
        notifyDataSetChanged()
    }

    fun getSelectedCount() = selected.size

    fun getSelectedIds(): List<String> = selected.toList()

    fun selectAll(all: Boolean) {
        selected.clear()
        if (all) mData.forEach { selected.add(it.subjectId) }
        notifyDataSetChanged()
    }

    fun addSubjects(list: List<SubjectV2>) = addData(list)

    fun removeSelected() {
        // Removal is by id, so every row sharing a selected id goes.
        mData.removeAll { it.subjectId in selected }
        selected.clear()
        notifyDataSetChanged()
    }

    fun cancelPushOnSelected() {
        // Only the local pushOn flag changes here.
        mData.filter { it.subjectId in selected }.forEach { it.pushOn = false }
        selected.clear()
        notifyDataSetChanged()
    }

    fun removeSubjectById(layoutManager: LinearLayoutManager, id: String) {
        val position = mData.indexOfFirst { it.subjectId == id }
        if (position < 0) return
        remove(position)
        // Scrolls to the row before the removed one: position 5 goes to 4, and position 0 stays at
        // 0.
        layoutManager.scrollToPosition(Math.max(0, position - 1))
        notifyDataSetChanged()
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> =
            SubjectHolder(FollowSubjectItemView(parent.context))

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        (holder as SubjectHolder).setData(mData[position])
    }

    inner class SubjectHolder(private val view: FollowSubjectItemView) : CleverHolder<SubjectV2>(view) {
        override fun setData(data: SubjectV2) {
            view.setCallBack(callback)
            view.bind(data, editMode, data.subjectId in selected)
            view.setOnClickListener {
                if (editMode) {
                    // remove returns false when the id was absent, and then it is added, so each
                    // tap flips the row.
                    if (!selected.remove(data.subjectId)) selected.add(data.subjectId)
                    notifyDataSetChanged()
                } else {
                    Router.open("https://xuangubao.cn/subject/" + data.subjectId)
                }
            }
        }
    }
}
