/*
 * Color helpers on packed ARGB ints: scale alpha, change HSV brightness, invert RGB, judge whether
 * a color reads as light, and blend two colors. Every method is stateless. darken goes through
 * adjustBrightness and isLightOverBackground goes through isLightColor, while blendColors unpacks
 * and repacks the channel bits itself.
 */
package com.qualeno.framework.utilities

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange

object AETHelper {

    @ColorInt
    fun withAlpha(@ColorInt baseColor: Int, @FloatRange(from = 0.0, to = 1.0) alpha: Float): Int {
        // Multiplies the existing alpha rather than replacing it, so alpha 200 at 0.5 gives 100;
        // RGB stay as they are.
        return Color.argb(Math.round(Color.alpha(baseColor) * alpha), Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor))
    }

    @ColorInt
    fun adjustBrightness(@ColorInt color: Int, @FloatRange(from = 0.0, to = 2.0) factor: Float): Int {
        if (factor == 1.0f) {
            return color
        }
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        // Only the V component is scaled, and HSVToColor without an alpha argument returns an
        // opaque color, so the input's alpha is lost unless the factor is exactly 1.
        hsv[2] *= factor
        return Color.HSVToColor(hsv)
    }

    @ColorInt
    fun darken(@ColorInt color: Int): Int {
        return adjustBrightness(color, 0.90f)
    }

    fun isLightColor(@ColorInt color: Int): Boolean {
        if (color == Color.BLACK) {
            return false
        }
        if (color == Color.WHITE || color == Color.TRANSPARENT) {
            return true
        }
        // Weighted luma is scaled to 0..1, and the color is light when 1 minus luma is under 0.4,
        // that is, when luma is above 0.6. Pure red gives 1 - 0.299 = 0.701, so it is not light.
        return 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255 < 0.4
    }

    fun isLightOverBackground(@ColorInt overlay: Int, @ColorInt background: Int): Boolean {
        // An overlay that is less than half opaque is judged by the background that shows through
        // it.
        return if (Color.alpha(overlay) < 128) {
            isLightColor(background)
        } else {
            isLightColor(overlay)
        }
    }

    @ColorInt
    fun invertColor(@ColorInt color: Int): Int {
        val alpha = Color.alpha(color)
        val r = 255 - Color.red(color)
        val g = 255 - Color.green(color)
        val b = 255 - Color.blue(color)
        return Color.argb(alpha, r, g, b)
    }

    /**
     * Decodes RGB with gamma 2.2, mixes linearly and re-encodes, while alpha is mixed directly.
     * Ratio 0 gives start and ratio 1 gives end. Black and white at 0.5 give 0.5^(1/2.2) ≈ 0.73,
     * or 186 per channel rather than 128.
     */
    @ColorInt
    fun blendColors(ratio: Float, @ColorInt start: Int, @ColorInt end: Int): Int {
        val startA = ((start shr 24) and 0xff) / 255.0f
        var startR = ((start shr 16) and 0xff) / 255.0f
        var startG = ((start shr 8) and 0xff) / 255.0f
        var startB = (start and 0xff) / 255.0f
        val endA = ((end shr 24) and 0xff) / 255.0f
        var endR = ((end shr 16) and 0xff) / 255.0f
        var endG = ((end shr 8) and 0xff) / 255.0f
        var endB = (end and 0xff) / 255.0f
        startR = Math.pow(startR.toDouble(), 2.2).toFloat()
        startG = Math.pow(startG.toDouble(), 2.2).toFloat()
        startB = Math.pow(startB.toDouble(), 2.2).toFloat()
        endR = Math.pow(endR.toDouble(), 2.2).toFloat()
        endG = Math.pow(endG.toDouble(), 2.2).toFloat()
        endB = Math.pow(endB.toDouble(), 2.2).toFloat()
        val a = startA + ratio * (endA - startA)
        var r = startR + ratio * (endR - startR)
        var g = startG + ratio * (endG - startG)
        var b = startB + ratio * (endB - startB)
        r = Math.pow(r.toDouble(), 1 / 2.2).toFloat()
        g = Math.pow(g.toDouble(), 1 / 2.2).toFloat()
        b = Math.pow(b.toDouble(), 1 / 2.2).toFloat()
        val availableA = Math.round(a * 255)
        val availableR = Math.round(r * 255)
        val availableG = Math.round(g * 255)
        val availableB = Math.round(b * 255)
        return (availableA shl 24) or (availableR shl 16) or (availableG shl 8) or availableB
    }
}
