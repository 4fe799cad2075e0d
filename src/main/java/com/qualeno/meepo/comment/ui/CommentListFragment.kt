/*
 * Shows a paged comment list for the target named by the "id" and "type" arguments, driven by
 * CommentListPresenter, which answers through showList with items, a next cursor and a has-more
 * flag. The first page is requested in onLazyLoad, and later pages come from the recycler's
 * load-more listener, which passes back nextCursor. RxBus events 90004 and 90001 remove or add
 * single comments in the same adapter and switch between the list and the empty view. onLazyLoad
 * must set commentId and commentType before load-more fires, since the listener dereferences both
 * with !!.
 */
package com.qualeno.meepo.comment.ui

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.qualeno.business.BusinessFragment
import com.qualeno.business.EventID
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.data.toJson
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.bindTo
import com.qualeno.framework.widget.recycler.WSCNRecycler
import com.qualeno.framework.widget.recycler.decoration.FlexibleDividerDecoration
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.meepo.bean.comment.CommentContent
import com.qualeno.meepo.comment.CommentTrackTypeCompat
import com.qualeno.meepo.comment.R
import com.qualeno.meepo.comment.adapter.CommentListAdapter
import com.qualeno.meepo.comment.bean.CommentTitle
import com.qualeno.meepo.comment.business.CommentListPresenter
import com.qualeno.meepo.comment.view.CommentInputFloatView
import com.qualeno.track.TrackMultiple

import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip

class CommentListFragment : BusinessFragment<CommentListPresenter>(), CommentListPresenter.ICommentListView {
    override fun onCreatePresenter(): CommentListPresenter? {
        return newPresenter()
    }

    companion object {
        /**
         * Packs id, type and show into the arguments; show defaults to true and decides whether
         * the bottom input container is visible.
         */
        fun newInstance(id: String, type: String, show: Boolean = true): CommentListFragment {
            val fragment = CommentListFragment()
            val bundle=Bundle()
            bundle.putString("id", id)
            bundle.putString("type", type)
            bundle.putBoolean("show", show)

            fragment.arguments=bundle
            return fragment
        }
    }

    private var commentId: String? = null
    private var commentType: String? = null
    /**
     * Starts at "0" for the first page and is replaced by each page's next value in showList, so
     * every load-more asks for the page after the last one received.
     */
    private var nextCursor: String = "0"
    private var showInputContainer = true

    /**
     * Built on first access with context!!, so that first access has to happen while the fragment
     * is attached.
     */
    private val adapterLazy = lazy { CommentListAdapter(context!!) }
    private val adapter by adapterLazy

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context != null) {
            // Subscriptions are held by this fragment and disposed when it is destroyed; the 90001
            // handler skips view work while no view exists.
            RxBus.toObservable().filter { it.action == EventID.EVENT_90004 }
                    .subscribe {
                        val content = it.params as CommentContent
                        adapter.removeComment(content)
                        // After a removal, the list stays visible while at least one comment
                        // remains; otherwise the empty state replaces it.
                        if (adapter!!.countComments() > 0) {
                            showRecycler()
                        } else {
                            showEmptyState()
                        }
                    }
                    .bindTo(this)
            RxBus.toObservable().filter { it.action == EventID.EVENT_90001 }
                    .subscribe {
                        val content = it.params as CommentContent
                        adapter.addNewComment(content)
                        if (view == null) return@subscribe
                        // Position of the new comment in the adapter data, falling back to 0 when
                        // the data is null.
                        var index = adapter.data?.indexOf(content) ?: 0
                        requireView().findViewById<WSCNRecycler>(R.id.recyclerview).smoothScrollToPosition(index)
                        showRecycler()
                        Log.d("EVENT_COMMENT_POST", toJson(content))
                    }
                    .bindTo(this)
        }
    }

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_comment_res_list, container, false)
    }

    override fun onViewCreated(view: View) {
        // Wires the shared adapter, fast scroll and the default load-more footer; each load-more
        // requests the page after nextCursor.
        requireView().findViewById<WSCNRecycler>(R.id.recyclerview).also { it.adapter = adapter }.setFastScrollLayout().useDefaultLoadMoreView().setLoadMoreListener {
            presenter?.loadMessageComments(commentId!!, commentType!!, nextCursor)
        }
        // Thin 1dp divider inset 72dp on the left and by the large margin on the right, hidden
        // under CommentTitle items so section headers get no line.
        requireView().findViewById<WSCNRecycler>(R.id.recyclerview).addItemDecoration(
        HorizontalDividerItemDecoration.Builder(requireContext())
                .margin(requireContext().dip(72f), requireContext().dimen(R.dimen.xgb_margin_large))
                .visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {
                    override fun shouldHideDivider(position: Int, parent: RecyclerView): Boolean {
                        return adapter.getItem(position) is CommentTitle
                    }
                }).colorResId(R.color.xgb_item_divider).size(requireContext().dip(1)).build()
        )
        // Section gap that appears only at the position equal to the hot count: with 3 hot items,
        // only position 3 gets an 8dp divider, and every other position is hidden and sized 0.
        requireView().findViewById<WSCNRecycler>(R.id.recyclerview).addItemDecoration(
                HorizontalDividerItemDecoration.Builder(requireContext())
                        .visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {
                            override fun shouldHideDivider(position: Int, parent: RecyclerView): Boolean {
                                return position != adapter.getHotCount()
                            }
                        }).colorResId(R.color.xgb_item_divider).sizeProvider(object : FlexibleDividerDecoration.SizeProvider {
                    override fun dividerSize(position: Int, parent: RecyclerView): Int {
                        return if (position == adapter.getHotCount()) requireContext().dip(8) else 0
                    }
                }).build()
        )

        // A missing "show" argument counts as true.
        showInputContainer = arguments?.getBoolean("show", true) ?: true

        requireView().findViewById<FrameLayout>(R.id.bottom_input_container).visibility = if (showInputContainer) View.VISIBLE else View.GONE
    }

    override fun onLazyLoad() {
        // The target is read here rather than at view creation, and it is passed both to the
        // presenter for the first page and to the input view.
        commentId = arguments?.getString("id")
        commentType = arguments?.getString("type")
        presenter?.let {
            it.loadComments(commentId!!, commentType!!)
        }
        requireView().findViewById<CommentInputFloatView>(R.id.layout_input).setTarget(commentId, commentType)
        // Each input click is tracked with the comment type mapped to a track type and a fixed
        // position label.
        requireView().findViewById<CommentInputFloatView>(R.id.layout_input).setTrackCallback {
            TrackMultiple.trackEventPairs("Comment_Input_Click", Pair("function", CommentTrackTypeCompat.toTrackType(commentType)), Pair("position", "评论页"))
        }
    }

    fun newPresenter(): CommentListPresenter? = CommentListPresenter(this)

    /**
     * Appends the page rather than replacing it; the empty state is shown only when the adapter
     * holds no comments after the append.
     */
    override fun showList(items: MutableList<out Any>, next: String, hasMore: Boolean) {
        adapter.addData(items)
        nextCursor = next
        requireView().findViewById<WSCNRecycler>(R.id.recyclerview).setLoadMoreEnabled(hasMore)

        if (adapter!!.countComments() == 0) {
            showEmptyState()
        }
    }

    /**
     * Hides the list, shows the empty scroll container, then lets the base fragment render its
     * empty view.
     */
    private fun showEmptyState() {
        requireView().findViewById<WSCNRecycler>(R.id.recyclerview).visibility = View.GONE
        requireView().findViewById<NestedScrollView>(R.id.empty_nested_scroll).visibility = View.VISIBLE
        showEmpty()
    }

    private fun showRecycler() {
        requireView().findViewById<WSCNRecycler>(R.id.recyclerview).visibility = View.VISIBLE
        requireView().findViewById<NestedScrollView>(R.id.empty_nested_scroll).visibility = View.GONE
    }

    /**
     * Both supertypes declare these callbacks, so the BusinessFragment implementation is picked
     * explicitly.
     */
    override fun onError(throwable: Throwable) = super<BusinessFragment>.onError(throwable)

    override fun onApiError(code: Int, msg: String) = super<BusinessFragment>.onApiError(code, msg)

    /**
     * The total count from the presenter is ignored.
     */
    override fun showTotalCount(count: Int) {

    }

    /**
     * The action button is hidden before the base styling runs.
     */
    override fun emptyActionStyle(tipView: TextView, actionButton: TextView): Boolean {
        actionButton.visibility = View.GONE
        return super.emptyActionStyle(tipView, actionButton)
    }

    /**
     * Empty content goes into empty_holder; this returns null while no view exists.
     */
    override fun getTarget(): View? {
        return view?.findViewById(R.id.empty_holder)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A "plate" target with the input hidden gets the message saying discussion is not open for
     * this section; every other case gets the invitation to post the first comment.
     */
    override fun emptyTip(): String {
        return if (commentType == "plate" && !showInputContainer) {
            "该板块暂未开放讨论功能"
        } else {
            "发表评论抢沙发"
        }
    }

    override fun emptyImage(): Int {
        // Uses the same condition as emptyTip, so the image always matches the message.
        return if (commentType == "plate" && !showInputContainer) {
            R.mipmap.ic_comment_none
        } else {
            R.mipmap.ic_comment_empty
        }
    }
}
