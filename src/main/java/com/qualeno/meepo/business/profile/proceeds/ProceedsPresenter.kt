/*
 * Drives the earnings screen: each method fires one request, either through ProceedsApi or the
 * current-user provider, converts it with toWscnResponse and subscribes with a WSCNSubscriber
 * bound to the view. Non-null results go to the matching ProceedsView callback, while null
 * payloads are dropped without any callback. The only state is the two API instances, so the
 * methods do not depend on each other's call order.
 */
package com.qualeno.meepo.business.profile.proceeds

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IView
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.meepo.bean.proceeds.DistributionModifyRecsList
import com.qualeno.meepo.bean.user.DistributionTopList
import com.qualeno.meepo.bean.user.UserInfo
import com.qualeno.meepo.sign.api.UserApi
import com.qualeno.meepo.sign.business.UserInfoCompatProvider

/**
 * 我的收益
 */
class ProceedsPresenter(view: ProceedsView): AbsPresenters<ProceedsPresenter.ProceedsView>(view) {

    /**
     * Both API instances are created once per presenter and reused by every request it makes.
     */
    private val userApi: UserApi = ApiFactory.create(UserApi::class.java)
    private val proceedsApi: ProceedsApi = ApiFactory.create(ProceedsApi::class.java)

    fun loadUserInfo() {
        UserInfoCompatProvider.getCurrentUserInfo()
                .toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<UserInfo>(view) {
                    override fun onNext(data: UserInfo?) {
                        data?.let {
                            view?.showUserInfo(it)
                        }
                    }
                })
    }

    /**
     * Forwards auth_str only when the key is present and non-empty, so the view never receives a
     * blank string.
     */
    fun loadTransferAuth() {
        proceedsApi.getTransferAuth()
                .toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<Map<String, String>>(view) {
                    override fun onNext(data: Map<String, String>?) {
                        data?.let {
                            val authString = it["auth_str"]
                            if (!authString.isNullOrEmpty()) {
                                // The !! holds because isNullOrEmpty has just returned false for
                                // the same value.
                                view?.showAuthString(authString!!)
                            }
                        }
                    }
                })
    }

    fun submitAuthCode(authcode: String) {
        proceedsApi.postTransferAuth(authcode)
                .toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<String>(view) {
                    // The returned string is ignored, so the view is notified on any successful
                    // response, even one with a null body.
                    override fun onNext(data: String?) {
                        view?.onAuthCodeSubmitted()
                    }
                })
    }

    fun loadDistributionTop(){
        proceedsApi.getDistributionTopList().toWscnResponse().subscribeWith(object : WSCNSubscriber<DistributionTopList>(view){
            override fun onNext(t: DistributionTopList?) {
                t?.let {
                    view?.showDistributionTop(it)
                }
            }

        })
    }

    fun loadDistributionRecords(mark: String){
        // Only mark varies between calls: modifytype is always 0 and limit 1, so each call asks
        // the server for a single record at the given mark.
        val recordModifyType = 0
        val limit = 1
        proceedsApi.getDistributionRecords(recordModifyType, mark, limit)
                .toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<DistributionModifyRecsList>(view) {
                    override fun onNext(data: DistributionModifyRecsList?) {
                        data?.let {
                            view?.showDistributionRecords(it)
                        }
                    }
                })
    }

    /**
     * Every callback receives a non-null value, because the presenter filters out nulls before
     * calling it.
     */
    interface ProceedsView : IView {
        fun showUserInfo(userInfo: UserInfo)
        fun showAuthString(authString: String)
        fun onAuthCodeSubmitted()
        fun showDistributionTop(result: DistributionTopList)
        fun showDistributionRecords(result: DistributionModifyRecsList)
    }
}
