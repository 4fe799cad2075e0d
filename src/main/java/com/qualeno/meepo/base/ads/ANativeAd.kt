/*
 * A clickable banner view. bindBanner stores a BiuBiuBanner and loads its background image into
 * the inflated layout; a later click reports and opens that banner. On a click, the onClick
 * callback runs first, then the slide-show click statistic unless interceptTrack is set, and last
 * the banner's ticket URL is opened through a system chooser or through Router.
 */
package com.qualeno.meepo.base.ads

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.widget.NiceImageView
import com.qualeno.meepo.base.R
import com.qualeno.meepo.bean.BiuBiuBanner
import com.qualeno.robin.Router

class ANativeAd @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * When true, clicks skip AppStatistics.slideShowClick; the onClick callback and the navigation
     * still run.
     */
    var interceptTrack = false
    private var banner: BiuBiuBanner? = null
    private var onClickCallback: ((id: String) -> Unit)? = null

    init {
        View.inflate(context, R.layout.xgb_banner_ad, this)
        setOnClickListener {
            // A click does nothing until a non-null banner has been bound.
            banner?.run {
                onClick?.invoke(id)
                if (!interceptTrack){
                    AppStatistics.slideShowClick(id)
                }
                val url = ticketUrl()
                if (url != null) {
                    // URLs marked for external opening go to an ACTION_VIEW chooser so the user
                    // picks an app; all other URLs go to Router.open.
                    if (openExternally()) {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        val content_url = Uri.parse(url)
                        intent.data = content_url
                        context.startActivity(Intent.createChooser(intent, "请选择浏览器"))
                    } else {
                        Router.open(url)
                    }
                }
            }
        }
    }

    var onClick: ((id: String) -> Unit)?
        get() = onClickCallback
        set(action) {
            onClickCallback = action
        }

    /**
     * Width and height size the thumbnail URL; the defaults request 1080 by 540. A banner with no
     * background URL loads no image.
     */
    fun bindBanner(banner: BiuBiuBanner?, width: Int = 1080, height: Int = 540) {
        this.banner = banner
        banner?.run {
            backgroundUrl()?.also {
                findViewById<NiceImageView>(R.id.commercial)
                        .loadImage(it.buildThumbnailUrl(width,height))

            }
        }
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }
}
