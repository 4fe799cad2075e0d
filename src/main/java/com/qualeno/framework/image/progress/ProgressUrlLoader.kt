/*
 * Lets Glide load ProgressUrl models over OkHttp. Factory supplies the Call.Factory (OkGo's client
 * by default), and buildLoadData keys each load by URL and creates a Fetcher. Fetcher.loadData
 * registers the listener with ProgressManager, runs the request on the calling thread, and hands
 * Glide a stream over the wrapped body, so Glide's reads drive the progress reports. cleanup
 * closes the stream and body and unregisters the listener; cancel aborts the call in flight.
 */
package com.qualeno.framework.image.progress

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import com.qualeno.framework.network.OkGo
import okhttp3.Call
import okhttp3.Request
import okhttp3.ResponseBody
import java.io.IOException
import java.io.InputStream

/** Glide loader for [ProgressUrl]: downloads the image with OkHttp, reporting progress. */
class ProgressUrlLoader(private val client: Call.Factory) : ModelLoader<ProgressUrl, InputStream> {

    override fun buildLoadData(model: ProgressUrl, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream> =
            ModelLoader.LoadData(ObjectKey(model.url), Fetcher(client, model))

    /**
     * Every ProgressUrl is accepted; there is no scheme check.
     */
    override fun handles(model: ProgressUrl): Boolean = true

    class Factory @JvmOverloads constructor(private val client: Call.Factory = OkGo.getClient()) : ModelLoaderFactory<ProgressUrl, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<ProgressUrl, InputStream> = ProgressUrlLoader(client)

        override fun teardown() {}
    }

    private class Fetcher(private val client: Call.Factory, private val model: ProgressUrl) : DataFetcher<InputStream> {
        /**
         * Volatile because cancel() may read it on a different thread from the one running
         * loadData.
         */
        @Volatile
        private var call: Call? = null
        private var body: ResponseBody? = null
        private var stream: InputStream? = null

        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
            // The listener is registered before the request, so the first bytes read already find
            // it. A null listener registers nothing.
            model.listener?.let { ProgressManager.addListener(model.url, it) }
            val newCall = client.newCall(Request.Builder().url(model.url).build())
            call = newCall
            try {
                // Blocks this thread until the response headers arrive; the body is read later
                // through the stream.
                val response = newCall.execute()
                val responseBody = response.body()
                // A non-2xx status or a missing body closes the response and fails with the status
                // message and code.
                if (!response.isSuccessful || responseBody == null) {
                    response.close()
                    callback.onLoadFailed(HttpException(response.message(), response.code()))
                    return
                }
                // Progress is counted as Glide reads from this stream, not while downloading here.
                body = ProgressManager.wrap(model.url, responseBody)
                stream = body?.byteStream()
                callback.onDataReady(stream)
            } catch (e: IOException) {
                // A call aborted through cancel() ends up here as an IOException.
                callback.onLoadFailed(e)
            }
        }

        override fun cleanup() {
            try {
                stream?.close()
            } catch (ignored: IOException) {
            }
            body?.close()
            // The listener is unregistered even when the download stopped early, so a later
            // request for the same URL starts clean. A second removal after completion changes
            // nothing.
            ProgressManager.removeListener(model.url)
        }

        override fun cancel() {
            call?.cancel()
        }

        override fun getDataClass(): Class<InputStream> = InputStream::class.java

        override fun getDataSource(): DataSource = DataSource.REMOTE
    }
}
