/*
 * Shows one guide message as a selectable item: a time, the title with an optional VIP icon, and a
 * row of outlined "#" labels, one per plate. setData fills these views. When the item becomes
 * selected, the state of each label is captured after the next layout pass and exposed through
 * plateLabelInWindowPosition.
 */
package com.qualeno.meepo.ui.splash.guide.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.text.CenteredImageSpan
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.guide.UserGuideMessage
import com.qualeno.meepo.ui.splash.guide.anim.TextViewTranslate
import com.qualeno.meepo.ui.splash.guide.anim.TextViewTranslate.Info
import kotlinx.android.synthetic.main.view_guide_item_message.view.*
import org.jetbrains.anko.dip
import unnamed.getColorCompat

class GuideMessageItemView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseGuideItemView(context, attrs, defStyleAttr) {


    /**
     * Refilled in place on each selection, so holders of the list see the new contents only after
     * the posted capture runs.
     */
    private var plateLabelPositions = arrayListOf<Info>()
    /**
     * Returns the same list object, not a copy.
     */
    val plateLabelInWindowPosition: ArrayList<Info>
        get() = plateLabelPositions

    init {
        View.inflate(context, R.layout.view_guide_item_message, this)
        // The check image follows this view's selected state through the state-list drawable.
        img_select.setImageDrawable(getImageDrawable())
    }

    fun setData(data: UserGuideMessage) {
        // Any exception while filling is printed and swallowed, which can leave the item partly
        // updated.
        try {
            // Shows only the hours and minutes of updated_at, e.g. 14:05.
            tv_time.text = DateUtil.formatDateWithPattern(data.updated_at, "HH:mm")

            val spanny = Spanny()
            if (data.is_vip) {
                // A single space carries the centered VIP image, so the image sits inline before
                // the title.
                spanny.appendSpan(" ", CenteredImageSpan(context, R.mipmap.ic_user_guide_vip))
                spanny.appendText(data.msg_title)
            } else {
                spanny.appendText(data.msg_title)
            }
            tv_content.text = spanny

            // Cleared first, so repeated setData calls replace the labels rather than add to them.
            label_container.removeAllViews()
            data.plates.forEach { plate ->
                val params = ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT)
                // Leaves a 6dp gap after each label.
                params.rightMargin = context.dip(6)
                val labelView = createLabelView("#${plate.name}")
                label_container.addView(labelView, params)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Builds a 12sp label with 8dp by 4dp padding and a faint 0.5dp outline.
     */
    private fun createLabelView(text: CharSequence): View {
        val view = TextView(context)
        view.textSize = 12f
        view.text = text
        view.setTextColor(context.getColorCompat(R.color.black_main_02))
        view.setPadding(context.dip(8), context.dip(4), context.dip(8), context.dip(4))
        val bgDrawable = GradientDrawable()
        bgDrawable.setStroke(context.dip(0.5f), Color.argb(26, 0, 0, 0))
        view.background = bgDrawable

        return view
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Deselecting keeps the last captured positions.
        if (selected) {
            getLabelPosition()
        }
    }

    private fun getLabelPosition() {
        // Posted so the labels have been laid out before their state is read.
        post {
            plateLabelPositions.clear()
            label_container.children.forEach {
                // Every child comes from createLabelView, so the cast holds.
                it as TextView
                plateLabelPositions.add(TextViewTranslate.captureState(it))
            }
        }
    }
}
