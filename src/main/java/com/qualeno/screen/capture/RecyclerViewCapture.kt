/*
 * Captures up to maxItems adapter items of a RecyclerView as one tall bitmap, including items that
 * are not on screen. The constructor does the heavy work: for each position it creates and binds a
 * fresh ViewHolder, measures it at the RecyclerView's width with unbounded height, draws it into
 * its own bitmap and adds up heights and byte counts. capture() stacks those bitmaps top to bottom
 * on a canvas as wide as the RecyclerView and totalHeight tall.
 */
package com.qualeno.screen.capture

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class RecyclerViewCapture(val view: RecyclerView, val maxItems: Int) : IViewCapture {
    private var itemCount: Int
    private var totalHeight = 0
    private var totalBytes = 0
    var bitmaps = ArrayList<Bitmap>()
    init {
        itemCount = Math.min(maxItems, view.adapter!!.itemCount)
        val adapter = view.adapter!!
        for (index in 0 until itemCount) {
            var holder: RecyclerView.ViewHolder? = null
            try {
                holder = adapter.createViewHolder(view, adapter.getItemViewType(index))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // A position whose holder cannot be created is skipped and leaves no gap in the
            // result.
            if(holder == null) continue
            adapter.onBindViewHolder(holder, index)

            // The RecyclerView needs a width of its own already; the unspecified height lets each
            // item take its natural height.
            holder.itemView.measure(
                    View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

            holder.itemView.layout(0, 0, holder.itemView.measuredWidth, holder.itemView.measuredHeight)
            if (holder.itemView.measuredWidth > 0 && holder.itemView.measuredHeight > 0) {
                val bitmap = Bitmap.createBitmap(
                        holder.itemView.measuredWidth,
                        holder.itemView.measuredHeight,
                        Bitmap.Config.RGB_565)
                val canvas = Canvas(bitmap)
                canvas.drawColor(Color.WHITE)
                holder.itemView.draw(canvas)

                totalHeight += holder.itemView.measuredHeight
                bitmaps.add(bitmap)
                totalBytes += bitmap.byteCount
            }
            // The limit is 90% of what the heap can still grow by. For example, with a 100 MB max
            // and 60 MB already allocated, collection stops once the item bitmaps total 36 MB.
            val available = (Runtime.getRuntime().maxMemory()-Runtime.getRuntime().totalMemory()) * 0.9
            if (totalBytes >= available) {
                break // memory out
            }
        }
    }


    override fun capture(): Bitmap {
        val bitmap = Bitmap.createBitmap(
                view.measuredWidth,
                totalHeight,
                Bitmap.Config.RGB_565)

        val canvas = Canvas(bitmap)
        val paint = Paint()
        view.background?.draw(canvas) ?: canvas.drawColor(Color.WHITE)

        var preItemTop = 0f
        bitmaps.forEach {
            canvas.drawBitmap(it, 0f, preItemTop, paint)
            preItemTop += it.height
        }
        return bitmap
    }
}
