/*
 * Fetches one account's profile by id through StarkApi and passes the parsed result to the view's
 * showProfile. The view is nullable, so the result is dropped when no view is attached; nothing is
 * shared between calls, and each call creates its own API instance.
 */
package com.qualeno.meepo.business.kol

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IView
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.meepo.bean.kol.StarkProfileInfo

class KOLProfilePresenter(view: IKOLProfileView?) : AbsPresenters<KOLProfilePresenter.IKOLProfileView>(view) {
    interface IKOLProfileView:IView{
        fun showProfile(starkProfileInfo: StarkProfileInfo)
    }

    fun loadProfile(id:Long) {
        val api = ApiFactory.create(StarkApi::class.java)
        api.getAccountInfo(id).toWscnResponse().subscribeWithView(view){starkAccountInfo ->
            view?.showProfile(starkAccountInfo)
        }
    }
}
