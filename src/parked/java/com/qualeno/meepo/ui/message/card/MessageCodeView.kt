/*
 * A small view that inflates a QR-code layout. On setData it builds a share link from the
 * message's share URL and tags it with the source subject id and the account's distribution text.
 * It then renders the link as a QR bitmap into the layout's image view.
 */
package com.qualeno.meepo.ui.message.card

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.view.View
import com.qualeno.framework.utilities.QRCodeHelper
import com.qualeno.meepo.R
import com.qualeno.meepo.account.AccountBusinessUtil
import com.qualeno.meepo.bean.message.Message

class MessageCodeView @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0

) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        View.inflate(context, R.layout.view_message_card_code, this)
    }

    fun setData(data: Message) {
        try {
            // A null subject adds an empty fromSubjectId value instead of failing.
            // appendQueryParameter encodes both values, and any existing query on the share URL is
            // kept.
            val url = Uri.parse(data.shareUrl2).buildUpon()
                .appendQueryParameter("fromSubjectId", if(data.fromSubject == null) { "" } else { data.fromSubject.id })
                .appendQueryParameter("distributioncode", AccountBusinessUtil.getDistributionText())
                .build().toString()

            // The builder encodes the finished URL string. Any failure here or while parsing is
            // caught below.
            val bitmap = QRCodeHelper.generateBitmap()
                    .setContent(url)
                    .create()
            findViewById<ImageView>(R.id.img_qrcode).setImageBitmap(bitmap)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
