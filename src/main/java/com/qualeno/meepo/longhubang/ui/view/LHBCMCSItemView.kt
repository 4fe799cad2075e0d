/*
 * Binds one stock card: a header with name, code, labels, count, change rate and price, a k-line
 * chart, and seat rows drawn by LHBCMCSSubAdapter. The click listeners set up in init read
 * prodCode and homeMode, which setData and setCompactMode fill in later. setData reads homeMode,
 * expanded and the adapter's collapsedCount, so setCompactMode and setExpandVisible must run
 * before it for their values to take effect.
 */
package com.qualeno.meepo.longhubang.ui.view

import android.content.Context
import android.graphics.Color
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.widget.RelativeLayout
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.toast
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.formatPercent
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.framework.widget.recycler.addDivider
import com.qualeno.meepo.base.kvconfig.KVConfig
import com.qualeno.meepo.longhubang.adapter.LHBCMCSSubAdapter
import com.qualeno.meepo.longhubang.bean.LHBCMCS
import com.qualeno.meepo.market.R
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.item_lhb_cmcs.view.*
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import unnamed.getColorCompat

class LHBCMCSItemView @JvmOverloads constructor(context: Context?,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    private var subAdapter: LHBCMCSSubAdapter? = null
    private var homeMode = false
    /**
     * Only setExpandVisible sets this, and setData shows the expand toggle only while it is true.
     */
    private var expanded = false
    /**
     * setData fills this in and the stock-info click reads it, so a click before setData uses the
     * initial value.
     */
    private var prodCode = ""

    init {
        inflate(context, R.layout.item_lhb_cmcs, this)
        layout_subitem.backgroundDrawable = ShapeDrawable.create(0, this.context.dip(6), 0,
                Color.parseColor("#F2F2F4"))
        subAdapter = LHBCMCSSubAdapter(context)
        recyclerview_cmcs.adapter = subAdapter
        recyclerview_cmcs.addDivider(0, 0)
        tv_unlock_overlay.text = Spanny("解锁查看席位持仓成本\r\n")
                .append("立即解锁\ue610", ForegroundColorSpan(this.context.getColorCompat(R.color.xgb_stock_up)))
        tv_unlock_overlay.setOnClickListener {
            if (AccountAdmin.checkLogin(context)) {
                // Any failure while building the route ends in a toast instead of a crash. For
                // example, a missing long_hu_bang object makes optJSONObject return null and
                // optInt throw. If checkLogin returns false, nothing else runs here.
                try {
                    Router.open("https://app.example/subject/subscribe/" +
                            KVConfig.get("specialsubjectids")
                                    .optJSONObject("long_hu_bang").optInt("subject_id"))
                    TrackMultiple.trackEventPairs("Longhubang_ChouMa_Unlock_Click", Pair("position", "Home"))
                } catch (e: Exception) {
                    this@LHBCMCSItemView.context.toast("获取龙虎榜ID异常")
                }
            }
        }
        layout_stock_info.setOnClickListener {
            Router.open("https://app.example/longhubang/stock/" + prodCode)
            // The tracked position depends on homeMode at the moment of the click, not at bind
            // time.
            TrackMultiple.trackEventPairs("Longhubang_ChouMa_Stock_Click", Pair("position", if (homeMode) "Home" else "ChouMaPage"))
        }
    }

    fun setSubItemsVisible(visible: Boolean = false) {
        layout_subitem.visibility = if (visible) View.VISIBLE else View.GONE
        img_sanjiao.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setKlineVisible(visible: Boolean) {
        view_kline.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setExpandVisible(visible: Boolean) {
        tv_expand.visibility = if (visible) View.VISIBLE else View.GONE
        expanded = visible
    }

    /**
     * Puts the card back to defaults before reuse: expand toggle off, non-compact mode, stock info
     * and overlay hidden, subitem margins at zero, and the adapter expanded.
     */
    fun reset() {
        setExpandVisible(false)
        setCompactMode(false)
        layout_stock_info.visibility = View.GONE
        tv_unlock_overlay.visibility = View.GONE
        layout_subitem.backgroundDrawable = null
        val l = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        l.setMargins(0, 0, 0, 0)
        layout_subitem.layoutParams = l
        subAdapter?.setExpanded(true)
    }

    fun setCompactMode(homeMode: Boolean) {
        this.homeMode = homeMode
        // The adapter keeps this many rows while collapsed: 3 on the home card and 5 elsewhere.
        subAdapter?.collapsedCount = if (homeMode) 3 else 5
    }

    fun setData(data: LHBCMCS) {
        prodCode = data.header.uniqueCode()
        view_kline.selectChips(true)
        view_kline.loadData(data.header.prod_code, 60, 0L, "forward", 86400)
        layout_subitem.visibility = if (data.items.isNullOrEmpty()) View.GONE else View.VISIBLE
        tv_stock_name.text = data.header.uniqueName()
        tv_stock_symbol.text = data.header.uniqueCode()
        view_labels.setData(data.header)
        tv_lb_count.text = data.header.limit_count.toString()
        // The rate is scaled by 100 before formatting, so 0.0523 becomes 5.23.
        tv_pcp.text = formatPercent(data.header.px_change_rate.toFloat() * 100)
        tv_last_px.text = data.header.price.toString()
        // With collapsedCount 5 and expanded true, 6 items show the toggle and 5 do not. In
        // compact mode, 4 items already show it. A null adapter falls back to 3.
        tv_expand.visibility = if (data.items.size > (subAdapter?.collapsedCount ?: 3) && expanded) View.VISIBLE else View.GONE
        subAdapter?.setShowSell(homeMode)
        subAdapter?.setShowBuy(data.isUnlocked())
        view_sublabel.updateTexts(data.isUnlocked())
        subAdapter?.setData(data.items, true)
        // This listener is replaced on every bind and flips showAll on the bound data object, so
        // the expanded state follows the item rather than this view.
        tv_expand.setOnClickListener {
            data.showAll = !data.showAll
            tv_expand.text = if (data.showAll) "收起\ue60a" else "展开更多\ue60d"
            subAdapter?.setExpanded(data.showAll)
            TrackMultiple.trackEvent("Longhubang_ChouMa_Seat_More_Click")
        }
        // The overlay layout is rebuilt on each bind: 158dp wide, right-aligned, 40dp below the
        // top.
        val w = context.dip(158)
        val l = LayoutParams(w, LayoutParams.WRAP_CONTENT)
        l.addRule(ALIGN_PARENT_RIGHT)
        l.setMargins(0, context.dip(40), 0, 0)
        tv_unlock_overlay.layoutParams = l
        // The unlock hint is only shown on the home card while the data is still locked
        tv_unlock_overlay.visibility = if (data.isUnlocked().not() && homeMode) View.VISIBLE else View.GONE
    }

}
