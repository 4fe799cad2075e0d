/*
 * Shows a live room's summary and a booking button for one streamer id, which newInstance stores
 * in the fragment arguments. onViewCreated asks SummaryPresenter to load the summary, and the
 * presenter answers through showSummary, which fills the three cards and sets up the button. After
 * a booking, the presenter calls showReserveResult. The two callbacks share the data and reserved
 * fields, and showReserveResult reads data, so showSummary must have run first.
 */
package com.qualeno.meepo.liveroom.ui

import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.utilities.Spanny
import com.qualeno.meepo.bean.streamer.Streamer
import com.qualeno.meepo.liveroom.R
import com.qualeno.meepo.liveroom.business.SummaryPresenter
import com.qualeno.meepo.liveroom.view.LiveRoomSubjectPushTip
import com.qualeno.meepo.liveroom.view.LiveSummaryHostCard
import com.qualeno.meepo.liveroom.view.LiveSummaryOutlineCard
import com.qualeno.meepo.liveroom.view.LiveSummarySubjectCard
import com.qualeno.taotie.fragment.ITaotieBlackListPV
import com.qualeno.track.TrackMultiple

import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.sp

class LiveRoomSummarySubjectFragment : BusinessFragment<SummaryPresenter>(), SummaryPresenter.ISummaryView,ITaotieBlackListPV {
    companion object {
        private const val ARG_ID = "id"
        fun newInstance(id: Long): LiveRoomSummarySubjectFragment =
            LiveRoomSummarySubjectFragment().apply { arguments = bundleOf(ARG_ID to id) }
    }

    private var pushTip: LiveRoomSubjectPushTip? = null
    /**
     * Set from the loaded summary and forced to true after a successful booking; the click handler
     * checks it to avoid sending a second reservation.
     */
    private var reserved: Boolean = false
    private lateinit var data: Streamer

    override fun onCreatePresenter(): SummaryPresenter = createSummaryPresenter()

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_room_summary_subject, container, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        activity?.let {
            pushTip = LiveRoomSubjectPushTip(it)
        }
        // If no argument was given, the id falls back to 0 and the summary is still requested.
        val id = arguments?.getLong(ARG_ID, 0L) ?: 0L
        presenter?.loadSummary(id)
        requireView().findViewById<TextView>(R.id.btn_bottom).setOnClickListener {
            // Only the reservation call is wrapped in AccountAdmin.requireLogin; the tracking
            // event below is sent on every click, whether or not a reservation follows.
            AccountAdmin.requireLogin(context, Runnable {
                if (reserved.not()) {
                    presenter?.reserveStreamer(id)
                }
            })
            TrackMultiple.trackEvent("Liveroom_Booking_Click", id.toString())
        }
    }

    fun createSummaryPresenter() = SummaryPresenter(this)

    override fun showSummary(data: Streamer) {
        this.data = data
        reserved = data.reserved
        val btnBottom = requireView().findViewById<TextView>(R.id.btn_bottom)
        // The button is disabled once reserved, so later clicks depend on this state as well as
        // the reserved check.
        btnBottom.isEnabled = reserved.not()
        requireView().findViewById<LiveSummarySubjectCard>(R.id.live_subject).setData(data)
        requireView().findViewById<LiveSummaryHostCard>(R.id.live_host).setData(data)
        requireView().findViewById<LiveSummaryOutlineCard>(R.id.live_outline).setData(data)
        // The button only appears when isStartBeforeOver5Min is true; otherwise it is hidden and
        // the text and background are left unchanged.
        if (data.isStartBeforeOver5Min()) {
            btnBottom.visibility = View.VISIBLE
            if (data.reserved) {
                // The count suffix is 12sp converted to pixels, for example 36 px at a scaled
                // density of 3; without a context it falls back to 16 px.
                btnBottom.text = Spanny()
                    .append("已预约")
                    .appendWithSpan("(${data.reservation_num}人已预约)", AbsoluteSizeSpan(context?.sp(12) ?: 16))
            } else {
                btnBottom.text = Spanny()
                    .append("直播前提醒我")
                    .appendWithSpan("(${data.reservation_num}人已预约)", AbsoluteSizeSpan(context?.sp(12) ?: 16))
            }
            // Gray when reserved and red otherwise, matching the enabled state set above.
            btnBottom.setBackgroundResource(if (data.reserved) R.drawable.drawable_live_room_summary_gray_btn else R.drawable.drawable_live_room_summary_red_btn)

        } else {
            btnBottom.visibility = View.GONE
        }
    }

    override fun showReserveResult(string: String) {
        // The state is updated locally without reloading, so the count shown is still the
        // reservation_num from the last showSummary call.
        reserved = true
        val btnBottom = requireView().findViewById<TextView>(R.id.btn_bottom)
        btnBottom.isEnabled = reserved.not()
        btnBottom.setBackgroundResource(R.drawable.drawable_live_room_summary_gray_btn)
        btnBottom.text = Spanny()
            .append("已预约")
            .appendWithSpan("(${data.reservation_num}人已预约)", AbsoluteSizeSpan(context?.sp(12) ?: 16))
        // The !! throws if the fragment has no context when the result arrives.
        pushTip?.show(context!!, btnBottom)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
