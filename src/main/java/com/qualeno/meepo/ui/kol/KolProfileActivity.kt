/*
 * Shows one KOL's profile. initView places the article list fragment for the id and asks
 * KOLProfilePresenter for the profile. The presenter answers through showProfile, which fills the
 * toolbar title and the header view.
 */
package com.qualeno.meepo.ui.kol

import com.qualeno.business.BusinessActivity
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.kol.StarkProfileInfo
import com.qualeno.meepo.business.kol.KOLProfilePresenter
import com.qualeno.robin.annotation.RouterMap

/**
 * A KOL's profile (/v/profile/:id, from a feed item's header and the followed people): the header
 * with the follow button, and the KOL's articles.
 */
@RouterMap("https://xuangubao.cn/v/profile/:s{id}")
class KolProfileActivity : BusinessActivity<KOLProfilePresenter>(), KOLProfilePresenter.IKOLProfileView {

    override fun onCreatePresenter(): KOLProfilePresenter? = KOLProfilePresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_kol_profile

    override fun initView() {
        super.initView()
        // A missing or non-numeric id extra becomes 0, and that 0 is still passed to the fragment
        // and the presenter.
        val id = intent.getStringExtra("id")?.toLongOrNull() ?: 0L
        // After a recreation the fragment manager already holds the list fragment, so this check
        // keeps it from being added twice.
        if (supportFragmentManager.findFragmentById(R.id.layout_kol_articles) == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.layout_kol_articles, KolArticleListFragment.newInstance(id))
                    .commitNow()
        }
        presenter?.loadProfile(id)
    }

    override fun showProfile(starkProfileInfo: StarkProfileInfo) {
        findViewById<WSCNToolbar>(R.id.toolbar).setTitle(starkProfileInfo.account_name)
        findViewById<KolHeaderView>(R.id.kol_header).setData(starkProfileInfo)
    }
}
