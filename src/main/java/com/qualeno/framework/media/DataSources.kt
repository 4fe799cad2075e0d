/*
 * Builds the ExoPlayer data-source factories and turns a Uri into the matching MediaSource.
 * createDataSourceFactory must run first (Configurations.initialize calls it), because
 * buildMediaSource reads the stored factories with !!. DASH, SmoothStreaming and progressive media
 * go through a disk cache layered over an OkHttp-backed source. HLS uses the separate, uncached
 * default factory.
 */
package com.qualeno.framework.media

import android.content.Context
import android.net.Uri
import android.util.Log
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory
import com.google.android.exoplayer2.offline.FilteringManifestParser
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSourceFactory
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.TransferListener
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.Util
import okhttp3.OkHttpClient
import java.io.File

object DataSources {

    interface IDataSource {
        fun getUri(): Uri
    }

    /**
     * Used only for HLS. It sends an app-name user agent and uses its own bandwidth meter rather
     * than the shared one.
     */
    private var defaultDataSourceFactory: DataSource.Factory? = null
    private var cacheDataSourceFactory: DataSource.Factory? = null
    private var cache: SimpleCache? = null
    private var cacheDir: File? = null

    /**
     * Each call rebuilds both factories; the cache over a directory is opened once and kept.
     */
    fun createDataSourceFactory(context: Context, client: OkHttpClient): DataSource.Factory {
        defaultDataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context,
                context.getString(R.string.app_name)), DefaultBandwidthMeter())
        // DefaultDataSourceFactory reads local URIs itself and passes http(s) to the OkHttp
        // factory. Both report transfers to Configurations.bandwidthMeter.
        val dataSourceFactory = DefaultDataSourceFactory(context, Configurations.bandwidthMeter,
                createHttpDataSourceFactory(client, Configurations.bandwidthMeter))
        val dir = File(context.externalCacheDir, "media_cache")
        // File equality compares paths, so the cache is reopened only when the directory changes.
        // The old cache is released first, so a single SimpleCache stays open.
        if (dir != cacheDir) {
            cache?.release()
            // LRU eviction caps the cache at 200 * 1024 * 1024 = 209,715,200 bytes, dropping the
            // least recently used data first.
            cache = SimpleCache(dir, LeastRecentlyUsedCacheEvictor(200 * 1024 * 1024L))
            cacheDir = dir
        }
        cacheDataSourceFactory = CacheDataSourceFactory(cache!!, dataSourceFactory)
        return cacheDataSourceFactory!!
    }

    private fun createHttpDataSourceFactory(client: OkHttpClient, listener: TransferListener): HttpDataSource.Factory {
        // Every request made through this factory sends the fixed user agent wscn-xgb.
        return OkHttpDataSourceFactory(client, "wscn-xgb", listener)
    }

    private fun createCacheDataSourceFactory(dataSourceFactory: DefaultDataSourceFactory, cache: Cache): CacheDataSourceFactory {
        return CacheDataSourceFactory(cache, dataSourceFactory, FileDataSourceFactory(), null, 2, null)
    }

    fun buildMediaSource(uri: Uri, type: String?): MediaSource {
        // A non-null type overrides inference from the last path segment. Otherwise .mpd maps to
        // DASH, .m3u8 to HLS, .ism to SmoothStreaming, and anything else to TYPE_OTHER.
        val fileType = Util.inferContentType(uri, type)
        Log.d("WSCNPlayer", "buildMediaSource  type: $fileType")
        when (fileType) {
            C.TYPE_DASH ->
                return DashMediaSource.Factory(DefaultDashChunkSource.Factory(cacheDataSourceFactory!!), cacheDataSourceFactory!!)
                        .setManifestParser(FilteringManifestParser(DashManifestParser(), emptyList()))
                        .createMediaSource(uri)
            C.TYPE_SS -> return SsMediaSource.Factory(DefaultSsChunkSource.Factory(cacheDataSourceFactory!!), cacheDataSourceFactory!!)
                    .setManifestParser(FilteringManifestParser(SsManifestParser(), emptyList()))
                    .createMediaSource(uri)
            C.TYPE_HLS -> return HlsMediaSource.Factory(defaultDataSourceFactory!!).createMediaSource(uri)
            C.TYPE_OTHER -> return  ExtractorMediaSource.Factory(cacheDataSourceFactory!!)
                    .setCustomCacheKey(uri.buildUpon().clearQuery().build().toString())
                    .createMediaSource(uri)
            else -> throw IllegalStateException("Unsupported type: $fileType")
        }
    }
}
