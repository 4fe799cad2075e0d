/*
 * Starts the splash and index screens through Router, passing a target URL in the extra_router
 * extra. openCommercial chooses between opening an ad's ticket URL in an external viewer and
 * handing it to the index screen.
 */
package com.qualeno.meepo.ui.splash

import android.content.Intent
import android.net.Uri
import com.qualeno.framework.app.AppManager
import com.qualeno.meepo.bean.confdata.Commercial
import com.qualeno.robin.Router
import org.jetbrains.anko.bundleOf

/**
 * 广告启动路由
 */
object SplashRouter {

    fun openSplash(data: String?) {
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing instance of the target.
        Router.build("https://app.example/splash")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withExtras(bundleOf("extra_router" to data))
                .start()
    }

    fun openDiscoverRecommend() {
        Router.build("https://app.example/index")
                .withExtras(bundleOf("extra_router" to "https://app.example/discover/recommend"))
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .start()
    }

    fun openIndex(url: String?) {
        Router.build("https://app.example/index")
                .withExtras(bundleOf("extra_router" to url))
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .start()
    }

    fun openCommercial(commercial: Commercial) {
        when {
            // External case: the discover recommend page opens first, so it sits beneath the
            // browser when the user comes back.
            commercial.openExternally -> {
                //先负责打开页面发现
                openDiscoverRecommend()
                //使用浏览器打开活动
                val uri = Uri.parse(commercial.ticketUrl())
                // The view intent is started from AppManager.topActivity, with the ticket URL as
                // its data.
                AppManager.topActivity.startActivity(Intent().apply {
                    action = Intent.ACTION_VIEW
                    data = uri
                })
            }
            else -> {
                // Otherwise the ticket URL goes to the index screen as its routing target.
                openIndex(commercial.ticketUrl())
            }
        }
    }
}
