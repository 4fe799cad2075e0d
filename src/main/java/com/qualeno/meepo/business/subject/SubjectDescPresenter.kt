/*
 * Fetches one subject's description and its reward for a detail view, and claims that reward on
 * request. init starts two independent requests whose results may arrive in either order, each
 * going to its own view callback.
 */
package com.qualeno.meepo.business.subject

import com.qualeno.business.AbsPresenters
import com.qualeno.business.EventID
import com.qualeno.business.IView
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.RxBus
import com.qualeno.framework.rx.track
import com.qualeno.meepo.growth.coupon.GrowthRewardView.MRewardApi
import com.qualeno.meepo.bean.other.reward.RewordSubject
import com.qualeno.meepo.bean.subject.v2.SubjectV2

class SubjectDescPresenter(view: ISubjectDescView?) : AbsPresenters<SubjectDescPresenter.ISubjectDescView>(view) {

    fun init(id: String) {
        ApiFactory.create(SubjectApi::class.java).getSubjectV2(id).toWscnResponse().subscribeWithView(view) {
            view?.showSubject(it)
        }.track(this)

        // A new MRewardApi is created on each call instead of being held in a field.
        val rewardApi=ApiFactory.create(MRewardApi::class.java)
        rewardApi.getAvailableSubject(id).toWscnResponse().subscribeWithView(view) {
            view?.showReward(it)
        }.track(this)
    }

    fun getReceiveSubject(id:String){
        val rewardApi=ApiFactory.create(MRewardApi::class.java)
        rewardApi.getReceiveSubject(id).toWscnResponse().subscribeWithView(view){
            // RxBus listeners receive EVENT_91002 once the claim request succeeds, before the view
            // is updated.
            RxBus.post(EventID.EVENT_91002)
            view?.showReceived(it)
        }.track(this)
    }


    interface ISubjectDescView : IView {
        fun showSubject(subject: SubjectV2)

        fun showReward(reward: RewordSubject)

        fun showReceived(result:String)
    }
}
