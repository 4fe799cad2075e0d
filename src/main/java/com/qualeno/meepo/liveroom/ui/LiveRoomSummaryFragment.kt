/*
 * A fragment that shows a live room's summary page. newInstance stores the room id in its
 * arguments, and the base class obtains the presenter through onCreatePresenter. Once the view
 * exists, the presenter is asked to load the summary for that id. It answers through showSummary,
 * which renders the streamer description into a web view via the shared template, while
 * showReserveResult ignores its result.
 */
package com.qualeno.meepo.liveroom.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.widget.webview.WSCNWebView
import com.qualeno.meepo.base.CommonWebTemplate
import com.qualeno.meepo.bean.streamer.Streamer
import com.qualeno.meepo.liveroom.R
import com.qualeno.meepo.liveroom.business.SummaryPresenter
import com.qualeno.taotie.fragment.ITaotieBlackListPV
import org.jetbrains.anko.bundleOf

class LiveRoomSummaryFragment : BusinessFragment<SummaryPresenter>(), SummaryPresenter.ISummaryView,ITaotieBlackListPV {

    companion object {
        private const val ARG_ID = "id"

        fun newInstance(id: Long): LiveRoomSummaryFragment {
            return LiveRoomSummaryFragment().apply {
                arguments = bundleOf(ARG_ID to id)
            }
        }
    }

    override fun onCreatePresenter(): SummaryPresenter? {
        // A new presenter bound to this view is returned each time this is called.
        return createPresenter()
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_room_summary, container, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        // A missing argument falls back to 0, and that id is still sent to loadSummary.
        val id = arguments?.getLong(ARG_ID, 0L) ?: 0L
        presenter?.loadSummary(id)
    }

    fun createPresenter(): SummaryPresenter? {
        return SummaryPresenter(this)
    }

    override fun showReserveResult(string: String) {
    }

    override fun showSummary(data: Streamer) {
        // The description is loaded into the web view through the common template, and this
        // requires the view to still exist.
        CommonWebTemplate.load(requireView().findViewById<WSCNWebView>(R.id.web_template), data.description)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
