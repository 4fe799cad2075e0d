/*
 * Receives an image's measured width and height once they are known.
 */
package com.qualeno.framework.image.fastimage.request

interface ImageSizeCallback {
    /** [size] holds the image's width and height in pixels; both 0 when they could not be read. */
    fun onSizeReady(size: IntArray)
}
