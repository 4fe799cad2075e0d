/*
 * A fragment that shows the sales ranking in a RecyclerView. onViewCreated attaches a new adapter,
 * then requests getSalesRank. When a non-null result arrives, its items are passed to the adapter;
 * a null result leaves the list as it was.
 */
package com.qualeno.meepo.ui.premium.bangdan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qualeno.business.BusinessFragment
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.toWscnResponse
import com.qualeno.business.net.common.ListRespResult
import com.qualeno.framework.network.ApiFactory
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.subject.SubjectRankList
import com.qualeno.meepo.business.subject.SubjectApi
import com.qualeno.meepo.ui.premium.bangdan.adapter.BangdanHotSellAdapter
import com.qualeno.meepo.ui.premium.bangdan.view.BangdanPresenter
import kotlinx.android.synthetic.main.fragment_bangdan_hotsell.*

class BangdanHotSellFragment : BusinessFragment<BangdanPresenter>(), BangdanPresenter.BangdanView {
    private var adapter: BangdanHotSellAdapter? = null

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bangdan_hotsell, container, false)
    }


    // The API instance is created when the fragment is constructed, before any view exists.
    private var subjectApi: SubjectApi = ApiFactory.create(SubjectApi::class.java)
    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        // The adapter is attached before the request starts, so onNext always has a list to fill.
        adapter = BangdanHotSellAdapter(activity)
        recycler_view.adapter = adapter

        subjectApi.getSalesRank().toWscnResponse().subscribeWith(object : WSCNSubscriber<ListRespResult<SubjectRankList>>(null) {
            override fun onNext(result: ListRespResult<SubjectRankList>?) {
                if (result != null) {
                    // The adapter is reached through a safe call because the field is nullable.
                    adapter?.setData(result.items, false)
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
