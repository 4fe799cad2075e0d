/*
 * Shows one photo album as a list row. The inflated layout supplies the name, photo-count,
 * selection-mark and cover views. bindData sets all four from a PhotoDirectory on each call, so
 * one call fully resets a reused row.
 */
package com.qualeno.framework.image.photo.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.qualeno.framework.image.R
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.image.photo.model.PhotoDirectory
import kotlinx.android.synthetic.main.view_item_pickphoto_album.view.*

class AlbumItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_item_pickphoto_album, this)
    }

    fun bindData(albumInfo: PhotoDirectory, selected: Boolean) {
        photo_album_dis_name.text = albumInfo.name
        photo_album_element_count.text = albumInfo.photos.size.toString()
        photo_album_selected.visibility = if (selected) View.VISIBLE else View.GONE
        // An album with a null or empty cover path gets the default error image, and no load is
        // attempted.
        if (albumInfo.coverPath.isNullOrEmpty()) {
            photo_album_cover.setImageResource(R.mipmap.default_error)
        } else {
            photo_album_cover.loadImage(albumInfo.coverPath)
        }
    }
}
