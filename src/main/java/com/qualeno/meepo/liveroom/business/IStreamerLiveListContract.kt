/*
 * Presents a paged live message stream for one resource. setSource stores the resource id and both
 * type strings, then loads the first page. loadMessages asks for 15 messages after a cursor id,
 * parses them, stamps the resource id onto each, and hands them to the view with the next cursor
 * and an end flag. setSource must run before loadMessages or onEvent, because type and
 * resourceType are lateinit.
 */
package com.qualeno.meepo.liveroom.business

import com.alibaba.fastjson.JSON
import com.qualeno.business.AbsPresenters
import com.qualeno.business.EventID
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.business.IView
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.meepo.bean.streamer.StreamMessage
import org.json.JSONObject

/**
 * *
 * StreamList 对应业务
 */

interface IStreamerLiveListContract {

    interface ILiveMsgListView : IView {
        fun showMessages(data: List<StreamMessage>, lastId: Long, reachEnd: Boolean)
        fun clearMessages()
    }

    interface IStreamerLiveListPresenter : IPresenterLifecycle {
        fun loadMessages(id: Long)
        fun setSource(resourceId: Long, type: String, resourceType: String)
    }

    class StreamerLiveListPresenterImpl(view: ILiveMsgListView?) : AbsPresenters<ILiveMsgListView>(view), IStreamerLiveListPresenter {
        private lateinit var type: String
        private lateinit var resourceType: String
        /**
         * Copied into each parsed message's resource_id; it stays 0 until setSource runs.
         */
        private var resourceId: Long = 0

        override fun loadMessages(id: Long) {
            StreamerApiFactory
                    .getStreamerApi()
                    .getStreamList(id, 15, "xgb", resourceId, resourceType, type)
                    .toWscnResponse()
                    .map { parseMessages(it) }
                    .map { it.forEach { it.resource_id = resourceId };it }
                    .subscribeWithView(view) {
                        // A page shorter than the requested 15 means there is nothing more to
                        // load: 15 items give reachEnd false, and 7 give true. An empty page gives
                        // reachEnd true and lastId -1; otherwise lastId is the last item's id,
                        // which serves as the next cursor.
                        val reachEnd = it.size < 15
                        val lastId = if (it.isEmpty()) -1L else it.last().id
                        view?.showMessages(it, lastId, reachEnd)
                    }
        }

        /**
         * Reads the response as a JSON object, takes its items field as a string, and lets
         * fastjson map that array to StreamMessage objects.
         */
        private fun parseMessages(it: String) = JSON.parseArray(JSONObject(it).optString("items"), StreamMessage::class.java)

        override fun onEvent(what: Int, any: Any?) {
            // these bus events clear the list and reload it from the start
            when (what) {
                EventID.EVENT_10000,
                EventID.EVENT_10001,
                EventID.EVENT_88881,
                EventID.EVENT_88882,
                EventID.EVENT_88883 -> {
                    view?.clearMessages()
                    loadMessages(0)
                }

            }
        }

        override fun setSource(resourceId: Long, type: String, resourceType: String) {
            this.resourceId = resourceId
            this.type = type
            this.resourceType = resourceType
            loadMessages(0)
        }

        private val tag = "StreamerLiveListPresenterImpl"
    }
}
