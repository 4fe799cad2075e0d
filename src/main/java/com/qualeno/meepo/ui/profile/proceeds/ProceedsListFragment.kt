/*
 * Pages through distribution modify records for one modify type, which is read from the
 * MODIFY_TYPE argument set by newInstance. The string cursor mark starts at "0". loadData requests
 * pageSize records after mark, and onLoaded refreshes the adapter header on the first page,
 * appends rows, decides whether more pages exist and then advances mark. While mark is "0", the
 * load-more listener does nothing. This blocks a second request before the first page arrives, and
 * it stops paging once the server returns "0" as nextMark.
 */
package com.qualeno.meepo.ui.profile.proceeds

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.app.fragment.WSCNFragment
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.widget.recycler.paginate.DefaultLoadMoreView
import com.qualeno.framework.widget.recycler.paginate.OnLoadMoreListener
import com.qualeno.framework.widget.recycler.paginate.PaginateHelper
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.proceeds.DistributionModifyRecsList
import com.qualeno.meepo.business.profile.proceeds.ProceedsApi
import com.qualeno.meepo.ui.profile.proceeds.adapter.ProceedsListAdapter
import kotlinx.android.synthetic.main.fragment_proceeds_list.*

class ProceedsListFragment : WSCNFragment() {

    private var adapter: ProceedsListAdapter? = null
    private var paginateHelper: PaginateHelper = PaginateHelper()
    private val api: ProceedsApi = ApiFactory.create(ProceedsApi::class.java)
    private val pageSize = 20
    private var mark: String = "0"
    private var modifyType: Int = 1

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_proceeds_list, null)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        // Falls back to 1 when there are no arguments or the key is absent.
        modifyType = arguments?.getInt("MODIFY_TYPE", 1) ?: 1
        adapter = ProceedsListAdapter(activity)
        recycler_view.adapter = adapter

        // A new helper is attached to the current recycler_view on each view creation, replacing
        // the instance from the field initializer.
        paginateHelper = PaginateHelper()
        paginateHelper.attach(recycler_view, DefaultLoadMoreView())
        paginateHelper.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                if (mark == "0") {
                    return
                }
                // startLoading is balanced by finishLoading in either onLoaded or onError.
                paginateHelper.startLoading()
                loadData()
            }
        })

        // The first request goes out with mark "0" and without startLoading, because the listener
        // only starts loading for later pages.
        loadData()
    }


    fun loadData() {
        api.getDistributionRecords(modifyType, mark, pageSize)
                .toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<DistributionModifyRecsList>(null) {
                    override fun onNext(t: DistributionModifyRecsList?) {
                        handleList(t)
                    }

                    private fun handleList(list: DistributionModifyRecsList?) {
                        // Only a non-null payload reaches onLoaded.
                        if (list != null) {
                            onLoaded(list)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        // Any failure also marks the list as having no more data, so no further
                        // automatic load-more requests follow.
                        paginateHelper.finishLoading()
                        paginateHelper.setNoMoreData(true)
                    }
                })
    }

    fun onLoaded(list: DistributionModifyRecsList) {
        if (mark == "0") {
            // The header is built only from the first page's response.
            adapter?.updateHeader(modifyType, list)
        }
        adapter?.addData(list.distributionModifyRecs)
        paginateHelper.finishLoading()
        // There are no more pages when nextMark equals the current mark, so a repeated cursor
        // would otherwise refetch the same page, or when nextMark is "0".
        paginateHelper.setNoMoreData(mark == list.nextMark || list.nextMark == "0")
        // mark is updated after the check above, which needs the old value.
        mark = list.nextMark
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Puts the type under the same MODIFY_TYPE key that onViewCreated reads.
         */
        fun newInstance(type: Int): ProceedsListFragment {
            val f = ProceedsListFragment()
            val bundle = Bundle()
            bundle.putInt("MODIFY_TYPE", type)
            f.arguments = bundle
            return f
        }
    }

}
