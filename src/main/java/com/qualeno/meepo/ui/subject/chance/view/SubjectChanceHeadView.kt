/*
 * Builds the header of a subject page: a blurred-looking cover backdrop, a thumbnail, the title,
 * the summary, the follower count and a follow button. After the first layout pass, the backdrop,
 * cover image and overlay are resized to the measured height of view_container. A white gradient
 * is then laid over the cover. setData fills the child views from a SubjectV2.
 */
package com.qualeno.meepo.ui.subject.chance.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.utilities.StringUtil
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import kotlinx.android.synthetic.main.view_subject_chance_head.view.*
import org.jetbrains.anko.dip

class SubjectChanceHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context,R.layout.view_subject_chance_head,this)

        // The sizes depend on view_container's measured height, so they are set only after layout.
        // The listener removes itself, because setting layoutParams triggers more layout passes
        // that would otherwise run this again.
        viewTreeObserver.addOnGlobalLayoutListener (object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                bg_container.layoutParams= FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,view_container.height)
                // The cover stops 40dp short of the container. For example, a height of 600px at
                // density 3 gives 600−120 = 480px.
                val backgroundHeight=view_container.height-context.dip(40)
                img_subject_bg_cover.layoutParams= FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,backgroundHeight)
                val drawable = GradientDrawable()
                drawable.gradientType = GradientDrawable.LINEAR_GRADIENT
                // With BOTTOM_TOP, colors[0] is drawn at the bottom. The overlay therefore goes
                // from opaque white at the bottom to translucent white at the top.
                drawable.orientation = GradientDrawable.Orientation.BOTTOM_TOP
                val colors = IntArray(2)
                // Shifting 0xFF into the alpha byte and ORing it with 0xFFFFFF gives opaque white,
                // 0xFFFFFFFF.
                val mask = 0xFF shl 24
                colors[0] = mask or 0xFFFFFF // white
                colors[1] = 0x88FFFFFF.toInt() //  translucent white
                drawable.colors=colors
                img_overlay.background=drawable
                img_overlay.layoutParams= FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,view_container.height-context.dip(40))
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    fun setData(data: SubjectV2){
       // Any exception is printed and ignored, so the fields set before the failure stay filled
       // in.
       try {
           data.image?.let {
               img_subject_bg_cover.loadImage(it)
               img_subject_cover.loadImage(it.buildThumbnailUrl(200,200))
           }
           tv_subject_name.text=data.title
           tv_subject_summary.text=data.desc
           // The follower count is widened to Long for StringUtil.formatCount, and the "人关注"
           // suffix is added.
           tv_subject_count.text=StringUtil.formatCount(data.followerCount.toLong())+"人关注"
           btn_follow.setData(data)
       }catch (e:Exception){
           e.printStackTrace()
       }
    }
}
