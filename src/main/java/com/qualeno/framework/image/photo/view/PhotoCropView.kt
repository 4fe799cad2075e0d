/*
 * Wraps the view_photo_preview layout in a RelativeLayout. Inflating in init attaches that layout
 * as this view's children, and the view has no other logic.
 */
package com.qualeno.framework.image.photo.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.image.R

class PhotoCropView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, com.qualeno.framework.image.R.layout.view_photo_preview, this)
    }
}
