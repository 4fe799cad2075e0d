/*
 * Builds a shareable card with a formatted percentage and, for a signed-in user, a rounded avatar
 * and nickname, all over a background image scaled to screen width. The constructor prepares the
 * scaled bitmap, and onSizeChanged crops it to the view and counts down sizeLatch. setData blocks
 * its calling thread, either on that latch or on a Glide load, and posts the user-info view
 * changes to mainHandler.
 */
package com.qualeno.meepo.ui.splash.guide.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.qualeno.framework.image.RoundedCornersTransformation
import com.qualeno.framework.image.buildResizedUrl
import com.qualeno.framework.utilities.BaoDecimalFormat
import com.qualeno.framework.utilities.UIUtil
import com.qualeno.meepo.R
import com.qualeno.meepo.account.getUserInfo
import kotlinx.android.synthetic.main.view_guide_share.view.*
import org.jetbrains.anko.dip
import unnamed.getColorCompat
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class GuideShareView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Lets setData hand view updates to the main thread while its own thread blocks.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Created in setData only when no user is signed in; onSizeChanged counts it down to end that
     * wait.
     */
    private var sizeLatch: CountDownLatch? = null

    /**
     * Decoded once and scaled to screen width; onSizeChanged shows it whole or as a top-left crop.
     */
    private var bgBitmap: Bitmap? = null

    init {
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        View.inflate(context, R.layout.view_guide_share, this)

        val screenW = UIUtil.screenSize(context)[0]
        bgBitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_user_guide_share_bg).let {
            val matrix = Matrix()
            // Uniform scale that makes the width match the screen, e.g. a 750px-wide image on a
            // 1080px screen gives 1.44 for both sides.
            val sclae = screenW * 1f / it.width
            matrix.setScale(sclae, sclae)
            // createBitmap can return the source itself when nothing changes, so the original is
            // recycled only when a new bitmap was made.
            Bitmap.createBitmap(it, 0, 0, it.width, it.height, matrix, false).also { scaled ->
                if (scaled !== it) it.recycle()
            }
        }
    }

    /**
     * Blocks the caller, for up to 2 seconds on sizeLatch when signed out or until Glide returns
     * the avatar when signed in.
     */
    fun setData(portcp: Float) {
        tv_stock_pcp.text = BaoDecimalFormat.Format(portcp.toString()).setDecimalDigits(2).setPositivePrefix("+")
                .setPercentMode(true, false).toFormattedString()
        // Zero and gains take the up color, losses the down color.
        tv_stock_pcp.setTextColor(getPcpColor(portcp))


        val userInfo = getUserInfo()
        if (userInfo == null) {
            mainHandler?.post {
                this@GuideShareView.info_layout.visibility = GONE
            }
            // Wait until the first size change has laid out the background
            sizeLatch = CountDownLatch(1)
            sizeLatch?.await(2, TimeUnit.SECONDS)
        } else {
            // Waits synchronously for a 100x100 avatar with rounded corners; a failed load makes
            // get() throw out of setData.
            val avatarBitmap = Glide.with(this)
                    .applyDefaultRequestOptions(RequestOptions().transform(RoundedCornersTransformation(context.dip(32), 0)))
                    .asBitmap()
                    .load(userInfo.portrait.buildResizedUrl(100, 100))
                    .submit()
                    .get()

            mainHandler?.post {
                info_layout.visibility = View.VISIBLE
                img_avatar.setImageBitmap(avatarBitmap)
                tv_user_name.text = userInfo.nickname

            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Needs a positive size where both width and height differ from before, e.g. first layout
        // from 0x0 to 1080x1500; a change in only one dimension is ignored.
        if (w > 0 && h > 0 && oldh != h && oldw != w) {
            bgBitmap?.also {
                // createBitmap cannot crop beyond the source bounds, so a view larger in either
                // direction gets the whole image.
                if (w > it.width || h > it.height) {
                    img_bg.setImageBitmap(it)
                } else {
                    val finalBitmap = Bitmap.createBitmap(it, 0, 0, w, h)
                    img_bg.setImageBitmap(finalBitmap)
                }
            }
            // Releases a waiting setData once a qualifying size change has set the background.
            sizeLatch?.countDown()
        }
    }

    private fun getPcpColor(pcpValue: Float) = when {
        pcpValue >= 0 -> context.getColorCompat(R.color.xgb_stock_up)
        else -> context.getColorCompat(R.color.xgb_stock_down)
    }
}
