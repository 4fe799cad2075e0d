/*
 * Renders one picker grid cell. bindThumb loads a local file through Glide and decides whether the
 * selection badge exists at all. setSelectedState only swaps that badge's checked or unchecked
 * background, so callers bind first and then set the state.
 */
package com.qualeno.framework.image.photo.view

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.qualeno.framework.image.R
import com.qualeno.framework.image.photo.PickConfig
import kotlinx.android.synthetic.main.view_item_pickphoto.view.*

class ThumbPhotoView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.view_item_pickphoto, this)
    }

    fun bindThumb(folderPath: String, position: Int) {
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        photo_thumbview.layoutParams = layoutParams
        // The path is wrapped as a file-scheme Uri so Glide reads it from local storage.
        val uri = Uri.Builder().scheme(ContentResolver.SCHEME_FILE).path(folderPath).build()
        // Glide first shows a copy at 30% of the target size (thumbnail 0.3). It shows
        // default_error if loading fails.
        Glide.with(context).applyDefaultRequestOptions(RequestOptions().error(R.mipmap.default_error)).load(uri).thumbnail(0.3F).into(photo_thumbview)
        // The badge is visible only when the passed position equals PickConfig.multiPickMode.
        // Otherwise it is GONE, and later setSelectedState calls change nothing visible.
        photo_thumbview_selected.visibility = if (position == PickConfig.multiPickMode) View.VISIBLE else View.GONE
    }

    fun setSelectedState(isSelected: Boolean) {
        photo_thumbview_selected.setBackgroundResource(
            if (isSelected)
                R.mipmap.photo_selected
            else
                R.mipmap.photo_unselected
        )
    }
}
