/*
 * Extension functions attach a WSCNToolbar to an AppCompatActivity as its support action bar. They
 * return the toolbar through apply, so calls can chain, as initThemeToolBar does with setTitle.
 */
package com.qualeno.framework.widget

import androidx.appcompat.app.AppCompatActivity

import kotlinx.android.synthetic.main.view_wscn_toolbar.view.*

fun WSCNToolbar.attachToActivityWithHomeUp(activity:AppCompatActivity,showHomeUp:Boolean) = apply {
    internel_toolbar.title = ""
    setTitleStyle(R.style.Toolbar_TitleText)
    internel_toolbar.setNavigationIcon(if (darkTheme)R.mipmap.ic_back_theme_dark else R.mipmap.ic_back_theme_light)
    activity.setSupportActionBar(internel_toolbar)
    // Only the home-up arrow differs from attachToActivity; it follows showHomeUp.
    activity.supportActionBar?.setDisplayHomeAsUpEnabled(showHomeUp)

}

fun WSCNToolbar.attachToActivityWithHomeUpDefault(activity:AppCompatActivity) = apply {
    internel_toolbar.title = ""
    setTitleStyle(R.style.Toolbar_TitleText)
    internel_toolbar.setNavigationIcon(if (darkTheme)R.mipmap.ic_back_theme_dark else R.mipmap.ic_back_theme_light)
    activity.setSupportActionBar(internel_toolbar)
    // Home-up is fixed to true here, matching attachToActivity, but this returns the toolbar.
    activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
}
