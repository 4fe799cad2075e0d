/*
 * Shows search suggestions in a full-width drop-down popup whose whole content is one
 * RecyclerView. The adapter is created once in init and lives as long as the popup. showPrompts
 * stores the typed keywords and replaces the adapter's list, and showBelow anchors the popup under
 * a view. Each row highlights the keywords inside its suggestion text. setItemClickListener passes
 * the listener on to the adapter, and getPromptAt reads a suggestion back by index.
 */
package com.qualeno.tuoshui.search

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
import com.qualeno.framework.utilities.StringUtil
import com.qualeno.framework.widget.recycler.clever.ItemClickListener
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.tuoshui.R

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip

import unnamed.getColor

/**
 * 搜索联想弹层
 */
class SearchPromptPopup(val hostContext: Context) : PopupWindow(hostContext) {

    private var promptAdapter: PromptAdapter? = null
    private var recyclerView: ObservableRecyclerView? = null

    /**
     * Builds the content view as a vertical list with wrap-content height, so the popup is only as
     * tall as its rows need.
     */
    init {
        val layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        recyclerView = ObservableRecyclerView(hostContext)
        recyclerView?.layoutParams = layoutParams
        recyclerView?.layoutManager = LinearLayoutManager(hostContext)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isTouchable = true
        promptAdapter = PromptAdapter(hostContext)
        recyclerView?.adapter = promptAdapter
        recyclerView?.apply {
            backgroundColor = getColor(context, R.color.white)
        }
        contentView = recyclerView
        setBackgroundDrawable(ColorDrawable())
        // Lets the popup work alongside the soft keyboard; adjust-resize asks the window to shrink
        // rather than be covered when the keyboard shows.
        inputMethodMode = INPUT_METHOD_NEEDED
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        isTouchable = true
    }

    fun setItemClickListener(itemClickListener: ItemClickListener) {
        promptAdapter?.setItemClickListener(itemClickListener)
    }

    /**
     * Keywords are set before the data so that rows bound during setData already highlight against
     * the new keywords.
     */
    fun showPrompts(keywords: String, prompts: MutableList<String>) {
        promptAdapter?.keyWords = keywords
        promptAdapter?.run {
            promptAdapter?.setData(prompts, true)
        }
    }

    fun dismissPrompts() {
        if (isShowing) {
            dismiss()
        }
    }

    fun getPromptAt(index: Int): String? {
        return promptAdapter?.getItem(index)
    }

    /**
     * Shows only while hidden, so repeated calls don't re-anchor the popup; update() then applies
     * the size and flags set in init.
     */
    fun showBelow(view: View) {
        if (!isShowing) {
            showAsDropDown(view)
            update()
        }
    }

    class PromptAdapter(context: Context) : CleverV2Adapter<SearchPromptPopup.PromptAdapter.PromptHolder, String>(context) {
        var keyWords: String = ""

        override fun onBindHolder(holder: PromptHolder, position: Int) {
            // Reads mData directly by position; only the row at position 0 gets isFirst, so only
            // it shows the hint view.
            holder.bindPrompt(mData[position], position == 0)
        }

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): PromptHolder {
            val promptView = ItemSearchPromptView(context)
            promptView.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    promptView.dip(48))
            return PromptHolder(promptView)
        }

        inner class PromptHolder(view: ItemSearchPromptView) : CleverHolder<String>(view) {
            val promptView: ItemSearchPromptView = view

            // prompts are bound through bindPrompt
            override fun setData(data: String) {
            }


            fun bindPrompt(text: String, isFirst: Boolean) {
                promptView.highlightResult(keyWords, text, isFirst)
            }
        }


    }

    class ItemSearchPromptView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null,
                                                         defStyleAttr: Int = 0
    ) : LinearLayout(context, attrs, defStyleAttr) {

        init {
            View.inflate(context, R.layout.ts_search_prompt_item, this)
        }

        /**
         * StringUtil colors the keyword occurrences in tv_result; other rows use INVISIBLE rather
         * than GONE, so the hint still takes its space and every row keeps the same layout.
         */
        fun highlightResult(keywords: String, text: String, isFirst: Boolean) {
            StringUtil.highlightKeyword(keywords, text, findViewById<View>(R.id.tv_result) as TextView, R.color.xgb_stock_up)
            findViewById<View>(R.id.tv_hint).visibility = if (isFirst) View.VISIBLE else View.INVISIBLE

        }
    }

}
