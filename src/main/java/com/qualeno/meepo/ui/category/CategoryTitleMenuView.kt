/*
 * Inflates a title row whose change button either opens a sort popup or requests a refresh.
 * onNormalSort and onPremiumSort each install a click listener that rebuilds the popup from its
 * option list on every click and marks the entry whose key equals currentSort. Picking an entry
 * notifies the SortCallBack, stores the key and rewrites the title. setupRefreshButton replaces
 * that listener, so whichever setup method runs last decides what a click does.
 */
package com.qualeno.meepo.ui.category

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.widget.popup.PopupFactory
import com.qualeno.framework.widget.popup.PopupItem
import com.qualeno.meepo.R
import kotlinx.android.synthetic.main.view_category_title_menu.view.*
// Aliased so the call is not resolved to Context's own getColor member
import unnamed.getColor as getColorRes

class CategoryTitleMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Read only at click time, so it can be set before or after the setup calls; while null, a
     * selection still updates the stored key and the title.
     */
    private var callBack: SortCallBack? = null

    /**
     * Each pair is a display label and the sort key handed to onSortSelected and compared with
     * currentSort.
     */
    private val followerSortOptions = arrayListOf(
        "更新时间" to sortTime,
        "关注人数" to sortFollowerCount
    )

    private val allSortOptions = arrayListOf(
        "更新时间" to sortTime,
        "订阅人数" to sortSubscribeCount,
        "价格从高到低" to sortPriceHighFirst,
        "价格从低到高" to sortPriceLowFirst
    )

    /**
     * Shared by both menus, so a key found only in allSortOptions leaves no entry marked in the
     * shorter menu.
     */
    private var currentSort = sortTime

    init {
        View.inflate(context, R.layout.view_category_title_menu, this)
    }

    fun setCallBack(callBack: SortCallBack?) {
        this.callBack = callBack
    }

    fun onNormalSort() {
        txt_category_title.text = "按更新时间排序"
        txt_category_change.setOnClickListener({
            // Built inside the listener so the selected marker reflects currentSort each time the
            // popup opens.
            val menu = arrayListOf<PopupItem>()
            followerSortOptions.forEach { classify ->
                menu.add(PopupItem(
                    classify.first,
                    if (classify.second == currentSort) R.mipmap.ic_menu_selected else 0,
                    if (classify.second == currentSort) getColorRes(context, R.color.black_main) else getColorRes(context, R.color.grey_hint), {
                    callBack?.onSortSelected(classify.second)
                    // Choosing the option that is already current still calls the callback.
                    currentSort = classify.second
                    txt_category_title.text = "按${classify.first}排序"
                }))
            }
            PopupFactory.showMenu(menu, it)
        })
    }

    fun onPremiumSort() {
        txt_category_title.text = "按更新时间排序"
        txt_category_change.setOnClickListener({
            val menu = arrayListOf<PopupItem>()
            allSortOptions.forEach { classify ->
                menu.add(PopupItem(
                    classify.first,
                    if (classify.second == currentSort) R.mipmap.ic_menu_selected else 0,
                    if (classify.second == currentSort) getColorRes(context, R.color.black_main) else getColorRes(context, R.color.grey_hint), {
                    callBack?.onSortSelected(classify.second)
                    currentSort = classify.second
                    txt_category_title.text = "按${classify.first}排序"
                }))
            }
            PopupFactory.showMenu(menu, it)
        })
    }

    fun setupRefreshButton() {
        // The button starts hidden here, so it must be made visible elsewhere before it can be
        // clicked.
        txt_category_change.visibility = View.GONE
        txt_category_change.text = "换一换"
        txt_category_change.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                callBack?.onChangeRequested()
            }

        })
    }

    fun setTitle(title: CharSequence?) {
    }

    /**
     * Both methods have empty default bodies, so an implementer overrides only the events it
     * needs.
     */
    interface SortCallBack {
        fun onChangeRequested() {}
        fun onSortSelected(sort: String) {}
    }

    companion object {
        const val sortTime = "time"
        const val sortFollowerCount = "follower_count"
        const val sortSubscribeCount = "subscribe_count"
        const val sortPriceHighFirst = "price_high_first"
        const val sortPriceLowFirst = "price_low_first"
    }

}
