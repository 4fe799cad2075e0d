/*
 * A Glide model loader factory for strings. Its loader accepts strings beginning with
 * "data:image", and its fetcher decodes the text after the first comma from Base64 into a
 * ByteBuffer. The fetcher hands either the buffer or the decoding error to Glide's callback.
 */
package com.qualeno.framework.image.base64

import android.util.Base64
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import java.nio.ByteBuffer

/** Lets Glide load images given inline as "data:image/...;base64,..." strings. */
class Base64ModelLoaderFactory : ModelLoaderFactory<String, ByteBuffer> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<String, ByteBuffer> = Base64ModelLoader()

    override fun teardown() {}

    private class Base64ModelLoader : ModelLoader<String, ByteBuffer> {
        /**
         * The whole string is the cache key, so identical inline images share cache entries.
         */
        override fun buildLoadData(model: String, width: Int, height: Int, options: Options): ModelLoader.LoadData<ByteBuffer> =
                ModelLoader.LoadData(ObjectKey(model), Base64DataFetcher(model))

        override fun handles(model: String): Boolean = model.startsWith("data:image")
    }

    private class Base64DataFetcher(private val model: String) : DataFetcher<ByteBuffer> {
        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in ByteBuffer>) {
            try {
                // With no comma, indexOf gives -1, and the whole string is decoded.
                val data = model.substring(model.indexOf(',') + 1)
                callback.onDataReady(ByteBuffer.wrap(Base64.decode(data, Base64.DEFAULT)))
            } catch (e: IllegalArgumentException) {
                // Base64.decode throws IllegalArgumentException on bad input, which reaches Glide
                // here as a failed load.
                callback.onLoadFailed(e)
            }
        }

        override fun cleanup() {}

        override fun cancel() {}

        override fun getDataClass(): Class<ByteBuffer> = ByteBuffer::class.java

        /**
         * LOCAL, because the data is already in memory and nothing is fetched.
         */
        override fun getDataSource(): DataSource = DataSource.LOCAL
    }
}
