/*
 * Lists courses in a directory. The row whose course id equals selectedCourseId is marked with a
 * visible cursor and a bold title. Holder creation and binding go through the CleverV2Adapter
 * hooks, and every item is cast to Course.
 */
package com.qualeno.meepo.ui.course

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.subject.Course

class CourseDirectoryAdapter(context: Context?) :CleverV2Adapter(context){
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat = createCourseItemHolder(parent,viewType)
    override fun onBindHolder(compat: CleverHolderCompat, position: Int) = bindCourseItemHolder(compat as CourseItemHolder,position)
    fun createCourseItemHolder(parent: ViewGroup,i: Int):CourseItemHolder{ return CourseItemHolder(LayoutInflater.from(context).inflate(R.layout.item_course_directory,parent,false))}
    /**
     * The !! and the cast throw if the item at that position is null or not a Course.
     */
    fun bindCourseItemHolder(holder: CourseItemHolder,i: Int)=holder.bindCourse(getItem(i)!! as Course)
    /**
     * Setting this does not refresh any rows; only rows bound afterwards show the new selection.
     */
    var selectedCourseId : String? = null
    inner class CourseItemHolder(itemView: View): CleverV2Adapter.CleverHolder(itemView){
        /**
         * Data pushed through the base holder takes the same path as adapter binding.
         */
        override fun setData(any: Any) {bindCourse(any as Course)}
        fun bindCourse(data: Course){
            itemView.findViewById<TextView>(R.id.txt_title).text = data.title
            // Both branches set the typeface because recycled holders keep their previous style.
            // INVISIBLE keeps the cursor's space, so titles stay aligned. A null selectedCourseId
            // matches only a course whose id is null.
            itemView.findViewById<ImageView>(R.id.img_cursor).visibility = if (data.id == selectedCourseId) {
                itemView.findViewById<TextView>(R.id.txt_title).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.txt_title).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                View.INVISIBLE
            }
        }
    }

}
