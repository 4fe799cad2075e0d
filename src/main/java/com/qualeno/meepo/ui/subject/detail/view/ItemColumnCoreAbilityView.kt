/*
 * Shows a flow-wrapped list of ability tags above a detail area holding the selected tag's title,
 * text and cover image. setData fills the adapter. Binding the row whose position equals
 * selectedPosition highlights it and also calls showDetail, so the detail area changes only as a
 * side effect of binding. A tap on a tag stores its position, rebinds every row and logs a
 * tracking event; a tap on the cover opens a gallery screen.
 */
package com.qualeno.meepo.ui.subject.detail.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.FlowLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alexvasilkov.gestures.animation.ViewPosition
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.widget.text.CornersButton
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.library.recyclerhelper.clever.setOnItemClick
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.subject.SubjectColumnIntroItem
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple

class ItemColumnCoreAbilityView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0) :
    LinearLayout(context, attributeSet, defStyle) {
    /**
     * Index of the highlighted tag, read by ViewHolder.bind; it starts at 0, so the first item's
     * details appear after setData.
     */
    private var selectedPosition = 0

    private var selectionAdapter: SelectionAdapter? = null


    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL
        View.inflate(context, R.layout.item_column_core_ability_view, this)
        findViewById<RecyclerView>(R.id.selection).layoutManager = FlowLayoutManager()
        selectionAdapter = SelectionAdapter(context)
        findViewById<RecyclerView>(R.id.selection).adapter = selectionAdapter

        // A click only updates selectedPosition; notifyDataSetChanged then rebinds all visible
        // holders, which moves the highlight and refreshes the detail area.
        selectionAdapter?.setOnItemClick { _, position ->
            selectedPosition = position
            selectionAdapter?.notifyDataSetChanged()
            TrackMultiple.trackEvent("Subject_Introduction_KernelSkill_Click")
        }
    }



    fun setData(data: SubjectColumnIntroItem) {
        try {


            // The value is cast to a list of CoreAbility; a value that is not a List throws here
            // and is printed instead of reaching the adapter.
            selectionAdapter?.setData(data.value as List<SubjectColumnIntroItem.CoreAbility>, true)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Fills the views inflated outside the list with one ability; only the bind of the selected
     * row calls it.
     */
    private fun showDetail(ability: SubjectColumnIntroItem.CoreAbility) {
        findViewById<TextView>(R.id.tv_title).text = ability.title
        findViewById<TextView>(R.id.tv_content).text = ability.content
        findViewById<ImageView>(R.id.img_cover).loadImage(ability.image)
        findViewById<ImageView>(R.id.img_cover).setOnClickListener {
            // The cover's on-screen position is packed and sent with the image URL as both full
            // and thumbnail image; the context must be an Activity or the cast throws.
            val options = ViewPosition.from(findViewById<ImageView>(R.id.img_cover)).pack()
            Router.build("https://xuangubao.cn/gallery-scale")
                .with("position", options)
                .with("image_url", ability.image)
                .with("thumbnail_url", ability.image)
                .withTransition(context as Activity, 0, 0)
                .go()

        }


    }


    private inner class SelectionAdapter(context: Context?) :
        CleverV2Adapter<ViewHolder, SubjectColumnIntroItem.CoreAbility>(context) {
        override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(View.inflate(context, R.layout.item_column_core_ability_view_of_inner_item_selection_view, null))
        }

        override fun onBindHolder(holder: ViewHolder, position: Int) {


            // A null item leaves this row unbound.
            getItem(position)?.let {
                holder.bind(it)
            }
        }

    }

    inner class ViewHolder(itemView: View) : CleverV2Adapter.CleverHolder<SubjectColumnIntroItem.CoreAbility>(itemView) {
        init {
            // The button's click is forwarded to the row view, so pressing the button counts as
            // clicking the row.
            itemView.findViewById<CornersButton>(R.id.btn_select).setOnClickListener {
                itemView.performClick()
            }
        }


        override fun setData(data: SubjectColumnIntroItem.CoreAbility) {
            bind(data)
        }

        fun bind(data: SubjectColumnIntroItem.CoreAbility) {
            try {
                itemView.findViewById<CornersButton>(R.id.btn_select).text = data.title

                // For example, after tapping the third tag selectedPosition is 2, so only the
                // holder at position 2 gets accent and white colours and refreshes the detail
                // area; every other row gets divider grey with dark text.
                if (adapterPosition == selectedPosition) {
                    itemView.findViewById<CornersButton>(R.id.btn_select).setUnPressColor(R.color.colorAccent)
                    itemView.findViewById<CornersButton>(R.id.btn_select).setPressColor(R.color.colorAccent)
                    itemView.findViewById<CornersButton>(R.id.btn_select).setTextPressColor(R.color.white)
                    itemView.findViewById<CornersButton>(R.id.btn_select).setTextUnPressColor(R.color.white)
                    showDetail(data)

                }else{
                    itemView.findViewById<CornersButton>(R.id.btn_select).setUnPressColor(R.color.xgb_item_divider)
                    itemView.findViewById<CornersButton>(R.id.btn_select).setPressColor(R.color.xgb_item_divider)
                    itemView.findViewById<CornersButton>(R.id.btn_select).setTextPressColor(R.color.black_main)
                    itemView.findViewById<CornersButton>(R.id.btn_select).setTextUnPressColor(R.color.black_main)
                }


            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    companion object {
        const val SPAN_COUNT = 4
    }


}
