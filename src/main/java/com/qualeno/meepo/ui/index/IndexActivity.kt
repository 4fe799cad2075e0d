/*
 * Keeps one fragment per tab, created on first selection and afterwards only hidden and shown, and
 * maps incoming routes to tab positions with tabOf. Both the first intent and later ones pass
 * through route(), which may also open a screen that is not a tab. The activity registers itself
 * as the DialogLooper handler and, on destroy, removes itself only if no other handler has
 * replaced it.
 */
package com.qualeno.meepo.ui.index

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.utilities.BackHandlerHelper
import com.qualeno.framework.widget.TabView
import com.qualeno.meepo.R
import com.qualeno.meepo.base.DialogLooper
import com.qualeno.meepo.bean.confdata.Commercial
import com.qualeno.meepo.ui.commercial.CommercialDialog
import com.qualeno.meepo.ui.index.conf.IndexConfigTabsView
import com.qualeno.robin.Router
import com.qualeno.robin.router.ActivityRouter

/**
 * The main screen: the five tabs of IndexConfigTabsView; the route it was opened with, or the
 * URL in extra_router, chooses the tab. Queued dialogs (commercial pop-up, consent) show here.
 */
class IndexActivity : WSCNActivity(), TabView.TabClickListener, DialogLooper.DialogLooperHandler {

    private lateinit var tabsView: IndexConfigTabsView
    /**
     * Cache of created tab fragments, null until a tab is first shown.
     */
    private val fragments = arrayOfNulls<Fragment>(IndexConfigTabsView.getFragments().size)
    /**
     * -1 means no tab is shown yet; getOrNull(-1) is null, so the first change hides nothing.
     */
    private var current = -1

    override fun getLayoutId(): Int = R.layout.activity_index

    override fun supportSlideBack(): Boolean = false

    override fun supportWindowAnimation(): Boolean = false

    override fun initView() {
        tabsView = findViewById(R.id.index_tabs)
        tabsView.setTabClickListener(this)
        tabsView.setupTabs(route(intent))
        DialogLooper.getInstance().handler = this
        DialogLooper.getInstance().markBusy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later reads of intent see the new route rather than the one the activity
        // started with.
        setIntent(intent)
        tabsView.setTabPosition(route(intent))
    }

    /** The tab for the route this screen was opened with; extra_router may name another screen. */
    private fun route(intent: Intent): Int {
        val extra = intent.getStringExtra("extra_router")
        val tab = tabOf(extra)
        // Example: an extra_router naming /ding gives tab 3; one naming an article page opens that
        // page, and the tab then comes from KEY_URL, or 0.
        if (tab == null && !extra.isNullOrEmpty()) {
            Router.open(this, extra)
        }
        return tab ?: tabOf(intent.getStringExtra(ActivityRouter.KEY_URL)) ?: 0
    }

    override fun onTabChanged(position: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        fragments.getOrNull(current)?.let { transaction.hide(it) }
        // Fragments are found by tag after recreation, so a restored one is reused instead of a
        // second one being added.
        val fragment = fragments[position] ?: supportFragmentManager.findFragmentByTag(TAG + position)
                ?: (IndexConfigTabsView.getFragments()[position].newInstance() as Fragment).also {
                    transaction.add(R.id.index_container, it, TAG + position)
                }
        fragments[position] = fragment
        // commitAllowingStateLoss lets a tab switch run even after the state was saved, at the
        // cost of that change being lost on restore.
        transaction.show(fragment).commitAllowingStateLoss()
        current = position
    }

    override fun onTabReselected(position: Int) {
        (fragments.getOrNull(position) as? ITabClickRefresh)?.onTabClickRefresh()
    }

    override fun onBackPressed() {
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed()
        }
    }

    override fun onDialogReady(media: DialogLooper.IndexDialogMedia<*>) {
        if (media.content is Commercial) {
            CommercialDialog.showIfNeeded(this)
        } else {
            DialogLooper.getInstance().markBusy()
        }
    }

    override fun onDestroy() {
        // A newer instance may already have registered itself; it is left in place.
        if (DialogLooper.getInstance().handler === this) {
            DialogLooper.getInstance().handler = null
        }
        super.onDestroy()
    }

    companion object {
        private const val TAG = "index_tab_"

        /** /discover/... → 0, livenews → 1, ding → 3, zixuan → 4, index → 0; others are no tab. */
        @JvmStatic
        fun tabOf(url: String?): Int? {
            // Only the path counts, so any host or query is ignored; trailing slashes are dropped,
            // so "/index/" matches. No path here gives tab 2.
            val path = url?.let { Uri.parse(it).path }?.trimEnd('/') ?: return null
            return when {
                path == "/index" || path.startsWith("/discover") -> 0
                path == "/livenews" -> 1
                path == "/ding" -> 3
                path == "/zixuan" -> 4
                else -> null
            }
        }
    }
}
