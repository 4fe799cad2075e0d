/*
 * Header that shows a SlideBanner's title, summary and background image under a darkening overlay.
 * The init block inflates the layout and builds a top-to-bottom linear gradient of translucent
 * black for the overlay view. setData fills the three views, and getTitle reads the title back
 * from its TextView.
 */
package com.qualeno.meepo.ui.subject.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.qualeno.framework.image.loadImage
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.index.SlideBanner

class SubjectTagsHeaderView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_subject_tags_header, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val drawable = GradientDrawable()
        drawable.gradientType = GradientDrawable.LINEAR_GRADIENT
        drawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
        // The alpha values truncate: 0.3×255 = 76.5 gives 76, and 0.7×255 = 178.5 gives 178. The
        // overlay therefore darkens from top to bottom.
        val start = Color.argb((0.3 * 255).toInt(), 0, 0, 0)
        val end = Color.argb((0.7 * 255).toInt(), 0, 0, 0)
        val colors = intArrayOf(start, end)
        drawable.colors = colors
        (findViewById<ImageView>(R.id.img_tags_bg_overlay)).background = drawable
    }

    fun setData(data: SlideBanner) {
        // Any exception is printed and swallowed. Views set before the failure keep their new
        // values, and later views keep their old ones.
        try {
            (findViewById<TextView>(R.id.tv_tags_title)).text = data.title
            (findViewById<TextView>(R.id.tv_tags_summary)).text = data.desc
            (findViewById<ImageView>(R.id.img_tags_bg)).loadImage(data.background)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the text setData last placed in the title view, or the layout's default text if
     * setData has not run.
     */
    fun getTitle(): CharSequence {
        return (findViewById<TextView>(R.id.tv_tags_title)).text
    }

}
