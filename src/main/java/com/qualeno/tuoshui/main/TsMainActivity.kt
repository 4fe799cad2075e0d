/*
 * Hosts one TsMainFragment and shows its callbacks as a progress bar and the toolbar title.
 */
package com.qualeno.tuoshui.main

import android.view.View
import android.widget.ProgressBar
import com.qualeno.framework.app.activity.WSCNActivity
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.tuoshui.R

/**
 * Research-report home (/ts/home): a toolbar over [TsMainFragment]. The fragment reports its
 * loading state and the special subject it loaded through [ITsSubjectActivity].
 */
class TsMainActivity : WSCNActivity(), ITsSubjectActivity {

    override fun getLayoutId(): Int = R.layout.ts_activity_main

    override fun initView() {
        super.initView()
        findViewById<WSCNToolbar>(R.id.toolbar).attachToActivity(this)
        // After recreation the FragmentManager restores the fragment itself, so adding one only to
        // an empty container avoids a second copy.
        if (supportFragmentManager.findFragmentById(R.id.ts_container_main) == null) {
            supportFragmentManager.beginTransaction().add(R.id.ts_container_main, TsMainFragment()).commit()
        }
    }

    override fun showLoading(loading: Boolean) {
        // GONE gives the bar's space back when nothing is loading.
        findViewById<ProgressBar>(R.id.ts_progress).visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun onSubjectLoaded(subjectV2: SubjectV2) {
        // Each loaded subject replaces the title.
        findViewById<WSCNToolbar>(R.id.toolbar).setTitle(subjectV2.title)
    }
}
