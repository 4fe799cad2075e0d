/*
 * Fetches business and app configuration from two endpoints inside an IntentService started as a
 * foreground service. onHandleIntent requests business config first, then app config, and each
 * request sends the stored config version as curVer. The business reply saves coupons, commercials
 * and trading text. Commercials are saved before preloadSplash and showPopDialog, which read them
 * back from BusinessConfig by position. The app reply stores the new version and passes data to
 * AppConfig, which may start a template download and update the hide-trading flag.
 */
package com.qualeno.meepo.config

import android.annotation.SuppressLint
import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.core.content.ContextCompat

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.common.ResponseBody
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.app.AppProvider
import com.qualeno.framework.data.toJson
import com.qualeno.framework.image.buildThumbnailUrl
import com.qualeno.framework.image.loadFileWithListener
import com.qualeno.framework.network.ApiFactory
import com.qualeno.meepo.base.DialogLooper
import com.qualeno.meepo.base.startForegroundCompat
import com.qualeno.meepo.bean.confdata.AppConf
import com.qualeno.meepo.bean.confdata.BusinessConf
import com.qualeno.meepo.bean.confdata.Commercial
import com.qualeno.meepo.wallet.feature.PurchaseFeature

import io.reactivex.Flowable

import retrofit2.http.GET
import retrofit2.http.Query

import java.io.File

class ConfService : IntentService("ConfService") {

    /**
     * Both endpoints take the current config version in the curVer query parameter.
     */
    interface XGBConfig {

        @GET("v2/conf/op")
        fun businessConfig(@Query("curVer")version:Int = 0): Flowable<ResponseBody<BusinessConf>>

        @GET("v2/conf/app")
        fun appConfig(@Query("curVer")version:Int = 0): Flowable<ResponseBody<AppConf>>
    }

    companion object {

        /**
         * A null context is ignored. The service is started in the foreground, and onCreate calls
         * startForegroundCompat right after creation.
         */
        fun start(context: Context?) {
            context?.apply {
                val intent = Intent(this, ConfService::class.java)
                ContextCompat.startForegroundService(this, intent)
            }

        }
    }

    override fun onHandleIntent(intent: Intent?) {
        loadMainBusinessConfig()
        loadMainAppConfig()
    }

    @SuppressLint("CheckResult")
    private fun loadMainBusinessConfig() {
        Log.d("ConfService", "mainBusinessConfig")
        val businessConfig = ApiFactory.create(XGBConfig::class.java)
        // The curVer sent here is read before loadMainAppConfig can store a newer version.
        businessConfig.businessConfig(AppConfig.getConfVersion()).toWscnResponse().subscribeWith(object : WSCNSubscriber<BusinessConf>(null) {

            override fun onNext(t: BusinessConf?) {
                t?.apply {
                    PurchaseFeature.saveCoupons(couponEvts)
                    // Saved before the two calls below, which read commercials back under the
                    // positions "app_start" and "app_pop".
                    BusinessConfig.saveCommercials(commercials)
                    preloadSplash()
                    showPopDialog()
                    BusinessConfig.saveTrading(trading)
                }
            }
        })
    }

    override fun onCreate() {
        super.onCreate()
        startForegroundCompat()
    }

    private fun preloadSplash() {
        val splash = BusinessConfig.getCommercial("app_start")
        splash?.apply {
            // The image URL is trimmed and sized for 1080 by 1920 so the splash file is fetched
            // ahead of time. Both callbacks return false, leaving Glide's normal handling.
            AppProvider.getApplication().loadFileWithListener(imgUrl.trim().buildThumbnailUrl(1080, 1920), object : RequestListener<File> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<File>?,
                                          isFirstResource: Boolean): Boolean {
                    return false
                }

                override fun onResourceReady(resource: File?, model: Any?, target: Target<File>?, dataSource: DataSource?,
                                             isFirstResource: Boolean): Boolean {
                    return false
                }
            })
        }

    }

    @SuppressLint("CheckResult")
    private fun loadMainAppConfig() {
        val appConfig = ApiFactory.create(XGBConfig::class.java)
        appConfig.appConfig(AppConfig.getConfVersion()).toWscnResponse().subscribeWith(object : WSCNSubscriber<AppConf>(null) {

            override fun onNext(t: AppConf?) {
                t?.apply {
                    // The old version is read before it is overwritten so updateHideTrading can
                    // compare the two. With old 4 and ver 5 the flag is recomputed, and with equal
                    // versions it is left alone.
                    val oldVersion = AppConfig.getConfVersion()
                    AppConfig.setConfVersion(ver)
                    // applyAppConfig returns AppConfig, so the hide-trading update always runs
                    // after it. A null template map skips only the download check.
                    AppConfig
                            .applyAppConfig(articleTemplateDownloadUrl)
                            .updateHideTrading(ver, oldVersion, androidHideTradingChans)
                }
            }
        })
    }

    private fun showPopDialog() {
        val commercial = BusinessConfig.getCommercial("app_pop")

        commercial?.apply {
            // The popup commercial becomes dialog content queued in DialogLooper with priority 3.
            // Nothing is queued when no "app_pop" entry was saved.
            val dialogMedia = DialogLooper.IndexDialogMedia<Commercial>()
            dialogMedia.shown = true
            dialogMedia.content = this
            dialogMedia.priority = 3
            DialogLooper.getInstance().enqueue(dialogMedia)

            Log.d("ConfService", this.toJson().toString())
        }

    }
}
