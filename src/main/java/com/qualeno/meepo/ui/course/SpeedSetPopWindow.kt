/*
 * Shows a popup list of playback speeds and writes the chosen one to WSCNPlayer.speed. The init
 * block builds the adapter over the four fixed options, sizes the popup from its content, and
 * wires item clicks to set the speed and dismiss. Callers use setSpeed to mark the current speed.
 * Each row compares its value with the selected row's value when bound to pick its text color.
 */
package com.qualeno.meepo.ui.course

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView
import com.qualeno.framework.media.WSCNPlayer
import com.qualeno.framework.widget.recycler.clever.ItemClickListener
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.R
import java.text.DecimalFormat
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.textColor
import unnamed.contextColor

@RequiresApi(Build.VERSION_CODES.CUPCAKE)
class SpeedSetPopWindow @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : PopupWindow(context, attrs, defStyleAttr) {
    /**
     * The order matters: setSpeed looks up indices here, and the adapter's default
     * selectedPosition of 1 points at 1f.
     */
    private val speedOptions: ArrayList<Float> = arrayListOf(.5f, 1f, 1.5f, 2f)
    lateinit var adapter: SpeekSetAdapter

    init {
        val speedView = View.inflate(context, R.layout.view_speek_setting, null)
        adapter = SpeekSetAdapter(context).apply {
            addData(speedOptions)
            setItemClickListener(object : ItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // getItem may yield null, in which case the player falls back to normal speed
                    // 1f.
                    WSCNPlayer.speed = getItem(position) ?: 1f
                    dismiss()
                }

                override fun onItemLongClick(view: View, position: Int) {
                }
            })
        }
        speedView.find<ObservableRecyclerView>(R.id.recycler_view).adapter = adapter
        // Measuring with UNSPECIFIED lets the view report its own desired size, which then becomes
        // the popup's fixed width and height below.
        speedView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        contentView = speedView
        width = speedView.measuredWidth
        height = speedView.measuredHeight
        isTouchable = true
        isFocusable = true
    }

    /**
     * The highlight only changes when rows rebind, hence notifyDataSetChanged. The speed must
     * equal one of the options exactly, since indexOf compares floats by equality.
     */
    fun setSpeed(speed: Float) {
        adapter.selectedPosition = speedOptions.indexOf(speed)
        adapter.notifyDataSetChanged()
    }

    inner class SpeekSetAdapter(context: Context?) : CleverV2Adapter<CleverHolderCompat<*>, Float>(context) {
        /**
         * Index into mData of the highlighted row; it starts at 1, the 1x entry.
         */
        var selectedPosition = 1
        override fun onBindHolder(holder: CleverHolderCompat<*>, position: Int) {
            bindSpeekHolder(holder as SpeekHolder, position)
        }

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverHolderCompat<*> {
            return createSpeekHolder(parent, viewType)
        }

        fun createSpeekHolder(parent: ViewGroup, viewType: Int): SpeekHolder {
            val speekSetTextView = TextView(context)
            speekSetTextView.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(
                        speekSetTextView.context.dip(6),
                        speekSetTextView.context.dip(6),
                        speekSetTextView.context.dip(6),
                        speekSetTextView.context.dip(6))
            }
            return SpeekHolder(speekSetTextView)
        }

        fun bindSpeekHolder(holder: SpeekHolder, position: Int) {
            holder.showSpeed((mData[position] as Number).toFloat())
        }

        inner class SpeekHolder(itemView: View) : CleverHolder<Any?>(itemView) {
            override fun setData(value: Any?) {
                showSpeed((value as Number).toFloat())
            }

            fun showSpeed(value: Float) {
                val speekSetTextView = itemView as TextView
                // The #0.0 pattern keeps one decimal and at least one integer digit, so 0.5 shows
                // as 0.5 and 2 as 2.0.
                speekSetTextView.text = "${DecimalFormat("#0.0").format(value)}x 倍速"
                // The row is white when its value equals the selected row's value, otherwise the
                // muted black color.
                speekSetTextView.textColor = if (value == (mData[selectedPosition] as Number).toFloat()) speekSetTextView.context.contextColor(R.color.white)
                else speekSetTextView.context.contextColor(R.color.black_main_45)
            }
        }
    }
}
