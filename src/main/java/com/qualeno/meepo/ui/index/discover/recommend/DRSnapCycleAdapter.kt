/*
 * Binds up to ten SlideIcon items into fixed-width cells, each showing an image and a title.
 * Tapping a cell opens the icon's url through Router. Items are stored as Any, so every cast to
 * SlideIcon assumes the list holds only that type.
 */
package com.qualeno.meepo.ui.index.discover.recommend

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.framework.image.loadImage
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.library.recyclerhelper.clever.setOnItemClick
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.index.SlideIcon
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.item_snap_cycle.view.*
import kotlin.math.min

class DRSnapCycleAdapter(context: Context) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {

    init {
        setOnItemClick { _, position ->
            getItem(position)?.let {
                val model = it as SlideIcon
                // The url goes through a string template, so a null url is passed on as the text
                // "null" rather than being skipped.
                Router.open(context, "${model.url}")
            }
        }
    }

    override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
        (holder as CycleHolder).bindCycleHolder(position)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
        return createCycleHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        // Caps the grid at ten cells, which is two rows of five; with twelve icons only the first
        // ten appear.
        return min(mData.size, 10)
    }

    inner class CycleHolder(itemView: View) : CleverV2Adapter.CleverHolder<Any>(itemView) {

        override fun setData(any: Any) {
            bindData(any as SlideIcon)
        }

        fun bindData(model: SlideIcon) {

        }

    }

    fun createCycleHolder(parent: ViewGroup, viewType: Int): CycleHolder {
        val view = inflate.inflate(R.layout.item_snap_cycle, parent, false)
        // Each cell is one fifth of the screen width, so five cells fill a row; on a 1080-pixel
        // screen a cell is 216 pixels wide. This overrides the width set in the item's own layout.
        view.layoutParams = RecyclerView.LayoutParams(width, RecyclerView.LayoutParams.WRAP_CONTENT)
        return CycleHolder(view)
    }

    fun CycleHolder.bindCycleHolder(position: Int) {
        getItem(position)?.let { it ->
            val model = it as SlideIcon
            // Tags the cell with the icon title for tracking before the image and text are bound.
            TrackMultiple.setTrackValue(itemView, model.title)
            itemView.iv_cycle.loadImage(model.image)
            itemView.tv_cycle_name.text = model.title
        }
    }

    // 每个条目占屏幕宽度的五分之一
    val width by lazy {
        (context.resources.displayMetrics.widthPixels/5F).toInt()
    }
}
