/*
 * Shows a streamer's outline title and loads its outline content into web_template through
 * CommonWebTemplate. Implementing HtmlProvider lets this card handle link clicks, image clicks and
 * image loading for that content. Links go straight to Router. Tapped images open a gallery page
 * with the image list and the tapped position. Images load through Glide into the given ImageView.
 */
package com.qualeno.meepo.liveroom.view

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.os.bundleOf
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.qualeno.framework.widget.html.ImageHtmlLayout.HtmlProvider
import com.qualeno.meepo.base.CommonWebTemplate
import com.qualeno.meepo.bean.streamer.Streamer
import com.qualeno.meepo.liveroom.R
import com.qualeno.robin.Router
import kotlinx.android.synthetic.main.view_live_room_summary_outline_card.view.*

class LiveSummaryOutlineCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), HtmlProvider {


    init {
        View.inflate(context, R.layout.view_live_room_summary_outline_card, this)

    }
    override fun onLinkClick(href: String?) {
        Router.open(href)
    }

    // The gallery receives the whole uri list under "list" and the tapped index under "pos", and
    // is opened with FLAG_ACTIVITY_CLEAR_TOP.
    override fun onImageClick(uris: MutableList<String>?, position: Int) {
        val extra = bundleOf(
            "list" to uris,
            "pos" to position
        )
        Router.build("https://stockapp.example/gallery")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withExtras(extra)
                .navigate()
    }

    // Loads into a custom target rather than directly into imgView, so the drawable is set
    // manually once ready.
    override fun loadImage(url: String?, imgView: ImageView, args: MutableMap<String, Any>?) {
        Glide.with(context).asDrawable().load(url)
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        imgView.setImageDrawable(resource)
                        // The layout is requested again because the loaded drawable's size can
                        // change how imgView is measured inside the HTML layout.
                        imgView.requestLayout()
                    }
                })
    }

    // The title is set directly, while the outline content is handed to CommonWebTemplate for
    // rendering in web_template.
    fun setData(data: Streamer) {
        tv_title.text = data.outline_title
        CommonWebTemplate.load(web_template, data.outline)
    }
}
