/*
 * Adapter for a course directory list: each row shows a course title, and the row whose id equals
 * selectedId is drawn bold with a visible cursor.
 */
package com.qualeno.meepo.ui.article.course

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.subject.Course

class CourseDirectoryAdapter(context: Context?) : CleverV2Adapter<CourseDirectoryAdapter.CourseItemHolder, Course>(context) {
    /**
     * Plain property with no setter logic: changing it does not rebind anything, so rows already
     * shown keep their look until bound again.
     */
    var selectedId: String? = null

    override fun onBindHolder(holder: CourseItemHolder, position: Int) {
        // Fails with a NullPointerException if getItem returns null for this position.
        val course = getItem(position)!!
        holder.setData(course)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CourseItemHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_course_directory, parent, false)
        return CourseItemHolder(view)
    }


    inner class CourseItemHolder(itemView: View): CleverV2Adapter.CleverHolder<Course>(itemView){
        // The selected course gets a bold title and a visible cursor
        override fun setData(data: Course) {
            itemView.findViewById<TextView>(R.id.txt_title).text = data.title
            itemView.findViewById<ImageView>(R.id.img_cursor).visibility =
                    if(data.id == selectedId){
                        // Both branches set the typeface because holders are recycled; a row that
                        // was once selected would otherwise stay bold.
                        itemView.findViewById<TextView>(R.id.txt_title).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        View.VISIBLE
                    }else{
                        itemView.findViewById<TextView>(R.id.txt_title).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                        View.INVISIBLE
                    }
        }
    }
}
