/*
 * Sets the toolbar title and writes the installed package's versionName into about_version.
 */
package com.qualeno.meepo.ui.profile

import android.widget.TextView
import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.meepo.R

/**
 * About (/setting/about, the settings' about row): the app's name and the installed version.
 */
class AboutActivity : BusinessActivity<IPresenterLifecycle>() {

    override fun getLayoutId(): Int = R.layout.activity_about

    override fun initView() {
        super.initView()
        findViewById<WSCNToolbar>(R.id.toolbar).setTitle("关于")
        // Flags 0 ask for the package's basic info only; a null versionName leaves the text as "版本
        // " with nothing after it.
        val version = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        findViewById<TextView>(R.id.about_version).text = "版本 $version"
    }
}
