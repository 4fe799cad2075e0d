@file:JvmName("AccountBusinessUtil")
@file:JvmMultifileClass

package com.qualeno.meepo.account

// P02 copy of the two members the share code calls, taken from P01's parked AccountBusinessUtil.kt;
// P01's whole file replaces this one when it lands.

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.data.parseObject
import com.qualeno.meepo.bean.user.DistributionInfo
import com.qualeno.meepo.bean.user.UserInfo

fun getDistributionText() = ""


fun getUserInfo(): UserInfo? {
    val account = AccountAdmin.getCurrentAccount() ?: return null
    // The full JSON bundle takes precedence; the per-field keys are read only when it is absent or
    // empty.
    val accountInfoString = AccountAdmin.getUserData("ACCOUNT_BUNDLE")
    if (!TextUtils.isEmpty(accountInfoString)) {
        return JSON.parseObject(accountInfoString, UserInfo::class.java)
    }
    return UserInfo().apply {
        id = AccountAdmin.getUserData("USER_ID")
        created_at = AccountAdmin.getUserData("TIME")
        portrait = AccountAdmin.getUserData("AVATAR")
        mobile = AccountAdmin.getUserData("MOBILE")
        nickname = account.name
        // A missing flag counts as a first recharge, so an unknown state defaults to true.
        first_charge = AccountAdmin.getUserData("FIRST_RECHARGE")?.toBoolean() ?: true
        distribution_info = AccountAdmin.getUserData("DISTRIBUTION_INFO")?.run { parseObject(this, DistributionInfo::class.java) }
        balance = AccountAdmin.getUserData("BALANCE")
        // Counts default to 0 when missing; a stored non-numeric value makes toInt throw.
        subs_count = AccountAdmin.getUserData("ACCOUNT_SUBSCRIBE_COUNT")?.toInt() ?: 0
        follow_count = AccountAdmin.getUserData("ACCOUNT_FOLLOW_COUNT")?.toInt() ?: 0
        like_count = AccountAdmin.getUserData("ACCOUNT_LIKE_COUNT")?.toInt() ?: 0
        weixin = AccountAdmin.getUserData("WEIXIN")
    }

}
