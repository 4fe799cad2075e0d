/*
 * A card that inflates item_toutiao into itself and fills its image, date, subject name and title
 * from a Headline on each setData call, looking up every child view anew each time.
 */
package com.qualeno.meepo.toutiao.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.qualeno.framework.image.loadImage
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.widget.NiceImageView
import com.qualeno.meepo.bean.headline.Headline
import com.qualeno.meepo.toutiao.R

class ToutiaoItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.item_toutiao, this)
    }

    fun setData(data: Headline) {
        // A null or empty subject_image falls back to the launcher icon.
        findViewById<NiceImageView>(R.id.img_toutiao).loadImage(if (data.subject_image.isNullOrEmpty()) R.mipmap.ic_launcher else data.subject_image)
        // created_at is scaled from seconds to milliseconds before formatting, so 1600000000
        // becomes 1600000000000 and is shown as a yyyy.MM.dd day.
        findViewById<TextView>(R.id.tv_time_toutiao).text = DateUtil.formatDate(data.created_at * 1000, "yyyy.MM.dd")
        findViewById<TextView>(R.id.tv_subject_title_toutiao).text = data.getNameByType()
        findViewById<TextView>(R.id.tv_title_toutiao).text = data.title
    }
}
