package com.qualeno.framework.utilities

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.view.Gravity
import kotlin.math.max
import kotlin.math.pow

/**
 * Scrims: a colour fading out smoothly (along a cubic curve) towards one side, to keep text
 * readable over images.
 */
object ScrimHelper {
    /**
     * [baseColor] at the [gravity] side (Gravity.TOP, BOTTOM, LEFT, RIGHT or a corner), fading to
     * transparent at the other, in [numStops] steps.
     */
    @JvmStatic
    fun makeCubicGradientScrimDrawable(baseColor: Int, numStops: Int, gravity: Int): Drawable {
        val stops = max(numStops, 2)
        val paintDrawable = PaintDrawable()
        paintDrawable.shape = RectShape()
        val stopColors = IntArray(stops)
        val alpha = Color.alpha(baseColor)
        for (i in 0 until stops) {
            val opacity = (i * 1f / (stops - 1)).toDouble().pow(3.0).toFloat()
            stopColors[i] = Color.argb((alpha * opacity).toInt(), Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor))
        }
        val horizontal = gravity and Gravity.HORIZONTAL_GRAVITY_MASK
        val vertical = gravity and Gravity.VERTICAL_GRAVITY_MASK
        paintDrawable.shaderFactory = object : ShapeDrawable.ShaderFactory() {
            override fun resize(width: Int, height: Int): Shader {
                val x0 = when (horizontal) { Gravity.LEFT -> width.toFloat(); Gravity.RIGHT -> 0f; else -> 0f }
                val x1 = when (horizontal) { Gravity.LEFT -> 0f; Gravity.RIGHT -> width.toFloat(); else -> 0f }
                val y0 = when (vertical) { Gravity.TOP -> height.toFloat(); Gravity.BOTTOM -> 0f; else -> 0f }
                val y1 = when (vertical) { Gravity.TOP -> 0f; Gravity.BOTTOM -> height.toFloat(); else -> 0f }
                return LinearGradient(x0, y0, x1, y1, stopColors, null, Shader.TileMode.CLAMP)
            }
        }
        return paintDrawable
    }

    @JvmStatic
    fun createScrimDrawable(baseColor: Int, numStops: Int, gravity: Int) = makeCubicGradientScrimDrawable(baseColor, numStops, gravity)

    @JvmStatic
    fun createScrim(baseColor: Int, numStops: Int, gravity: Int) = makeCubicGradientScrimDrawable(baseColor, numStops, gravity)

    @JvmStatic
    fun getScrimDrawable(baseColor: Int, numStops: Int, gravity: Int) = makeCubicGradientScrimDrawable(baseColor, numStops, gravity)

    /** A top-to-bottom gradient through the colours; one colour (or none: transparent) fills plainly. */
    @JvmStatic
    fun generatorScrimDrawable(colors: IntArray): Drawable =
            if (colors.size >= 2) GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
            else GradientDrawable().apply { setColor(colors.firstOrNull() ?: Color.TRANSPARENT) }
}
