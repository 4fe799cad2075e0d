/*
 * Shows one event entry on the timeline. The constructor inflates its layout into this
 * RelativeLayout. setData fills the time, title, body text and an optional image from an
 * AbnormalMessage, and setTopLineHidden toggles the timeline's top line.
 */
package com.qualeno.meepo.ui.index.zixuan.abnormal

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.qualeno.framework.image.loadImage
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.stock.AbnormalMessage

import kotlinx.android.synthetic.main.item_zx_stock_abnormal_event.view.*

class ZXStockAbnormalEventView
@JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.item_zx_stock_abnormal_event, this)
    }

    fun setTopLineHidden(hidden: Boolean) {
        view_timeline.hideTopLine = hidden
    }

    fun setData(data: AbnormalMessage) {
        // updated_at is treated as seconds: a value of 90 becomes 90000 ms before formatting as
        // HH:mm.
        tv_time.setText(DateUtil.formatMillis(data.updated_at * 1000, "HH:mm"))
        tv_type.setText(data.title)
        // A null or whitespace-only desc makes the body repeat the title.
        if (data.desc != null && data.desc.trim().toString() != "") {
            exptv_content.text = data.desc.toString()
        } else {
            exptv_content.text = data.title
        }
        // With no image the view is set to GONE, so it takes no space in the row.
        if (data.image != null && data.image.trim().toString() != "") {
            img_content.loadImage(data.image)
            img_content.visibility = View.VISIBLE
        } else {
            img_content.visibility = View.GONE
        }
    }
}
