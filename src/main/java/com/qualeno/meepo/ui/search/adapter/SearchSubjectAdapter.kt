/*
 * Shows subject search results as SubjectItemView rows, with the search keyword highlighted in
 * each subject name. onCreateHolder always builds a SearchSubjectHolder, and onBindHolder casts
 * back to that holder and binds the SubjectV2 at the given position. The holder's setData path
 * also ends in bindSubject, so both binding routes give the same result. The follow-click callback
 * is stored on the adapter and read only when a tap happens.
 */
package com.qualeno.meepo.ui.search.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.qualeno.framework.utilities.StringUtil
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.R
import com.qualeno.meepo.base.subject.SubjectFollowButton
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.ui.view.SubjectItemView
import com.qualeno.robin.Router

class SearchSubjectAdapter(context: Context?) : BaseSearchAdapter<CleverV2Adapter.CleverHolder<Any>, Any>(context) {
    override fun onBindHolder(holder: CleverV2Adapter.CleverHolder<Any>, position: Int) {
        // The cast holds only because onCreateHolder returns a SearchSubjectHolder for every view
        // type.
        bindSubjectHolder(holder as SearchSubjectHolder, position)
    }

    /**
     * This is read at tap time, so a listener set after rows were bound still applies; while it is
     * null, follow taps do nothing.
     */
    private var onFollowClick:((SubjectV2)->Unit)?=null

    fun setOnFollowClickListener(listener: ((SubjectV2) -> Unit)?) {
        onFollowClick = listener
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverV2Adapter.CleverHolder<Any> {
        return createSubjectHolder(parent,viewType)
    }

    fun createSubjectHolder(parent:ViewGroup?,viewType: Int): SearchSubjectHolder {
        // parent and viewType are unused, so every row gets the same view.
        return SearchSubjectHolder(SubjectItemView(context))
    }

    fun bindSubjectHolder(holder: SearchSubjectHolder, position: Int) {
        // Any item in mData that is not a SubjectV2 throws ClassCastException here.
        holder.bindSubject(mData[position] as SubjectV2)
    }

    inner class SearchSubjectHolder(val subjectView:SubjectItemView) : CleverV2Adapter.CleverHolder<Any>(subjectView) {

        override fun setData(data: Any) {
           bindSubject(data as SubjectV2)
        }

        fun bindSubject(subject: SubjectV2){
            subjectView.setData(subject)
            // highlight the search keyword inside the subject name
            StringUtil.highlightKeyword(keyword, subject.nameByType, subjectView.findViewById<TextView>(R.id.tv_subject_name), R.color.xgb_stock_up)
            // Listeners are set again on every bind, so a recycled view always opens the subject
            // it currently shows.
            subjectView.setOnClickListener { Router.open("https://app.example/subject/${subject.id}") }
            // The safe call leaves rows without a follow button untouched.
            subjectView.findViewById<SubjectFollowButton>(R.id.btn_follow)?.setOnClickListener { onFollowClick?.invoke(subject) }
        }
    }
}
