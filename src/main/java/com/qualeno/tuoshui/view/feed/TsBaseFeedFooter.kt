/*
 * Inflates its layout into itself once. setData can run again and again, each call overwriting
 * both texts.
 */
package com.qualeno.tuoshui.view.feed

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.meepo.bean.tuoshui.TsReportMessage
import com.qualeno.tuoshui.R

/** Footer of a report card: when the report was published and where it comes from. */
class TsBaseFeedFooter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    init {
        View.inflate(context, R.layout.ts_base_feed_footer, this)
    }

    fun setData(data: TsReportMessage) {
        findViewById<TextView>(R.id.tv_report_time).text = DateUtil.formatDate(data.published_at, "MM-dd HH:mm")
        // Only the first organization is shown; a null or empty list leaves the source blank.
        findViewById<TextView>(R.id.tv_report_source).text = data.organizations?.firstOrNull()?.name ?: ""
    }
}
