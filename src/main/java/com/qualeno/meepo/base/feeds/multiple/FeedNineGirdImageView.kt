/*
 * Shows a post's image list in one of two layouts. A single image becomes one FeedNineGridItemView
 * that sizes itself to the image. An empty list, or one with two or more images, gets a
 * RecyclerView laid out by NineGridLayoutManager. Both layouts send taps to onItemClick when it is
 * set, and otherwise to openGallery.
 */
package com.qualeno.meepo.base.feeds.multiple

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.NineGridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.robin.Router

class FeedNineGirdImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    /**
     * When this is null, taps on any image fall back to openGallery.
     */
    var onItemClick: OnItemClickListener? = null

    fun setData(images: List<String>) {
        // Clearing old children first lets setData be called again on the same view without
        // stacking the previous layout under the new one.
        removeAllViews()
        // An empty list skips this branch and yields a RecyclerView with zero items.
        if (images.size == 1) {
            // The single image loads from its full url with resizeView true, so the cell resizes
            // to match the image; grid cells get 300x300 thumbnails and keep their laid-out size.
            FeedNineGridItemView(context).apply {
                setOnClickListener {
                    // A set listener returns Unit, which is non-null, so the elvis runs
                    // openGallery only when onItemClick is null.
                    onItemClick?.onItemClick(0, images) ?: openGallery(0, images)
                }
            }.also {
                addView(it)
            }.loadImage(images[0], true)

        } else {
            RecyclerView(context).apply {
                adapter = Adapter(images)
                // Nested scrolling is turned off so the grid does not join nested scrolling with
                // the list around it.
                isNestedScrollingEnabled = false
                layoutManager = NineGridLayoutManager(context)
            }.also {
                addView(it)
            }
        }
    }

    private inner class Adapter(val images: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = images.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Each holder wraps a new item view; binding replaces its image and click listener on
            // every reuse.
            val viewHolder = object : RecyclerView.ViewHolder(FeedNineGridItemView(context)) {}
            return viewHolder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val thumbnail = buildThumbnailUrl(images[position], 300, 300)
            (holder.itemView as FeedNineGridItemView).loadImage(thumbnail, false)
            holder.itemView.setOnClickListener {
                // The position captured at bind time is the index passed to the listener or the
                // gallery.
                onItemClick?.onItemClick(position, images) ?: openGallery(position, images)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, images: List<String>)
    }

    // Default click action: opens the image gallery at the given position
    fun openGallery(position: Int, images: List<String>) {
        // The bundle carries the whole list plus the tapped index; context must be an Activity, or
        // the cast below throws ClassCastException.
        bundleOf("list" to images, "pos" to position, "alpha_anim" to true)
                .let {
                    Router.build("https://xuangubao.cn/gallery").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).withBundle(it)
                }
                .withAnimation(context as Activity, android.R.anim.fade_in, android.R.anim.fade_out)
                .navigate()
    }
}
