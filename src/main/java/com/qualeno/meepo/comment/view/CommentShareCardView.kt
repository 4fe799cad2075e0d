/*
 * Fills a share card layout with a commenter's avatar and name, the comment text, the subject's
 * cover and titles, and a QR code for the share link, and lets the card be captured as a bitmap.
 * The layout is inflated once in init. setData then looks up each child by id and binds one field
 * of CommentShareInfo to it, so a capture reflects the data only after setData has run. Both
 * IScreenCapture methods return captureView applied to this view itself.
 */
package com.qualeno.meepo.comment.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.qualeno.framework.image.RoundedCornersTransformation
import com.qualeno.framework.image.buildResizedUrl
import com.qualeno.framework.utilities.QRCodeHelper
import com.qualeno.framework.widget.NiceImageView
import com.qualeno.meepo.comment.R
import com.qualeno.meepo.comment.bean.CommentShareInfo
import com.qualeno.screen.capture.captureView
import com.qualeno.screen.capture.IScreenCapture

import org.jetbrains.anko.dip

/**
 * @title: CommentShareCardView
 * @description: 评论分享卡片
 */
class CommentShareCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), IScreenCapture {

    init {
        inflate(context, R.layout.view_comment_share_card, this)
    }


    override fun captureScreen(): Bitmap {
        return captureView(this)
    }

    override fun capture(): Bitmap {
        return captureView(this)
    }


    /**
     * A null argument leaves every child as inflated. Otherwise each view is bound in turn, and an
     * exception is printed and swallowed, leaving the views bound before it already set.
     */
    fun setData(data: CommentShareInfo?) {
        try {
            data?.run info@{
                findViewById<NiceImageView>(R.id.img_user_avatar).run {
                    // Glide is tied to this image view and circle-crops the portrait.
                    Glide.with(this).load(this@info.portrait).apply(RequestOptions().circleCrop()).into(this)
                }
                findViewById<TextView>(R.id.tv_user_nickname).run {
                    text = this@info.nickName
                }

                findViewById<TextView>(R.id.tv_comment_content).run {
                    text = this@info.commentContent
                }


                findViewById<NiceImageView>(R.id.img_message_cover).run {
                    // The subject image URL is trimmed of whitespace and passed to buildResizedUrl
                    // with a 60dp square size, then drawn with 6dp rounded corners.
                    Glide.with(this).load(this@info.subjImage.trim().buildResizedUrl(context.dip(60), context.dip(60))).apply(RequestOptions().transform(RoundedCornersTransformation(context.dip(6), 0))).into(this)
                }


                findViewById<TextView>(R.id.tv_message_title).run {
                    text = this@info.messageTitle
                }

                findViewById<TextView>(R.id.tv_message_subject_title).run {
                    text = this@info.subjTitle
                }

                findViewById<ImageView>(R.id.img_qrcode).run {
                    // The QR bitmap is built from shareUrl within this call and set directly,
                    // without going through Glide.
                    val batchBitmap = QRCodeHelper.newInstance().setContent(this@info.shareUrl).generateBitmap()

                    setImageBitmap(batchBitmap)
                }


            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
