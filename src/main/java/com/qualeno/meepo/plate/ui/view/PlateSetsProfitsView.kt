/*
 * Draws a line chart of three return-rate series (portfolio, plate and HS300) over five labelled
 * horizontal grid lines. setData copies the series and finds the extreme return rate across all of
 * them. computeScale then picks the value at the top line, the step between lines and the pixel
 * row of zero, and buildPaths turns each series into a smooth Bezier path through valueToY.
 * onSizeChanged reruns these two steps because both depend on the view's size, so data may arrive
 * before or after layout. onDraw only paints the grid, the labels and the prebuilt paths.
 */
package com.qualeno.meepo.plate.ui.view

import unnamed.resolveColor
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import com.qualeno.framework.utilities.formatOneDecimal
import com.qualeno.meepo.bean.plate.ai.PlatePorfolioRateCurve
import com.qualeno.meepo.market.R
import com.qualeno.meepo.plate.bean.PlateAIProfit
import org.jetbrains.anko.dip
import org.jetbrains.anko.sp
import unnamed.getColor as resolveColor
import java.util.Random
import kotlin.math.abs
import kotlin.math.max

class PlateSetsProfitsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private val profits = mutableListOf<PlateAIProfit>()
    private var contentRight = 0
    private var viewHeight = 0
    /**
     * Horizontal distance between consecutive points, shared by all three series; buildPaths
     * derives it from the portfolio series' size.
     */
    private var pointSpacing = 0f
    /**
     * Y of the top grid line; onSizeChanged sets it to half of paddingTop, 15 px.
     */
    private var chartTop = 0f
    private var gridSpacing = 0f//横向线间距
    /**
     * x is chartLeft and y is the pixel row where a return of zero falls, as chosen by
     * computeScale; every path starts here.
     */
    private val origin = PointF()//坐标起点
    /**
     * These three paddings are raw pixels, not dp, unlike labelX and chartLeft.
     */
    private val paddingTop = 30//内容上、下 边距
    private val paddingBottom = 60//内容上、下 边距
    private val paddingRight = 30//内容左、右 边距

    /**
     * Highest and lowest return rate across all three series; 10 and -10 stay in use when there
     * are no points.
     */
    private var maxReturn: Double = 10.0
    private var minReturn: Double = -10.0
    /**
     * maxValue is the value printed at the top grid line and valueStep the difference between
     * adjacent lines. valueStep is at least 1 because computeScale truncates 1 plus a non-negative
     * number.
     */
    private var maxValue = 0f
    private var valueStep = 0f

    private val portfolioPath = Path()
    private val platePath = Path()
    private val hs300Path = Path()
    private val strokeWidthDp = 1.2f

    private val portfolioPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        color = Color.parseColor("#3577ED")
        strokeWidth = context.dip(strokeWidthDp).toFloat()
    }
    private val platePaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        color = Color.parseColor("#CAE0F9")
        strokeWidth = context.dip(strokeWidthDp).toFloat()
    }
    private val hs300Paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        color = Color.parseColor("#FF8A15")
        strokeWidth = context.dip(strokeWidthDp).toFloat()
    }

    /**
     * Axis labels are right-aligned to end 10 px left of labelX, and grid lines start at
     * chartLeft, 10 dp further right.
     */
    private val labelX = context.dip(67).toFloat()//x轴文本坐标
    private val chartLeft = context.dip(77).toFloat()//x轴坐标
    private val gridPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        color = context.resolveColor(R.color.xgb_item_divider)
        strokeWidth = context.dip(strokeWidthDp).toFloat()
    }
    private val textPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = context.resolveColor(R.color.grey_hint)
        strokeWidth = context.dip(2).toFloat()
        textSize = context.sp(10).toFloat()
        textAlign = Paint.Align.RIGHT
    }

    private val portfolioPoints = mutableListOf<PlatePorfolioRateCurve.PorfolioRatePoint>()
    private val platePoints = mutableListOf<PlatePorfolioRateCurve.PorfolioRatePoint>()
    private val hs300Points = mutableListOf<PlatePorfolioRateCurve.PorfolioRatePoint>()
    /**
     * All three series merged, used only to find the extreme return rates.
     */
    private val allPoints = mutableListOf<PlatePorfolioRateCurve.PorfolioRatePoint>()


    /**
     * Replaces the three series and redraws. postInvalidate lets this run off the UI thread. If it
     * runs before layout, the scale is built from zero sizes and onSizeChanged recomputes it
     * later.
     */
    fun setData(porfolioRateCurve: PlatePorfolioRateCurve) {
        for (i in 0 until 100) {
            val plateAIProfit = PlateAIProfit()
            val random = Random()
            val nextDouble = random.nextDouble() * 100 - random.nextFloat() * 100
            val next2 = random.nextDouble() * 60
            val next3 = random.nextDouble() * 40
            plateAIProfit.profit_my = nextDouble
            plateAIProfit.profit_plate = next2
            plateAIProfit.profit_hs = next3
            profits.add(plateAIProfit)
        }
        // Clearing first makes each call replace the series rather than append to them.
        portfolioPoints.clear()
        platePoints.clear()
        hs300Points.clear()
        allPoints.clear()
        portfolioPoints.addAll(porfolioRateCurve.porfolioCurve.curve)
        platePoints.addAll(porfolioRateCurve.plateCurve.curve)
        hs300Points.addAll(porfolioRateCurve.hS300Curve.curve)
        allPoints.addAll(platePoints)
        allPoints.addAll(portfolioPoints)
        allPoints.addAll(hs300Points)
        // With no points at all, maxByOrNull returns null and the 10 / -10 defaults apply.
        maxReturn = allPoints.maxByOrNull { it.return_rate }?.return_rate ?: 10.0
        minReturn = allPoints.minByOrNull { it.return_rate }?.return_rate ?: -10.0
        // Scale must come before paths because valueToY reads maxValue, valueStep and origin.y.
        computeScale()
        buildPaths()
        postInvalidate()
    }

    /**
     * Stores geometry, then rescales and rebuilds the paths so they follow the new size.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        contentRight = w - paddingRight
        viewHeight = h
        // Four equal bands between five lines. Example: h = 400 gives (400 - 30 - 60) / 4 = 77.5,
        // so lines sit at 15, 92.5, 170, 247.5 and 325, and the date labels at 375.
        gridSpacing = (viewHeight - paddingTop - paddingBottom) * 1f / 4
        chartTop = paddingTop / 2f
        origin.x = chartLeft
        computeScale()
        buildPaths()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // Reset every frame because the date block below switches the paint to LEFT; without it,
        // the next frame's axis labels would be left-aligned.
        textPaint.textAlign = Paint.Align.RIGHT

        canvas?.drawLine(chartLeft, chartTop, contentRight - 10f, chartTop, gridPaint)
        // Each label is maxValue minus k steps with one decimal, its baseline 4 dp below its line
        // so it sits roughly centred on it.
        canvas?.drawText("${maxValue.formatOneDecimal()}", labelX - 10, chartTop + context.dip(4), textPaint)
        canvas?.drawLine(chartLeft, chartTop + 1 * gridSpacing, contentRight - 10f, chartTop + 1 * gridSpacing, gridPaint)
        canvas?.drawText("${(maxValue - 1 * valueStep).formatOneDecimal()}", labelX - 10, chartTop + 1 * gridSpacing + context.dip(4), textPaint)
        canvas?.drawLine(chartLeft, chartTop + 2 * gridSpacing, contentRight - 10f, chartTop + 2 * gridSpacing, gridPaint)
        canvas?.drawText("${(maxValue - 2 * valueStep).formatOneDecimal()}", labelX - 10, chartTop + 2 * gridSpacing + context.dip(4), textPaint)
        canvas?.drawLine(chartLeft, chartTop + 3 * gridSpacing, contentRight - 10f, chartTop + 3 * gridSpacing, gridPaint)
        canvas?.drawText("${(maxValue - 3 * valueStep).formatOneDecimal()}", labelX - 10, chartTop + 3 * gridSpacing + context.dip(4), textPaint)
        canvas?.drawLine(chartLeft, chartTop + 4 * gridSpacing, contentRight - 10f, chartTop + 4 * gridSpacing, gridPaint)
        canvas?.drawText("${(maxValue - 4 * valueStep).formatOneDecimal()}", labelX - 10, chartTop + 4 * gridSpacing + context.dip(4), textPaint)
        // Dates of the first and last plate points go 50 px below the bottom line, and only when
        // the plate series has more than three points.
        if (platePoints.size > 3) {
            canvas?.drawText(platePoints[platePoints.size - 1].date, contentRight - 10f, chartTop + 4 * gridSpacing + 50, textPaint)
            textPaint.textAlign = Paint.Align.LEFT
            canvas?.drawText(platePoints[0].date, labelX + 10, chartTop + 4 * gridSpacing + 50, textPaint)
        }
        drawPaths(canvas)
    }

    /**
     * Later paths paint over earlier ones, so the HS300 curve lies above the plate curve, which
     * lies above the portfolio curve.
     */
    private fun drawPaths(canvas: Canvas?) {
        canvas?.drawPath(portfolioPath, portfolioPaint)
        canvas?.drawPath(platePath, platePaint)
        canvas?.drawPath(hs300Path, hs300Paint)
    }

    private fun buildPaths() {
        // Returns early while profits is empty, which holds until setData has run, so a size
        // change before any data leaves the paths empty.
        if (profits.isEmpty()) {
            return
        }
        portfolioPath.reset()
        platePath.reset()
        hs300Path.reset()

        // Example: 300 px between chartLeft and contentRight with 10 portfolio points gives 30 px,
        // so the last point lands at chartLeft + 270, one spacing short of contentRight.
        pointSpacing = ((contentRight - origin.x) * 1f / portfolioPoints.size)

        var startPoint = PointF()
        // Each curve starts on the zero line, and the loops begin at index 1, so the first point's
        // own return rate is never plotted.
        portfolioPath.moveTo(origin.x, origin.y)
        platePath.moveTo(origin.x, origin.y)
        hs300Path.moveTo(origin.x, origin.y)
        if (portfolioPoints.size > 1) {
            startPoint.set(origin.x, origin.y)
            var x = origin.x
            for (index in 1 until portfolioPoints.size) {
                val profit = portfolioPoints[index].return_rate
                x += pointSpacing
                val y = valueToY(profit)
                val endPoint = PointF(x, y)
                // Both control points sit halfway between the two points, one at the start's
                // height and one at the end's. Each segment therefore leaves and enters its points
                // horizontally, forming a smooth S-shaped step.
                val controlA = PointF(startPoint.x + pointSpacing / 2, startPoint.y)
                val controlB = PointF(startPoint.x + pointSpacing / 2, endPoint.y)
                //画贝塞尔曲线
                portfolioPath.cubicTo(
                    controlA.x * 1f,
                    controlA.y * 1f,
                    controlB.x * 1f,
                    controlB.y * 1f,
                    endPoint.x * 1f,
                    endPoint.y * 1f
                )

                startPoint = endPoint
            }
        }
        if (platePoints.size > 1) {
            // Reset to the origin so this series does not continue from where the previous one
            // ended.
            startPoint.set(origin.x, origin.y)
            var x = origin.x
            for (index in 1 until platePoints.size) {
                val profit = platePoints[index].return_rate
                x += pointSpacing
                val y = valueToY(profit)
                val endPoint = PointF(x, y)
                val controlA = PointF(startPoint.x + pointSpacing / 2, startPoint.y)
                val controlB = PointF(startPoint.x + pointSpacing / 2, endPoint.y)
                //画贝塞尔曲线
                platePath.cubicTo(
                    controlA.x * 1f,
                    controlA.y * 1f,
                    controlB.x * 1f,
                    controlB.y * 1f,
                    endPoint.x * 1f,
                    endPoint.y * 1f
                )

                startPoint = endPoint
            }
        }
        if (hs300Points.size > 1) {
            startPoint.set(origin.x, origin.y)
            var x = origin.x
            for (index in 1 until hs300Points.size) {
                val profit = hs300Points[index].return_rate
                x += pointSpacing
                val y = valueToY(profit)
                val endPoint = PointF(x, y)
                val controlA = PointF(startPoint.x + pointSpacing / 2, startPoint.y)
                val controlB = PointF(startPoint.x + pointSpacing / 2, endPoint.y)
                //画贝塞尔曲线
                hs300Path.cubicTo(
                    controlA.x * 1f,
                    controlA.y * 1f,
                    controlB.x * 1f,
                    controlB.y * 1f,
                    endPoint.x * 1f,
                    endPoint.y * 1f
                )

                startPoint = endPoint
            }
        }
    }
    /**
     * Linear map in which maxValue lands on chartTop and each valueStep moves one gridSpacing
     * down; the two factors of 4 cancel. Example: maxValue 12, step 6, value 0 gives chartTop + 2
     * * gridSpacing, the row computeScale gave origin.y.
     */
    private fun valueToY(value: Double): Float {
        val valueHeight = maxValue - value
        return ((valueHeight * 1f / (valueStep * 4)) * 4 * gridSpacing + chartTop).toFloat()
    }

    /**
     * Chooses which grid line is zero from the share of the range above zero, scaleMax = |max| /
     * (|max| + |min|), then picks a whole-number step covering both sides. Example: max 10, min
     * -10 gives 0.5, the middle case: step = floor(1 + 5) = 6, labels 12, 6, 0, -6, -12.
     */
    private fun computeScale() {
        val scaleMax = abs(maxReturn) * 1.0 / (abs(maxReturn) + abs(minReturn))
        // Nothing above zero, so zero is the top line and four steps must cover |min|. Example:
        // min -20 gives step 6 and labels 0 down to -24.
        if (scaleMax == 0.0) {
            valueStep = (1 + abs(minReturn) / 4).toInt().toFloat()
            maxValue = 0f
            origin.y = chartTop
        } else if (scaleMax > 0 && scaleMax <= 0.25) {
            valueStep = (1 + max(abs(minReturn) * 1.0 / 3, abs(maxReturn))).toInt().toFloat()
            origin.y = chartTop + gridSpacing * 1
            maxValue = valueStep
        } else if (scaleMax > 0.25 && scaleMax < 0.75) {
            valueStep = (1 + max(abs(minReturn) * 1.0 / 2, abs(maxReturn) * 1.0 / 2)).toInt().toFloat()
            origin.y = chartTop + gridSpacing * 2
            maxValue = valueStep * 2
        } else if (scaleMax >= 0.75 && scaleMax < 1) {
            valueStep = (1 + max(abs(minReturn), abs(maxReturn) * 1.0 / 3)).toInt().toFloat()
            origin.y = chartTop + gridSpacing * 3
            maxValue = valueStep * 3
        } else {
            valueStep = (1 + abs(maxReturn) * 1.0 / 4).toInt().toFloat()
            origin.y = chartTop + gridSpacing * 4
            maxValue = valueStep * 4
        }
    }
    /**
     * Lazily created map from view ID to the result of findViewById.
     */
    private var viewCache: HashMap<Int, View?>? = null
    fun findCachedView(resId: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        // A stored null reads the same as a miss, so IDs that were not found are searched again on
        // every call.
        var view = viewCache!![resId]
        if (view == null) {
            view = findViewById(resId)
            viewCache!![resId] = view
        }
        return view
    }

    /**
     * Drops every cached lookup, so the next findCachedView call queries again.
     */
    fun clearViewCache() {
        viewCache?.clear()
    }
}
