/*
 * Inflates its layout into itself, stacked vertically, and binds one header entry per setData
 * call.
 */
package com.qualeno.tuoshui.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.qualeno.framework.image.loadImage
import com.qualeno.meepo.bean.tuoshui.TsMainHeader
import com.qualeno.robin.Router
import com.qualeno.tuoshui.R

/** One entry of the report home's top row: icon, title, and an up arrow under the first one. */
class TsTopEntryIconView(context: Context) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.ts_top_entry_icon_view, this)
    }

    fun setData(data: TsMainHeader.Entry) {
        findViewById<ImageView>(R.id.img_entry).loadImage(data.image)
        findViewById<TextView>(R.id.tv_entry).text = data.title
        // Like the ads' extra, an entry's extra carries the link it opens.
        val url = data.extra?.get("url") as? String
        // The listener is set even without a link, so the view still takes clicks but opens
        // nothing.
        setOnClickListener { url?.let { Router.navigate(it) } }
    }

    fun setUpArrowVisible(visible: Boolean) {
        // INVISIBLE keeps the arrow's space, so entries have the same height either way.
        findViewById<View>(R.id.img_up_arrow).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
}
