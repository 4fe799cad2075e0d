/*
 * Shows search suggestions in a dropdown popup under an anchor view. Each row highlights the typed
 * keywords, and only the first row shows a hint. The popup's content is a RecyclerView backed by a
 * PromptAdapter. Callers pass the query and suggestions through setPrompts, show the list with
 * showBelow, and map a clicked position back to its text with getPrompt. The adapter holds the
 * current keywords as shared state, and each holder reads them at bind time.
 */
package com.qualeno.meepo.ui.search.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView
import com.growingio.android.sdk.autoburry.VdsAgent
import com.qualeno.framework.utilities.StringUtil
import com.qualeno.framework.widget.recycler.clever.ItemClickListener
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.R

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip

import unnamed.getColorCompat

/**
 * The list and adapter are created once in init and reused for every later query and show.
 */
class SearchPromptPopup(val context: Context) : PopupWindow(context) {
    private  var adapter: PromptAdapter? = null
    private  var recyclerView: ObservableRecyclerView? = null

    init {

        val layoutParams: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        recyclerView = ObservableRecyclerView(context)
        recyclerView?.layoutParams = layoutParams
        recyclerView?.layoutManager = LinearLayoutManager(context)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isTouchable = true
        adapter = PromptAdapter(context)
        recyclerView?.adapter = adapter
        recyclerView?.let { it.backgroundColor = it.context.getColorCompat(R.color.white) }
        contentView = recyclerView
        // A ColorDrawable built with no color is transparent, so the window gets a non-null
        // background without covering the list's white fill.
        setBackgroundDrawable(ColorDrawable())
        // Lets the popup work alongside the soft keyboard, so the user can keep typing while
        // suggestions are open.
        inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        isTouchable = true
    }

    fun setItemClickListener(onItemClickListener: ItemClickListener) {
        adapter?.setItemClickListener(onItemClickListener)
    }

    /**
     * Keywords are assigned before the list is handed over, so rows bound for the new list
     * highlight the new query.
     */
    fun setPrompts(keyWords: String, prompts: List<String>) {
        adapter?.keyWords = keyWords
        adapter?.setData(prompts, true)
    }

    fun dismissIfShowing() {
        if (isShowing) {
            dismiss()
        }
    }

    /**
     * The isShowing guard makes repeated calls harmless while the popup is already visible;
     * VdsAgent is told about the show, and update() reapplies the popup's settings.
     */
    fun showBelow(anchor: View) {
        if (!isShowing) {
            showAsDropDown(anchor)
            VdsAgent.showAsDropDown(this, anchor)
            update()
        }
    }

    /**
     * Use this to turn a clicked position from the ItemClickListener back into the suggestion
     * text.
     */
    fun getPrompt(position: Int): String? {
        return adapter?.getItem(position)
    }

    class PromptAdapter(context: Context) : CleverV2Adapter<CleverV2Adapter.CleverHolder<String>, String>(context) {
        var keyWords: String
       init {
           keyWords = ""
       }
        override fun onCreateHolder(parent: ViewGroup, viewType: Int): CleverV2Adapter.CleverHolder<String> {
            return createPromptHolder(parent, viewType)
        }

        override fun onBindHolder(holder: CleverV2Adapter.CleverHolder<String>, position: Int) {
            // The cast holds because onCreateHolder only ever builds a PromptHolder.
            bindPromptHolder(holder as PromptHolder, position)
        }

        inner class PromptHolder(val view: ItemSearchPromptView) : CleverHolder<String>(view) {
            // binding happens in bind(), which also knows whether this is the first row
            override fun setData(data: String) {
            }

            fun bind(data: String, first: Boolean) {
                view.setPrompt(keyWords, data, first)
            }
        }

        fun createPromptHolder(parent: ViewGroup, viewType: Int): PromptHolder {
            var view = ItemSearchPromptView(context)
            // Every row gets a fixed height of 48dp, whatever its text.
            view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, view.context.dip(48))
            return PromptHolder(view)
        }

        fun bindPromptHolder(holder: PromptHolder, position: Int) {
            // Position 0 passes first = true, so only the top row's hint is shown; position 3
            // passes false.
            holder.bind(mData[position], position == 0)
        }
    }

    class ItemSearchPromptView : LinearLayout {
        constructor(context: Context?) : this(context, null)
        constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
        constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
            inflate(context, R.layout.item_search_prompt, this)
        }

        fun setPrompt(keyWords: String, data: String, first: Boolean) {
            // Colors the parts of the suggestion that match keyWords in the result text view.
            StringUtil.changeWordColor(keyWords, data, findViewById<TextView>(R.id.tv_result), R.color
                    .xgb_stock_up)
            val hint = findViewById<TextView>(R.id.tv_hint)
            // INVISIBLE rather than GONE keeps the hint's space, so every row has the same layout.
            val hintVisibility = if (first) View.VISIBLE else View.INVISIBLE
            hint.visibility = hintVisibility
            // Visibility changes are reported to VdsAgent along with being applied.
            VdsAgent.onSetViewVisibility(hint, hintVisibility)
        }
    }
}
