/*
 * Builds the vertical header of the premium discover section. It inflates its layout, wires the
 * ranking, purchase-list and category entries to open screens, and sets up a horizontal looping
 * banner carousel backed by a lazily created adapter. setData hides the carousel for an empty
 * list. Otherwise it hands the list to the adapter and jumps to the banner view's middle position.
 * Either way it then loads the coupon entry. Page changes are compared against currentPage, so
 * only a move to a different page records a slide event, and onMeasure pins the width to the
 * screen width.
 */
package com.qualeno.meepo.ui.index.discover.premium

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.widget.recycler.loop.LoopBannerView
import com.qualeno.framework.widget.recycler.loop.SmoothScrollLayoutManager
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.index.SlideBanner
import com.qualeno.meepo.ui.premium.bangdan.BangdanActivity
import com.qualeno.robin.Router
import com.qualeno.track.TrackMultiple
import kotlinx.android.synthetic.main.view_premium_header.view.*
import org.jetbrains.anko.dip
import kotlin.jvm.JvmOverloads

class DPremiumHeader @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Null when context is null. It is first created inside initView, which init calls, when it is
     * assigned to loop_banner.
     */
    val adapter: DPremiumHeaderAdapter? by lazy {
        context?.let { DPremiumHeaderAdapter(it) }
    }

    /**
     * Last position reported by onPageSelected, starting at 0, so a first selection of page 0
     * records no slide event.
     */
    private var currentPage = 0

    init {
        orientation = LinearLayout.VERTICAL

        // Must run before initView, because the synthetic view accessors look up children of this
        // view.
        View.inflate(context, R.layout.view_premium_header, this)

        initView()

    }

    fun initView() {

        tv_bangdan_ranking.setOnClickListener {
            context.startActivity(Intent(context, BangdanActivity::class.java))
        }

        layout_purchase_list.setOnClickListener {
            // The purchased list opens only when AccountAdmin.checkLogin returns true; otherwise
            // the click does nothing here.
            if (AccountAdmin.checkLogin(context)) {
                Router.open("https://premium.example/user/purchased")
            }
        }

        layout_bangdan_ranking.setOnClickListener {
            Router.open("https://premium.example/bangdan/")
        }

        layout_premium_all.setOnClickListener {
            Router.open("https://premium.example/category?position=1")
        }


        context?.apply {
            val widthPixels = resources.displayMetrics.widthPixels
            // Height is the width divided by 3.35, so a 1080 px wide screen gives 1080 / 3.35 =
            // 322 px, the same ratio the adapter uses when binding images.
            val layoutParams = LinearLayout.LayoutParams(widthPixels, (widthPixels / 3.35).toInt())
            loop_banner.layoutParams = layoutParams
        }

        loop_banner.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Each banner item gets 5 dp on both its left and right sides.
                outRect.right = context.dip(5)
                outRect.left = context.dip(5)
            }
        })

        loop_banner.layoutManager = SmoothScrollLayoutManager(context, RecyclerView.HORIZONTAL, false)
        loop_banner.adapter = adapter
        // With auto play off, pages change only through user scrolling or scrollToPosition.
        loop_banner.setOpenAuto(false)

        loop_banner.setOnPageChangeListener(object : LoopBannerView.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // The check runs before the update, so reselecting the same position records
                // nothing.
                if (currentPage != position) {
                    TrackMultiple.trackEvent("Pay_Banner_Slide")
                }
                currentPage = position
                Log.d("oooooo", "oooooo")
            }
        })

    }

    fun setData(bannerList: List<SlideBanner>) {
        if (bannerList.isEmpty()) {
            loop_banner.visibility = View.GONE
        } else {
            loop_banner.visibility = View.VISIBLE
            adapter?.setData(bannerList, true)
            // This jump happens after new data is set, without animation, to the position the
            // banner view reports as its middle.
            val originPosition = loop_banner.middlePosition
            loop_banner.scrollToPosition(originPosition)
        }

        // Runs for empty and non-empty lists alike.
        growth_premium_enter.loadCoupon()
    }


    /**
     * The parent's width constraint is ignored and replaced by an EXACTLY spec of the screen
     * width, while the height spec passes through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(context.resources.displayMetrics.widthPixels, View.MeasureSpec.EXACTLY), heightMeasureSpec)
    }
}
