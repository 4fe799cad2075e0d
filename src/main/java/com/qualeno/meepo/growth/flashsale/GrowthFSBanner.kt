/*
 * Shows a flash-sale banner card that starts hidden and loads the flash-sale list as soon as it is
 * built. It loads again whenever event 91003 arrives with true. setData decides visibility from
 * the end time and item count, then fills either a single-item layout or a marquee. The marquee
 * builds its pages lazily from the shared items list, two entries per page. bindItemList fills
 * items before it hands the marquee its data list, because page views read items by index. A click
 * anywhere on the card routes to the flash-sale activity page.
 */
package com.qualeno.meepo.growth.flashsale

import android.content.Context
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.qualeno.business.EventID
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBusEvent
import com.qualeno.framework.rx.XGBLifeHelper
import com.qualeno.framework.rx.bindLifecycle
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.StringUtil
import com.qualeno.framework.widget.MarqueeView
import com.qualeno.framework.widget.text.FianceTextView
import com.qualeno.meepo.bean.flashsale.FlashSale
import com.qualeno.meepo.growth.R
import com.qualeno.robin.Router

import org.jetbrains.anko.dip
import org.jetbrains.anko.sp

/**
 * 秒杀banner
 */
class GrowthFSBanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CardView(context, attrs, defStyleAttr) {

    /**
     * Entries the marquee pages read by position; bindItemList replaces the whole list on each
     * bind.
     */
    private val items = mutableListOf<FlashSale.FlashSaleItem>()

    /**
     * Created on first access in init, where it delivers bus events to the listener registered
     * below.
     */
    private val helper by lazy { XGBLifeHelper(this) }

    init {
        // Stays hidden until setData finds an unexpired sale or event 91003 asks to show it.
        this.visibility = View.GONE
        inflate(context, R.layout.growth_banner_flash_sale_1, this)
        findViewById<MarqueeView>(R.id.growth_marquee_fs).setMarqueeViewProvider(object : MarqueeView.IMarqueeViewProvider {
            override fun createView(context: Context, i: Int): View {
                return buildPage(context, i)
            }

            private fun buildPage(context: Context, i: Int): LinearLayout {
                val rootView = LinearLayout(context)
                rootView.orientation = LinearLayout.VERTICAL
                rootView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                rootView.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                rootView.removeAllViews()

                try {
                    // 每页显示两条
                    val startPosition = i * 2
                    // Page i covers positions 2i and 2i+1; page 1, for example, shows items 2 and
                    // 3.
                    val endPosition = i * 2 + 1
                    for (position in startPosition..endPosition) {
                        // With an odd count the last page has one row, so five items leave page 2
                        // showing only position 4.
                        if (position >= items.size) {
                            continue
                        }
                        val view = inflate(context, R.layout.growth_item_fs_label, null)

                        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        // Only the second row of a page gets a 3dp gap above it.
                        if (position == endPosition)
                            layoutParams.topMargin = dip(3)
                        view.layoutParams = layoutParams

                        val fs = items[position]
                        view.findViewById<TextView>(R.id.growth_item_tv_fs_title).text = fs.title
                        // Subscriber count is abbreviated by formatCount and suffixed with the
                        // subscription label.
                        view.findViewById<FianceTextView>(R.id.growth_item_tv_fs_num).text = StringUtil.formatCount(fs.subscribe_count.toLong()) + "订阅"

                        val discount = fs.discount_value
                        // Discount number is drawn at 12sp, and the 折 suffix keeps the view's own
                        // text size.
                        val text = Spanny().append(discount, AbsoluteSizeSpan(sp(12))).append("折")
                        view.findViewById<FianceTextView>(R.id.growth_item_tv_fs_discount).text = text

                        rootView.addView(view)
                    }
                } catch (e: Exception) {
                    // A failure mid-page is logged, and the page is returned with whatever rows
                    // were added.
                    Log.e("@@@dev", e.message)
                }

                return rootView
            }

        })
        setOnClickListener {
            Router.navigate("https://stockapp.example/activity/flashsale")
        }
        // 事件 91003：按参数显示或隐藏，显示时重新加载
        helper.addListener(object : XGBLifeHelper.OnXGBLifeAdapter() {
            override fun onEvent(bus: RxBusEvent) {
                // Other actions are ignored; for this one, params must be a Boolean or the cast
                // throws.
                if (bus.action == EventID.EVENT_91003) {
                    (bus.params as Boolean).let {
                        if (it) {
                            visibility = View.VISIBLE
                            load()
                        } else visibility = View.GONE
                    }
                }
            }
        })

        // First fetch runs at construction, before any event arrives.
        load()
    }

    private fun bindItemList(list: MutableList<FlashSale.FlashSaleItem>) {
        items.clear()
        items.addAll(list)
        findViewById<LinearLayout>(R.id.growth_layout_fs_single).visibility = View.GONE
        findViewById<FrameLayout>(R.id.growth_layout_fs_discount).visibility = View.GONE
        findViewById<MarqueeView>(R.id.growth_marquee_fs).visibility = View.VISIBLE
        val appends = mutableListOf<String>()
        // The placeholder count sets only the number of marquee pages, ceil(size/2); row content
        // comes from items.
        if (list.size % 2 == 0)
            run {
                // Even count: 4 items give positions 1..2, so two pages.
                for (position in 1..(list.size / 2)) {
                    appends.add("placeholder")
                }
            }
        else
            run {
                // Odd count: 5 items give positions 0..2, so three pages.
                for (position in 0..((list.size - 1) / 2)) {
                    appends.add("placeholder")
                }
            }
        findViewById<MarqueeView>(R.id.growth_marquee_fs).setDataList(appends)
    }


    fun load() {
        // Requests the first page with an empty cursor and the default limit and ctype. Errors are
        // dropped silently, and the subscription is bound to this view's lifecycle.
        ApiFactory.create(GFlashSaleApi::class.java)
                .getFlashSaleList("")
                .toWscnResponse()
                .subscribe({ flashSale ->
                    flashSale?.let {
                        // Only a non-null payload reaches setData.
                        setData(it)
                    }
                }, {

                }).bindLifecycle(this)
    }

    fun setData(data: FlashSale) {
        try {
            // The banner hides when end_at has already passed relative to DateUtil.now(), or when
            // the sale reports no items.
            if (data.end_at < DateUtil.now() || !data.hasFlashSale()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                // Countdown runs toward the same end_at used in the expiry check.
                findViewById<GFSCountDownView>(R.id.growth_countdown_fs).setExpired(data.end_at)
                // Several items go to the two-per-page marquee; otherwise the single-item layout
                // is used if one item exists.
                if (data.hasMultipFlashSale()) {
                    data.items?.let {
                        bindItemList(it)
                    }
                } else {
                    data.getSingleFlashSale()?.let {
                        bindSingleItem(it)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun bindSingleItem(flashSale: FlashSale.FlashSaleItem) {
        // Mirror of bindItemList: shows the single and discount layouts and hides the marquee.
        findViewById<LinearLayout>(R.id.growth_layout_fs_single).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.growth_layout_fs_discount).visibility = View.VISIBLE
        findViewById<MarqueeView>(R.id.growth_marquee_fs).visibility = View.GONE
        findViewById<TextView>(R.id.growth_tv_fs_title).text = flashSale.title
        findViewById<TextView>(R.id.growth_tv_fs_summary).text = StringUtil.formatCount(flashSale.subscribe_count.toLong()) + "订阅"
        val discount = flashSale.discount_value
        // Single layout draws the number at 14sp and 折 at 10sp.
        val text = Spanny().append(discount, AbsoluteSizeSpan(context.sp(14))).append("折", AbsoluteSizeSpan(context.sp(10)))
        findViewById<FianceTextView>(R.id.growth_tv_ms_discount).text = text
    }
}
