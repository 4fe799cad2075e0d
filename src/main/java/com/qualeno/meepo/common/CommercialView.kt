/*
 * Shows one text commercial in a layout that starts hidden. setData fills in the text, reports a
 * display and makes the view visible unless the user closed that commercial id before. Closing
 * stores a flag per id in LocalConfig, so later setData calls for the same id keep the view
 * hidden. A tap opens the redirect URL through Router, sends a tracking event chosen by posName
 * and reports a click.
 */
package com.qualeno.meepo.common

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.util.Pair
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.qualeno.framework.app.LocalConfig
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.meepo.base.ads.AppStatistics
import com.qualeno.meepo.bean.confdata.Commercial
import com.qualeno.meepo.market.R
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip

import unnamed.getColor

class CommercialView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Id of the commercial last passed to setData. The close listener reads it when tapped, so it
     * always uses the latest data.
     */
    private var id = ""

    init {
        View.inflate(context, R.layout.view_commercial, this)
        // Stays hidden until setData decides visibility from the stored close flag.
        visibility = View.GONE
        findViewById<TextView>(R.id.tv_ad).backgroundDrawable = ShapeDrawable.gradient(context.dip(4),
                getColor(context, R.color.wabiao_header_bg_from), getColor(context, R.color.wabiao_header_bg_to))
        // 关闭后记住该广告，之后不再展示
        findViewById<ImageView>(R.id.img_close).setOnClickListener{
            // The key is the prefix plus the current id, so id "12" gives "commercial_hide12", the
            // same key setData reads.
            LocalConfig.putBoolean("commercial_hide" + id,true)
            Log.e("CommercialView close",LocalConfig.getBoolean("commercial_hide" + id).toString())
            visibility = View.GONE
        }
    }

    fun setData(data: Commercial) {
        // The display is reported before the hidden check, so a commercial the user closed is
        // still reported as displayed.
        AppStatistics.reportCommercialDisplay(data.id)
        id = data.id
        findViewById<TextView>(R.id.tv_ad).text = data.desc
        visibility = if (LocalConfig.getBoolean("commercial_hide" + data.id)) {
            View.GONE
        }else View.VISIBLE
        Log.e("CommercialView init",LocalConfig.getBoolean("commercial_hide" + data.id).toString())

        // Each setData call replaces the earlier click listener.
        setOnClickListener {
            Router.open(data.redirectUrl)
            // Only these two positions send a tracking event. Any other posName still opens the
            // link and reports the click.
            when (data.posName) {
                "app_stock_page_text_ad" -> {
                    TrackMultiple.onEvent("Stockpage_Advert_Click", Pair("value", data.id))
                }

                "app_plate_page_text_ad" -> {
                    TrackMultiple.onEvent("Theme_Advert_Click", Pair("value", data.id))
                }
            }
            AppStatistics.reportCommercialClick(data.id)
        }
    }
}
