/*
 * Hosts the mobile-binding flow, opened through its router URL. initView reads a remote config
 * flag to pick between two paths. In the first, the intent extras are forwarded to
 * AccountBindMobileActivity, and its result is relayed back unchanged. In the second, this
 * activity builds its own toolbar, shows the number-input fragment and an optional skip button.
 * Fragments move between steps through replaceFragment and finish the flow through onBindSuccess.
 */
package com.qualeno.meepo.sign.ui.wscnbind

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.app.toast
import com.qualeno.meepo.base.kvconfig.KVConfig
import com.qualeno.meepo.sign.R
import com.qualeno.meepo.sign.ui.AccountBindMobileActivity
import com.qualeno.robin.annotation.RouterMap

import kotlinx.android.synthetic.main.activity_wscn_bind_mobile.*

@RouterMap(value = ["https://xuangubao.cn/profile/bind-mobile"])
class WscnBindMobileActivity : WSCNActivity(), IWscnBindController {

    companion object {
        /**
         * Intent extra key: true shows the skip button; when it is absent the default of false
         * hides it.
         */
        const val SHOW_SKIP = "show_skip"
        /**
         * Request code that onActivityResult matches to recognise the forwarded bind result.
         */
        const val REQUEST_CODE_BIND = 100
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wscn_bind_mobile
    }

    override fun initView() {
        val shouldUseNewPage = KVConfig.get("signconfig").optBoolean("use_xgb_sign")
        if (shouldUseNewPage) {
            val newBindIntent = Intent(this, AccountBindMobileActivity::class.java)
            intent?.extras?.let {
                newBindIntent.putExtras(it)
            }
            startActivityForResult(newBindIntent, REQUEST_CODE_BIND)
            // Makes this activity's own window transparent while it only waits for the forwarded
            // result.
            window.setBackgroundDrawableResource(R.color.transparent)
        } else {
            (toolbar.findViewById<Toolbar>(com.qualeno.framework.widget.R.id.internel_toolbar) as Toolbar).setTitle("")
            toolbar.setTitleStyle(com.qualeno.framework.widget.R.style.Toolbar_TitleText)
            (toolbar.findViewById<Toolbar>(com.qualeno.framework.widget.R.id.internel_toolbar) as Toolbar).setNavigationIcon(
                if (toolbar.darkTheme)
                    com.qualeno.framework.widget.R.mipmap.ic_back_theme_dark
                else
                    com.qualeno.framework.widget.R.mipmap.ic_back_theme_light
            )
            // The inner Toolbar becomes the support action bar so the up arrow set above is shown.
            setSupportActionBar(toolbar.findViewById<Toolbar>(com.qualeno.framework.widget.R.id.internel_toolbar) as Toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            // The first step is added without a back stack entry, so pressing back from it closes
            // the activity.
            supportFragmentManager
                .beginTransaction()
                .add(R.id.fragment_container, WscnBindMobileInputFragment())
                .commit()
            action_skip.visibility = if (intent.getBooleanExtra(SHOW_SKIP, false)) View.VISIBLE else View.GONE
            // Skip finishes without calling setResult, so the caller gets the default
            // RESULT_CANCELED.
            action_skip.setOnClickListener { finish() }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the forwarded activity's resultCode and data back to this activity's caller, then
        // closes.
        if (requestCode == REQUEST_CODE_BIND) {
            setResult(resultCode, data)
            finish()
        }
    }

    // Expects a non-null fragment. The back stack entry lets back return to the previous step with
    // the reverse slide animations.
    override fun replaceFragment(fragment: Fragment?) {
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                R.anim.slide_from_right,
                R.anim.slide_to_left,
                R.anim.slide_from_left,
                R.anim.slide_to_right
            )
            .replace(R.id.fragment_container, fragment!!)
            .addToBackStack(null)
            .commit()
    }

    // Reports RESULT_OK with no data; the mobile argument is not put into the result.
    override fun onBindSuccess(mobile: String) {
        toast("绑定成功")
        setResult(Activity.RESULT_OK)
        finish()
    }


}
