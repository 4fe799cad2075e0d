/*
 * Shows the user's followed subjects in a paged RecyclerView list, with an edit mode for bulk
 * unfollowing or turning push off. Pages arrive through showList from a SubjectFollowPresenter,
 * and the cursor each page returns is sent back on the next load-more request. An adapter data
 * observer switches between the empty and content states and sets the host activity's header
 * title. A bottom bar offers select-all, unfollow and push-off actions; each opens a confirmation
 * dialog that sends the selected subjects to the presenter, updates the adapter and asks the
 * activity to leave edit mode.
 */
package com.qualeno.meepo.ui.profile.follow.subject

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qualeno.business.BusinessFragment
import com.qualeno.business.IBusinessListView
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.app.toast
import com.qualeno.framework.widget.recycler.WSCNRecycler
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.subject.v2.SubjectV2
import com.qualeno.meepo.business.subject.SubjectFollowPresenter
import com.qualeno.meepo.ui.profile.follow.IItemActionCallback
import com.qualeno.meepo.ui.profile.follow.MyFollowActivity
import com.qualeno.meepo.ui.profile.follow.SubOptionBottomView
import com.qualeno.robin.Router

import kotlinx.android.synthetic.main.fragment_my_follow.*

import unnamed.dpToPx

class FollowSubjectFragment : BusinessFragment<IPresenterLifecycle>(), IBusinessListView<Any>, IItemActionCallback {

    /**
     * Both BusinessFragment and IBusinessListView supply this member, so Kotlin needs an explicit
     * override, and this one picks the fragment's handling.
     */
    override fun onError(throwable: Throwable) = super<BusinessFragment>.onError(throwable)

    override fun onApiError(code: Int, msg: String) = super<BusinessFragment>.onApiError(code, msg)


    /**
     * Paging cursor: it starts at "0" and is replaced by the next value from each showList call.
     */
    private var nextCursor: String = "0"

    private var isPremium: Boolean = false

    /**
     * Created on first access, which happens in onViewCreated, once a context is available.
     */
    private val adapter: FollowSubjectAdapter by lazy {
        FollowSubjectAdapter(context, this)
    }

    override fun onCreatePresenter(): IPresenterLifecycle? = createPresenter()

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_follow, container, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        // onChanged fires only for whole-data notifications, not for item-range ones, so the empty
        // state and header title refresh only on those.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                Log.d("MyFollowFragment", "onChanged")
                adapter?.let {
                    if (it.itemCount <= 0) {
                        showEmpty()
                    } else {
                        showContent()
                    }
                    // In edit mode the header shows how many items are selected, for example 3
                    // selected gives a title containing 3; otherwise it shows the fixed list
                    // title.
                    if (it.isEditMode()) {
                        val selectedCount = it.getSelectedCount()
                        (activity as? MyFollowActivity)?.setHeaderTitle("已选择 $selectedCount 个")
                    } else {
                        (activity as? MyFollowActivity)?.setHeaderTitle("我的关注")
                    }
                }
            }
        })

        recyclerview?.adapter = adapter

        // Divider is 1dp thick with 90dp and 20dp margins, each converted to pixels and truncated
        // to Int.
        recyclerview?.addItemDecoration(HorizontalDividerItemDecoration.Builder(context!!)
                .size(dpToPx(activity as Context, 1f).toInt())
                .margin(dpToPx(activity as Context, 90f).toInt(), dpToPx(activity as Context, 20f).toInt())
                .colorResId(R.color.xgb_item_divider).build())

        // Selects or clears every item in the adapter, then mirrors the new state on the bar's own
        // select-all control.
        bottom_view_controller.setOnCheckedChangeListener(object : SubOptionBottomView.OnCheckChangeListener {
            override fun onCheckChanged(checked: Boolean) {
                adapter?.let {
                    it.selectAll(checked)
                }
                bottom_view_controller.setAllChecked(checked)
            }
        })

        // The dialog opens only when the list has items and at least one is selected; 1 picks the
        // unfollow dialog.
        bottom_view_controller.setUnFollowClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                adapter?.let {
                    if (it.itemCount > 0) {
                        val selectedIds = it.getSelectedIds()
                        if (selectedIds.size > 0) {
                            showConfirmDialog(1)
                        }
                    }
                }
            }
        })

        // Same checks as unfollow, but 0 picks the push-off dialog.
        bottom_view_controller.setPushOffClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                adapter?.let {
                    if (it.itemCount > 0) {
                        val selectedIds = it.getSelectedIds()
                        if (selectedIds.size > 0) {
                            showConfirmDialog(0)
                        }
                    }
                }
            }
        })

        bottom_view_controller.attachAdapter(adapter)
    }

    /**
     * Objects that are not SubjectV2 are ignored; the subject is removed by id, and a toast tells
     * the user when the last one is gone.
     */
    override fun onItemAction(obj: Any?) {
        val ss = obj as? SubjectV2
        ss?.let {
            adapter.removeSubjectById(recyclerview.layoutManager as LinearLayoutManager, ss.subjectId)
            if (adapter.itemCount == 0) {
                toast(context, "您当前没有关注的话题了，快去关注一个吧！")
            }
        }
    }

    override fun onEmptyAction() {
        Router.open("https://app.example/category")
    }

    override fun emptyTip(): String {
        return "暂无关注"
    }

    override fun emptyImage(): Int {
        return R.mipmap.ic_my_follow_empty
    }

    override fun emptyActionText(): String {
        return "为您推荐"
    }

    override fun getTarget(): View? {
        return recyclerview
    }

    override fun onLazyLoad() {
        isPremium = arguments?.getBoolean(ARG_IS_PREMIUM, false) ?: false

        // Load-more starts disabled and is turned on by showList when the server reports more
        // pages; each request reuses the stored cursor and premium flag.
        recyclerview.useDefaultLoadMoreView().setLoadMoreEnabled(false).setLoadMoreListener {
            (getPresenter() as SubjectFollowPresenter?)?.loadFollowList(nextCursor, isPremium);
        }
    }

    fun createPresenter(): SubjectFollowPresenter? {
        return SubjectFollowPresenter(this);
    }

    /**
     * The list is cast to List<SubjectV2> without a check and appended, so pages accumulate in
     * load order.
     */
    override fun showList(list: MutableList<out Any>, next: String, hasMore: Boolean) {
        recyclerview.setLoadMoreEnabled(hasMore)
        nextCursor = next
        adapter?.let {
            it.addSubjects(list as List<SubjectV2>)
        }
    }

    companion object {
        const val ARG_IS_PREMIUM = "ispremium"

        @JvmStatic
        @JvmOverloads
        fun newInstance(isPremium: Boolean = false): FollowSubjectFragment {
            val fragment = FollowSubjectFragment()
            val b = Bundle()
            b.putBoolean(ARG_IS_PREMIUM, isPremium)
            fragment.arguments = b
            return fragment
        }
    }

    /**
     * The bottom bar is visible only in edit mode, and leaving edit mode also clears its
     * select-all state.
     */
    fun setEditMode(isEditMode: Boolean) {
        adapter?.let {
            it.setEditMode(isEditMode)
        }
        bottom_view_controller.setVisibility(if (isEditMode) View.VISIBLE else View.GONE)
        if (!isEditMode) {
            bottom_view_controller.setAllChecked(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // type 1 unfollows the selected subjects, any other value turns their push off
    private fun showConfirmDialog(type: Int) {
        val d = AlertDialog.Builder(context!!)
                .setTitle(if (type == 1) "确定要取消关注吗?" else "确定要取消推送吗?")
                .setMessage(if (type == 1) "取消关注后您可能会错过汇讯通给您筛选的优质内容" else "取消后汇讯通的新消息无法以最快的速度推送给您")
                .setPositiveButton("确认", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        adapter?.let {
                            if (type == 1) {
                                (getPresenter() as SubjectFollowPresenter?)?.let {
                                    // The request body is taken before removeSelected changes the
                                    // adapter, so the presenter gets the selection as it stood
                                    // when confirmed.
                                    val ids = adapter.requestBody
                                    it.batchUnfollow(ids)
                                }
                                // The list updates at once, without waiting for the presenter's
                                // result.
                                it.removeSelected()
                            } else {
                                (getPresenter() as SubjectFollowPresenter?)?.let {
                                    // The body is read before cancelPushOnSelected runs, for the
                                    // same reason as in the unfollow branch.
                                    val ids = adapter.requestBody
                                    it.batchPushOff(ids)
                                }
                                it.cancelPushOnSelected()
                            }

                            // Edit mode is ended through the host activity only when it is a
                            // MyFollowActivity.
                            val act = activity
                            if (act is MyFollowActivity) {
                                act.setEditMode(false)
                            }
                        }
                    }
                })
                .setNegativeButton("取消", object : DialogInterface.OnClickListener {
                    // Cancelling only dismisses the dialog; the selection stays unchanged.
                    override fun onClick(dialog: DialogInterface, which: Int) {
                    }
                }).create()

        d.show()
        // Tapping outside the dialog dismisses it without any action, just like cancel.
        d.setCanceledOnTouchOutside(true)
    }
}
