/*
 * Shows search history keywords as tappable chips in an inflated FlowLayout, with a clear button.
 * setHistoryItems rebuilds the chips and hides the view when there is nothing to show, and each
 * chip reports its own keyword to the callback it was built with. Clearing is confirmed in a
 * dialog, which then calls the registered callback, empties the chips and hides the view.
 */
package com.qualeno.framework.widget.search.history

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.qualeno.framework.widget.FlowLayout
import com.qualeno.framework.widget.R
import com.qualeno.framework.widget.ShapeDrawable
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor

class SearchHistoryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    private var clearCallback: (() -> Unit)? = null

    init {
        // The layout is inflated into this view, so img_clear and flow_layout are found on it by
        // id.
        View.inflate(context, R.layout.view_search_history,this)
        findViewById<ImageView>(R.id.img_clear).setOnClickListener {
            val dialog = AlertDialog.Builder(context)
                .setTitle("清空记录")
                .setMessage("是否清空历史记录")
                .setPositiveButton("确认") { _, _ ->
                    clearCallback?.invoke()
                    // The chips are removed here, so the view empties even when no clear callback
                    // was set.
                    findViewById<FlowLayout>(R.id.flow_layout).removeAllViews()
                    visibility = View.GONE
                }
                .setNegativeButton("取消") { _, _ -> }
                .create()
            dialog.show()
        }

    }

    fun setMaxlines(maxlines: Int) {
        // A negative count is ignored and leaves the previous limit in place.
        if(maxlines<0){
            return
        }
        findViewById<FlowLayout>(R.id.flow_layout).setMaxLines(maxlines)
    }

    fun setClearCallback(callback: () -> Unit) {
        clearCallback = callback
    }

    fun setHistoryItems(mHistory: List<String>?, itemClickCallback: ((keyword:String) -> Unit)?) {
        // Null or empty history hides the whole view instead of showing an empty panel.
        if(mHistory==null||mHistory.isEmpty()){
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        // Old chips are removed first, so each call replaces the list instead of adding to it.
        findViewById<FlowLayout>(R.id.flow_layout).removeAllViews()
        mHistory.forEach {
            // Empty entries are skipped, so a list holding only empty strings leaves the view
            // visible with no chips.
            if(!it.isNullOrEmpty()){
                addHistoryItem(it,itemClickCallback)
            }
        }
    }

    fun addHistoryItem(keyWords: String,itemClickCallback: ((keyword:String) -> Unit)?) {
        val tv = TextView(context)
        // Sizes are dp converted to pixels, with margins only on the right and bottom as spacing
        // between chips.
        val height = context.dip(28)
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height)
        layoutParams.setMargins(0, 0, context.dip(10), context.dip(12))
        tv.setPadding(context.dip(12), 0, context.dip(12), 0)
        tv.layoutParams = layoutParams
        tv.text = keyWords
        tv.textSize = 12f
        tv.gravity = Gravity.CENTER
        tv.textColor = Color.parseColor("#666666")
        tv.backgroundDrawable = ShapeDrawable.create(0, context.dip(15), 0, Color.parseColor("#F5F5F5"))
        tv.setOnClickListener {
            itemClickCallback?.invoke(keyWords)
        }
        findViewById<FlowLayout>(R.id.flow_layout).addView(tv)

    }

    fun getFlowLayout(): FlowLayout = findViewById(R.id.flow_layout)

}
