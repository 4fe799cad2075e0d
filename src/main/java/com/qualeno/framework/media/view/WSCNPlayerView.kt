/*
 * Concrete player view that inflates a layout with an aspect-ratio frame, a texture view and an
 * image overlay. Video size callbacks reset the frame's aspect ratio. A picture held in an ID3
 * APIC frame of the current tracks can be decoded and shown over the video. Every layout change is
 * posted to a main-looper handler, so callers on any thread get UI updates applied later, in the
 * order they were posted.
 */
package com.qualeno.framework.media.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import com.google.android.exoplayer2.metadata.id3.ApicFrame
import com.qualeno.framework.media.R
import kotlinx.android.synthetic.main.view_simple_player.view.*

open class WSCNPlayerView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : PlayerView(context, attrs, defStyleAttr) {

    // Starting ratio used until the first video size callback arrives.
    val DEFAULT_RADIO = 1.777778f

    // Last ratio computed from the video size; it is written only inside a main-thread post.
    var radio = DEFAULT_RADIO

    private val handler = Handler(Looper.getMainLooper())

    init {
        View.inflate(context, R.layout.view_simple_player, this)
    }

    override fun onVideoSizeChanged(width: Int, height: Int, rotationDegrees: Int, pixelWidthHeightRatio: Float) {
        handler.post {
            // For example, 1440x1080 with a pixel ratio of 1.333 gives 1.777; a zero height gives
            // 1 instead of an infinite or NaN ratio.
            radio = if (height == 0) 1f else width * pixelWidthHeightRatio / height
            video_frame.setAspectRatio(radio)
        }
    }

    override fun getTextureView(): TextureView = texture_view

    fun getImageOverlay(): ImageView = img_overlay

    fun onReset() {
    }

    fun setArtWork(bitmap: Bitmap?) {
        // A null bitmap returns early and leaves the overlay as it was.
        bitmap ?: return
        handler.post {
            img_overlay.setImageBitmap(bitmap)
            img_overlay.visibility = View.VISIBLE
        }
    }

    fun hideImageOverlay() {
        handler.post {
            img_overlay.visibility = View.GONE
        }
    }

    fun addController(controller: View) {
        handler.post {
            video_frame.addView(controller)
        }
    }

    fun setResizeMode(resizeMode: Int) {
        handler.post {
            video_frame.resizeMode = resizeMode
        }
    }

    fun getArtWork(): Bitmap? {
        // Searches selections, then the formats of each, then the metadata entries, and returns
        // the first ApicFrame found.
        val selections = getPlayer()?.currentTrackSelections ?: return null
        for (i in 0..selections.length - 1) {
            // A missing selection is skipped, and the search moves on to the next index.
            val selection = selections.get(i) ?: continue
            //遍历 selection 中每个 format 的 metadata
            for (j in 0..selection.length() - 1) {
                // A format without metadata is also skipped.
                val metadata = selection.getFormat(j).metadata ?: continue
                for (l in 0..metadata.length() - 1) {
                    val entry = metadata.get(l)
                    if (entry is ApicFrame) {
                        // BitmapFactory returns null when the bytes cannot be decoded, so callers
                        // can still get null here.
                        return BitmapFactory.decodeByteArray(entry.pictureData, 0, entry.pictureData.size)
                    }
                }
            }
        }
        // No selected track carried a picture frame.
        return null
    }

}
