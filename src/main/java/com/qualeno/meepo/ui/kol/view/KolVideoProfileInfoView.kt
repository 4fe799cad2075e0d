/*
 * Shows a profile's avatar, account name and introduction in a relative layout inflated from
 * view_kol_video_v_info.
 */
package com.qualeno.meepo.ui.kol.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.qualeno.framework.image.loadImage
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.kol.StarkProfileInfo
import kotlinx.android.synthetic.main.view_kol_video_v_info.view.*
import org.jetbrains.anko.dip

class KolVideoProfileInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        // 16dp of horizontal padding, converted to pixels, and no vertical padding.
        setPadding(context.dip(16), 0, context.dip(16), 0)
        inflate(context, R.layout.view_kol_video_v_info, this)
    }

    fun setData(data: StarkProfileInfo) {
        // Exceptions are printed and swallowed, so fields set before a failure stay shown.
        try {
            img_avatar.loadImage(data.image)
            tv_info_name.text = data.account_name
            tv_desc.text = data.introduction
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
