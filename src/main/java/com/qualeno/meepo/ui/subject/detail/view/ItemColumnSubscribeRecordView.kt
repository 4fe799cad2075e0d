/*
 * Shows a vertical, auto-scrolling ticker of subscription records that loops endlessly and ignores
 * touch input. The view inflates its layout and installs a layout manager whose smooth scroller
 * moves at a slow fixed speed. It then requests a scroll toward Int.MAX_VALUE. The adapter reports
 * an endless count and binds each position to the record at position modulo the list size.
 * Scrolling is requested again on attach and halted on detach.
 */
package com.qualeno.meepo.ui.subject.detail.view

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.GradientDrawable
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.Spanny
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.subject.SubjectColumnIntroItem
import kotlinx.android.synthetic.main.item_column_record_view.view.*
import kotlinx.android.synthetic.main.item_column_record_view_of_inner_item_view.view.*
import unnamed.getColorCompat

class ItemColumnSubscribeRecordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private var adapter: Adapter? = null

    init {
        inflate(context, R.layout.item_column_record_view, this)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = LinearLayout.VERTICAL
        adapter = Adapter(context)
        val manager = AutoScrollLayoutManager(context)
        recyclerview.layoutManager = manager
        // Targets the far end of the endless list so the scroller keeps moving at its slow speed.
        // onAttachedToWindow repeats this request.
        recyclerview.smoothScrollToPosition(Int.MAX_VALUE)
        recyclerview.adapter = adapter

        val drawable = GradientDrawable()
        // With GradientDrawable's default top-to-bottom orientation, the cover fades from white at
        // the top to transparent at the bottom.
        drawable.setColors(intArrayOf(Color.WHITE, Color.TRANSPARENT))
        img_cover.background = drawable
    }

    fun setData(data: SubjectColumnIntroItem) {
        try {
            // The cast checks only that value is a List. Anything else throws here and is caught,
            // so the adapter keeps its previous data.
            adapter?.setData(data.value as List<SubjectColumnIntroItem.SubscribeLive>, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detaching stops the scroll, so each attach has to start it again.
        recyclerview.smoothScrollToPosition(Int.MAX_VALUE)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Halts the running smooth scroller so it does not keep stepping while the view is
        // off-screen.
        recyclerview.stopScroll()
    }

    private class InnerItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
        init {
            inflate(context, R.layout.item_column_record_view_of_inner_item_view, this)
        }
    }

    private class AutoScrollLayoutManager(context: Context?) : LinearLayoutManager(context) {

        /**
         * Builds a new scroller for every request, aimed at the requested position.
         */
        override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
            val linearSmoothScroller = object : LinearSmoothScroller(recyclerView.context) {

                // Slow, steady scrolling speed for the ticker-like list
                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
                    // The result is milliseconds per pixel. At density 2 it is 12.5 ms per pixel,
                    // so each dp takes 25 ms at any screen density.
                    return 25f / displayMetrics!!.density
                }

                override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                    // Delegates to LinearLayoutManager, which tells the scroller which direction
                    // to move toward the target.
                    return this@AutoScrollLayoutManager.computeScrollVectorForPosition(targetPosition)
                }

            }
            linearSmoothScroller.targetPosition = position
            startSmoothScroll(linearSmoothScroller)
        }
    }

    private class Adapter(context: Context?) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {

        // Endless count so the records loop; positions wrap around the data when binding
        override fun getItemCount(): Int {
            // An empty list reports zero items, so bindItemHolder never reaches the modulo with a
            // zero size.
            return if (mData.isEmpty()) 0 else Integer.MAX_VALUE
        }

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
            return createItemHolder(parent, viewType)
        }

        override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
            // The cast holds because createItemHolder is the only factory and it always returns
            // ItemHolder.
            bindItemHolder(holder as ItemHolder, position)
        }

        fun createItemHolder(parent: ViewGroup, viewType: Int): ItemHolder {
            val view = View.inflate(context, R.layout.item_column_record_view_of_inner_item_view, null)
            return ItemHolder(view)
        }

        fun bindItemHolder(holder: ItemHolder, position: Int) {
            // With 3 records, position 7 binds index 7 % 3 = 1. A null item returns early and
            // leaves the row's previous content in place.
            val subscribeLive = this.getItem(position % mData.size) as SubjectColumnIntroItem.SubscribeLive? ?: return
            holder.bindSubscribeLive(subscribeLive)
        }
    }

    private class ItemHolder(itemView: View) : CleverV2Adapter.CleverHolder<Any>(itemView) {

        override fun setData(data: Any) {
            bindSubscribeLive(data as SubjectColumnIntroItem.SubscribeLive)
        }

        fun bindSubscribeLive(data: SubjectColumnIntroItem.SubscribeLive) {
            itemView.tv_name.text = Spanny().append(data.name, ForegroundColorSpan(itemView.context.getColorCompat(R.color.black_main)))

            // The timestamp is shown as month-day and hour:minute, for example "03-14 09:05".
            itemView.tv_time.text = Spanny().append(DateUtil.timeStampToDate(data.time, "MM-dd HH:mm"), ForegroundColorSpan(itemView.context.getColorCompat(R.color.grey_hint)))

            // The term follows a fixed prefix and is tinted with the accent color.
            itemView.tv_content.text = Spanny().append("订购了" + data.term, ForegroundColorSpan(itemView.context.getColorCompat(R.color.colorAccent)))
        }
    }

    /**
     * Consuming every touch stops clicks and drags from reaching anything underneath.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }

    // Swallows all touches so the auto-scrolling list cannot be dragged by hand
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }

}
