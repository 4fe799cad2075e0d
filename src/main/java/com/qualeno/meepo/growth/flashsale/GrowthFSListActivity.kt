/*
 * A screen that lists flash-sale items page by page using a cursor. A countdown header moves up as
 * the list scrolls. initView wires the toolbar, the shared scrim background, the list with
 * load-more and item spacing, and the countdown callback. It then requests the first page. Each
 * response flows through onDataLoaded. That resets the countdown end and appends the items. It
 * also updates load-more and stores the returned cursor, which the next request sends.
 */
package com.qualeno.meepo.growth.flashsale

import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.Disposables
import com.qualeno.framework.rx.asPageRouterSubscription
import com.qualeno.framework.utilities.ScrimHelper
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.framework.widget.recycler.observeScrollChanged
import com.qualeno.meepo.bean.flashsale.FlashSale
import com.qualeno.meepo.growth.R
import com.qualeno.robin.annotation.RouterMap
import kotlinx.android.synthetic.main.growth_activity_ms_list.*
import org.jetbrains.anko.dip
import com.qualeno.framework.widget.R as WidgetR

/**
 * The toolbar nested inside a [WSCNToolbar].
 */
private val WSCNToolbar.internalToolbar: Toolbar
    get() = findViewById(WidgetR.id.internel_toolbar)

@RouterMap("https://xuangubao.cn/activity/flashsale")
class GrowthFSListActivity : WSCNActivity() {
    override fun supportLightStatusBar(): Boolean = false
    private val adapter by lazy { GFSAdapter(this) }
    private val helper by lazy { GCountDownHelper(this) }
    private val api by lazy { ApiFactory.create(GFlashSaleApi::class.java) }
    // Starts empty for the first request and is replaced by each response's next_cursor.
    private var nextCursor: String = ""
    override fun initView() {
        super.initView()
        // The title is cleared on the inner toolbar before it becomes the support action bar.
        toolbar.internalToolbar.setTitle("")
        toolbar.setTitleStyle(WidgetR.style.Toolbar_TitleText)
        // The back icon variant follows the WSCNToolbar's darkTheme flag.
        toolbar.internalToolbar.setNavigationIcon(if (toolbar.darkTheme) WidgetR.mipmap.ic_back_theme_dark else WidgetR.mipmap.ic_back_theme_light)
        this.setSupportActionBar(toolbar.internalToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // One drawable instance is shared by the toolbar and the countdown frame.
        val drawable = ScrimHelper.generatorScrimDrawable(intArrayOf())
        toolbar.background = drawable
        growth_frame_countdown_ms.background = drawable
        growth_recycler_ms.adapter = adapter
        // Reaching the end of the list calls loadFlashSales again with the current cursor.
        growth_recycler_ms.setFastScrollLayout().useDefaultLoadMoreView().setLoadMoreListener { loadFlashSales() }
        growth_recycler_ms.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Adds a 10dp gap below every item.
                outRect.bottom = dip(10)
            }
        })
        // Shifting the header by the negative scroll offset makes it scroll away with the list.
        // For example, 120px scrolled gives translationY -120.
        growth_recycler_ms.observeScrollChanged { scrollY, firstScroll, dragging ->
            growth_frame_countdown_ms.translationY = -scrollY.toFloat()
        }
        // The helper reports the remaining time split into hours, minutes and seconds. Each part
        // is padded to two digits for its own text view.
        helper.setHmsCallback { hours, minutes, seconds ->
            growth_tv_countdown_hours.setText(helper.padTwoDigits(hours))
            growth_tv_countdown_minutes.setText(helper.padTwoDigits(minutes))
            growth_tv_countdown_seconds.setText(helper.padTwoDigits(seconds))
        }
        loadFlashSales()
    }

    override fun getLayoutId(): Int = R.layout.growth_activity_ms_list

    fun onDataLoaded(data: FlashSale) {
        // Every page resets the countdown, so the most recent response's end_at decides the
        // displayed time.
        helper.setExpired(data.end_at)
        adapter.addData(data.items)
        growth_recycler_ms.setLoadMoreEnabled(TextUtils.isEmpty(data.next_cursor) || TextUtils.equals(nextCursor, data.next_cursor))
        // The stored cursor becomes the argument of the next getFlashSaleList call.
        nextCursor = data.next_cursor
    }

    fun loadFlashSales() {
        api.getFlashSaleList(nextCursor).toWscnResponse().subscribe({
            // A null response body is skipped, leaving the list and cursor unchanged.
            data -> data?.let { onDataLoaded(it) } } , {

        }).asPageRouterSubscription(this)
    }

    override fun onDestroy() {
        Disposables.dispose(this)
        super.onDestroy()
    }
}
