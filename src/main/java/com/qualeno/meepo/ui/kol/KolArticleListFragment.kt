/*
 * Lists one KOL's articles page by page, using a cursor that the presenter returns. The id and
 * type come from newInstance arguments and are read in onViewCreated. Each later load, from
 * load-more or from error retry, sends them to KOLArticlesPresenter together with the stored
 * cursor. The presenter calls back showList, which appends the page, saves the next cursor and
 * turns load-more on or off. An adapter observer switches between the empty and content states.
 */
package com.qualeno.meepo.ui.kol

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.business.BusinessFragment
import com.qualeno.business.IPresenterLifecycle
import com.qualeno.framework.widget.recycler.WSCNRecycler
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.meepo.R
import com.qualeno.meepo.base.feeds.attachVideoAutoPlay
import com.qualeno.meepo.bean.kol.StarkArticle
import com.qualeno.meepo.business.kol.KOLArticlesPresenter
import com.qualeno.meepo.ui.kol.adapter.KolArticlesAdapter
import unnamed.dpToPx
import unnamed.getColor

class KolArticleListFragment : BusinessFragment<IPresenterLifecycle>(), KOLArticlesPresenter.IKOLArticlesView {
    private var articleId: Long = 0
    private var articleType: String? = null
    private var nextCursor: String? = null
    /**
     * The adapter is created lazily, on first access, using the fragment's context at that moment.
     */
    private val adapterLazy = lazy { KolArticlesAdapter(context) }
    private val adapter by adapterLazy
    private val observerLazy = lazy { DataObserver() }
    private val dataObserver by observerLazy

    override fun onCreatePresenter() = KOLArticlesPresenter(this)

    override fun getView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.default_recycler_view, container, false)
    }

    override fun onViewCreated(view: View) {
        // If the arguments or the "id" key are missing, the id falls back to 0.
        articleId = arguments?.getLong("id") ?: 0
        articleType = arguments?.getString("type")
        requireView().findViewById<WSCNRecycler>(R.id.recyclerview).apply {
            adapter = this@KolArticleListFragment.adapter
            // Registered here and unregistered in onDestroyView, because the adapter outlives each
            // view and a recreated view would otherwise register a second observer.
            this@KolArticleListFragment.adapter.registerAdapterDataObserver(dataObserver)
            addItemDecoration(HorizontalDividerItemDecoration.Builder(requireContext())
                .size(dpToPx(requireActivity(),8f).toInt()).color(getColor(requireActivity(), R.color.xgb_item_divider)).build())
        }
    }

    override fun onLazyLoad() {
        requireView().findViewById<WSCNRecycler>(R.id.recyclerview).apply {
            useDefaultLoadMoreView()
            // Load-more stays off until showList reports that more pages exist, and the first
            // request is sent with nextCursor still null.
            setLoadMoreEnabled(false)
            setLoadMoreListener {
                (presenter as KOLArticlesPresenter?)?.loadArticleList(articleId, nextCursor, articleType)
            }
            attachVideoAutoPlay()
        }
    }

    /**
     * Pages are appended to the adapter, never replacing it, and next becomes the cursor for the
     * following load-more or retry.
     */
    override fun showList(list: MutableList<out StarkArticle>, next: String, canLoadMore: Boolean) {
        requireView().findViewById<WSCNRecycler>(R.id.recyclerview).apply {
            setLoadMoreEnabled(canLoadMore)
        }
        nextCursor = next
        adapter.addData(list)
    }


    /**
     * Only onChanged is overridden, so the empty/content switch runs on full data-set
     * notifications and not on range inserts or removals.
     */
    private inner class DataObserver : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            if (adapter.itemCount <= 0) {
                showEmpty()
            } else {
                showContent()
            }
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(id: Long, type: String? = null): KolArticleListFragment {
            val fragment = KolArticleListFragment()
            // A null type is still stored under "type", so getString returns null later.
            fragment.arguments = bundleOf(
                "id" to id,
                "type" to type
            )
            return fragment
        }
    }



    override fun onDestroyView() {
        adapter.unregisterAdapterDataObserver(dataObserver)
        super.onDestroyView()
    }

    override fun getTarget(): View? {
        return view?.findViewById<WSCNRecycler>(R.id.recyclerview)
    }

    override fun emptyActionStyle(tipView: TextView, actionButton: TextView): Boolean {
        // The empty state hides its action button, and the rest of the styling is left to the base
        // class.
        actionButton.visibility = View.GONE
        return super.emptyActionStyle(tipView, actionButton)
    }

    /**
     * The qualified super selects BusinessFragment's implementation for this error callback from
     * the view interface.
     */
    override fun onError(throwable: Throwable): Boolean = super<BusinessFragment>.onError(throwable)

    override fun onApiError(code: Int, msg: String): Boolean = super<BusinessFragment>.onApiError(code, msg)

   /**
    * The retry reuses the stored cursor, so the page that failed is requested again instead of
    * restarting from the first page.
    */
   override fun onErrorRetry() {
        (presenter as KOLArticlesPresenter?)?.loadArticleList(articleId, nextCursor, articleType)
        super.onErrorRetry()
    }
}
