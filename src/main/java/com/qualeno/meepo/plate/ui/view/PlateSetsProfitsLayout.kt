/*
 * Shows a profit chart for a plate, with three range tabs (3month, 1year, all) and three
 * percentage labels. Each label takes the return_rate of the last point of the portfolio, plate or
 * hS300 curve for the chosen range. setPlateId stores the id and sends three requests that fill
 * the per-range cache fields, but only the 3month result is drawn at once. A tab click restyles
 * the tabs, then draws from the cached curve or, if that is still null, calls loadCurve. loadCurve
 * fetches and draws without caching, and each click also sends a tracking event naming the range.
 */
package com.qualeno.meepo.plate.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Pair
import android.widget.RelativeLayout
import com.qualeno.business.net.ApiUrlManager
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.utilities.formatPercent
import com.qualeno.framework.widget.ShapeDrawable
import com.qualeno.meepo.bean.plate.ai.PlatePorfolioRateCurve
import com.qualeno.meepo.fiance.api.flash.PlateFlashApi
import com.qualeno.meepo.market.R
import com.qualeno.track.TrackMultiple
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.layout_platesets_ai_profits.view.*
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColorResource
import unnamed.getColor as getColorFromRes

class PlateSetsProfitsLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * The light grey is the border and fill of the filter container and the border of each tab,
     * while a white fill marks the selected tab.
     */
    val color_light_grey = Color.parseColor("#F2F2F2")
    val color_white = getColorFromRes(context, R.color.white)
    /**
     * Set only by setPlateId, and every request uses whatever value it holds at that moment.
     */
    private var plateId: String = ""
    // Curves per range, kept so switching tabs does not reload them
    private var curve3Month: PlatePorfolioRateCurve? = null
    private var curveYear: PlatePorfolioRateCurve? = null
    private var curveAll: PlatePorfolioRateCurve? = null
    /**
     * Holds only the request started by loadCurve, not the three started in getPorfolioCurve.
     */
    private var loadDisposable: Disposable? = null

    init {
        inflate(context, R.layout.layout_platesets_ai_profits, this)
        layout_filter.backgroundDrawable = ShapeDrawable.create(context.dip(1), context.dip(14), color_light_grey, color_light_grey)
        // The 3-month tab starts out selected, which matches getPorfolioCurve drawing only the
        // 3month response.
        tv_last_3_month.backgroundDrawable = ShapeDrawable.create(context.dip(1), context.dip(14), color_light_grey, color_white)
        tv_last_3_month.setOnClickListener {
            tv_last_3_month.backgroundDrawable = ShapeDrawable.create(context.dip(1), context.dip(14), color_light_grey, color_white)
            tv_last_year.backgroundDrawable = null
            tv_all.backgroundDrawable = null
            tv_last_3_month.textColorResource = R.color.black_main
            tv_last_year.textColorResource = R.color.grey_hint
            tv_all.textColorResource = R.color.grey_hint
            // Still null while the first 3month request is pending or if it failed, so the curve
            // is fetched again.
            if (curve3Month == null) {
                loadCurve("3month")
            } else {
                // last() throws on an empty curve list, and labels set before the throw keep their
                // new text. For example, if plateCurve is empty, the portfolio label updates, the
                // plate and hS300 labels keep their old text, and setData is never reached.
                try {
                    curve3Month?.run {
                        tv_pcp_porfolio.text = formatPercent(porfolioCurve.curve.last().return_rate)
                        tv_pcp_plate.text = formatPercent(plateCurve.curve.last().return_rate)
                        tv_pcp_hs300.text = formatPercent(hS300Curve.curve.last().return_rate)
                        profits_view.setData(this)
                    }
                } catch (e: Exception) {

                }
            }
            // The tracked value ("3Month") is separate from the request type ("3month").
            TrackMultiple.trackEventPairs("Theme_Strategy_EarningChart_TAB_Click", Pair("value", "3Month"))
        }
        tv_last_year.setOnClickListener {
            tv_last_3_month.backgroundDrawable = null
            tv_last_year.backgroundDrawable = ShapeDrawable.create(context.dip(1), context.dip(14), color_light_grey, color_white)
            tv_all.backgroundDrawable = null
            tv_last_3_month.textColorResource = R.color.grey_hint
            tv_last_year.textColorResource = R.color.black_main
            tv_all.textColorResource = R.color.grey_hint
            if (curveYear == null) {
                loadCurve("1year")
            } else {
                try {
                    curveYear?.run {
                        tv_pcp_porfolio.text = formatPercent(porfolioCurve.curve.last().return_rate)
                        tv_pcp_plate.text = formatPercent(plateCurve.curve.last().return_rate)
                        tv_pcp_hs300.text = formatPercent(hS300Curve.curve.last().return_rate)
                        profits_view.setData(this)
                    }
                } catch (e: Exception) {

                }
            }
            TrackMultiple.trackEventPairs("Theme_Strategy_EarningChart_TAB_Click", Pair("value", "Year"))
        }
        tv_all.setOnClickListener {
            tv_last_3_month.backgroundDrawable = null
            tv_last_year.backgroundDrawable = null
            tv_all.backgroundDrawable = ShapeDrawable.create(context.dip(1), context.dip(14), color_light_grey, color_white)
            tv_last_3_month.textColorResource = R.color.grey_hint
            tv_last_year.textColorResource = R.color.grey_hint
            tv_all.textColorResource = R.color.black_main
            if (curveAll == null) {
                loadCurve("all")
            } else {
                try {
                    curveAll?.run {
                        tv_pcp_porfolio.text = formatPercent(porfolioCurve.curve.last().return_rate)
                        tv_pcp_plate.text = formatPercent(plateCurve.curve.last().return_rate)
                        tv_pcp_hs300.text = formatPercent(hS300Curve.curve.last().return_rate)
                        profits_view.setData(this)
                    }
                } catch (e: Exception) {

                }
            }
            TrackMultiple.trackEventPairs("Theme_Strategy_EarningChart_TAB_Click", Pair("value", "Total"))
        }
    }

    fun setPlateId(plate_id: String) {
        plateId = plate_id
        // Calling this again starts fresh requests, and their responses overwrite the cached
        // curves as they arrive.
        getPorfolioCurve()
    }

    // Loads one range's curve, cancelling any load still running
    private fun loadCurve(type: String) {
        // Disposing the earlier request stops a slow response for a previous tab from redrawing
        // over the tab clicked later.
        loadDisposable?.run {

            if (!this.isDisposed)
                this.dispose()
        }
        // The result is not stored in the cache fields, so each later click on this tab loads the
        // curve again. An exception thrown inside the success lambda goes to the empty error
        // handler, leaving the chart set but the labels unchanged.
        loadDisposable = ApiFactory.create(PlateFlashApi::class.java, ApiUrlManager.getUrl(7)).getPorfolioCurve(plateId, type).toWscnResponse()
                .subscribe({ curve ->
                    profits_view.setData(curve)
                    tv_pcp_porfolio.text = formatPercent(curve.porfolioCurve.curve.last().return_rate)
                    tv_pcp_plate.text = formatPercent(curve.plateCurve.curve.last().return_rate)
                    tv_pcp_hs300.text = formatPercent(curve.hS300Curve.curve.last().return_rate)
                }, { err ->

                })
    }

    private fun getPorfolioCurve() {
        ApiFactory.create(PlateFlashApi::class.java, ApiUrlManager.getUrl(7)).getPorfolioCurve(plateId, "3month").toWscnResponse()
                .subscribe({ curve ->
                    curve3Month = curve
                    // Click handlers clear the backgrounds of unselected tabs, so a null
                    // background means another tab is showing. In that case the response is cached
                    // but not drawn over that tab.
                    if (tv_last_3_month.background == null) return@subscribe
                    profits_view.setData(curve)
                    tv_pcp_porfolio.text = formatPercent(curve.porfolioCurve.curve.last().return_rate)
                    tv_pcp_plate.text = formatPercent(curve.plateCurve.curve.last().return_rate)
                    tv_pcp_hs300.text = formatPercent(curve.hS300Curve.curve.last().return_rate)
                }, { err ->

                })
        // The 1year and all responses are only cached and are drawn when their tab is clicked.
        ApiFactory.create(PlateFlashApi::class.java, ApiUrlManager.getUrl(7)).getPorfolioCurve(plateId, "1year").toWscnResponse()
                .subscribe({ curve ->
                    curveYear = curve
                }, { err ->

                })
        ApiFactory.create(PlateFlashApi::class.java, ApiUrlManager.getUrl(7)).getPorfolioCurve(plateId, "all").toWscnResponse()
                .subscribe({ curve ->
                    curveAll = curve
                }, { err ->

                })
    }


}
