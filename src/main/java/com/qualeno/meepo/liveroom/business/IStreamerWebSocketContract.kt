/*
 * Keeps a WebSocket open to a server endpoint for one resource and turns its "normal" frames into
 * show or remove calls on the view. setResource stores the id and type and connects, and
 * connectWebSocket replaces any earlier socket with a fresh one. A system network callback and the
 * listener's onFailure both start a periodic retry, which onOpen stops. publishedIds is shared by
 * the show and remove paths, so an id reaches the view once until it is deleted. onDestroy
 * unregisters the callback, closes the socket and stops retries.
 */
package com.qualeno.meepo.liveroom.business

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.alibaba.fastjson.JSON
import com.qualeno.business.AbsPresenters
import com.qualeno.business.EventID
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.business.IView
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.app.showToast
import com.qualeno.framework.network.OkGo
import com.qualeno.framework.network.websocket.StethoWebSocketsFactory
import com.qualeno.meepo.bean.streamer.StreamMessage

import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import org.json.JSONObject

import java.util.concurrent.TimeUnit

interface IStreamerWebSocketContract {

    interface IStreamerWebSocketPresenter : IPresenterLifecycle {
        fun setResource(id: Long, resourceType: String)
    }

    class StreamerWebSocketPresenterImpl(view: ISteamerMsgView?) : AbsPresenters<ISteamerMsgView>(view), IStreamerWebSocketPresenter {

        private val tag = "StreamerWebSocket"
        private var webSocket: WebSocket? = null

        private var resourceId = 0L
        private var resourceType = ""

        /**
         * Ids already handed to the view; sendPublishMsg skips ids in this list, and
         * deletePublishMsg drops them so the same id can be shown again later.
         */
        private val publishedIds = mutableListOf<Long>()

        /**
         * Registered in init for any network; onAvailable only opens the gate that retry ticks
         * check and does not reconnect by itself.
         */
        private val netCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                Log.d(tag, "onAvailable")
                networkAvailable = true
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                Log.d(tag, "onLost")
                showToast("断开连接")
                scheduleRetry()
            }
        }

        /**
         * Disposing first keeps a single timer running, so calls from onLost and onFailure don't
         * stack. Ticks fall at 10 s, 30 s, 50 s and so on, on an RxJava scheduler thread rather
         * than the main thread.
         */
        private fun scheduleRetry() {
            retryDisposable?.dispose()
            // Retry the connection every 20 seconds (first after 10) while the network is marked available
            retryDisposable = Flowable.interval(10, 20, TimeUnit.SECONDS)
                    .filter { networkAvailable }
                    .subscribe { Log.d(tag, "onRetry Connection"); connectWebSocket() }
        }

        /**
         * These are declared after netCallback but initialized before init registers it, so the
         * callback never runs before they exist. networkAvailable starts false, so retries do
         * nothing until onAvailable has fired once.
         */
        private var retryDisposable: Disposable? = null
        private var networkAvailable = false

        private val manager: ConnectivityManager by lazy {
            AppProvider.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        }

        init {
            manager.registerNetworkCallback(NetworkRequest.Builder().build(), netCallback)
        }

        /**
         * buildRequest reads these fields, so every later reconnect reuses the last id and type.
         */
        override fun setResource(id: Long, resourceType: String) {
            this.resourceId = id
            this.resourceType = resourceType
            connectWebSocket()
        }

        /**
         * Once the field holds the new socket, the old one is no longer current, and its late
         * failure callback fails the identity check in onFailure.
         */
        private fun connectWebSocket() {
            webSocket?.cancel()
            webSocket?.close(1000, "")
            webSocket = StethoWebSocketsFactory(OkGo.instance.buildClient()).newWebSocket(buildRequest(), WSListener())
        }

        /**
         * Adds the id and type as URL-encoded query parameters, e.g. id 42 and type "live" give
         * resource_id=42&resource_type=live.
         */
        private fun buildRequest(): Request {
            val uri = Uri.parse(ApiUrlManager.getUrl(6)).buildUpon()
                    .appendQueryParameter("resource_id", resourceId.toString())
                    .appendQueryParameter("resource_type", resourceType)
                    .build()
                    .toString()
            val request = Request.Builder()
                    .url(uri)
                    .build()
            Log.d(tag, "getRequest Url = ${request.url()}")
            return request
        }

        /**
         * Two event ids force a reconnect. The third must carry a StreamMessage and goes through
         * the same duplicate check as socket messages.
         */
        override fun onEvent(type: Int, event: Any?) {
            when (type) {
                EventID.EVENT_10000, EventID.EVENT_10001 -> connectWebSocket()
                EventID.EVENT_94002 -> sendPublishMsg(event as StreamMessage)
            }
        }

        /**
         * Socket callbacks arrive off the main thread, so the view call is posted to the main
         * looper. The id is recorded at once, not inside the post, so a duplicate arriving before
         * the post runs is still skipped.
         */
        private fun sendPublishMsg(msg: StreamMessage) {
            if (!publishedIds.contains(msg.id)) {
                Handler(Looper.getMainLooper()).post {
                    view?.showPublishMsg(msg)
                }
                publishedIds.add(msg.id)
            }
        }

        /**
         * Removing the id lets a later message with the same id be shown again.
         */
        private fun deletePublishMsg(msg: StreamMessage) {
            Handler(Looper.getMainLooper()).post {
                view?.removePublishMsg(msg)
            }
            publishedIds.remove(msg.id)
        }

        private inner class WSListener : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                Log.d(tag, "onOpen")
                showToast("连接成功")
                // Stopping the retry timer here keeps the next tick from replacing a socket that
                // has just connected.
                retryDisposable?.dispose()
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                Log.d(tag, "onMessage data =  $text Thread = ${Thread.currentThread().name}")
                val json = JSONObject(text)
                // Only frames whose command is "normal" carry messages. optString passes data as
                // text, and fastjson parses it; an operation of "delete" removes the message, and
                // any other value, null included, shows it.
                if (json.opt("command") != "normal") return
                val msg = JSON.parseObject(json.optString("data"), StreamMessage::class.java)
                if (msg.operation == "delete") {
                    deletePublishMsg(msg)
                } else {
                    sendPublishMsg(msg)
                }
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                Log.d(tag, "onFailure Request = ${webSocket?.request()?.url()}")
                Log.d(tag, "onFailure ThrowMessage =  ${t?.message}")
                Log.d(tag, "onFailure Response Header =  ${JSON.toJSON(response?.headers())}")
                Log.d(tag, "onFailure Response Body =  ${JSON.toJSON(response)}")
                // Only a failure of the current socket schedules reconnects; replaced or released
                // sockets do not.
                if (webSocket === this@StreamerWebSocketPresenterImpl.webSocket) scheduleRetry()
            }

            /**
             * This only logs, so a clean close from the server schedules no reconnect.
             */
            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                Log.d(tag, "onClosed code = $code reason = $reason")
            }
        }

        /**
         * Nulling webSocket means the cancelled socket's onFailure no longer matches the current
         * one, so no retry starts after destroy.
         */
        override fun onDestroy() {
            super.onDestroy()
            manager.unregisterNetworkCallback(netCallback)
            webSocket?.cancel()
            webSocket?.close(1001, "pager exit")
            webSocket = null
            retryDisposable?.dispose()
        }
    }


    /**
     * The presenter calls both methods through main-looper posts.
     */
    interface ISteamerMsgView : IView {
        fun showPublishMsg(msg: StreamMessage)
        fun removePublishMsg(msg: StreamMessage)
    }

}
