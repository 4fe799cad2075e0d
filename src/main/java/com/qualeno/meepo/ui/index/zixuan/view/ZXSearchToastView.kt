/*
 * Shows a transient, rounded notice that reports the result of following or unfollowing a stock or
 * plate, then hides itself after a delay. Each show method sets the message text and the
 * visibility of the tv_edit action, then re-arms the shared hideToastTask and dismisses the soft
 * keyboard. For stocks, the action either opens the group editor or sends a request to remove the
 * stock from every group. A caller can observe visibility changes through a single optional
 * listener.
 */
package com.qualeno.meepo.ui.index.zixuan.view

import android.content.Context
import android.graphics.Typeface
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.KeyboardUtil
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.bindTo
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.meepo.R
import com.qualeno.meepo.base.business.MStockFollowApi
import com.qualeno.meepo.bean.plate.BasePlate
import com.qualeno.meepo.bean.stock.Stock
import com.qualeno.meepo.ui.index.zixuan.edit.ZXGroupBottom
import kotlinx.android.synthetic.main.view_zixuan_search_toast.view.*
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import unnamed.getColorCompat

class ZXSearchToastView @JvmOverloads constructor(
    context : Context,
    attrs : AttributeSet? = null,
    defStyleAttr : Int = 0
) : RelativeLayout(context, attrs,defStyleAttr) {

    // Hides the toast and restores its alpha
    private val hideToastTask = Runnable{
        visibility = GONE
        alpha = 1f
    }

    /**
     * Group index that the "edit group" action hands to the group editor. Only
     * showZXStockFollowResult writes it, so showStockFollowResult reuses the last value passed
     * there, or 0 if that method was never called.
     */
    private var groupIndex = 0

    init {
        View.inflate(context, R.layout.view_zixuan_search_toast, this)
        backgroundDrawable = ShapeDrawable.border(1, dip(6),this.context.getColorCompat(R.color.black_main),this.context.getColorCompat(R.color.black_main))
    }

    fun showZXStockFollowResult(stock: Stock, groupName: String, groupIndex: Int){
        this.groupIndex = groupIndex
        if(stock.isFav){
            tv_content.text = Spanny("已添加至").append("\"${groupName}\"", StyleSpan(Typeface.BOLD))
            tv_edit.text = "修改分组"
            visibility = VISIBLE
            tv_edit.visibility = VISIBLE
            // Cancelling before posting restarts the countdown on every call. Otherwise a hide
            // left pending from an earlier message could close this new one early, for example
            // after 1 s instead of 4 s.
            removeCallbacks(hideToastTask)
            postDelayed(hideToastTask, 4000)
            // Each call replaces the listener, so the click always acts on the stock and
            // groupIndex from the most recent call.
            tv_edit.setOnClickListener {
                ZXGroupBottom.start(context,groupIndex, arrayListOf(stock?.uniqueCode().toString()))
            }
        }else{
            tv_content.text = Spanny("已移出").append("\"${groupName}\"", StyleSpan(Typeface.BOLD))
            tv_edit.text = "从全部分组删除"
            visibility = VISIBLE
            tv_edit.visibility = VISIBLE
            removeCallbacks(hideToastTask)
            postDelayed(hideToastTask, 4000)
            tv_edit.setOnClickListener {
                stock?.let {
                    // Removal request that passes 0 as the first argument. Its body holds a
                    // one-element symbols list and delete_in_all_group = true, so one tap removes
                    // the stock from all groups.
                    ApiFactory.create(MStockFollowApi::class.java)
                        .removeGroupStocks(0, mutableMapOf<String, Any>().apply {
                            put("symbols", arrayListOf(it.uniqueCode()))
                            put("delete_in_all_group", true)
                        }).toWscnResponse()
                        .subscribeWith(object : WSCNSubscriber<String>(null) {
                            // On success the notice stays visible and is reused for a short
                            // confirmation. The action is hidden so it cannot be tapped again, and
                            // the hide timer is re-armed for 1000 ms.
                            override fun onNext(t: String?) {
                                visibility = View.VISIBLE
                                tv_content.text = Spanny("删除成功")
                                tv_edit.visibility = View.GONE
                                removeCallbacks(hideToastTask)
                                postDelayed(hideToastTask, 1000)
                                KeyboardUtil.hideKeyboard(context)
                            }
                        }).bindTo(it)
                }
            }
        }
        // Runs after either branch, so the keyboard is dismissed whether the stock was added or
        // removed.
        KeyboardUtil.hideKeyboard(context)
    }

    fun showStockFollowResult(stock: Stock){
        if(stock.isFav){
            tv_content.text = Spanny(" 已添加至").append("\"自选\"", StyleSpan(Typeface.BOLD))
            tv_edit.text = "修改分组"
            visibility = VISIBLE
            tv_edit.visibility = VISIBLE
            removeCallbacks(hideToastTask)
            postDelayed(hideToastTask, 4000)
            tv_edit.setOnClickListener {
                // This uses the groupIndex field, not a parameter, so the editor opens on whatever
                // group was last set.
                ZXGroupBottom.start(context,groupIndex, arrayListOf(stock?.uniqueCode().toString()))
            }
        }else{
            // appendText adds the group label without the bold span that the other messages use.
            // The removed case offers no action, and the notice hides after 1500 ms.
            tv_content.text = Spanny("已移出").appendText("\"所有自选分组\"")
            visibility = VISIBLE
            tv_edit.visibility = GONE
            removeCallbacks(hideToastTask)
            postDelayed(hideToastTask, 1500)
        }
        KeyboardUtil.hideKeyboard(context)
    }

    fun showPlateFollowResult(plate: BasePlate){
        // Plate results show only a message, with no action. Both states hide after 1000 ms.
        if(plate.is_fav){
            tv_content.text = Spanny(" 已添加至").append("\"板块集\"", StyleSpan(Typeface.BOLD))
        }else{
            tv_content.text = Spanny("已移出").append("\"板块集\"", StyleSpan(Typeface.BOLD))
        }
        visibility = VISIBLE
        tv_edit.visibility = GONE
        removeCallbacks(hideToastTask)
        postDelayed(hideToastTask, 1000)
        KeyboardUtil.hideKeyboard(context)
    }

    private var visibilityListener : ((View,Int) -> Unit)? = null

    /**
     * Android also calls this when an ancestor's visibility changes, so changedView may be a
     * parent rather than this view.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        visibilityListener?.invoke(changedView, visibility)
    }

    /**
     * Holds at most one listener. A new call replaces the old one, and passing null stops
     * notifications.
     */
    fun setOnVisibilityChanged(func : ((View,Int) -> Unit)?){
        visibilityListener = func
    }
}
