/*
 * Builds a vertical card that shows a title, a summary and, depending on the advertising type,
 * either up to two stock cards or one rounded image. setData fills the two texts and then
 * dispatches on type. Both branches parse the extra map with fastjson, add their views to
 * container, and attach click handlers that log a TS_Show_Click event with the item id before
 * routing to the item's url. Any type other than stock or ad leaves container as it is.
 */
package com.qualeno.tuoshui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space

import com.alibaba.fastjson.JSON
import com.qualeno.framework.data.toJson
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.widget.NiceImageView
import com.qualeno.meepo.bean.tuoshui.TsExtraAD
import com.qualeno.meepo.bean.tuoshui.TsExtraStock
import com.qualeno.meepo.bean.tuoshui.TsMainHeader
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import com.qualeno.tuoshui.R

import kotlin.math.min

import kotlinx.android.synthetic.main.ts_main_adv_view.view.*

import org.jetbrains.anko.dip

import unnamed.getColorCompat

class TsMainAdvertisingView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {

        // Default params make the card span its parent's width and wrap its content height when it
        // is added without params of its own.
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = LinearLayout.VERTICAL
        inflate(context, R.layout.ts_main_adv_view, this)
    }

    fun setData(data: TsMainHeader.Advertising) {
        tv_title.text = data.title
        tv_summary.text = data.summary
        when (data.type) {
            "stock" -> setStockContentView(data)
            "ad" -> setImageContentView(data)
        }
    }

    /**
     * 股票内容
     */
    private fun setStockContentView(data: TsMainHeader.Advertising) {
        // Relies on the stocks entry's toString yielding JSON array text that fastjson can parse
        // into TsExtraStock objects.
        val list = JSON.parseArray(data.extra["stocks"].toString(), TsExtraStock::class.java)
        // At most two stocks are shown. Five parsed stocks give subList(0, 2), one gives
        // subList(0, 1), and an empty list adds nothing.
        val stockList = list.subList(0, min(2, list.size))
        stockList.forEachIndexed { index, stock ->
            with(LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) {
                // Every card gets weight 1, so the cards share the space in container evenly.
                weight = 1f
                val stockView = TsStockMaxPxCardView(context)
                stockView.setData(stock)
                stockView.setOnClickListener {
                    TrackMultiple.trackEvent("TS_Show_Click", stock.item_id)
                    Router.navigate(stock.url)
                }
                container.addView(stockView, this)
            }
            // A spacer goes only between cards. With two stocks the order is card, divider, card,
            // and a single stock gets no divider.
            if (index != stockList.size - 1) {
                container.addView(divider)
            }
        }
    }

    /**
     * 图片内容
     */
    private fun setImageContentView(data: TsMainHeader.Advertising) {
        with(LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) {
            weight = 1f
            val imageView = getImageView()
            // The whole extra map is serialized and read back as TsExtraAD, so image, item_id and
            // url come from top-level keys of extra.
            val ad = JSON.parseObject(data.extra.toJson(), TsExtraAD::class.java)
            imageView.loadImage(ad.image)
            imageView.setOnClickListener {
                TrackMultiple.trackEvent("TS_Show_Click", ad.item_id)
                Router.navigate(ad.url)
            }
            container.addView(imageView, this)
        }
    }

    /**
     * Each read builds a fresh 4dp-wide Space, since a single View instance can be attached to
     * only one parent.
     */
    private val divider: View
        get() {
            val space = Space(context)
            val width = space.dip(4)
            space.layoutParams = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT)
            return space
        }

    /**
     * Gives the ad image rounded corners of radius 4 and a border of width 1 in the
     * xgb_image_border color.
     */
    private fun getImageView(): NiceImageView {
        val imageView = NiceImageView(context)
        imageView.setCornerRadius(4)
        imageView.setBorderColor(imageView.context.getColorCompat(R.color.xgb_image_border))
        imageView.setBorderWidth(1)
        imageView.setCornerEnabled(true)
        return imageView
    }
}
