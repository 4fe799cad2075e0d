/*
 * Factory for GradientDrawable backgrounds: create sets a rectangle with corner radius, fill and
 * stroke, createRoundRect and border just forward to it, and gradient makes a two-colour
 * horizontal fill. Each call builds a new drawable.
 */
package com.qualeno.framework.widget

import android.graphics.drawable.GradientDrawable

/**
 * Rounded-rectangle backgrounds made in code.
 */
object ShapeDrawable {
    /** A rounded rectangle filled with [fillColor], with a [strokeWidth]-px border of [strokeColor]. */
    @JvmStatic
    fun create(strokeWidth: Int, cornerRadius: Int, strokeColor: Int, fillColor: Int): GradientDrawable =
            GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // Radius and stroke width are raw pixels; callers convert dp themselves.
                this.cornerRadius = cornerRadius.toFloat()
                setColor(fillColor)
                setStroke(strokeWidth, strokeColor)
            }

    @JvmStatic
    fun createRoundRect(strokeWidth: Int, cornerRadius: Int, strokeColor: Int, fillColor: Int) =
            create(strokeWidth, cornerRadius, strokeColor, fillColor)

    @JvmStatic
    fun border(strokeWidth: Int, cornerRadius: Int, strokeColor: Int, fillColor: Int) =
            create(strokeWidth, cornerRadius, strokeColor, fillColor)

    /** A rounded rectangle shaded from [startColor] on the left to [endColor] on the right. */
    @JvmStatic
    fun gradient(cornerRadius: Int, startColor: Int, endColor: Int): GradientDrawable =
            GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(startColor, endColor)).apply {
                // No stroke is set, so the gradient has no border.
                this.cornerRadius = cornerRadius.toFloat()
            }
}
