/*
 * Screen for editing one stock's price alarms. Four inputs (price above, price below, percent
 * change up, percent change down) each write into a mutable map. `initAlarmParams` has already put
 * those maps into `stockAlarm.options`, so saving just submits `stockAlarm`. The presenter fills
 * the fields through `showAlarmOptions` and sets `alarmEnabled` through `showAlarmStatus`. Saving
 * while alarms are off first asks to turn them on, and a successful save closes the screen. A
 * popup above the price fields shows the day change for a target, or flags a target on the wrong
 * side of the last price.
 */
package com.qualeno.meepo.ui.index.zixuan.edit

import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.MotionEvent

import androidx.appcompat.app.AlertDialog

import com.qualeno.business.BusinessActivity
import com.qualeno.framework.app.toast
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.formatTwoDecimals
import com.qualeno.framework.utilities.formatTwoDecimalsString
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.stock.StockAlarmParam
import com.qualeno.meepo.business.zixuan.ZXPresenter
import com.qualeno.robin.annotation.RouterMap
import com.qualeno.track.TrackMultiple

import kotlinx.android.synthetic.main.activity_zx_warning_detail.*

import org.jetbrains.anko.dip

import unnamed.getColor
import unnamed.hideNavigationBar

@RouterMap("https://xuangubao.cn/zixuan/warning/detail/")
class ZXWarningDetailActivity : BusinessActivity<ZXPresenter>(), ZXPresenter.ISTockAlarmView, ZXPresenter.IStockAlarmStatusView {

    /**
     * Created in initView and shared by both price fields, so only one hint shows at a time.
     */
    private var popwindow: ZXWarningFloatPopwindow? = null
    /**
     * False until showAlarmStatus reports otherwise, so promptOrSubmit asks to enable alarms
     * rather than saving before the status arrives.
     */
    private var alarmEnabled = false
    /**
     * Written as a side effect of lowerPriceText and higherPriceText; clearActiveInput reads it to
     * wipe the flagged field.
     */
    private var priceDirection = 0 //0 => disable ; 1 => up ; 2 => down
    /**
     * Set by any of the four change callbacks and never reset, so onBackPressed asks before
     * leaving.
     */
    private var edited = false

    /**
     * Each map is one alarm option keyed by "type", "val", "valid" and "edited"; because
     * stockAlarm.options holds these same maps, callback writes reach the save payload directly.
     */
    private val upPriceAlarm = mutableMapOf<String, Any>()
    private val downPriceAlarm = mutableMapOf<String, Any>()
    private val upPcpAlarm = mutableMapOf<String, Any>()
    private val downPcpAlarm = mutableMapOf<String, Any>()
    private val stockAlarm = StockAlarmParam()

    override fun getLayoutId() = R.layout.activity_zx_warning_detail

    override fun onCreatePresenter(): ZXPresenter? = ZXPresenter(this)

    override fun initView() {
        super.initView()
        toolbar.attachToActivity(this)
        toolbar.toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar.setTitle("预警设置")
        val name = intent.getStringExtra("name") ?: ""
        val symbol = intent.getStringExtra("symbol") ?: ""
        popwindow = ZXWarningFloatPopwindow(this)

        // Registers the four option maps before the presenter loads anything, so every save
        // carries all four.
        initAlarmParams(symbol)

        view_stock.setNameAndSymbol(name, symbol)
        view_stock.isNestedInParent()
        view_stock.setTrackCallback{TrackMultiple.track("Alertsetpage_Stock_Click")}

        edt_up_price.setTextChangeCallBack { view, s ->
            edited = true
            upPriceAlarm["edited"] = true
            // Empty or non-numeric text hides the popup and marks the option invalid; the previous
            // "val" stays in the map.
            if (s.toFloatOrNull() == null) {
                popwindow?.dismiss()
                upPriceAlarm["valid"] = false
            } else {
                // lowerPriceText also updates priceDirection, which later decides whether this
                // field gets cleared.
                popwindow?.setContent(lowerPriceText(s.toFloat()))
                if (popwindow?.isShowing == false) {
                    // Placed above the field: the vertical offset is minus the field height minus
                    // 40dp.
                    popwindow?.showAsDropDown(view, 0, -view.height - view.dip(40), Gravity.LEFT)
                }
                upPriceAlarm["val"] = s.toFloat()
                upPriceAlarm["valid"] = true
            }
        }
        edt_down_price.setTextChangeCallBack { view, s ->
            downPriceAlarm["edited"] = true
            edited = true
            if (s.toFloatOrNull() == null) {
                popwindow?.dismiss()
                downPriceAlarm["valid"] = false
            } else {
                popwindow?.setContent(higherPriceText(s.toFloat()))
                if (popwindow?.isShowing == false) {
                    // Same placement as the up field, shifted a further 60dp to the left.
                    popwindow?.showAsDropDown(view, -view.dip(60), -view.height - view.dip(40), Gravity.LEFT)
                }
                downPriceAlarm["val"] = s.toFloat()
                downPriceAlarm["valid"] = true
            }
        }
        edt_up_pcp.setTextChangeCallBack { _, s ->
            upPcpAlarm["edited"] = true
            edited = true
            when {
                s.toFloatOrNull() == null -> {
                    popwindow?.dismiss()
                    // Unparseable input stores 0 alongside valid=false.
                    upPcpAlarm["val"] = 0
                    upPcpAlarm["valid"] = false
                }
                // Example: typing 150 rewrites the field to "100" and stores the Int 100, while
                // the next branch stores a Float.
                s.toFloat() > 100 -> {
                    edt_up_pcp.setTarget("100")
                    upPcpAlarm["val"] = 100
                    upPcpAlarm["valid"] = true
                }
                s.toFloat() <= 100 -> {
                    upPcpAlarm["val"] = s.toFloat()
                    upPcpAlarm["valid"] = true
                }
                else -> upPcpAlarm["valid"] = false
            }
        }
        edt_down_pcp.setTextChangeCallBack { _, s ->
            downPcpAlarm["edited"] = true
            edited = true
            when {
                s.toFloatOrNull() == null -> {
                    popwindow?.dismiss()
                    downPcpAlarm["val"] = 0
                    downPcpAlarm["valid"] = false
                }
                s.toFloat() > 100 -> {
                    edt_down_pcp.setTarget("100")
                    downPcpAlarm["val"] = 100
                    downPcpAlarm["valid"] = true
                }
                s.toFloat() <= 100 -> {
                    downPcpAlarm["val"] = s.toFloat()
                    downPcpAlarm["valid"] = true
                }
                else -> downPcpAlarm["valid"] = false
            }
        }
        tv_reset.setOnClickListener {
            edt_up_price.setTarget("")
            edt_down_price.setTarget("")
            edt_up_pcp.setTarget("")
            edt_down_pcp.setTarget("")
            TrackMultiple.track("Alertsetpage_Reset_Click")
        }
        tv_save.setOnClickListener { promptOrSubmit() }

        // Results come back through showAlarmOptions and showAlarmStatus.
        presenter?.loadStockAlarmParam(symbol)
        presenter?.loadAlarmStatus()

        hideNavigationBar(true)
    }

    override fun onBackPressed() {
        // "保存" goes through promptOrSubmit, which closes the screen only after a successful save;
        // "不保存" finishes without submitting.
        if (edited) {
            AlertDialog.Builder(this)
                    .setMessage("是否保存本次编辑结果？")
                    .setPositiveButton("保存") { _, _ ->
                        promptOrSubmit()
                    }.setNegativeButton("不保存") { _, _ ->
                        finish()
                    }.create().apply {
                        // Tapping outside cannot dismiss the dialog, so one of the two buttons
                        // must be chosen.
                        setCanceledOnTouchOutside(false)
                        show()
                    }
        } else {
            super.onBackPressed()
        }
    }

    private fun promptOrSubmit() {
        val dialog: AlertDialog
        // With alarms off, "立即开启" only calls setAlarmStatus(true); this branch submits no
        // settings, so saving takes another press.
        if (!alarmEnabled) {
            dialog = AlertDialog.Builder(this)
                    .setMessage("是否开启预警提醒功能？")
                    .setPositiveButton("立即开启") { _, _ ->
                        presenter?.setAlarmStatus(true)
                    }.setNegativeButton("下次再说") { _, _ ->
                        // do nothing
                    }.create()

            dialog.apply {
                setCanceledOnTouchOutside(false)
                show()
            }
        } else {
            // Sends all four maps as they stand, including ones whose "valid" is false.
            presenter?.saveStockAlarmSettings(stockAlarm.symbol, stockAlarm.options)
        }
    }

    /**
     * isShow is ignored; any keyboard change clears a price flagged as on the wrong side.
     */
    fun onKeyboard(isShow: Boolean) {
        clearActiveInput()
    }

    private fun clearActiveInput() {
        // 1 clears the up price and 2 the down price; 0 leaves both fields alone.
        when (priceDirection) {
            1 -> edt_up_price.setTarget("")
            2 -> edt_down_price.setTarget("")
        }
    }

    private fun initAlarmParams(symbol: String) {
        // These type codes 1 to 4 are the ones showAlarmOptions matches when filling the fields.
        upPriceAlarm["type"] = 1
        downPriceAlarm["type"] = 2
        upPcpAlarm["type"] = 3
        downPcpAlarm["type"] = 4

        stockAlarm.run {
            this.symbol = symbol
            this.options.add(upPriceAlarm)
            this.options.add(downPriceAlarm)
            this.options.add(upPcpAlarm)
            this.options.add(downPcpAlarm)
        }
    }

    private fun lowerPriceText(price: Float): CharSequence {
        // The previous close is rounded to two decimals before it is parsed back to a float.
        val prevClose = view_stock.prev_close_price.formatTwoDecimalsString().toFloat()
        val lastPx = view_stock.last_px.toFloat()
        return when {
            // Guards the percentage division; priceDirection is left unchanged in this case.
            prevClose == 0f -> "昨收数据异常"
            // Example: with last price 10 and an entry of 9.5, the "above" target is already
            // passed, so direction becomes 1. With prevClose 10 and an entry of 11, the text
            // reports (11-10)/10*100 = 10%.
            price < lastPx -> {
                priceDirection = 1
                Spanny("低于当前价", ForegroundColorSpan(getColor(this, R.color.xgb_stock_up)))
            }
            else -> {
                priceDirection = 0
                "日涨跌幅 ${((price - prevClose) / prevClose * 100).formatTwoDecimals()}%"
            }
        }
    }

    private fun higherPriceText(price: Float): CharSequence {
        val prevClose = view_stock.prev_close_price.formatTwoDecimalsString().toFloat()
        val lastPx = view_stock.last_px.toFloat()
        return when {
            prevClose == 0f -> "昨收数据异常"
            // Mirror of lowerPriceText: a "below" target over the last price sets direction 2.
            price > lastPx -> {
                priceDirection = 2
                Spanny("高于当前价", ForegroundColorSpan(getColor(this, R.color.xgb_stock_up)))
            }
            else -> {
                priceDirection = 0
                "日涨跌幅 ${((price - prevClose) / prevClose * 100).formatTwoDecimals()}%"
            }
        }
    }

    /**
     * Every touch hides the popup and wipes a flagged price before normal dispatch, so a
     * wrong-side entry does not survive the next tap.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        popwindow?.dismiss()
        clearActiveInput()
        return super.dispatchTouchEvent(ev)
    }

    /**
     *
     * [ZXPresenter.ISTockAlarmView]
     * *******************************************************************
     */

    override fun showAlarmSettingResult(success: Boolean) {
        // Only success closes the screen; on failure the edits stay for a retry.
        if (success) {
            toast("保存成功")
            finish()
        } else {
            toast("保存失败")
        }
    }

    override fun showAlarmStatus(enabled: Boolean) {
        alarmEnabled = enabled
    }

    override fun showAlarmOptions(alarm: MutableList<Map<String, Any>>) {
        // Entries with an unknown type are skipped, and a missing "val" leaves the field empty.
        for (item in alarm) {
            when (item["type"]) {
                1 -> edt_up_price.setTarget(item["val"]?.toString() ?: "")
                2 -> edt_down_price.setTarget(item["val"]?.toString() ?: "")
                3 -> edt_up_pcp.setTarget(item["val"]?.toString() ?: "")
                4 -> edt_down_pcp.setTarget(item["val"]?.toString() ?: "")
            }
        }
    }
}
