/*
 * Builds a developer options screen that reports display metrics, converts a typed number between
 * sp, dip and pixels, opens a network screen through the router, toggles logcat capture, shows the
 * WebView user agent, and lets the user reset the article template. The template reset is split
 * across two places: the dialog in showTemplateConfig clears the stored versions and starts
 * ConfService, and the outcome comes back later as EVENT_12 through the subscription registered in
 * initView, which then toasts and refreshes the version tip.
 */
package com.qualeno.meepo.debug

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar

import com.qualeno.business.EventID
import com.qualeno.framework.app.AppOption
import com.qualeno.framework.app.toast
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.utilities.logcat.LogcatHelper
import com.qualeno.framework.widget.webview.WSCNWebView
import com.qualeno.meepo.R
import com.qualeno.framework.widget.R as WidgetR
import com.qualeno.meepo.base.subscribeAllEvents
import com.qualeno.meepo.config.AppConfig
import com.qualeno.meepo.config.ConfService
import com.qualeno.robin.Router
import com.qualeno.robin.annotation.RouterMap

import kotlinx.android.synthetic.main.activity_ops.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.px2dip
import org.jetbrains.anko.px2sp
import org.jetbrains.anko.sp

@RouterMap("https://xuangubao.cn/app/devOps")
class DevOpsActivity : WSCNActivity() {

    override fun getLayoutId() = R.layout.activity_ops

    override fun initView() {
        super.initView()
        // toolbar with back navigation
        val toolbar = wscn_toolbar
        // The title is cleared on the inner Toolbar before it becomes the action bar; the visible
        // title is set through the wrapper afterwards.
        toolbar.findViewById<Toolbar>(WidgetR.id.internel_toolbar).title = ""
        toolbar.setTitleStyle(WidgetR.style.Toolbar_TitleText)
        // The back icon follows the wrapper's darkTheme flag, so a dark toolbar gets
        // ic_back_theme_dark.
        toolbar.findViewById<Toolbar>(WidgetR.id.internel_toolbar).setNavigationIcon(
                if (toolbar.darkTheme) WidgetR.mipmap.ic_back_theme_dark else WidgetR.mipmap.ic_back_theme_light)
        setSupportActionBar(toolbar.findViewById<Toolbar>(WidgetR.id.internel_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setTitle("开发选项")

        // Built once at init; note that size prints height before width, e.g. "size: 1920x 1080".
        tv_display_info.text =
                "density: ${resources.displayMetrics.density} , " +
                "scaledDensity: ${resources.displayMetrics.scaledDensity} , " +
                "densityDpi: ${resources.displayMetrics.densityDpi} \n " +
                "size: ${resources.displayMetrics.heightPixels}x ${resources.displayMetrics.widthPixels} ," +
                " xdpi: ${resources.displayMetrics.xdpi} , ydpi: ${resources.displayMetrics.ydpi}"

        edit_number.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Only this callback does any work; an empty field clears the result instead of
            // reaching toInt().
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Log.d("DevOpsActivity", s.toString())
                if(TextUtils.isEmpty(s.toString())){
                    tv_number.text = ""
                }else{
                    // The field takes up to nine digits (activity_ops.xml), which toInt() always
                    // parses; only the empty case is guarded above.
                    val number = s.toString().toInt()

                    // The text update runs as a later message on the main thread rather than
                    // inside the watcher callback.
                    val handler = Handler(Looper.getMainLooper())
                    handler.post(object :Runnable{
                        override fun run() {
                            // Example with density and scaledDensity both 2.0 and input 10: sp and
                            // dip multiply and truncate to Int, px2sp and px2dip divide to Float,
                            // giving "sp2px: 20 , px2sp: 5.0 , dip2px: 20 , px2dip: 5.0".
                            tv_number.text = "sp2px: ${sp(number.toFloat())} , px2sp: ${px2sp(number)} , dip2px: ${dip(number.toFloat())} , px2dip: ${px2dip(number)}"
                        }
                    })
                }
            }
        })

        setting_network.setOnClickListener { Router.open("https://xuangubao.cn/app/network") }

        val logcastSwitch = SwitchCompat(this)
        val logcat = LogcatHelper.getInstance(this)
        // The checked state is synced from the helper before the listener is attached, so this
        // initial sync never calls start() or stop().
        logcastSwitch.isChecked = logcat.isRunning()
        logcastSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                LogcatHelper.getInstance(this).start()
            } else {
                LogcatHelper.getInstance(this).stop()
            }
        }

        setting_log_record.setCustomView(logcastSwitch)
        // The tip reads the stored article_version at init, e.g. "V3"; it is refreshed only when a
        // successful EVENT_12 arrives.
        setting_article.setTips("V" + AppOption.getInt("article_version"))
        setting_article.setOnClickListener {
            showTemplateConfig()
        }

        setting_webkit.setOnClickListener {
            showWebKitInfo()
        }

        subscribeAllEvents {
            // 12: result of the article template configuration
            if (it.action == EventID.EVENT_12) {
                // params is cast directly, so an EVENT_12 carrying a non-Boolean would throw
                // ClassCastException.
                val result = it.params as Boolean
                if (result) {
                    toast("模板配置成功，您可以重新打开文章试试！")
                    // On success the tip re-reads article_version so it shows whatever value is
                    // stored now; a failure only toasts and leaves the tip unchanged.
                    setting_article.setTips("V" + AppOption.getInt("article_version"))
                } else {
                    toast("模板配置失败，点击重试！")
                }
            }
        }
    }

    private fun showWebKitInfo() {

        // A new WSCNWebView is created only to read its user agent; the same instance supplies the
        // string that the button copies.
        val webView = WSCNWebView(this)
        AlertDialog.Builder(this).setTitle("WebKit相关")
                .setMessage(webView.settings.userAgentString)
                .setPositiveButton("点击复制") { _, _ ->
                    val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboardManager.text = webView.settings.userAgentString
                    Toast.makeText(this@DevOpsActivity, "已复制到剪切板了，发给工程师GG吧！", Toast.LENGTH_SHORT).show()
                }
                .show()
    }

    /**
     * Confirming zeroes both the config version and article_version and then starts ConfService;
     * the tip is not touched here and keeps the old version until the success event updates it.
     */
    private fun showTemplateConfig() {
        AlertDialog.Builder(this)
                .setTitle("模板-V" + AppOption.getInt("article_version"))
                .setMessage("如果您遇到无法打开文章的问题，可进行手动配置! 配置后依然无法解决，请联系客服微信: service_account")
                .setPositiveButton("点击配置") { _, _ ->
                    AppConfig.setConfVersion(0)
                    AppOption.putInt("article_version" to 0)
                    ConfService.start(this)
                }.show()
    }
}
