/*
 * Static wrappers let Java code call the ImageView loading extensions, each forwarding its
 * arguments unchanged.
 */
package com.qualeno.framework.image

import android.widget.ImageView

/**
 * 供 Java 代码调用的静态图片加载入口
 */

class ImageLoadCompat {

    companion object {

        @JvmStatic
        fun load(url: Any?, view: ImageView) {
            view.loadImage(url)
        }

        @JvmStatic
        fun load(url: Any?, radio: Int, view: ImageView) {
            // radio is passed as the widthRatioPercent argument.
            view.loadImage(url, radio)
        }

        @JvmStatic
        fun loadSkipCache(url: Any?, view: ImageView) {
            view.loadImageSkipCache(url)
        }

    }
}
