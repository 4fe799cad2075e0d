/*
 * Screen that moves money into or out of the user's distribution balance, in withdraw or recharge
 * mode taken from an intent extra. initView reads the cached balance and the mode, sets up the
 * toolbar and labels through configureForMode, and installs a text watcher that checks the typed
 * amount and turns the confirm button on or off. A confirm click sends the amount in hundredths,
 * and a successful reply stores the new balance, posts two bus events and closes the screen. The
 * fields balance and status are shared by the watcher, the click handler and the response handler.
 */
package com.qualeno.meepo.ui.profile.proceeds

import android.text.Editable
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.qualeno.business.EventID
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.app.comapt.LightStatusBarCompat
import com.qualeno.framework.app.toast
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.utilities.NoDoubleClickUtil
import com.qualeno.framework.utilities.Spanny
import com.qualeno.framework.utilities.UIUtil
import com.qualeno.framework.utilities.formatTwoDecimals
import com.qualeno.framework.widget.CenterTextSpan
import com.qualeno.meepo.R
import com.qualeno.meepo.account.getUserInfo
import com.qualeno.meepo.account.setDistributionInfo
import com.qualeno.meepo.bean.user.UserInfo
import com.qualeno.meepo.business.profile.proceeds.ProceedsApi
import kotlinx.android.synthetic.main.activity_proceeds_transfer.*
import unnamed.getColor

class ProceedsTransferActivity : WSCNActivity(), View.OnClickListener {

    private val api = ApiFactory.create(ProceedsApi::class.java)
    /**
     * Read once from the cached user info in initView and replaced by the server's
     * distribution_balance after a successful transfer; 0 when no user or distribution info
     * exists.
     */
    private var balance:Float = 0f
    private var userInfo:UserInfo?=null
    /**
     * Chooses the validation rules and labels, and is also sent as the first argument of
     * postTransfer.
     */
    var status = MODE_WITHDRAW


    override fun initView() {
        super.initView()
        userInfo = getUserInfo()
        // Must be set before configureForMode, which prints balance in the available-amount label.
        balance = userInfo?.distribution_info?.balance?:0f
        // configureForMode treats every value other than MODE_WITHDRAW like recharge.
        status = intent.getIntExtra(STATUS_KEY, MODE_WITHDRAW)
        tv_confirm.setOnClickListener(this)
        tv_transfer_all.setOnClickListener(this)
        configureForMode(status)
        img_clear.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Clearing re-runs afterTextChanged with empty text, which restores the
                // available-amount label and disables confirm.
                edt_transfer.setText("")
            }
        })

        edt_transfer.addTextChangedListener(object :TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()){
                    tv_can_transfer.text = if(status==MODE_WITHDRAW){
                        Spanny("可提现金额").append("¥" + balance, ForegroundColorSpan(getColor(this@ProceedsTransferActivity, R.color.lipstick)))
                    }else{
                        Spanny("可充值金额").append("¥" + balance, ForegroundColorSpan(getColor(this@ProceedsTransferActivity, R.color.lipstick)))
                    }
                    tv_confirm.isEnabled=false

                }else{
                    // Text that does not parse, such as ".", counts as 0, so recharge disables
                    // confirm and withdraw shows the minimum-limit message.
                    val d = s.toString().toFloatOrNull() ?: 0f
                    // Index of the first dot. For "12.345", p is 2 and 6-2-1 = 3 digits follow it,
                    // so the text is cut to "12.34" and the cursor is put at 5.
                    val p = s.indexOf(".")
                    // keep at most two decimal places
                    if(p>0&&s.length-p-1>2){
                        // setText re-enters this watcher with the shorter text, so the label is
                        // worked out again from the trimmed value; this pass still uses d from the
                        // longer text.
                        edt_transfer.setText(s.subSequence(0,p+3))
                        edt_transfer.setSelection(p+3)
                    }

                    when(status){
                        MODE_RECHARGE->{
                            // Recharge has only the balance as its limit: zero disables, up to
                            // balance enables, anything above shows the over-balance warning.
                            if(d==0f){
                                tv_confirm.isEnabled = false
                                tv_can_transfer.text = Spanny("可充值金额").append("¥" + balance, ForegroundColorSpan(ContextCompat.getColor(this@ProceedsTransferActivity, R.color.lipstick)))

                            }else if(d <= balance){
                                tv_confirm.isEnabled = true
                                tv_can_transfer.text = Spanny("可充值金额").append("¥" + balance, ForegroundColorSpan(ContextCompat.getColor(this@ProceedsTransferActivity, R.color.lipstick)))
                            }else{
                                tv_confirm.isEnabled=false
                                tv_can_transfer.text = Spanny("● ", CenterTextSpan(this@ProceedsTransferActivity, 10, getColor(this@ProceedsTransferActivity, R.color.lipstick)))
                                        .append("超过账户余额", ForegroundColorSpan(getColor(this@ProceedsTransferActivity, R.color.lipstick)))

                            }

                        }
                        MODE_WITHDRAW->{
                            // Checks run in order and the first match wins. With balance 30 and
                            // input 40 the minimum message shows; with balance 800 and input 1200
                            // the over-limit message shows rather than the over-balance one.
                            when{
                                d < 50 ->{
                                    tv_can_transfer.text = Spanny("● ", CenterTextSpan(this@ProceedsTransferActivity, 10, getColor(this@ProceedsTransferActivity, R.color.lipstick)))
                                            .append("低于¥50的最低限额", ForegroundColorSpan(getColor(this@ProceedsTransferActivity, R.color.lipstick)))
                                    tv_confirm.isEnabled=false

                                }
                                d > 1000 ->{
                                    tv_can_transfer.text = Spanny("● ", CenterTextSpan(this@ProceedsTransferActivity, 10, getColor(this@ProceedsTransferActivity, R.color.lipstick)))
                                            .append("超过可提现额度", ForegroundColorSpan(getColor(this@ProceedsTransferActivity, R.color.lipstick)))
                                    tv_confirm.isEnabled=false
                                }
                                d > balance ->{
                                    tv_can_transfer.text = Spanny("● ", CenterTextSpan(this@ProceedsTransferActivity, 10, getColor(this@ProceedsTransferActivity, R.color.lipstick)))
                                            .append("超过账户余额", ForegroundColorSpan(getColor(this@ProceedsTransferActivity, R.color.lipstick)))
                                    tv_confirm.isEnabled=false
                                }

                                else -> {
                                    // Shows the amount after the fee, for example 100 gives 100 ×
                                    // 0.995 = 99.5.
                                    tv_confirm.isEnabled=true
                                    // 0.5% fee is deducted from the withdrawn amount
                                    tv_can_transfer.text = Spanny("实际提取金额 ").append((d * 0.995f).formatTwoDecimals(), ForegroundColorSpan(getColor(this@ProceedsTransferActivity, R.color.lipstick)))
                                }

                            }

                        }

                    }
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
        })
    }

    /**
     * Sets the toolbar, status bar and mode-specific texts; called once from initView after
     * balance is read.
     */
    private fun configureForMode(mode: Int) {
        toolbar.apply {
            toolbar.title=""
            setTitleStyle(com.qualeno.framework.widget.R.style.Toolbar_TitleText)
            val iconRes = if (darkTheme) com.qualeno.framework.widget.R.mipmap.ic_back_theme_dark else com.qualeno.framework.widget.R.mipmap.ic_back_theme_light
            toolbar.setNavigationIcon(iconRes)
            this@ProceedsTransferActivity.setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)

        }
        LightStatusBarCompat.setLightStatusBar(window, false)

        // White title and dark back icon follow, so the icon chosen from darkTheme above is
        // replaced by ic_back_theme_dark.
        toolbar.toolbar.setTitleTextColor(getColor(this, R.color.white))
        toolbar.apply {
            toolbar.setNavigationIcon(R.mipmap.ic_back_theme_dark)


        }
        if (mode == MODE_WITHDRAW) {
            toolbar.setTitle("提现")
            // The ¥50–¥1000 range shown here matches the limits the text watcher checks in
            // withdraw mode.
            tv_desc.text = Spanny("输入提现金额（¥50-¥1000）")
                    .append("手续费0.5%", AbsoluteSizeSpan(UIUtil.sp2px(this,10f)), ForegroundColorSpan(ContextCompat.getColor(this, R.color.xgb_txt_80)))

            tv_can_transfer.text = Spanny("可提现金额").append("¥" + balance,
                    ForegroundColorSpan(getColor(this, R.color.lipstick)))
            edt_transfer.setHint("50.00")
            tv_transfer_all.setText("提取全部")
        } else {
            toolbar.setTitle("充元宝")
            tv_desc.text = "输入充值金额"

            tv_can_transfer.text = Spanny("可充值金额").append("¥" + balance,
                    ForegroundColorSpan(getColor(this, R.color.lipstick)))

            tv_transfer_all.setText("充值全部")
            edt_transfer.setHint("0.00")
        }
    }


    /**
     * toFloat is reached through the confirm button, relying on the watcher having enabled it for
     * text that parsed to a nonzero number.
     */
    fun submitTransfer() {
        val d = edt_transfer.text.toString().toFloat()
        // Amount is sent in hundredths as an Int: "12.34" gives 1234. The Float product is rounded
        // to the nearest hundredth, so 0.29f*100 becomes 29.
        api.postTransfer(status,Math.round(d*100))
                .toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<Any>(null) {
                    override fun onNext(t: Any?) {
                        // The reply is treated as a string-keyed map; failures arrive as an
                        // errcode entry.
                        handleResult(t as Map<String, Any>?)
                    }

                    fun handleResult(map: Map<String, Any>?) {
                        // Errcode 40012 gets the daily-limit message and any other errcode a
                        // generic failure for the mode; the early return leaves balance and cached
                        // info unchanged.
                        if(map!=null&&map.get("errcode")!=null){
                            toast(if(map?.get("errcode").toString()=="40012")"超过当日提现次数限制！" else {
                                if(status==MODE_WITHDRAW)"提现失败" else "充值失败"
                            })
                            return
                        }

                        if (map != null) {
                            // The new balance is read from the reply's string form, so both
                            // numeric and string values from the server parse.
                            balance = "${map?.get("distribution_balance")}".toFloat()
                            userInfo?.distribution_info?.balance = balance
                            userInfo?.balance = "${map?.get("account_balance")}"
                            // The distribution info is serialized with fastjson and stored through
                            // setDistributionInfo, keeping the cached copy in step with the new
                            // balance.
                            val distriString = JSON.toJSONString(userInfo?.distribution_info)
                            setDistributionInfo(distriString)
                            tv_can_transfer.text = if(status==MODE_WITHDRAW)Spanny("可提现金额").append("¥" + balance,
                                    ForegroundColorSpan(ContextCompat.getColor(this@ProceedsTransferActivity, R.color.lipstick)))
                            else Spanny("可充值金额").append("¥" + balance,
                                    ForegroundColorSpan(ContextCompat.getColor(this@ProceedsTransferActivity, R.color.lipstick)))
                            // Clearing the field runs the watcher again, which disables confirm
                            // before the screen finishes.
                            edt_transfer.setText("")
                            toast(if(status==MODE_WITHDRAW)"提现成功！" else "充值成功！")
                            // The updated user info goes out under EVENT_10102 and a bare
                            // EVENT_10101 follows, both before finish.
                            RxBus.post(EventID.EVENT_10102,userInfo)
                            RxBus.post(EventID.EVENT_10101)

                            finish()
                        }
                    }

                })


    }


    override fun getLayoutId(): Int {
        return R.layout.activity_proceeds_transfer
    }

    companion object {
        /**
         * Name of the int intent extra read in initView; the two mode values below are also what
         * postTransfer receives.
         */
        const val STATUS_KEY = "status"
        const val MODE_RECHARGE = 1
        const val MODE_WITHDRAW = 2
    }

    override fun onClick(v: View?) {
        // Taps that come too soon after the last one are ignored, guarding against a double
        // submission.
        if(NoDoubleClickUtil.isFastClick)return
        when (v?.id) {
            R.id.tv_confirm -> {
                // Submission happens only when checkBindMobile returns true.
                if(AccountAdmin.checkBindMobile(this))submitTransfer()else return
            }
            R.id.tv_transfer_all -> {
                if(status==MODE_RECHARGE){
                    // Fills the field with the whole balance; setting the text runs the watcher,
                    // which then checks it as if it were typed.
                    edt_transfer.setText(balance.formatTwoDecimals())
                }else{
                    // Withdrawal is capped at the 1000 limit: balance 1500 fills "1000", balance
                    // 800 fills the formatted 800, and balance 30 fills 30, which the watcher then
                    // rejects as below 50.
                    edt_transfer.setText(if(balance>1000)"1000" else balance.formatTwoDecimals())
                }
            }
        }

    }
}
