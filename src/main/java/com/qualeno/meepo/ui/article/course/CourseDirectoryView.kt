/*
 * Shows a list of course lessons inside a bottom sheet dialog, with a sort control that reverses
 * the current order. Lessons are fetched by subject id through the network API and passed to the
 * adapter. Showing the sheet marks a given id as selected, and tapping an item closes the sheet
 * before reporting that item's id. The next, previous, first and last helpers find ids by position
 * in the adapter's current data, so they follow whatever order the sort control has left.
 */
package com.qualeno.meepo.ui.article.course

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.bindDisposable
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.library.recyclerhelper.clever.setOnItemClickListeners
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.subject.Course
import com.qualeno.meepo.bean.subject.CourseList
import com.qualeno.meepo.business.subject.SubjectApi
import com.qualeno.meepo.plate.ui.view.BottomSheetDialogCompat
import kotlinx.android.synthetic.main.view_course_directory.view.*
import org.jetbrains.anko.dip

class CourseDirectoryView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The dialog must be declared before the init block, because init sets this view as the
     * dialog's content.
     */
    private val dialog: BottomSheetDialogCompat = BottomSheetDialogCompat(context)
    private var adapter: CourseDirectoryAdapter

    val allData: MutableList<Course>?
        get() = adapter.mData

    init {
        View.inflate(context, R.layout.view_course_directory, this)
        orientation = VERTICAL
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        adapter = CourseDirectoryAdapter(context)
        recyclerview.adapter = adapter
        recyclerview.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                .colorResId(R.color.white)
                .margin(context.dip(16))
                .build())
        txt_sort.setOnClickListener {
            // Reverses the list in place and rebinds every row, so the index lookups below then
            // see the reversed order.
            adapter.mData.reverse()
            adapter.notifyDataSetChanged()
        }
        dialog.setContentView(this)
    }

    fun loadCourseList(id: String) {
        ApiFactory.create(SubjectApi::class.java)
                .getLessons(id)
                .toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<CourseList>(null) {
                    override fun onNext(t: CourseList) {
                        onCourseList(t)
                    }

                    fun onCourseList(list: CourseList?) {
                        list?.let {
                            adapter.setData(it.lessons)
                        }
                    }
                })
                .bindDisposable(this)
    }

    fun showDirectory(msgId: String) {
        // Set before notifying so that rebound rows see the new selected id.
        adapter.selectedId = msgId
        adapter.notifyDataSetChanged()
        dialog.show()
    }

    fun setOnClickListener(listener: ((String) -> Unit)? = null) {
        adapter.setOnItemClickListeners { _, position ->
            dialog.dismiss()
            adapter.getItem(position)?.id?.let {
                listener?.invoke(it)
            }
        }
    }

    private fun getIds() = adapter.data?.map { it.id }

    fun getNextId(id: String): String? {
        // Throws only when data is null. With ids [a,b,c], "c" gives index 2, which equals
        // itemCount - 1, so "c" is returned again. An unknown id gives -1, so the first id is
        // returned.
        val index = getIds()?.indexOf(id)!!
        val nextIndex = if (index == adapter.itemCount - 1) index else index + 1
        return adapter.data?.get(nextIndex)?.id
    }

    fun getPreviousId(id: String): String? {
        val index = getIds()?.indexOf(id)!!
        // Clamps at 0. With [a,b,c], both "a" and an unknown id (-1) return "a".
        val nextIndex = if (index <= 0) 0 else index - 1
        return adapter.data?.get(nextIndex)?.id
    }

    /**
     * Null data and unknown ids both count as first.
     */
    fun isFirst(id: String) = (getIds()?.indexOf(id) ?: 0) <= 0

    /**
     * Null data falls back to 0, so this is true only when itemCount is 1. With [a,b,c], only "c"
     * is last.
     */
    fun isLast(id: String?) = (getIds()?.indexOf(id) ?: 0) == adapter.itemCount - 1
}
