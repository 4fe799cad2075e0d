/*
 * Discover page of the search screen, showing search history, hot searches and up to three
 * messages. History is read from SearchDataUtil when the view is made, and the clear action clears
 * the stored history. showHotResult stores its data, so when it is called before the view exists,
 * onViewCreated shows it later. Clicks on history and hot items go to the listener set by
 * setHistoryClickListener.
 */
package com.qualeno.meepo.ui.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.qualeno.framework.app.fragment.WSCNFragment
import com.qualeno.meepo.R
import com.qualeno.meepo.base.feeds.BaseMessageItemView
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.search.SearchHotResult
import kotlinx.android.synthetic.main.view_search_discover.*
import org.jetbrains.anko.backgroundColor
import unnamed.dpToPx
import unnamed.getColor

class SearchDiscoverFragment : WSCNFragment() {
    /**
     * Receives history clicks and hot item clicks.
     */
    private var clickListener: SearchActivity.SearchHistoryClickListener? = null
    /** The hot list answer, kept when it comes before the pager has made this page's view. */
    private var hotResult: SearchHotResult? = null

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.view_search_discover, container, false)
    }

    fun setHistoryClickListener(listener: SearchActivity.SearchHistoryClickListener) {
        clickListener = listener
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        // The history area shows at most two lines.
        history_layout.setMaxlines(2)
        history_layout.setClearCallback {
            SearchDataUtil.clearHistory()
        }
        showHistory(SearchDataUtil.getSearchHistory())
        hotResult?.let { showHotResult(it) }
    }

    fun showHistory(searchHistory: List<String>?) {
        // Returns before the view is made; onViewCreated calls this again.
        history_layout ?: return
        history_layout?.setHistoryItems(searchHistory) {
            // The listener is read at click time, so one set after this call still gets history
            // clicks.
            clickListener?.onHistoryClick(it)
        }
    }

    fun showHotResult(data: SearchHotResult) {
        hotResult = data
        search_hot_view?.setData(data)
        // The hot view gets the listener only if it was set before this call; when the call is
        // replayed from onViewCreated, the listener is attached then.
        clickListener?.let {
            search_hot_view?.setOnSearchHistoryClickListener(it)
        }
    }

    fun showMessages(messages: List<Message>) {
        // An empty list adds nothing.
        if (messages.size > 0) {
            for (i in 0 until messages.size) {
                // show at most three messages
                if (i == 3) {
                    break
                }

                // Each message adds its item and then a 1dp divider inset 16dp on both sides, so 5
                // messages give 3 items and 3 dividers.
                val item = BaseMessageItemView(activity)
                item.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                item.setData(messages[i])


                val line = View(activity)
                line.backgroundColor = getColor(activity as Context, R.color.xgb_item_divider)
                val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(activity as Context, 1f).toInt())
                val leftMargin = dpToPx(activity as Context, 16f).toInt()
                params.setMargins(leftMargin, 0, dpToPx(activity as Context, 16f).toInt(), 0)
                line.layoutParams = params

                // Views are appended, so a second call adds to those already shown.
                article_layout.addView(item)
                article_layout.addView(line)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
