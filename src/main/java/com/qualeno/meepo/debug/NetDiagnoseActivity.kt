/*
 * Runs a network diagnosis as soon as the screen opens and streams its progress into a text view,
 * which a button can copy to the clipboard. initView builds the diagnosis service with this
 * activity as its listener and starts it right away. Step reports and the final report then arrive
 * through the two callbacks and are appended in the order they come. The service lives in a
 * lateinit field shared by initView and onDestroy, and onDestroy stops it before the activity is
 * torn down.
 */
package com.qualeno.meepo.debug

import android.content.ClipboardManager
import android.util.Log
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.network.diagno.LDNetDiagnoListener
import com.qualeno.framework.network.diagno.LDNetDiagnoService
import com.qualeno.meepo.R
import com.qualeno.robin.annotation.RouterMap
import com.qualeno.taotie.CommonData
import com.qualeno.taotie.Taotie

@RouterMap("https://xuangubao.cn/app/network")
class NetDiagnoseActivity : WSCNActivity(), LDNetDiagnoListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_debug_net
    }

    override fun initView() {
        super.initView()
        // The button copies only the text appended so far, so pressing it before the finished
        // callback gives a partial report.
        findViewById<Button>(R.id.btn_copy).setOnClickListener {
            val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val tv = findViewById<TextView>(R.id.tv_net_diagnose)
            cm.text = tv.text
            Toast.makeText(this@NetDiagnoseActivity, "已复制到剪切板了，发给工程师GG吧！", Toast.LENGTH_SHORT).show()
        }
        val carrier = Taotie.mapHeader()["carrier"]
        val locale = Taotie.mapHeader()["locale"]
        val deviceId = CommonData.DEVICE_ID
        Log.d("@@@", "deviceID: " + deviceId)
        // The service reports back through this activity as its listener, so the OnNetDiagnoUpdated and OnNetDiagnoFinished callbacks
        // append to the text view.
        netDiagnoService = LDNetDiagnoService(applicationContext, applicationContext.packageName, getString(R.string.app_name), "4.6.0", AccountAdmin.getUserData("USER_ID"), deviceId, "stockapp.example", "", "", "", "", this)
        netDiagnoService.setIfUseJNICTrace(true)
        netDiagnoService.startNetDiagnosis()
    }

    override fun OnNetDiagnoUpdated(currentStep: String?) {
        Log.d("NetDiagnoseActivity", currentStep)
        // Each callback appends with no separator added, so any line breaks must come from the
        // strings the service passes in.
        findViewById<TextView>(R.id.tv_net_diagnose).append(currentStep)
    }

    override fun OnNetDiagnoFinished(alldes: String?) {
        Log.d("NetDiagnoseActivity", alldes)
        findViewById<TextView>(R.id.tv_net_diagnose).append(alldes)
    }


    private lateinit var netDiagnoService: LDNetDiagnoService


    /**
     * The diagnosis is stopped first, and only then does the base class teardown run.
     */
    override fun onDestroy() {
        netDiagnoService?.stopNetDialogsis()
        super.onDestroy()
    }

}
