/*
 * Shows the user's followed subjects in a paged RecyclerView and lets them unfollow subjects or
 * turn push off for them in bulk. onLazyLoad reads the premium flag from the arguments and asks
 * the presenter for the first page. The presenter answers through onLoadSuccess, which stores the
 * next cursor and the has-more flag and appends the rows. Scrolling to the end then requests the
 * next page with the stored cursor. An adapter observer keeps the empty view and the host
 * activity's title in step with the rows, while the bottom bar drives select-all and the confirmed
 * bulk actions.
 */
package com.qualeno.meepo.ui.profile.follow

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.qualeno.business.BusinessFragment
import com.qualeno.business.IBusinessListView
import com.qualeno.framework.app.showToast
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.framework.widget.recycler.paginate.DefaultLoadMoreView
import com.qualeno.framework.widget.recycler.paginate.PaginateHelper
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.business.subject.SubjectFollowPresenter
import com.qualeno.robin.Router
import kotlinx.android.synthetic.main.fragment_my_follow.*
import unnamed.dp

class MyFollowFragment : BusinessFragment<SubjectFollowPresenter>(), IBusinessListView<SubjectV2>, SubjectFollowItemView.ActionCallBack {

    /**
     * Read from the arguments in onLazyLoad and sent with every loadSubjects call, later pages
     * included.
     */
    private var premium = false
    private var adapter: FollowSubjectAdapter? = null

    //cursor ，给默认值0
    private var nextCursor: String? = "0"

    /**
     * Tracks whether a request is running and whether more pages exist; the load-more listener
     * checks isLoading, so scrolling during a request does not send the same cursor twice.
     */
    private val paginateHelper = PaginateHelper()

    override fun onCreatePresenter(): SubjectFollowPresenter? {
        return SubjectFollowPresenter(this)
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_follow, container, false)
    }

    override fun emptyTip(): String {
        return "暂无关注"
    }

    override fun emptyActionText(): String {
        return "为您推荐"
    }

    override fun emptyImage(): Int {
        return R.mipmap.ic_my_follow_empty
    }

    override fun getTarget(): View? {
        return recyclerview
    }

    override fun onEmptyAction() {
        Router.navigate("https://app.example/category")
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        adapter = FollowSubjectAdapter(context, this)
        // RecyclerView calls onChanged only for whole-list notifications, so item-range
        // notifications do not update the empty view or the title here.
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                Log.d("MyFollowFragment", "onChanged")
                adapter?.let {

                    if (it.itemCount <= 0) {
                        showEmpty()
                    } else {
                        showContent()
                    }

                    // In edit mode with 3 rows selected, the title shows 3; outside edit mode it
                    // goes back to the default title. When the host is not MyFollowActivity, the
                    // as? cast yields null and the title is left alone.
                    if (it.isEditMode()) {
                        val selectedCount = it.getSelectedCount()
                        val activity = activity as? MyFollowActivity
                        activity?.setTitleText("已选择 $selectedCount 个")
                    } else {
                        val activity = activity as? MyFollowActivity
                        activity?.setTitleText("我的关注")
                    }
                }
            }
        })
        recyclerview?.setAdapter(adapter)
        recyclerview?.addItemDecoration(HorizontalDividerItemDecoration.Builder(context!!).d((activity as Context).dp(1f)).a((activity as Context).dp(20f), (activity as Context).dp(20f)).b(R.color.xgb_item_divider).m())

        // Starts the helper idle, with more pages expected, before any request is made.
        paginateHelper.apply(recyclerview, DefaultLoadMoreView())
        paginateHelper.loadComplete()
        paginateHelper.setHasMore(true)
        paginateHelper.setOnLoadMoreListener {
            if (!paginateHelper.isLoading()) {
                paginateHelper.startLoading()
                getPresenter()?.loadSubjects(nextCursor, premium)
            }

        }

        // Select-all marks every row in the adapter and sets the bottom bar's own check box to
        // match.
        bottom_view_controller.setOnCheckedChangeListener(object : SubOptionBottomView.OnCheckChangeListener {
            override fun onCheckedChanged(checked: Boolean) {
                adapter?.selectAll(checked)
                bottom_view_controller.setAllChecked(checked)
            }
        })
        //取消关注
        bottom_view_controller.setUnFollowClickListener {
            // The dialog opens only when there are rows and at least one is selected; with rows
            // but no selection, the tap does nothing.
            if (adapter != null && adapter?.itemCount ?: 0 > 0 && adapter?.getSelectedIds()!!.size > 0) {
                showConfirmDialog(1)
            }
        }
        //取消推送
        bottom_view_controller.setPushOffClickListener {
            if (adapter != null && adapter?.itemCount ?: 0 > 0 && adapter?.getSelectedIds()!!.size > 0) {
                showConfirmDialog(0)
            }
        }

        bottom_view_controller.bindAdapter(adapter)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onLazyLoad() {
        premium = arguments?.getBoolean(PREMIUM_ARG_KEY, false) ?: false
        // Marks loading before the first request, so the load-more listener ignores scrolls until
        // onLoadSuccess calls loadComplete.
        paginateHelper.startLoading()

        getPresenter()?.loadSubjects(nextCursor, premium)

    }


    /**
     * The nextCursor parameter shadows the field, hence this.nextCursor; new rows are added after
     * the existing ones and do not replace them.
     */
    override fun onLoadSuccess(subjectList: List<SubjectV2>, nextCursor:String, hasMore:Boolean) {
        paginateHelper.loadComplete()
        paginateHelper.setHasMore(hasMore)
        this.nextCursor = nextCursor
        adapter?.addSubjects(subjectList)

    }

    override fun onFollowResult(subjectId: String, isSuccess: Boolean) {

    }

    override fun onUnfollowResult(subjectId: String, isSuccess: Boolean) {
        (adapter?.removeSubjectById(recyclerview.layoutManager as LinearLayoutManager, subjectId))
        if (adapter?.itemCount == 0) {
            showToast("您当前没有关注的话题了，快去关注一个吧！")
        }
    }

    // The row sends the push switch and redraws its icon itself.
    override fun onPushChanged(id: String, pushOn: Boolean) {
    }

    // The row's menu only unfollows, so the row goes as after an unfollow result.
    override fun onFollowChanged(id: String, following: Boolean) {
        onUnfollowResult(id, true)
    }

    /**
     * Leaving edit mode hides the bottom bar and unchecks select-all, so edit mode starts
     * unchecked the next time it opens.
     */
    fun setEditMode(b: Boolean) {
        adapter?.setEditMode(b)
        bottom_view_controller.visibility = if (b) View.VISIBLE else View.GONE
        if (!b){
            bottom_view_controller.setAllChecked(false)
        }
    }

    fun onSelectionChanged(selectedCount: Int) {

    }

    // action 1 unfollows the selected subjects, any other value turns their push off
    private fun showConfirmDialog(action: Int) {
        val dialog = AlertDialog.Builder(context!!)
                .setTitle(if (action == 1) "确定要取消关注吗?" else "确定要取消推送吗?")
                .setMessage(if (action == 1) "取消关注后您可能会错过牛市通给您筛选的优质内容" else "取消后牛市通的新消息无法以最快的速度推送给您")
                .setPositiveButton("确认", { dialog, which ->
                    adapter?.let {
                        // Sends the request built from the adapter's requestBody, then changes the
                        // list at once without waiting for the presenter's result, then asks the
                        // activity to leave edit mode.
                        if (action == 1) {
                            getPresenter()?.unfollow(it.requestBody)
                            it.removeSelected()
                        } else {
                            getPresenter()?.disablePush(it.requestBody)
                            it.clearPushOnSelected()
                        }
                        if (activity is MyFollowActivity){
                            (activity as MyFollowActivity).setEditMode(false)
                        }
                    }
                }).setNegativeButton("取消", { dialog, which -> }).create()


        dialog.show()
        // A tap outside the dialog closes it with no action, as the cancel button does.
        dialog.setCanceledOnTouchOutside(true)

    }

    companion object {
        const val PREMIUM_ARG_KEY = "ispremium"

        /**
         * Gives Java callers a static newInstance() and newInstance(boolean); the flag is stored
         * under PREMIUM_ARG_KEY for onLazyLoad to read.
         */
        @JvmOverloads
        @JvmStatic
        fun newInstance(premium: Boolean = false): MyFollowFragment {
            val fragment = MyFollowFragment()
            fragment.arguments = Bundle().apply {
                putBoolean(PREMIUM_ARG_KEY, premium)
            }
            return fragment
        }
    }
}
