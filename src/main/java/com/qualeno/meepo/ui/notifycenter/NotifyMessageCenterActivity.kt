/*
 * Builds one tab view per entry of the tab string array and switches a FragmentNavigator between
 * two pages. PageAdapter gives the comment list at position 0 and the system notices otherwise.
 * select keeps the tab highlight and the shown fragment in step.
 */
package com.qualeno.meepo.ui.notifycenter

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.framework.widget.navigator.FragmentNavigator
import com.qualeno.framework.widget.navigator.FragmentNavigatorAdapter
import com.qualeno.meepo.R

/**
 * The message centre (/messagecenter?pos=, and the profile's message row): the comments and the
 * system notices addressed to the user, one tab each; pos picks the tab shown first.
 */
class NotifyMessageCenterActivity : WSCNActivity() {

    private val tabs = ArrayList<CustomTabViewItem>()
    private var navigator: FragmentNavigator? = null

    override fun getLayoutId(): Int = R.layout.activity_notify_message_center

    override fun initView() {
        super.initView()
        findViewById<WSCNToolbar>(R.id.toolbar).setTitle("消息中心")
        // Created before select runs, since select shows the fragment through it.
        navigator = FragmentNavigator(supportFragmentManager, PageAdapter(), R.id.fragment_container)
        val bar = findViewById<LinearLayout>(R.id.layout_tabs)
        for ((index, title) in resources.getStringArray(R.array.p04_notify_center_tabs).withIndex()) {
            val tab = CustomTabViewItem(this)
            tab.setTitle(title)
            tab.setOnClickListener { select(index) }
            // A width of 0 with weight 1 gives every tab an equal share of the bar.
            bar.addView(tab, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
            tabs.add(tab)
        }
        // pos may come as text or a number. Anything outside the tab indices, such as pos=5 with
        // two tabs, falls back to the first tab.
        val pos = intent.extras?.get("pos")?.toString()?.toIntOrNull() ?: 0
        select(if (pos in tabs.indices) pos else 0)
    }

    private fun select(position: Int) {
        tabs.forEachIndexed { i, tab -> if (i == position) tab.select() else tab.deselect() }
        navigator?.showFragment(position)
    }

    private class PageAdapter : FragmentNavigatorAdapter {
        override fun createFragment(position: Int): Fragment = if (position == 0) CommentCenterFragment() else SystemNotifyFragment()

        override fun getCount(): Int = 2
    }
}
