/*
 * Fades in over a transparent window, adds a GalleryImageView to its container and loads the image
 * with its thumbnail. When a packed start position is given, it then animates the image out of
 * that spot.
 */
package com.qualeno.meepo.ui.galley

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import com.alexvasilkov.gestures.animation.ViewPosition
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.image.gallery.GalleryImageView
import com.qualeno.meepo.R
import kotlinx.android.synthetic.main.activity_galley_single_scale.*

/**
 * One image full screen (route /gallery-scale of the old route table): the image at "image_url",
 * its "thumbnail_url" shown while it loads, zoomed in from the on-screen "position" it was tapped at;
 * a tap closes it.
 */
class GalleySingleScaleActivity : WSCNActivity() {

    override fun getLayoutId(): Int = R.layout.activity_galley_single_scale

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        super.onCreate(savedInstanceState)
        // A transparent window lets the screen underneath show around the image as it grows from
        // its start position.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = GalleryImageView(this)
        galley_scale_container.addView(view)
        view.loadImage(intent.getStringExtra("image_url"), intent.getStringExtra("thumbnail_url"))
        view.getImage().setOnClickListener { onBackPressed() }
        val position = intent.getStringExtra("position")
        if (position != null) {
            // ViewPosition.unpack reads a string made by ViewPosition.pack; the entry is animated
            // only on first creation, and after recreation the image is placed at once.
            view.getImage().positionAnimator.enter(ViewPosition.unpack(position), savedInstanceState == null)
        }
    }

    override fun supportWindowAnimation(): Boolean = false

    override fun supportLightStatusBar(): Boolean = false
}
