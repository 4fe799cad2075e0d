/*
 * Inflates a vertical layout holding one image and fills it from a column item's value, loaded
 * through Glide with the request tied to this view.
 */
package com.qualeno.meepo.ui.subject.detail.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.subject.SubjectColumnIntroItem

class ItemColumnGuaranteeView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0) :
    LinearLayout(context, attributeSet, defStyle) {
    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL
        View.inflate(context, R.layout.item_column_guarantee_view, this)

    }


    fun setData(data: SubjectColumnIntroItem) {
        try {
            // The custom target receives the drawable and sets it itself, turning on
            // adjustViewBounds first so the height follows the image's aspect ratio under
            // wrap_content.
            Glide.with(this).load(data.value).into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    findViewById<ImageView>(R.id.img_content).apply {
                        adjustViewBounds = true
                        setImageDrawable(resource as? Drawable)
                    }
                }
            })
        } catch (e: Exception) {
            // Only exceptions thrown while starting the request reach this block; a load that
            // fails later never calls onResourceReady, so the image stays empty.
            e.printStackTrace()
        }
    }
}
