/*
 * A white vertical filter bar with a search button, an only-watchlist toggle and a row of tag
 * buttons that starts with an "all" tag. Clicking a tag selects that button alone. The toggle
 * flips onlyChose only inside the login-required callback. Both actions pass the current tag ids
 * and onlyChose to filterListener. setTags must run before any tags show. getFilterTagId reads the
 * selection back from the buttons' selected flags and stored TsTags, not from a separate list.
 */
package com.qualeno.tuoshui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.view.children

import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.text.CornersButton
import com.qualeno.framework.widget.text.IconFontTextView
import com.qualeno.meepo.bean.tuoshui.TsTag
import com.qualeno.track.TrackMultiple
import com.qualeno.tuoshui.R

import org.jetbrains.anko.dip

import unnamed.getColorCompat

class TsFeedFilterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * While this is null, filter changes are not reported. It is set by setOnFilterListener.
     */
    private var filterListener: ((tags: List<Int>, onlyChose: Int) -> Unit)? = null

    // 0: 全部, 1: 只看自选
    var onlyChose: Int = 0
        /**
         * It changes only in the toggle's login callback, so the toggle has no effect unless that
         * callback runs.
         */
        private set

    init {
        setBackgroundColor(Color.WHITE)
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL
        inflate(context, R.layout.ts_main_feed_filter_view, this)

        //search和只看自选按钮的圆角描边背景
        val chosenBackground = GradientDrawable()
        chosenBackground.cornerRadius = context.dip(20).toFloat()
        chosenBackground.setStroke(context.dip(0.5f), context.getColorCompat(R.color.black_main_03))

        val searchBackground = GradientDrawable()
        searchBackground.cornerRadius = context.dip(20).toFloat()
        searchBackground.setStroke(context.dip(0.5f),context.getColorCompat(R.color.black_main_03))
        findViewById<IconFontTextView>(R.id.tv_search).background = searchBackground


        // The icon glyph has no size span, so it keeps the view's text size; only the label is set
        // to 12sp.
        findViewById<IconFontTextView>(R.id.tv_search).text = Spanny()
            .append("\ue600")
            .append("搜索研报", AbsoluteSizeSpan(12, true))

        findViewById<IconFontTextView>(R.id.tv_only_chosen).background = chosenBackground
        findViewById<IconFontTextView>(R.id.tv_only_chosen).text = Spanny("只看自选 ", AbsoluteSizeSpan(12, true))
            .append("\ue608")

        findViewById<IconFontTextView>(R.id.tv_search).setOnClickListener(SearchClickListener)

        findViewById<IconFontTextView>(R.id.tv_only_chosen).setOnClickListener {
            AccountAdmin.requireLogin(it.context, Runnable {
                // Only the values 0 and 1 are toggled. For any other value the text and value stay
                // the same, but the listener is still called.
                if (onlyChose == 0){
                    findViewById<IconFontTextView>(R.id.tv_only_chosen).text = Spanny("只看自选 ", AbsoluteSizeSpan(12, true))
                        .append("\ue609", ForegroundColorSpan(context.getColorCompat(R.color.xgb_stock_up)))
                    onlyChose = 1
                }else if (onlyChose == 1){
                    findViewById<IconFontTextView>(R.id.tv_only_chosen).text = Spanny("只看自选 ", AbsoluteSizeSpan(12, true))
                        .append("\ue608")
                    onlyChose = 0
                }
                // The current tag selection is passed along too, so flipping the toggle keeps the
                // tag filter.
                filterListener?.invoke(getFilterTagId(), onlyChose)
            })


            // This event is recorded on every click, whether or not the login callback runs.
            TrackMultiple.onEvent("TS_ZixuanOnly_Click")
        }
    }

    fun setTags(originTags: List<TsTag>) {

        try {
            // Old buttons are cleared so that each call replaces the row.
            findViewById<LinearLayout>(R.id.tag_container).removeAllViews()
            val tags = originTags.toMutableList()
            // TsTag.getAll() is added to the front of a copy, so originTags itself is not
            // modified.
            tags.add(0, TsTag.getAll())

            tags.forEach {
                // Each button is 28dp tall, with an 8dp gap on its right.
                val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, context.dip(28))
                layoutParams.rightMargin = context.dip(8)
                findViewById<LinearLayout>(R.id.tag_container).addView(createTagButton(it), layoutParams)
            }
        } catch (e: Exception) {
            // A failure is only printed and can leave the row partly built.
            e.printStackTrace()
        }
    }


    private fun createTagButton(tag: TsTag): View {
        val button = CornersButton(context).apply {
            text = tag.tag_name
            // The TsTag is stored on the view so that getFilterTagId can read its id back.
            setTag(tag)

            gravity = Gravity.CENTER
            setTextSize(12f)
            setStrokeWidth(0)
            setCornerRadius(context.dip(18))
            setPadding(context.dip(12), 0, context.dip(12), 0)
            setOnClickListener {
                selectTag(it)
            }
        }
        // At first, only buttons whose tag_id is 0 are selected.
        button.isSelected = tag.tag_id == 0
        setFilterItemBg(button)

        return button
    }

    //点击tag
    private fun selectTag(itemView: View) {
        for (child in findViewById<LinearLayout>(R.id.tag_container).children) {
            // The clicked button becomes the only selected one. Clicking it again keeps it
            // selected and reports again.
            child.isSelected = itemView == child
            // This cast assumes that only createTagButton adds children to the container.
            setFilterItemBg(child as CornersButton)
        }

        filterListener?.invoke(getFilterTagId(), onlyChose)
    }

    private fun setFilterItemBg(item: CornersButton) {
        if (item.isSelected) {
            item.setUnPressColor(R.color.xgb_message_purchase_red)
            item.setTextUnPressColor(R.color.xgb_stock_up)
        } else {
            item.setUnPressColor(R.color.light_grey)
            item.setTextUnPressColor(R.color.grey_action)
        }
    }

    /**
     * Ids are built from the selected buttons, skipping id 0. Example: selecting a tag with id 5
     * gives [5], and selecting the "all" tag gives [].
     */
    fun getFilterTagId(): List<Int> {
        val tags = mutableListOf<Int>()
        for (child in findViewById<LinearLayout>(R.id.tag_container).children) {
            val cornersButton = child as? CornersButton
            if (cornersButton?.isSelected == true) {
                val tsTag = child.getTag() as TsTag
                if (tsTag.tag_id != 0) {
                    tags.add(tsTag.tag_id)
                }
            }
        }

        return tags
    }

    fun setOnFilterListener(l: ((tags: List<Int>, onlyChose: Int) -> Unit)?) {
        // This replaces any earlier listener; passing null stops reporting.
        filterListener = l
    }
}
