/*
 * Drives the profile screen: loads and updates the current user's info, nickname and avatar and
 * fetches the read-ticket count, each through WSCNSubscriber callbacks that call ProfileView.
 * Every subscription is handed to bindDisposable with this presenter. The avatar path chains three
 * requests: get upload parameters, upload the file, then save the resulting address as the new
 * avatar.
 */
package com.qualeno.meepo.business.profile

import com.qualeno.business.AbsPresenters
import com.qualeno.business.IView
import com.qualeno.business.net.WSCNSubscriber
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.bindDisposable
import com.qualeno.meepo.bean.tickets.ReadTickets
import com.qualeno.meepo.bean.user.UserInfo
import com.qualeno.meepo.business.profile.readtickets.ReadTicketsApi
import com.qualeno.meepo.sign.business.UserInfoCompatProvider
import com.qualeno.meepo.sign.upload.UploadApiUtil
import com.qualeno.meepo.sign.upload.UploadImgApi

class ProfilePresenter(view: ProfileView) : AbsPresenters<ProfilePresenter.ProfileView>(view) {


    fun updateNickName(nickName: String) {
        // The view gets the UserInfo returned by the update, which can be null.
        UserInfoCompatProvider.updateNickname(nickName).toWscnResponse().subscribeWith(object : WSCNSubscriber<UserInfo>(getView()) {
            override fun onNext(info: UserInfo?) {
                deliverUpdatedUser(info)
            }

            fun deliverUpdatedUser(info: UserInfo?) {
                getView()?.showNickName(info)
            }

        }).bindDisposable(this)
    }

    fun loadUserInfo() {
        // When logged out no request is made and the view keeps what it showed.
        if (AccountAdmin.isLoggedIn()) {
            UserInfoCompatProvider.getCurrentUserInfo().toWscnResponse().subscribeWith(object : WSCNSubscriber<UserInfo>(getView()) {
                override fun onNext(info: UserInfo?) {
                    deliverUserInfo(info)
                }

                fun deliverUserInfo(info: UserInfo?) {
                    getView()?.showUserInfo(info)
                }
            }).bindDisposable(this)
        }
    }


    fun loadReadTicketsCount() {
        // The request is always sent; filter drops the response when the user is not logged in, so
        // onNext and the view are then skipped.
        ApiFactory
                .create(ReadTicketsApi::class.java)
                .readTicketCount().filter { AccountAdmin.isLoggedIn() }.toWscnResponse()
                .subscribeWith(object : WSCNSubscriber<ReadTickets>(getView()){
                    override fun onNext(tickets: ReadTickets?) {
                        deliverReadTickets(tickets)
                    }

                    fun deliverReadTickets(tickets: ReadTickets?) {

                      // A null response or count shows 0.
                      getView()?.showReadTicketsCount(tickets?.count?:0)
                    }
                }).bindDisposable(this)
    }

    interface ProfileView : IView {
        fun showUserInfo(info: UserInfo?)
        fun showNickName(info: UserInfo?)
        fun showAvatar(info: UserInfo?)
        fun showReadTicketsCount(count: Int)

    }

    fun uploadAvatar(filePath: String) {
        ApiFactory.create(UploadImgApi::class.java).uploadImage("jpg").toWscnResponse()
                .flatMap { UploadApiUtil.upload(filePath, it) }
                .flatMap { qiniuResult ->
                    UserInfoCompatProvider.updateAvatar("http://" + qiniuResult.domain + "/" + qiniuResult.fileId).toWscnResponse()
                }
                .subscribeWith(object : WSCNSubscriber<UserInfo>(getView()) {
                    override fun onNext(info: UserInfo?) {
                        deliverAvatar(info)
                    }

                    fun deliverAvatar(info: UserInfo?) {
                        getView()?.showAvatar(info)
                    }

                }).bindDisposable(this)
    }
}
