/*
 * Hosts one ToutiaoListFragment at a time in layout_toutiao_day. Moving to another day replaces
 * that fragment with a new one built for the timestamp the fragment reports, with this activity as
 * its load observer. The share button reaches whichever fragment currently sits in the container.
 */
package com.qualeno.meepo.toutiao

import com.qualeno.business.BusinessActivity
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.robin.annotation.RouterMap
import kotlinx.android.synthetic.main.activity_toutiao_detail.*

/**
 * 每日头条 (/topNews/daily/:timestamp, or today without one): one day's headline issue
 * (ToutiaoListFragment); loading more at its end shows the day before, pulling at its top the day
 * after; the share button shares the issue as a picture.
 */
@RouterMap("https://xuangubao.cn/topNews/daily/:s{timestamp}")
class ToutiaoDetailActivity : BusinessActivity<IPresenterLifecycle>(), ToutiaoListFragment.OnLoadObserver {

    override fun getLayoutId(): Int = R.layout.activity_toutiao_detail

    override fun initView() {
        super.initView()
        toolbar.setTitle(getString(R.string.p04_toutiao_daily))
        // If no ToutiaoListFragment sits in the container, the as? cast gives null and the tap
        // does nothing.
        btn_toutiao_share.setOnClickListener {
            (supportFragmentManager.findFragmentById(R.id.layout_toutiao_day) as? ToutiaoListFragment)?.shareScreen()
        }
        // A missing extra passes null on to the fragment as the day to show.
        showDay(intent.getStringExtra("timestamp"))
    }

    private fun showDay(timestamp: String?) {
        // commitNow swaps the fragment at once, so the share button finds the new day right after
        // a move; like any commit, it throws if the state was already saved.
        supportFragmentManager.beginTransaction()
                .replace(R.id.layout_toutiao_day, ToutiaoListFragment.newInstance(timestamp, this))
                .commitNow()
    }

    override fun onLoadMore(timestamp: String?) = showDay(timestamp)

    override fun onRefresh2(timestamp: String?) = showDay(timestamp)
}
