/*
 * Configures Glide through the @GlideModule annotation rather than manifest parsing.
 * registerComponents swaps in custom loaders for Uri and GlideUrl models. It also puts a Base64
 * String-to-ByteBuffer loader ahead of the others and adds a loader for ProgressUrl. applyOptions
 * sets shared request defaults and sizes the memory and disk caches.
 */
package com.qualeno.meepo.config

import android.content.Context
import android.net.Uri
import android.os.Build

import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.load.model.AssetUriLoader
import com.bumptech.glide.load.model.DataUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.stream.HttpUriLoader
import com.bumptech.glide.load.model.stream.MediaStoreImageThumbLoader
import com.bumptech.glide.load.model.stream.MediaStoreVideoThumbLoader
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.qualeno.framework.image.base64.Base64ModelLoaderFactory
import com.qualeno.framework.image.config.OkHttpUrlLoader
import com.qualeno.framework.image.progress.ProgressUrl
import com.qualeno.framework.image.progress.ProgressUrlLoader
import com.qualeno.meepo.R
import com.qualeno.meepo.config.image.XGBUriLoader

import java.io.InputStream
import java.nio.ByteBuffer

/**
 * Glide 框架配置类, 拓展图片框架基本配置
 */
@GlideModule
class ImageModule : AppGlideModule() {
    /**
     * Disables animation and uses the divider colour as both placeholder and error. Images decode
     * as ARGB_8888 on API 24 and above, and as RGB_565 below, which uses two bytes per pixel
     * instead of four.
     */
    private val requestOptions =
            RequestOptions()
                    .dontAnimate()
                    .placeholder(R.color.xgb_item_divider)
                    .error(R.color.xgb_item_divider)
                    .format(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) DecodeFormat.PREFER_ARGB_8888 else DecodeFormat.PREFER_RGB_565)

    override fun isManifestParsingEnabled(): Boolean {
        // Returning false stops Glide scanning the manifest for modules, leaving this class as the
        // whole setup.
        return false
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        //注册自定义Uri加载器
        super.registerComponents(context, glide, registry);
        // replace drops every existing Uri-to-InputStream loader and puts XGBUriLoader first. The
        // standard loaders are then re-appended after it, and without them data, http, asset and
        // media-store Uris would not load. The GlideUrl loader below is replaced the same way by
        // the OkHttp one.
        registry.replace(Uri::class.java, InputStream::class.java,
                XGBUriLoader.StreamFactory(context.contentResolver))
                .append(Uri::class.java, InputStream::class.java, DataUrlLoader.StreamFactory())
                .append(Uri::class.java, InputStream::class.java, HttpUriLoader.Factory())
                .append(Uri::class.java, InputStream::class.java, AssetUriLoader.StreamFactory(context.assets))
                .append(Uri::class.java, InputStream::class.java, MediaStoreImageThumbLoader.Factory(context))
                .append(Uri::class.java, InputStream::class.java, MediaStoreVideoThumbLoader.Factory(context))

        //注册OkHttp Url加载器
        registry.replace(GlideUrl::class.java
                , InputStream::class.java, OkHttpUrlLoader.Factory())

        //注册Base64字符串加载器
        registry.prepend(String::class.java, ByteBuffer::class.java,
                Base64ModelLoaderFactory())

        //注册可监听进度的Progress加载器
        registry.append(ProgressUrl::class.java, InputStream::class.java,
                ProgressUrlLoader.Factory())

    }

    /**
     * 配置基础框架配置
     */
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)

        builder.setDefaultRequestOptions(requestOptions)

        // The default calculator sizes the memory cache from the device's memory class and screen
        // size.
        val calculator = MemorySizeCalculator.Builder(context).build()

        val memoryCacheSize = calculator.memoryCacheSize

        // 1024 × 1024 × 1024 bytes is 1 GiB; the L keeps the product a Long.
        val diskCacheSize = 1024L * 1024 * 1024
        builder.setMemoryCache(LruResourceCache(memoryCacheSize.toLong()))
        // Uses a directory named image_cache in external cache storage, falling back to internal
        // cache when external storage is unavailable.
        builder.setDiskCache(ExternalPreferredCacheDiskCacheFactory(context, "image_cache", diskCacheSize))



    }

}
