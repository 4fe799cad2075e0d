/*
 * Runs start-up as a chain of steps that all end in enterApp or onAdClick. initView either goes
 * straight to proceed or waits for the consent dialog's fragment to be removed. proceed picks the
 * guide or the commercial by a stored flag. Network calls and the delayed entry are held in
 * disposables and handler so that onDestroy can drop them, and the entered flag makes sure the
 * screen is left only once.
 */
package com.qualeno.meepo.ui.splash

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.app.LocalConfig
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.network.ApiFactory
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.Splash
import com.qualeno.meepo.business.common.CommercialApi
import com.qualeno.meepo.business.guide.UserGuideApi
import com.qualeno.meepo.ui.splash.guide.UserGuideFragment00
import com.qualeno.meepo.ui.splash.view.SplashView
import com.qualeno.meepo.ui.view.BaoerProtocolDialog
import com.qualeno.meepo.util.ChannelHelper
import io.reactivex.disposables.CompositeDisposable

/**
 * The launcher: privacy consent on the first start, then the first-run guide (the intro pager when
 * the server gives no guide) once, else the start commercial with skip; then the index opens with
 * the URL given in extra_router.
 */
class SplashActivity : WSCNActivity(), SplashView.Callback {

    private var extraRouter: String? = null
    /**
     * Set by whichever of enterApp or onAdClick runs first; later calls return at once, so the
     * index opens only once even if the timer and a skip both fire.
     */
    private var entered = false
    private val handler = Handler(Looper.getMainLooper())
    private val disposables = CompositeDisposable()

    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun supportSlideBack(): Boolean = false

    override fun supportWindowAnimation(): Boolean = false

    override fun dealIntent() {
        extraRouter = intent.getStringExtra(EXTRA_ROUTER)
    }

    override fun initView() {
        if (LocalConfig.getBoolean(KEY_PROTOCOL)) {
            proceed()
        } else {
            // BaoerProtocolDialog closes only by agreeing or by the second 不同意; it stores either
            // answer itself, and the start goes on after both.
            supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                // isRemoving is false when the fragment is destroyed along with the activity, as
                // on a configuration change, so proceed runs only after the dialog itself is
                // removed.
                override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                    if (f is BaoerProtocolDialog && f.isRemoving) proceed()
                }
            }, false)
            BaoerProtocolDialog.show(this)
        }
    }

    private fun proceed() {
        // The guide flag is set only in enterApp, so a start that is cut off before the guide ends
        // shows the guide again next time.
        if (!LocalConfig.getBoolean(KEY_GUIDE_SHOWN)) showGuide() else showCommercial()
    }

    private fun showGuide() {
        disposables.add(ApiFactory.create(UserGuideApi::class.java)
                .getSplashGuide()
                .toWscnResponse()
                .subscribe({ guide ->
                    if (guide.items.isNullOrEmpty()) showIntro()
                    else supportFragmentManager.beginTransaction()
                            .add(android.R.id.content, UserGuideFragment00.newInstance(guide.items)).commit()
                }, { showIntro() }))
    }

    private fun showIntro() {
        val intro = findViewById<SplashIntroView>(R.id.splash_intro)
        intro.visibility = View.VISIBLE
        intro.setupPager()
        intro.setCallBack(object : SplashIntroView.PagerFinishCallBack {
            override fun onFinish() = enterApp()
        })
    }

    private fun showCommercial() {
        val splashView = findViewById<SplashView>(R.id.splash_view)
        splashView.visibility = View.VISIBLE
        splashView.setSplashViewCallBack(this)
        disposables.add(ApiFactory.create(CommercialApi::class.java)
                .fetchSplash(ChannelHelper.getChannel(this, "qualeno"))
                .toWscnResponse()
                .subscribe({ splash: Splash? ->
                    splashView.showSplash(splash)
                    // A null splash enters at once; otherwise the ad stays for 3000 ms unless a
                    // skip or a tap comes first.
                    handler.postDelayed({ enterApp() }, if (splash == null) 0L else COMMERCIAL_MILLIS)
                }, { enterApp() }))
    }

    override fun onAdClick(url: String?) {
        if (entered) return
        entered = true
        // Opens the index with the ad's URL instead of extraRouter, and does not set the guide
        // flag.
        SplashRouter.openIndex(url)
        finish()
    }

    override fun onSplashFailed() = enterApp()

    /** Leaves the splash for the index; the guide's last page calls it too. */
    fun enterApp() {
        if (entered) return
        entered = true
        LocalConfig.putBoolean(KEY_GUIDE_SHOWN, true)
        SplashRouter.openIndex(extraRouter)
        finish()
    }

    override fun onDestroy() {
        // Drops a pending delayed entry and any open requests, so neither runs after the screen is
        // gone.
        handler.removeCallbacksAndMessages(null)
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_ROUTER = "extra_router"
        private const val KEY_PROTOCOL = "show_protocol_dialog"
        private const val KEY_GUIDE_SHOWN = "KEY_SHOW_USER_GUIDE"
        private const val COMMERCIAL_MILLIS = 3000L
    }
}
