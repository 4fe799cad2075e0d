/*
 * MarketNotifyPresenter does the loading and calls back showYiDongTypes. That callback splits the
 * result across two vertical lists: the move types go to one adapter and the subjects to the
 * other.
 */
package com.qualeno.meepo.market.ui

import androidx.recyclerview.widget.LinearLayoutManager
import com.qualeno.business.BusinessActivity
import com.qualeno.meepo.bean.subject.Subject
import com.qualeno.meepo.market.R
import com.qualeno.meepo.market.bean.MarketYiDongType
import com.qualeno.meepo.market.business.MarketNotifyPresenter
import com.qualeno.meepo.market.ui.adapter.MarketNotifySubjectAdapter
import com.qualeno.meepo.market.ui.adapter.MarketNotifyTypesAdapter
import kotlinx.android.synthetic.main.activity_market_notify.*

/**
 * The unusual-move notices a signed-in user follows (the stock page's bottom bar opens it): a
 * switch for each move type, and the subjects of the subject pool.
 */
class MarketNotifyActivity : BusinessActivity<MarketNotifyPresenter>(), MarketNotifyPresenter.INotifyView {

    private var typesAdapter: MarketNotifyTypesAdapter? = null
    private var subjectAdapter: MarketNotifySubjectAdapter? = null

    override fun onCreatePresenter() = MarketNotifyPresenter(this)

    override fun getLayoutId() = R.layout.activity_market_notify

    override fun initView() {
        super.initView()
        toolbar.attachToActivity(this)
        toolbar.setTitle("异动提醒")
        typesAdapter = MarketNotifyTypesAdapter(this)
        recycler_types.layoutManager = LinearLayoutManager(this)
        recycler_types.adapter = typesAdapter
        subjectAdapter = MarketNotifySubjectAdapter(this)
        recycler_subjects.layoutManager = LinearLayoutManager(this)
        recycler_subjects.adapter = subjectAdapter
        // The load starts only after both adapters exist, because the callback writes into them. A
        // callback arriving while they were still null would be dropped by the ?. calls.
        presenter?.loadYiDongTypes()
    }

    override fun showYiDongTypes(subjects: List<Subject>?, types: List<MarketYiDongType>?) {
        typesAdapter?.setData(types)
        // Null lists are passed to the adapters as they come.
        subjectAdapter?.setData(subjects)
    }
}
