/*
 * Shows a paged list of the user's paid messages under a subscriptions header, narrowed by a
 * filter view. loadData passes the filter type and page mark to the presenter, and showPaidList
 * fills the header and adapter and stores the returned mark. The mark "0" means the first page:
 * choosing a filter resets to it and reloads, and an adapter observer switches between empty and
 * content states.
 */
package com.qualeno.meepo.ui.profile.paid

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.qualeno.business.BusinessActivity
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.message.MessagePaidList
import com.qualeno.meepo.business.profile.MyPaidPresenter
import com.qualeno.meepo.ui.message.MessageMoreHotAdapter
import com.qualeno.robin.Router
import com.qualeno.robin.annotation.RouterMap
import kotlinx.android.synthetic.main.activity_my_paid.*
import org.jetbrains.anko.dip

@RouterMap("https://app.example/profile/paid", "https://app.example/user/purchased")
class MyPaidActivity : BusinessActivity<MyPaidPresenter>(), MyPaidPresenter.MyPaidView, MyPaidFilterView.FilterSelectListener {
    fun newPresenter(): MyPaidPresenter? = MyPaidPresenter(this)
    override fun onCreatePresenter() = newPresenter()
    override fun getLayoutId(): Int = R.layout.activity_my_paid
    private var adapter: MessageMoreHotAdapter? = null
    private var filterType = MyPaidFilterView.TYPE_ALL
    private var nextMark = "0"
    override fun initView() {
        super.initView()
        // the inner toolbar of WSCNToolbar serves as the support action bar
        toolbar.let {
            it.findViewById<Toolbar>(R.id.internel_toolbar).title = ""
            it.setTitleStyle(R.style.Toolbar_TitleText)
            it.findViewById<Toolbar>(R.id.internel_toolbar)
                    .setNavigationIcon(if (it.darkTheme) R.mipmap.ic_back_theme_dark else R.mipmap.ic_back_theme_light)
            setSupportActionBar(it.findViewById<Toolbar>(R.id.internel_toolbar))
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            it.setTitle("已购")
        }

        filter_view.setFilterSelectListener(this)

        adapter = MessageMoreHotAdapter(this).apply {
            // Only onChanged is overridden, so the empty or content state follows full data-set
            // notifications, not item-range ones.
            registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    adapter?.let {
                        if (it.itemCount <= 0) {
                            showEmpty()
                        } else {
                            showContent()
                        }
                    }
                }
            })
        }


        recyclerview.run {
            adapter = this@MyPaidActivity.adapter


            addItemDecoration(HorizontalDividerItemDecoration.Builder(this@MyPaidActivity).size(this@MyPaidActivity.dip(1f)).colorResId(R.color.xgb_item_divider).build())
            useDefaultLoadMoreView()
            setLoadMoreEnabled(true)
            setLoadMoreListener {
                // A mark of "0" here means no further page mark is held, so scrolling to the end
                // requests nothing.
                if (nextMark != "0") {
                    loadData()
                }
            }
        }

        loadData()
    }


    // a mark of "0" means the first page is requested
    private fun loadData() {
        presenter?.fetchPaidMessages(filterType, nextMark)
        // Only a first-page request shows the loading state; later pages rely on the list's
        // load-more view.
        if (nextMark == "0") {
            showLoading()
        }
    }

    override fun getTarget(): View {
        return recyclerview
    }


    override fun emptyImage(): Int {
        return R.mipmap.ic_paid_empty
    }

    override fun emptyTip(): String {
        return "暂无数据"
    }

    override fun onEmptyAction() {
        Router.open(this, "https://app.example/bangdan/")
    }

    override fun showPaidList(result: MessagePaidList) {
        my_subscribed.bindSubscribed(result.subscribed_subjects, result.subscribed_subj_total)
        // nextMark still holds the requested mark here, so the flag is true only for a first-page
        // response.
        adapter?.setData(result.items, nextMark == "0")
        // Compares the returned mark with the requested one, so it must run before nextMark is
        // replaced; for example requesting "0" and getting "0" back gives true, while getting "20"
        // back gives false.
        recyclerview.setLoadMoreEnabled(nextMark == result.next_mark || result.next_mark == "0")
        nextMark = result.next_mark
    }

    override fun onFilterSelected(type: Int, view: View) {
        filterType = type
        nextMark = "0"
        loadData()
    }

    override fun onErrorRetry() {
        // nextMark is unchanged after a failure, so this repeats the same page request.
        loadData()
        super.onErrorRetry()
    }


    override fun onError(throwable: Throwable): Boolean {
        showError()
        // The qualified super calls the MyPaidView default of onError after the error state is
        // shown.
        return super<MyPaidPresenter.MyPaidView>.onError(throwable)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
