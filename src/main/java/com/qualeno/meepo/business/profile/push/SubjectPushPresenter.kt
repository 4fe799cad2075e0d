/*
 * Lists the subjects available for push and switches all subject pushes on or off. loadSubjectList
 * delivers the whole list in one showList call. setSubjectPushAll maps its Boolean to an action
 * string and reports the new state to the view only after the request succeeds.
 */
package com.qualeno.meepo.business.profile.push

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IBusinessListView
import com.qualeno.business.net.subscribeWithView
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.meepo.bean.subject.v2.SubjectV2

class SubjectPushPresenter(view: ISubjectPushView?) : AbsPresenters<SubjectPushPresenter.ISubjectPushView>(view) {
    fun loadSubjectList() {
        ApiFactory.create(PushSettingApi::class.java)
                .getSubjectList()
                .toWscnResponse()
                .subscribeWithView(view) {
                    // The whole list arrives at once, with an empty string and true as the
                    // remaining showList arguments.
                    view?.showList(it.subjects, "", true)
                }
    }

    fun setSubjectPushAll(turnOn: Boolean) {
        val action = if (turnOn) {
            "turn_on"
        } else {
            "turn_off"
        }
        ApiFactory.create(PushSettingApi::class.java)
                .setSubjectPushAction(action)
                .toWscnResponse()
                .subscribeWithView(view) {
                    // Reports turnOn only on success, so a failed request leaves the view showing
                    // its previous state.
                    view?.showSubjectPushAll(turnOn)
                }
    }

    interface ISubjectPushView : IBusinessListView<SubjectV2> {
        fun showSubjectPushAll(turnOn: Boolean)
    }
}
