/*
 * A header view for the following feed that inflates its layout, sizes a hot-article card from the
 * screen width, and sends taps to in-app pages through Router once AccountAdmin.checkLogin returns
 * true. setData stores the given Message in the shared message field. The click listeners read
 * that field only when tapped, so their links use whichever message was set last. Both init and
 * setData call updateLoginState, so the follow options, mask and login tip are refreshed each time
 * data is bound.
 */
package com.qualeno.meepo.ui.index.discover.following

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.RelativeDateFormat
import com.qualeno.framework.utilities.ScrimHelper
import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.growth.Growth
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.view_following_header.view.*
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import unnamed.getColorCompat

class DFollowingHeader @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the last message passed to setData and is null until then; string templates built from
     * a null value embed the text "null".
     */
    private var message: Message? = null

    init {
        inflate(context, R.layout.view_following_header, this)
        // The constructor allows a null context, so sizing is skipped without one and the card
        // keeps the size from its layout.
        if (context != null) {
            // The card width is the screen width minus the large padding, and its height is that
            // width times 0.5625; a 1080 px screen with 40 px padding gives 1040 by 585.
            val width = context.resources.displayMetrics.widthPixels - context.dimen(R.dimen.xgb_padding_large)
            val h = (width.toFloat() * 0.5625f).toInt()
            view_hot_article.layoutParams = RelativeLayout.LayoutParams(width, h)
        }
        layout_category.setOnClickListener {
            // Each listener navigates only when checkLogin returns true.
            if (AccountAdmin.checkLogin(context)) {
                Router.navigate("https://stocks.example/category/")
            }
        }
        layout_follow.setOnClickListener {
            if (AccountAdmin.checkLogin(context)) {
                Router.navigate("https://stocks.example/profile/follow")
            }
        }
        tv_subject_name.setOnClickListener {
            if (AccountAdmin.checkLogin(context)) {
                Router.navigate("https://stocks.example/subject/${message?.fromSubject?.subjectId}")
            }
        }
        view_hot_article.setOnClickListener {
            if (AccountAdmin.checkLogin(context)) {
                Router.navigate("https://stocks.example/message/hot/list")
            }
        }
        tv_message_title.setOnClickListener {
            // The event is tracked before the login check, so it is recorded even when no
            // navigation follows.
            TrackMultiple.trackEvent("Follow_Article_Click",message?.id)
            if (AccountAdmin.checkLogin(context)) {
                Router.navigate("https://stocks.example/article/${message?.id}?fromSubjectId=${message?.fromSubject?.subjectId}")
            }
        }
        btn_sign_login.setOnClickListener {
            // The return value is ignored; this button only invokes the login check.
            AccountAdmin.checkLogin(context)
        }
        view_white_mask.background = ScrimHelper.createScrimDrawable(getContext().getColorCompat(R.color.white), 3, 80)
        updateLoginState()
    }


    private fun updateLoginState() {

        // Logged-in users see the follow options; otherwise the white mask and the login tip are
        // shown in their place.
        if (AccountAdmin.isLoggedIn()) {
            layout_follow_option.visibility = View.VISIBLE
            view_white_mask.visibility = View.GONE
            layout_login_tip.visibility = View.GONE
        } else {
            layout_follow_option.visibility = View.GONE
            view_white_mask.visibility = View.VISIBLE
            layout_login_tip.visibility = View.VISIBLE
            // Growth.needShow picks one of two button styles: 16sp text with no padding, a white
            // background and stock-up text, or 14sp text with 10dp side padding and white text on
            // stock-up.
            if (Growth.needShow()) {
                btn_sign_login.text = "一键登录 \uE62C"
                btn_sign_login.textSize = 16f
                btn_sign_login.setPadding(0, 0, 0, 0)
                btn_sign_login.setTextUnPressColor(R.color.xgb_stock_up)
                btn_sign_login.setUnPressColor(R.color.white)
                btn_sign_login.setPressColor(R.color.transparent)
            } else {
                btn_sign_login.textSize = 14f
                btn_sign_login.text = "一键登录"
                btn_sign_login.setPadding(context.dip(10), 0, context.dip(10), 0)
                btn_sign_login.setTextUnPressColor(R.color.white)
                btn_sign_login.setUnPressColor(R.color.xgb_stock_up)
                btn_sign_login.setPressColor(R.color.xgb_stock_up)
            }
        }
    }

    fun setData(hotMsg: Message?) {
        // Login state is refreshed first, so the header reflects a login that happened since the
        // last bind.
        updateLoginState()

        // Any exception thrown while binding is logged and swallowed, which can leave the views
        // partly updated.
        try {
            this.message = hotMsg
            // A null message or one with a null id hides the card, but the click listeners still
            // read the stored message.
            if (message?.id == null) {
                view_hot_article.visibility = View.GONE
            } else {
                view_hot_article.visibility = View.VISIBLE
                hotMsg?.fromSubject?.run {
                    // Subjects of type 1 get a leading "#" in the stock-up color before the title.
                    val subjectName = if (type == 1) {
                        Spanny().append("#", ForegroundColorSpan(context.getColorCompat(R.color.xgb_stock_up))).append(title)
                    } else {
                        title
                    }
                    tv_subject_name.text = subjectName
                    // The thumbnail is requested at 640 by 360 only when the subject has an image;
                    // otherwise the image view keeps whatever it showed before.
                    image?.run {
                        val url = image?.buildThumbnailUrl(640, 360)
                        iv_hot_article.loadImage(url)
                    }
                }
                tv_message_title.text = hotMsg?.title
                // A null createdAt falls back to 0 before it is converted to millis.
                tv_date.text = RelativeDateFormat.format(context, DateUtil.toMillis(hotMsg?.createdAt ?: 0))
                tv_fav_action.apply {
                    // The liked state picks both the glyph and its color. The text is the glyph,
                    // two spaces, then likeCount, so a count of 12 ends in "  12".
                    val color = if (hotMsg?.liked == true) {
                        context.getColorCompat(R.color.xgb_stock_up)
                    } else {
                        0xB3FFFFFF.toInt()
                    }
                    text = (if (hotMsg?.liked == true) {
                        "\uE6EE"
                    } else {
                        "\uE6ED"
                    }) + "  " + hotMsg?.likeCount

                    textColor = color
                }
            }
        } catch (e: Exception) {
            Log.e("DFollowingHeader", e.message.toString())
        }
    }
}
