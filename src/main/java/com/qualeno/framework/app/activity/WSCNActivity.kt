/*
 * Subclasses fill in hooks that onCreate calls in a fixed order, and finish plays the matching
 * exit animation. dealIntent runs before setContentView, so whatever it reads is ready for
 * getLayoutId and initView. The status bar style is applied once the content exists.
 */
package com.qualeno.framework.app.activity

import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.view.WindowManager
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import com.qualeno.framework.R
import com.qualeno.framework.app.comapt.LightStatusBarCompat

/**
 * Base of the app's screens: reads its intent ([dealIntent]), shows [getLayoutId], sets the
 * status bar style and then builds its views ([initView]). Screens slide in from the right (from
 * the bottom with [useBottomAnimation]) unless [supportWindowAnimation] is false.
 */
abstract class WSCNActivity : AppCompatActivity() {
    /**
     * Views returned by findCachedView, keyed by id, so each id is searched only once for the life
     * of the activity.
     */
    private val cachedViews = SparseArray<View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (supportWindowAnimation()) {
            // The new screen enters from the right or from the bottom while the screen below holds
            // still with wscn_stay; finish plays the reverse, using the same useBottomAnimation
            // choice.
            overridePendingTransition(if (useBottomAnimation()) R.anim.wscn_slide_in_bottom else R.anim.wscn_slide_in_right, R.anim.wscn_stay)
        }
        dealIntent()
        setContentView(getLayoutId())
        LightStatusBarCompat.setLightStatusBar(window, supportLightStatusBar())
        initView()
    }

    abstract fun getLayoutId(): Int

    open fun initView() {
    }

    /** Reads what the screen was opened with; runs before the views are made. */
    open fun dealIntent() {
    }

    /** Whether the screen may be closed by swiping from its left edge. */
    open fun supportSlideBack(): Boolean = true

    /** Dark status bar icons (for a light title bar). */
    open fun supportLightStatusBar(): Boolean = true

    open fun supportWindowAnimation(): Boolean = true

    open fun useBottomAnimation(): Boolean = false

    /** Whether the window may be captured (screenshots, recent-apps preview); paid content is not. */
    fun setScreenShotsPermission(allowed: Boolean) {
        // FLAG_SECURE keeps the window out of screenshots and shows it blank in the recent-apps
        // list; clearing it allows capture again.
        if (allowed) window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE) else window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(@IdRes id: Int): T {
        var view = cachedViews.get(id)
        if (view == null) {
            view = findViewById(id)
            cachedViews.put(id, view)
        }
        return view as T
    }

    override fun finish() {
        // The exit transition is set right after super.finish(), so it replaces the system's
        // closing animation for this screen.
        super.finish()
        if (supportWindowAnimation()) {
            overridePendingTransition(R.anim.wscn_stay, if (useBottomAnimation()) R.anim.wscn_slide_out_bottom else R.anim.wscn_slide_out_right)
        }
    }
}
