/*
 * Renders one abnormal-move message as a timeline row: the constructor inflates the item layout
 * into this view and colours the timeline, then setData fills in the time, text and image.
 */
package com.qualeno.meepo.ui.index.zixuan.abnormal

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.qualeno.framework.image.loadImage
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.stock.AbnormalMessage

import kotlinx.android.synthetic.main.item_zx_stock_abnormal_kuaixun.view.*

import unnamed.getColorCompat

class ZXStockAbnormalKuaiXunView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.item_zx_stock_abnormal_kuaixun, this)
        view_timeline.lineColor = Color.parseColor("#E8E8E8")
        view_timeline.pointColor = this.context.getColorCompat(R.color.grey_hint)
    }

    fun setTopLineHidden(hidden: Boolean) {
        view_timeline.hideTopLine = hidden
    }

    fun setData(data: AbnormalMessage) {

        // updated_at is taken as seconds: 1,000 becomes 1,000,000 ms before HH:mm formatting.
        tv_time.text = DateUtil.formatTime(data.updated_at * 1000, "HH:mm")


        // A desc of only spaces counts as empty and leaves the title alone; otherwise the title
        // goes inside 【】 followed by desc.
        if (data.desc != null && data.desc.trim() != "") {
            exptv_content.setText("【${data.title}】${data.desc}")
        } else {
            exptv_content.setText(data.title)
        }

        // A blank image hides the view with GONE; otherwise loading starts before it is made
        // visible.
        img_content.visibility =
                if (data.image == null || data.image.trim() == "") {
                    GONE
                } else {
                    img_content.loadImage(data.image)
                    VISIBLE
                }
    }
}
