/*
 * Renders a horizontal row of selectable tag chips and keeps exactly one of them selected through
 * the `selected` flag stored on each CommonTag in the adapter's list. Each row is a CornersButton
 * built in code by createTagHolder and coloured by bindTag from that flag. A click runs selectTag
 * to move the flag, hands the chosen id to the registered listener, records a tracking event and
 * redraws every row. A fresh list marks its first tag before it is stored, so the first chip
 * starts highlighted.
 */
package com.qualeno.meepo.ui.index.discover.premium

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.framework.widget.text.CornersButton
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter.CleverHolder
import com.qualeno.library.recyclerhelper.clever.setOnItemClick
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.CommonTag
import com.qualeno.track.TrackMultiple
import org.jetbrains.anko.dip

class DPremiumTagAdapter(context: Context) : CleverV2Adapter<CleverHolderCompat<*>, CommonTag>(context) {
    private var tagSelectListener: ((tagId: String) -> Unit)? = null

    init {
        // Order matters: the flags are moved before the listener sees the id. The full redraw is
        // needed because the previously selected chip must also lose its highlight.
        this.setOnItemClick { _, position ->
            val tagID = selectTag(position)
            tagSelectListener?.invoke(tagID)
            TrackMultiple.trackEvent("Discover_Pay_MsgTag_Click", tagID)
            notifyDataSetChanged()
        }
    }

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        bindTag(holder as CleverHolder<CommonTag>, position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createTagHolder(parent, viewType)
    }

    fun getTagSelectListener(): ((tagId: String) -> Unit)? {
        return this.tagSelectListener
    }

    fun setTagSelectListener(tagSelectListener: ((tagId: String) -> Unit)?) {
        this.tagSelectListener = tagSelectListener
    }

    // The first tag starts out selected
    override fun setData(data: List<CommonTag>?, needClear: Boolean) {
        // Marks the first tag before the base class stores the list; an empty or null list skips
        // the marking.
        data?.let { it.firstOrNull()?.selected = true }
        super.setData(data, needClear)
    }

    // Marks only the tag at the given position as selected and returns its id
    fun selectTag(position: Int): String {
        // Example with four tags and position 2: the flags become false, false, true, false. A
        // position past the end fails on the return line, after every flag has already been
        // cleared.
        mData.forEachIndexed { index, commonTag -> mData[index].selected = (position == index) }
        return mData[position].id
    }

    fun createTagHolder(parent: ViewGroup, viewType: Int): CleverHolder<CommonTag> {
        // Only the width is left to the content; the height is fixed at 24dp.
        val checkBox = CornersButton(context)
        // The dip conversions need a Context receiver, so with a null context the button keeps its
        // default look.
        context?.apply {
            checkBox.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dip(24))
            checkBox.setCornerRadius(dip(18))
            checkBox.setPadding(dip(10), 0, dip(10), 0)
            checkBox.textSize = 12f
            checkBox.gravity = Gravity.CENTER
            checkBox.setStrokeWidth(0)
            checkBox.setUnPressColor(R.color.light_grey)
        }
        // ViewHolder draws nothing itself; all text and colours come from bindTag.
        return ViewHolder(checkBox)
    }

    fun bindTag(holder: CleverHolder<CommonTag>, position: Int) {
        // The cast only holds for views made by createTagHolder.
        val cb = holder.itemView as CornersButton
        val item = getItem(position)
        item?.apply {
            cb.setText(item.name)
            // The red fill and its text colour mark the selected chip; grey marks every other
            // chip, matching the initial grey from createTagHolder.
            if (item.selected) {
                cb.setUnPressColor(R.color.xgb_message_purchase_red)
                cb.setTextUnPressColor(R.color.xgb_stock_up)
            } else {
                cb.setUnPressColor(R.color.light_grey)
                cb.setTextUnPressColor(R.color.grey_action)
            }

        }
    }

    /**
     * setData and bindData are empty, so binding through the holder changes nothing on screen.
     */
    inner class ViewHolder(itemView: View) : CleverHolder<CommonTag>(itemView) {

        override fun setData(data: CommonTag) {
            bindData(data)
        }

        fun bindData(data: CommonTag) {

        }
    }
}
