/*
 * Builds the Intent that opens PickPhotoActivity: each builder call stores one option as an extra
 * under a fixed key, and start() launches it for a result. The activity reads title, toolbarColor,
 * spanCount, maxCount, mode and showCamera itself, and passes the whole extras bundle on to
 * PhotoStoreHelper when it loads the albums. The constants hold the request codes and the defaults
 * that the activity falls back to.
 */
package com.qualeno.framework.image.photo

import android.app.Activity
import android.content.Intent

/**
 * Options of the photo picker, set through [Builder]; [Builder.start] opens [PickPhotoActivity],
 * which answers the activity under [PICK_REQUEST_CODE] with the chosen file's path in the extra
 * "avatar".
 */
class PickConfig {

    class Builder(private val activity: Activity) {
        private val intent = Intent(activity, PickPhotoActivity::class.java)

        fun title(title: String) = apply { intent.putExtra("title", title) }
        fun showCamera(show: Boolean) = apply { intent.putExtra("showCamera", show) }
        fun pickMode(mode: Int) = apply { intent.putExtra("mode", mode) }
        fun maxPickSize(size: Int) = apply { intent.putExtra("maxCount", size) }
        fun spanCount(count: Int) = apply { intent.putExtra("spanCount", count) }
        fun clipPhoto(clip: Boolean) = apply { intent.putExtra("crop", clip) }
        fun showGif(show: Boolean) = apply { intent.putExtra(KEY_SHOW_GIF, show) }
        fun lightStatusBar(light: Boolean) = apply { intent.putExtra("lightStatusBar", light) }
        fun useCursorLoader(use: Boolean) = apply { intent.putExtra("useCursorLoader", use) }
        fun toolbarColor(color: Int) = apply { intent.putExtra("toolbarColor", color) }
        /**
         * Writes the same "maxCount" extra as maxPickSize, so whichever of the two is called last
         * wins.
         */
        fun maxCount(count: Int) = maxPickSize(count)
        fun cropMode(mode: Int) = apply { intent.putExtra("cropMode", mode) }
        /**
         * Writes the same "crop" extra as clipPhoto.
         */
        fun enableCrop(enable: Boolean) = clipPhoto(enable)
        fun circleCrop(circle: Boolean) = apply { intent.putExtra("circleCrop", circle) }
        fun compress(compress: Boolean) = apply { intent.putExtra("compress", compress) }

        fun start() {
            // The answer reaches the calling activity's onActivityResult with this request code.
            activity.startActivityForResult(intent, PICK_REQUEST_CODE)
        }
    }

    object Mode {
        /**
         * Equal to MODE_SINGLE_PICK (1). PickPhotoActivity compares the adapter's pick mode
         * against it to decide whether one tap answers at once.
         */
        const val singlePickMode = MODE_SINGLE_PICK
        /**
         * The request code that PickPhotoActivity.onActivityResult expects when the camera
         * returns.
         */
        const val cameraRequestCode = 10609
    }

    companion object {
        const val PICK_REQUEST_CODE = 10607
        const val CROP_REQUEST_CODE = 10608
        const val MODE_SINGLE_PICK = 1
        const val multiPickMode = 2
        const val DEFAULT_SPAN_COUNT = 3
        const val KEY_SHOW_GIF = "KEY_SHOW_GIF"
        const val KEY_CHECK_IMAGE_STATUS = "KEY_CHECK_IMAGE_STATUS"
        const val CROP_MODE_SQUARE = 1

        /**
         * These match the fallbacks used when the matching extra is absent.
         */
        fun defaultPickMode() = MODE_SINGLE_PICK
        fun defaultCropMode() = CROP_MODE_SQUARE
    }
}
