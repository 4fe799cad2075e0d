/*
 * Plugs an OkHttp Call.Factory into Glide for GlideUrl models. Factory builds the loader, the
 * loader accepts every GlideUrl and makes one Fetcher per load, and the Fetcher runs the request
 * synchronously on Glide's thread. cancel may arrive from another thread while loadData waits, and
 * cleanup closes the body once Glide has read the stream.
 */
package com.qualeno.framework.image.config

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.qualeno.framework.network.OkGo
import okhttp3.Call
import okhttp3.Request
import okhttp3.ResponseBody
import java.io.IOException
import java.io.InputStream

/** Glide loader that fetches image URLs with the app's OkHttp client (with the URL's headers). */
class OkHttpUrlLoader(private val client: Call.Factory) : ModelLoader<GlideUrl, InputStream> {

    override fun buildLoadData(model: GlideUrl, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream> =
            ModelLoader.LoadData(model, Fetcher(client, model))

    override fun handles(model: GlideUrl): Boolean = true

    class Factory @JvmOverloads constructor(private val client: Call.Factory = OkGo.getClient()) : ModelLoaderFactory<GlideUrl, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<GlideUrl, InputStream> = OkHttpUrlLoader(client)

        override fun teardown() {}
    }

    private class Fetcher(private val client: Call.Factory, private val url: GlideUrl) : DataFetcher<InputStream> {
        /**
         * Volatile because cancel can run on a different thread from loadData, which sets it.
         */
        @Volatile
        private var call: Call? = null
        /**
         * Kept so that cleanup can close it after Glide has consumed the stream.
         */
        private var body: ResponseBody? = null

        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
            val builder = Request.Builder().url(url.toStringUrl())
            // Headers attached to the GlideUrl are copied onto the request.
            for ((key, value) in url.headers) builder.addHeader(key, value)
            val newCall = client.newCall(builder.build())
            call = newCall
            try {
                val response = newCall.execute()
                val responseBody = response.body()
                // A non-2xx code or a missing body closes the response and fails with its message
                // and code; a 404, for example, becomes an HttpException with code 404.
                if (!response.isSuccessful || responseBody == null) {
                    response.close()
                    callback.onLoadFailed(HttpException(response.message(), response.code()))
                    return
                }
                body = responseBody
                // The body stays open here; Glide reads the stream and calls cleanup afterwards.
                callback.onDataReady(responseBody.byteStream())
            } catch (e: IOException) {
                callback.onLoadFailed(e)
            }
        }

        override fun cleanup() {
            body?.close()
        }

        override fun cancel() {
            call?.cancel()
        }

        override fun getDataClass(): Class<InputStream> = InputStream::class.java

        /**
         * REMOTE tells Glide the data came from the network, which its default disk cache strategy
         * stores as source data.
         */
        override fun getDataSource(): DataSource = DataSource.REMOTE
    }
}
