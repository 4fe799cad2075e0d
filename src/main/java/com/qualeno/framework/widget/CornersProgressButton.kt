/*
 * A rounded, stroked button: a LinearLayout inflating a text label and a progress view, painted
 * with one GradientDrawable built from styled attributes. A touch listener swaps the fill and text
 * colours between pressed and unpressed values on that single drawable and re-sets it as the
 * background. showProgress and hideProgress toggle between label and progress view and disable or
 * enable the button. The colour setters store values that later presses read, so a press colour
 * set after construction only shows on the next touch.
 */
package com.qualeno.framework.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt

import kotlinx.android.synthetic.main.view_corners_progress.view.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.px2sp
import org.jetbrains.anko.sp
import org.jetbrains.anko.textColor

open class CornersProgressButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private var backgroundDrawable = GradientDrawable()
    private var strokeWidth = 2
    private var btnUnPressColor = 0
    private var btnPressColor = 0
    private var strokeColor = 0
    private var cornerRadius = 0f
    private var textUnPressColor = 0
    private var textPressColor = 0
    private var progressColor = 0
    private var progressSize = 0

    init {
        inflate(context, R.layout.view_corners_progress, this)

        val array = context.obtainStyledAttributes(attrs, R.styleable.CornersProgressButton)
        //start initial custom Data
        btnUnPressColor = array.getColor(R.styleable.CornersProgressButton_btn_unPress_color, Color.GRAY)
        // When no press colour is given, it is derived from the unpressed one; for the default
        // Color.GRAY each channel 136 becomes floor(122.4) = 122.
        btnPressColor = array.getColor(R.styleable.CornersProgressButton_btn_press_color, darken(btnUnPressColor))
        // A transparent (0) unpressed fill would otherwise darken to opaque black, so a fixed
        // press colour replaces any configured or derived one.
        if (btnUnPressColor == 0) {
            btnPressColor = 0x4d333333
        }
        strokeColor = array.getColor(R.styleable.CornersProgressButton_btn_stroke_color, Color.GRAY)
        // Stroke defaults to 0 px, so no border is drawn unless the attribute is set.
        strokeWidth = array.getDimensionPixelSize(R.styleable.CornersProgressButton_btn_stroke_width, 0)
        cornerRadius = array.getDimension(R.styleable.CornersProgressButton_btn_corner_radius, context.dip(4).toFloat())
        textUnPressColor = array.getColor(R.styleable.CornersProgressButton_btn_text_unPress_color, Color.GRAY)
        textPressColor = array.getColor(R.styleable.CornersProgressButton_btn_text_press_color, Color.GRAY)
        progressColor = array.getColor(R.styleable.CornersProgressButton_btn_progress_color, Color.GRAY)
        progressSize = array.getDimensionPixelSize(R.styleable.CornersProgressButton_btn_progress_size, context.dip(15))

        //end initial custom Data

        view_progress.size = progressSize
        view_progress.color = progressColor
        txt_tips.text = array.getString(R.styleable.CornersProgressButton_btn_text)
        // The size is read in pixels, defaulting to 15sp converted to pixels, then turned back to
        // sp because the textSize setter expects sp.
        val textDimensionPixelSize = array.getDimensionPixelSize(R.styleable.CornersProgressButton_btn_textSize, context.sp(15))
        txt_tips.textSize = context.px2sp(textDimensionPixelSize).toFloat()
        txt_tips.textColor = textUnPressColor
        //start initial state draw able
        backgroundDrawable.shape = GradientDrawable.RECTANGLE
        backgroundDrawable.setColor(btnUnPressColor)
        backgroundDrawable.setStroke(strokeWidth, strokeColor, 0f, 0f)
        backgroundDrawable.cornerRadius = cornerRadius
        //end initial state draw able
        applyBackground()
        // The attributes are fully read by this point; the array must not be used after recycling.
        array.recycle()

        // Press state starts on DOWN and ends only on UP or CANCEL; returning false leaves the
        // event unconsumed so click handling still runs.
        setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    setPressStatus(true)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    setPressStatus(false)
                }
            }
            false
        }
    }

    fun setPressStatus(isPress: Boolean) {
        if (isPress) {
            txt_tips.textColor = textPressColor
            // The pressed fill uses the configured press colour.
            backgroundDrawable.setColor(btnPressColor)
        } else {
            txt_tips.textColor = textUnPressColor
            backgroundDrawable.setColor(btnUnPressColor)
        }
        applyBackground()
    }

    private fun applyBackground() {
        background = backgroundDrawable
    }

    fun setText(text: CharSequence?) {
        txt_tips.text = text
    }

    fun setTextSize(size: Float) {
        txt_tips.textSize = size
    }
    private fun setTextColor(@ColorInt color: Int) {
        txt_tips.textColor = color
    }

    fun setTextUnPressColor(@ColorInt color: Int) {
        textUnPressColor = color
        txt_tips.textColor = color
    }

    /**
     * Only stored; the label picks it up on the next press.
     */
    fun setTextPressColor(@ColorInt color: Int) {
        textPressColor = color
    }

    fun getTextView(): TextView {
        return txt_tips
    }

    /**
     * The drawable is already the background, so the new fill shows at once, even while the button
     * is pressed.
     */
    fun setBtnUnPressColor(@ColorInt color: Int) {
        btnUnPressColor = color
        backgroundDrawable.setColor(btnUnPressColor)
    }

    /**
     * Only stored; used on the next press.
     */
    fun setBtnPressColor(@ColorInt color: Int) {
        btnPressColor = color
    }

    fun setRadius(radius: Float) {
        cornerRadius = radius
        backgroundDrawable.cornerRadius = cornerRadius
    }

    fun setStrokeColor(@ColorInt color: Int) {
        strokeColor = color
        backgroundDrawable.setStroke(strokeWidth, strokeColor, 0f, 0f)
    }

    fun setStrokeWidth(width: Int) {
        strokeWidth = width;
        backgroundDrawable.setStroke(strokeWidth, strokeColor, 0f, 0f);
    }

    fun setProgressSize(size: Int) {
        view_progress.size = size
    }
    fun setProgressColor(color: Int) {
        view_progress.color = color
    }
    @JvmOverloads
    fun showProgress(showText: Boolean? = false, text:CharSequence? = null) {
        if (showText==true) {
            txt_tips.text = text
        } else {
            txt_tips.visibility = View.GONE
        }
        view_progress.visibility = View.VISIBLE
        isEnabled = false
    }
        /**
         * Shows the label again but leaves any text set by showProgress in place.
         */
        fun hideProgress() {
        txt_tips.visibility = View.VISIBLE
        view_progress.visibility = View.GONE
        isEnabled = true
    }

    // Darkens each RGB channel to 90%; alpha is dropped
    private fun darken(i: Int): Int {
        // Each channel is scaled and floored, e.g. red 200 gives 180.
        val r = Math.floor(Color.red(i) * 0.9).toInt()
        val g = Math.floor(Color.green(i) * 0.9).toInt()
        val b = Math.floor(Color.blue(i) * 0.9).toInt()

        return Color.rgb(r, g, b)
    }

}
