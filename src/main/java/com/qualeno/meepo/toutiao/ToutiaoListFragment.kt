/*
 * Shows a list of daily news items fetched from ToutiaoApi for a starting timestamp, which
 * defaults to the current time in seconds. The first page is loaded lazily. The response's next
 * timestamp becomes the tail, which drives load-more, and its last timestamp becomes the head,
 * which drives refresh. Later pages are not fetched here: refresh and load-more pass the head or
 * tail timestamp to the OnLoadObserver supplied in newInstance. A pull-to-load tip is shown
 * according to a shared-preference flag and slides with scroll direction until it is dismissed,
 * and shareScreen posts a capture of the list on RxBus.
 */
package com.qualeno.meepo.toutiao

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.os.bundleOf
import com.github.ksoichiro.android.observablescrollview.ScrollState
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.qualeno.business.BusinessFragment
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.utilities.DateUtil
import com.qualeno.framework.widget.recycler.setScrollCallbacks
import com.qualeno.meepo.base.share.ShareViewCapture
import com.qualeno.meepo.toutiao.adapter.ToutiaoDetailAdapter
import com.qualeno.meepo.toutiao.api.ToutiaoApi
import com.qualeno.meepo.toutiao.business.ToutiaoPresenter
import com.qualeno.screen.capture.RecyclerViewCapture
import kotlinx.android.synthetic.main.fragment_toutiao_list.*
import unnamed.dpToPx

class ToutiaoListFragment : BusinessFragment<ToutiaoPresenter>() {


    /**
     * Head comes from the response's lastTimestamp and tail from its nextTimestamp; an empty value
     * or "0" means there is nothing to load in that direction.
     */
    private var headTimestamp: String? = null
    private var tailTimestamp: String? = null
    private var adapter: ToutiaoDetailAdapter? = null
    private var observer: OnLoadObserver? = null
    private var pullLoadTipShown = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The flag reads true until hideTips stores false, so the tip appears only until it is
        // first dismissed.
        pullLoadTipShown = context?.getSharedPreferences("xgb_toutiao_config", android.content.Context.MODE_PRIVATE)?.getBoolean("is_showed_pull_load", true)
                ?: false
    }

    /**
     * The host loads older items with the tail timestamp through onLoadMore and newer ones with
     * the head timestamp through onRefresh2.
     */
    interface OnLoadObserver {
        fun onLoadMore(timestamp: String?)
        fun onRefresh2(timestamp: String?)
    }

    companion object {
        private const val TIMESTAMP_KEY = "EXTRA_TIMESTAMP"

        /**
         * Only the timestamp goes into the arguments; the observer is held in the field alone.
         */
        @JvmStatic
        fun newInstance(timestamp: String?, observer: OnLoadObserver) =
                ToutiaoListFragment().apply {
                    this.observer = observer
                    arguments = bundleOf(TIMESTAMP_KEY to timestamp)
                }
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_toutiao_list, container, false)
    }

    override fun onViewCreated(view: View) {
        adapter = ToutiaoDetailAdapter(context!!)
        recyclerview.setAdapter(adapter)
        refresh_controller.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Without a usable head timestamp, the refresh ends at once and is reported as
                // unsuccessful.
                if (!isHeadTimestampValid()) {
                    refreshLayout.finishRefresh(0, false)
                } else {
                    observer?.onRefresh2(headTimestamp)
                }
            }
        })
        refresh_controller.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (!isTailTimestampValid()) {
                    // Without a usable tail timestamp, load-more ends at once as successful and
                    // flagged as having no more data.
                    refresh_controller.finishLoadMore(0, true, true)
                } else {
                    // Starting a real load-more counts as having seen the tip, so it is hidden and
                    // the flag is saved.
                    hideTips()
                    observer?.onLoadMore(tailTimestamp)
                }
            }
        })
        layout_tips_view.setOnClickListener {
            hideTips()
        }
        layout_tips_view.visibility = if (pullLoadTipShown) View.VISIBLE else View.GONE
        // Scrolling up slides the tip out of view and scrolling down brings it back; other scroll
        // states are ignored.
        recyclerview.setScrollCallbacks(upOrCancel = { state ->
            when (state) {
                ScrollState.UP -> animateTips(false)
                ScrollState.DOWN -> animateTips(true)
                else -> {}
            }
        })
    }

    override fun onLazyLoad() {
        // With no argument, the timestamp is DateUtil.now() divided by 1000; for example, 12345678
        // becomes "12345".
        val ts = arguments?.getString(TIMESTAMP_KEY) ?: (DateUtil.now() / 1000).toString()
        ApiFactory.create(ToutiaoApi::class.java)
                .getDailyNews(ts)
                .toWscnResponse()
                .subscribeWithView(this) {
                    adapter?.addData(it.items)
                    // toString turns a numeric 0 into "0", which the validity checks treat as no
                    // more pages.
                    applyTailTimestamp(it.nextTimestamp.toString())
                    applyHeadTimestamp(it.lastTimestamp.toString())
                }
    }

    fun shareScreen() {
        val capture = RecyclerViewCapture(recyclerview, 20)

        val screenCapture = ToutiaoScreenCapture(context, capture)
        RxBus.post(ShareViewCapture(screenCapture))

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the observer stops later refresh or load-more callbacks from reaching the host
        // after destruction.
        observer = null
    }

    private fun applyHeadTimestamp(timestamp: String?) {
        headTimestamp = timestamp
        if (isHeadTimestampValid()) {
            refresh_header.setRefreshLayout(refresh_controller, true)
        } else {
            refresh_header.setRefreshLayout(refresh_controller, false)
        }
    }

    private fun applyTailTimestamp(timestamp: String?) {
        tailTimestamp = timestamp
        if (!isTailTimestampValid()) {
            // When the tail is valid, the no-more-data state is reset so a later load-more can
            // fire again.
            refresh_controller.finishLoadMoreWithNoMoreData()
        } else {
            refresh_controller.setNoMoreData(false)
        }

    }

    private fun isHeadTimestampValid(): Boolean {
        // TextUtils.isEmpty treats null as empty, so a null timestamp is invalid too.
        return !TextUtils.isEmpty(headTimestamp) && !TextUtils.equals("0", headTimestamp)
    }

    private fun isTailTimestampValid(): Boolean {
        return !TextUtils.isEmpty(tailTimestamp) && !TextUtils.equals("0", tailTimestamp)
    }

    /**
     * Set by the tip animation's listener: true from start to end.
     */
    private var isAnimating: Boolean = false


    /**
     * Each call replaces the running translation and its listener. For example, if the tip is
     * 120px tall and 30dp is 60px, hiding moves it down by 180px over 270ms.
     */
    private fun animateTips(show: Boolean) {
        // hidden position: tips height plus a 30dp margin below the bottom edge
        val height = layout_tips_view.height + (activity as Context).dpToPx(30F)
        val to = if (show) {
            0F
        } else {
            height.toFloat()
        }
        layout_tips_view.animate()
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setDuration(270)
                .translationY(to)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        isAnimating = false
                    }

                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        isAnimating = true
                    }
                })
    }


    private fun hideTips() {
        layout_tips_view.visibility = View.GONE
        // commit writes synchronously, so the false flag is read in the next onAttach and the tip
        // stays hidden.
        context?.getSharedPreferences("xgb_toutiao_config", android.content.Context.MODE_PRIVATE)!!.edit()
                .putBoolean("is_showed_pull_load", false)
                .commit()
    }

}
