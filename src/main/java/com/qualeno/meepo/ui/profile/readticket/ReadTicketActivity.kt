/*
 * Shows the user's reading tickets in a paged list, and a long-press on a ticket's use area
 * redeems it. initView sets up the toolbar, adapter and list, then asks the presenter for the
 * first page. The presenter calls back showReadTickets for each page and showUseResult after a
 * ticket is used. nextMark is the shared paging cursor: it starts at "0", is sent with each
 * request and is replaced by each page's next_mark.
 */
package com.qualeno.meepo.ui.profile.readticket

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.qualeno.business.BusinessActivity
import com.qualeno.framework.app.toast
import com.qualeno.framework.widget.WSCNToolbar
import com.qualeno.framework.widget.recycler.clever.ItemClickListener
import com.qualeno.framework.widget.recycler.decoration.HorizontalDividerItemDecoration
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.tickets.ReadTickets
import com.qualeno.meepo.bean.tickets.UseReadTicketsResult
import com.qualeno.meepo.business.profile.readtickets.ReadTicketPresenter
import com.qualeno.robin.Router

import kotlinx.android.synthetic.main.activity_profile_subpage.*

import org.jetbrains.anko.dip

/**
 * Description: 阅读券 Activity
 */
class ReadTicketActivity : BusinessActivity<ReadTicketPresenter>(), ReadTicketPresenter.ReadTicketView {

    /**
     * A value of "0" marks the first page, so while it is "0" the next response replaces the list
     * and load-more fetches nothing.
     */
    private var nextMark = "0"

    private var adapter: ReadTicketAdapter? = null

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreatePresenter(): ReadTicketPresenter? {
        return ReadTicketPresenter(this)
    }

    override fun initView() {
        super.initView()
        val wstoolbar = findViewById<WSCNToolbar>(com.qualeno.meepo.R.id.toolbar)
        wstoolbar.findViewById<Toolbar>(com.qualeno.framework.widget.R.id.internel_toolbar).title = ""
        wstoolbar.setTitleStyle(com.qualeno.framework.widget.R.style.Toolbar_TitleText)
        wstoolbar.findViewById<Toolbar>(com.qualeno.framework.widget.R.id.internel_toolbar).setNavigationIcon(if (wstoolbar.darkTheme) com.qualeno.framework.widget.R.mipmap.ic_back_theme_dark else com.qualeno.framework.widget.R.mipmap.ic_back_theme_light)
        setSupportActionBar(wstoolbar.findViewById<Toolbar>(com.qualeno.framework.widget.R.id.internel_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        wstoolbar.setTitle("我的阅读券")

        adapter = ReadTicketAdapter(this)

        // Only onChanged is overridden, so the empty/content switch follows full refreshes such as
        // notifyDataSetChanged and not range notifications; zero items shows the empty view with
        // the text from emptyTip.
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                adapter?.let { if (it.itemCount <= 0) showEmpty() else showContent() }
            }
        })

        adapter?.setItemClickListener(object : ItemClickListener {
            override fun onItemClick(view: View, position: Int) {

            }

            override fun onItemLongClick(view: View, position: Int) {
                when (view.id) {
                    R.id.layout_use -> {
                        val presenter = presenter
                        // Both ids are read from the row at the pressed position; the !! calls
                        // throw NullPointerException when the list, the row, its subjectId or its
                        // id is null.
                        presenter?.useReadTicket(adapter?.mData?.get(position)?.subjectId!!, adapter?.mData?.get(position)?.id!!)
                    }
                }
            }
        })


        recyclerview.adapter = adapter
        recyclerview.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .size(dip(1f)) //分割線大小 in pixel
                .colorResId(R.color.xgb_item_divider)
                .build())
        recyclerview.useDefaultLoadMoreView()
        recyclerview.setLoadMoreEnabled(true)
        recyclerview.setLoadMoreListener {
            // Fetches only after a response has moved nextMark off "0", so a returned mark of "0"
            // stops further paging.
            if (nextMark != "0") {
                //加载更多
                fetchTickets()
            }
        }

        fetchTickets()
    }

    private fun fetchTickets() {
        presenter?.loadReadTickets(nextMark)
    }

    override fun showReadTickets(tickets: ReadTickets) {
        // Computed before nextMark changes, so only the response to the "0" request is passed as a
        // forced refresh, and later pages are passed with false.
        var isForceRefresh = nextMark == "0"
        adapter?.setData(tickets.read_tickets ?: ArrayList(), isForceRefresh)
        recyclerview.setLoadMoreEnabled(nextMark == tickets.next_mark)

        // Updated last so the checks above compare against the mark that produced this page.
        nextMark = tickets.next_mark
    }


    override fun emptyActionStyle(tipView: TextView, actionButton: TextView): Boolean {
        // Hides the empty view's action button before the base class applies its own styling.
        actionButton.visibility = View.GONE
        return super.emptyActionStyle(tipView, actionButton)
    }


    override fun getTarget(): View {
        return recyclerview
    }

    override fun emptyTip(): String {
        return "暂无数据"
    }

    override fun onResume() {
        super.onResume()
    }

    override fun showUseResult(result: UseReadTicketsResult, ticketId: String) {
        toast("阅读券使用成功！")

        Router.open("https://subjects.example/subject/" + result.subjectId)
        // Marks each ticket whose id matches ticketId as used and redraws it; each match calls
        // notifyDataSetChanged, which also re-runs the empty/content observer.
        adapter?.mData?.let {
            it.forEach {
                if(it.id == ticketId){
                    it.isUsed = true
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_profile_subpage
    }

}
