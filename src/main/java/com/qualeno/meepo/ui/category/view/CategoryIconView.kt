/*
 * A tab indicator made of an icon and a name, for use with ViewPagerIndicatorCompat. It starts
 * tinted grey, setData fills in the tag's name and icon, and setActive switches both between white
 * and grey. getView hands this same view to the indicator.
 */
package com.qualeno.meepo.ui.category.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.widget.tab.ViewPagerIndicatorCompat
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.subject.SubjectTag
import kotlinx.android.synthetic.main.view_category_icon.view.*
import org.jetbrains.anko.textColor
import unnamed.getColorCompat

class CategoryIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), ViewPagerIndicatorCompat.IndicatorView {
    init {
        View.inflate(context, R.layout.view_category_icon, this)
        // SRC_IN paints the icon in a single flat colour that follows its alpha shape.
        img_category_icon.setColorFilter(getContext().getColorCompat(R.color.grey_hint), PorterDuff.Mode.SRC_IN)
        txt_category_name.textColor = getContext().getColorCompat(R.color.grey_hint)
    }

    fun setData(tag: SubjectTag) {
        // Any exception from setting the text or loading the image is printed and swallowed, so
        // the view keeps its previous content.
        try {
            txt_category_name.text = tag.name
            img_category_icon.loadImage(tag.icon)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The indicator receives this view itself, not a wrapper.
     */
    override fun getView(): View {
        return this
    }

    /**
     * The inactive branch uses the same grey as init, so toggling always returns the view to its
     * starting look.
     */
    override fun setActive(active: Boolean) {
        if (active) {
            img_category_icon.setColorFilter(context.getColorCompat(R.color.white), PorterDuff.Mode.SRC_IN)
            txt_category_name.textColor = context.getColorCompat(R.color.white)
        } else {
            txt_category_name.textColor = context.getColorCompat(R.color.grey_hint)
            img_category_icon.setColorFilter(context.getColorCompat(R.color.grey_hint), PorterDuff.Mode.SRC_IN)
        }
    }
}
