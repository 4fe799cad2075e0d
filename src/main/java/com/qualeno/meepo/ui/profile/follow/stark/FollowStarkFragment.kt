/*
 * Shows the paged list of followed profiles. SubjectFollowPresenter delivers pages through
 * showList, which appends them to the adapter and stores the cursor. The load-more listener set in
 * onLazyLoad sends that cursor back to the presenter. An observer on the adapter switches between
 * the empty state and the list, and a row that reports an action is removed from the adapter.
 */
package com.qualeno.meepo.ui.profile.follow.stark

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.business.BusinessFragment
import com.qualeno.business.IBusinessListView
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.kol.StarkProfileInfo
import com.qualeno.meepo.business.subject.SubjectFollowPresenter
import com.qualeno.meepo.ui.profile.follow.IItemActionCallback
import kotlinx.android.synthetic.main.fragment_my_follow.*
import unnamed.dpToPx

class FollowStarkFragment: BusinessFragment<IPresenterLifecycle>(),IBusinessListView<Any>,IItemActionCallback {

    override fun onError(throwable: Throwable) = super<BusinessFragment>.onError(throwable)

    override fun onApiError(code: Int, msg: String) = super<BusinessFragment>.onApiError(code, msg)


    /**
     * Starts at "0" for the first request; each showList replaces it with the next-page value it
     * receives.
     */
    private var nextCursor:String? =  "0"

    /**
     * Lazy, so the adapter reads the fragment's context when first used; setting this as callback
     * routes row actions to onItemAction.
     */
    private val adapter by lazy{
        val mAdapter = FollowStarkAdapter(context)
        mAdapter.callback = this
        mAdapter
    }

    override fun emptyImage(): Int = R.mipmap.ic_my_follow_empty
    override fun emptyTip(): String =  "暂无关注"
    override fun emptyActionText(): String  = "为您推荐"
    override fun onEmptyAction() {

    }
    /**
     * The action text view is hidden before the base styling runs, so the empty state shows only
     * the image and tip.
     */
    override fun emptyActionStyle(emptyTipTextView: TextView, emptyActionTextView: TextView) = super.emptyActionStyle(emptyTipTextView, emptyActionTextView.apply {
        this.visibility = View.GONE
    })

    override fun onCreatePresenter(): IPresenterLifecycle? {
        return createPresenter()
    }

    override fun getTarget(): View? {
        return recyclerview
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_follow, container, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        // Only onChanged is overridden, so the switch happens only on a full data-set change;
        // item-range notifications from the adapter do not reach it.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                if (adapter.itemCount <= 0) {
                    showEmpty()
                } else {
                    showContent()
                }
            }
        })

        recyclerview?.setAdapter(adapter)

        // Each divider is 1dp tall and inset by 90dp and 20dp.
        recyclerview?.addItemDecoration(HorizontalDividerItemDecoration.Builder(context!!).size(activity!!.dpToPx(1f)).margin(activity!!.dpToPx(90f),activity!!.dpToPx(20f)).colorResId(R.color.xgb_item_divider).build())
    }

    override fun onLazyLoad() {
        // Load-more starts disabled; showList turns it on or off from hasNextPage, and each
        // trigger requests the page after the stored cursor.
        recyclerview.useDefaultLoadMoreView().setLoadMoreEnabled(false).setLoadMoreListener {
            (presenter as SubjectFollowPresenter?)?.loadFollowStarkList(nextCursor)
        }

    }

    fun createPresenter(): SubjectFollowPresenter? {
        return SubjectFollowPresenter(this)
    }

    /**
     * Example: a page with hasNextPage false stores its nextPage but turns off load-more, so no
     * further request follows.
     */
    override fun showList(list: MutableList<out Any>, nextPage: String, hasNextPage: Boolean) {
        recyclerview.setLoadMoreEnabled(hasNextPage)
        this.nextCursor = nextPage
        // Adds to the existing items rather than replacing them, so pages build up in order.
        adapter.addData(list as List<StarkProfileInfo>)
    }

    /**
     * Payloads that are not StarkProfileInfo are ignored.
     */
    override fun onItemAction(data: Any?) {
        (data as? StarkProfileInfo)?.let { adapter.remove(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
