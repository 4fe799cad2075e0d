/*
 * Shows one page, picked by class name at run time, in a fixed frame with close and share buttons,
 * and offers that frame as a bitmap for sharing. onCreate commits the page at once, so it is
 * already in layout_card when the share button is tapped. Both capture methods look the page up in
 * the fragment manager on each call and never keep a reference to it.
 */
package com.qualeno.meepo.base.share

import android.graphics.Bitmap
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.qualeno.meepo.R
import com.qualeno.meepo.base.share.screen.ScreenshotShareFragment
import com.qualeno.robin.annotation.RouterMap
import com.qualeno.screen.capture.IViewCapture
import com.qualeno.screen.capture.IScreenCapture
import com.qualeno.screen.capture.captureView
import kotlinx.android.synthetic.main.activity_card_share_preview.*

/**
 * The share card preview (/business-share/card-preview): shows the page whose Fragment class the
 * `fragment` extra names, handing it the route's extras as its arguments; the share button
 * captures that page (or its card, when it captures itself) and opens the screenshot share sheet.
 */
@RouterMap("https://xuangubao.cn/business-share/card-preview")
class CardSharePreviewActivity : AppCompatActivity(), IScreenCapture {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_share_preview)
        // With no fragment name there is nothing to show, so the activity closes. finish() returns
        // Unit, which ends onCreate here.
        val name = intent.getStringExtra("fragment") ?: return finish()
        // After a restore the fragment manager has already re-created the page, and replacing it
        // would throw away its restored state.
        if (savedInstanceState == null) {
            val page = supportFragmentManager.fragmentFactory.instantiate(classLoader, name)
            page.arguments = intent.extras
            supportFragmentManager.beginTransaction().replace(R.id.layout_card, page).commitNow()
        }
        btn_card_close.setOnClickListener { finish() }
        // The activity is passed twice: once as the host and once as the IScreenCapture source.
        btn_card_share.setOnClickListener { ScreenshotShareFragment.showScreenshot(this, this) }
    }

    override fun capture(): Bitmap? {
        val page = supportFragmentManager.findFragmentById(R.id.layout_card)
        // Tries the page's own capture first, then its root view's. It draws layout_card itself
        // when neither implements IViewCapture or their capture returns null.
        return (page as? IViewCapture ?: page?.view as? IViewCapture)?.capture() ?: captureView(layout_card)
    }

    override fun captureScreen(): Bitmap = capture() ?: captureView(layout_card)
}
