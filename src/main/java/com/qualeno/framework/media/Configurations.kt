/*
 * Holds process-wide ExoPlayer setup. initialize builds the renderers factory and track selector
 * once, prepares the DataSources factories with the given OkHttpClient, then initializes
 * WSCNPlayer. createPlayer combines the stored pieces into a new SimpleExoPlayer, so initialize
 * must run first. The bandwidth meter and cookie manager are created when the object is first
 * accessed.
 */
package com.qualeno.framework.media

import android.annotation.SuppressLint
import android.content.Context
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import okhttp3.OkHttpClient
import java.net.CookieManager
import java.net.CookiePolicy

/**
 * 播放器配置类
 */
object Configurations {

    var trackSelector: DefaultTrackSelector? = null

    @SuppressLint("StaticFieldLeak")
    private var renderersFactory: DefaultRenderersFactory? = null
    @SuppressLint("StaticFieldLeak")
    private var appContext: Context? = null

    val bandwidthMeter: DefaultBandwidthMeter

    private val cookieManager: CookieManager

    init {
        bandwidthMeter = DefaultBandwidthMeter()
        cookieManager = CookieManager()
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
    }

    private fun initRenderers(context: Context): Configurations {
        createRenderersFactory(context, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
        return this
    }

    /**
     * Only the first call builds the factory and stores the application context. Later calls, even
     * with another context or mode, leave both unchanged.
     */
    private fun createRenderersFactory(context: Context, extensionRendererMode: Int): Configurations {
        if (renderersFactory == null) {
            appContext = context.applicationContext
            renderersFactory = DefaultRenderersFactory(context, extensionRendererMode)
        }
        return this
    }

    /**
     * The adaptive selector is created once and then shared by every player that createPlayer
     * returns.
     */
    private fun initTrackSelector(): Configurations {
        if (trackSelector == null) {
            val adaptiveTrackSelectionFactory = AdaptiveTrackSelection.Factory()
            trackSelector = DefaultTrackSelector(adaptiveTrackSelectionFactory)
        }
        return this
    }

    fun initialize(context: Context, client: OkHttpClient) {
        initRenderers(context)
        initTrackSelector()
        DataSources.createDataSourceFactory(context, client)
        WSCNPlayer.initialize()
    }

    fun createPlayer(): SimpleExoPlayer {
        // Only trackSelector is checked here. appContext and renderersFactory are forced with !!,
        // so all three depend on initialize having run.
        val trackSelector = trackSelector ?: throw IllegalArgumentException("please initialize before you use newInstance()......")
        return ExoPlayerFactory.newSimpleInstance(appContext!!, renderersFactory!!, trackSelector)
    }
}
