/*
 * Opens web sockets on the given client through a listener that logs each event at debug level
 * under the "WebSocket" tag and then forwards it with the same arguments. The returned WebSocket
 * is the client's own, so outgoing sends are not logged.
 */
package com.qualeno.framework.network.websocket

import android.util.Log
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.ByteString
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Web socket factory that opens sockets on [client] and logs each socket's traffic (opening,
 * frames, closing, failures) for inspection, then hands every event on to the caller's listener.
 */
class StethoWebSocketsFactory(private val client: OkHttpClient) : WebSocket.Factory {

    override fun newWebSocket(request: Request, listener: WebSocketListener): WebSocket =
            client.newWebSocket(request, LoggingListener(request, listener))

    private class LoggingListener(private val request: Request, private val delegate: WebSocketListener) : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            // The request URL identifies which socket the later lines belong to.
            Log.d(TAG, "open ${request.url()}")
            delegate.onOpen(webSocket, response)
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            // Text frames are logged in full.
            Log.d(TAG, "<- $text")
            delegate.onMessage(webSocket, text)
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            // Binary frames log only their size.
            Log.d(TAG, "<- ${bytes.size()} bytes")
            delegate.onMessage(webSocket, bytes)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            Log.d(TAG, "closing $code $reason")
            delegate.onClosing(webSocket, code, reason)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            Log.d(TAG, "closed $code $reason")
            delegate.onClosed(webSocket, code, reason)
        }

        // Response is null when the failure came without an HTTP response.
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            Log.d(TAG, "failure ${t.message}")
            delegate.onFailure(webSocket, t, response)
        }
    }

    companion object {
        private const val TAG = "WebSocket"
    }
}
