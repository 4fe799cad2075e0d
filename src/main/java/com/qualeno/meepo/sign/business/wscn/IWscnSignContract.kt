/*
 * Declares the sign-in contract. The presenter offers third-party, mobile-plus-code and
 * name-plus-password logins, and the view receives each outcome as a JSONObject through
 * onSignResult. The third-party map may be null.
 */
package com.qualeno.meepo.sign.business.wscn

import com.qualeno.business.IPresenterLifecycle
import com.qualeno.business.IView
import com.qualeno.framework.sns.core.SocializeMedia

import org.json.JSONObject

interface IWscnSignContract {
    interface IWscnSignView : IView {
        fun onSignResult(result:JSONObject)
    }
    interface IWscnSignPresenter : IPresenterLifecycle {
        fun signInWithThirdParty(from: SocializeMedia, map: Map<String, Any>?)
        fun loginWithMobile(mobile: String,code:String)
        fun loginWithPassword(name:String, password:String)
    }
}
