/*
 * Loads a page of the user's read tickets and redeems one ticket for a subject, handing each
 * non-null result to the view. Both calls follow the same path. A Retrofit request goes through
 * toWscnResponse, which turns the ResponseBody stream into the payload type. A WSCNSubscriber
 * bound to the view then passes that payload on from its onNext.
 */
package com.qualeno.meepo.business.profile.readtickets

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IView
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.meepo.bean.tickets.ReadTickets
import com.qualeno.meepo.bean.tickets.UseReadTicketsResult
import com.qualeno.meepo.wallet.core.WalletApi
import io.reactivex.functions.Consumer

class ReadTicketPresenter(view: ReadTicketView) :AbsPresenters<ReadTicketPresenter.ReadTicketView>(view){
    /**
     * Both clients are built once per presenter and reused by every call.
     */
    private  val readTicketsApi = ApiFactory.create(ReadTicketsApi::class.java)
    private val walletApi = ApiFactory.create(WalletApi::class.java)
    fun loadReadTickets(mark:String){
        // The page size is fixed at 15, and mark is passed through as given.
        readTicketsApi.readTickets(mark,15)
                .toWscnResponse()
                .subscribeWith(object :WSCNSubscriber<ReadTickets>(view){
                    override fun onNext(t: ReadTickets?) {
                        handleTickets(t)
                    }

                    fun handleTickets(t:ReadTickets?){
                        // A null payload is dropped, and view?. skips delivery when no view is
                        // attached.
                        if(t!=null) view?.showReadTickets(t)
                    }
                })
    }
    /**
     * The subscriber captures ticketId and hands it back with the result, so the view can tell
     * which ticket the result belongs to.
     */
    fun useReadTicket(subjectId:String,ticketId:String){
        val map = HashMap<String,String>()
        map["subject_id"] = subjectId
        map["read_ticket_id"] = ticketId
        walletApi.useReadTicket(map)
                .toWscnResponse()
                .subscribeWith(object :WSCNSubscriber<UseReadTicketsResult>(view){
                    override fun onNext(t: UseReadTicketsResult?) {
                        handleResult(t)
                    }

                    fun handleResult(t: UseReadTicketsResult?){
                        if(t!=null) view?.showUseResult(t,ticketId)
                    }
                })
    }
    interface ReadTicketView:IView{
        fun showReadTickets(read_ticket:ReadTickets)
        fun showUseResult(result: UseReadTicketsResult,id:String)
    }
}
