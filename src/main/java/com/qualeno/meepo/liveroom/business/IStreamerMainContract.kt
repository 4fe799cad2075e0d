/*
 * Loads and refreshes a streamer's profile and updates its offline push setting. loadStreamer
 * records the resource id and shows the fetched streamer. refreshInfo fetches the same data for
 * the id it is given, but only passes it to the view's refresh callback and leaves the stored id
 * unchanged. setPushStatus2 sends the stored id, so it targets whichever resource loadStreamer
 * last loaded.
 */
package com.qualeno.meepo.liveroom.business

import android.util.Log
import com.qualeno.business.AbsPresenters
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.business.IView
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.data.toJson
import com.qualeno.meepo.bean.streamer.Streamer

interface IStreamerMainContract {

    interface IStreamerMainPresenter : IPresenterLifecycle {
        fun loadStreamer(resourceId: Long)
        fun setPushStatus2(checked: Boolean, resourceType: String)
        fun refreshInfo(resourceId: Long)
    }

    interface IStreamerMianView : IView {
        fun showStreamer(streamer: Streamer)
        fun refreshStreamer(streamer: Streamer)
    }

    class StreamerPresenterImpl(view: IStreamerMianView?) : AbsPresenters<IStreamerMianView>(view), IStreamerMainPresenter {

        override fun setPushStatus2(checked: Boolean, resourceType: String) {
            StreamerApiFactory
                    .getStreamerApi()
                    .updateOfflinePushStatus(
                            mapOf("resource_id" to resourceId,
                                    "resource_type" to resourceType,
                                    "status" to checked))
                    .toWscnResponse()
                    .subscribeWithView(view) { onResult(it) }
        }

        // the response is not used
        private fun onResult(it: String) {
        }

        override fun loadStreamer(resourceId: Long) {
            // Stored before the request, so a later setPushStatus2 uses this id even while the
            // fetch is still pending.
            this.resourceId = resourceId
            StreamerApiFactory
                    .getStreamerApi()
                    .getStreamer(resourceId)
                    .toWscnResponse()
                    .subscribeWithView(view) {
                        // Logs the streamer serialized back to JSON before showing it.
                        Log.d("StreamerPresenter", it.toJson())
                        view?.showStreamer(it)
                    }
        }

        override fun refreshInfo(resourceId: Long) {
            StreamerApiFactory
                    .getStreamerApi()
                    .getStreamer(resourceId)
                    .toWscnResponse()
                    .subscribeWithView(view) {
                        view?.refreshStreamer(it)
                    }
        }

        private var resourceId: Long = 0
    }
}
