/*
 * Maps a UserInfo onto string entries of the current account through AccountAdmin, rebuilds it
 * from them, and derives commission ratios and subject price text from its distribution info.
 * setUserInfo writes each field and also a full JSON snapshot under ACCOUNT_BUNDLE. getUserInfo
 * prefers that snapshot and only assembles a UserInfo from the separate keys when the snapshot is
 * empty. Before overwriting the distribution info, setUserInfo reads the old value so it can
 * record the balance change and whether the level rose. The commission helpers fall back to 0.05
 * when there is no account or no distribution info.
 */
@file:JvmName("AccountBusinessUtil")
@file:JvmMultifileClass

package com.qualeno.meepo.account

import android.os.Bundle
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.data.parseObject
import com.qualeno.framework.data.toJson
import com.qualeno.meepo.bean.subject.Subject
import com.qualeno.meepo.bean.user.DistributionInfo
import com.qualeno.meepo.bean.user.UserInfo
import java.text.DecimalFormat

/**
 * Uses the same keys that setUserInfo writes; counts and the boolean become strings, and the
 * distribution info and the whole object are stored as JSON.
 */
fun toBundle(info: UserInfo): Bundle {
    return Bundle().apply {
        putString("AVATAR", info.portrait)
        putString("MOBILE", info.mobile)
        putString("TIME", info.created_at)
        putString("USER_ID", info.id)
        putString("BALANCE", info.balance)
        putString("WEIXIN", info.weixin)
        putString("FIRST_RECHARGE", info.first_charge.toString())
        putString("DISTRIBUTION_INFO", info.distribution_info.toJson())
        putString("ACCOUNT_FOLLOW_COUNT", info.follow_count.toString())
        putString("ACCOUNT_SUBSCRIBE_COUNT", info.subs_count.toString())
        putString("ACCOUNT_LIKE_COUNT", info.like_count.toString())
        putString("ACCOUNT_BUNDLE", info.toJson())
    }
}

fun getBalance(): String? {
    return AccountAdmin.getUserData("BALANCE")
}

fun setBalance(balance: String) {
    AccountAdmin.setUserInfo("BALANCE", balance)
}

/**
 * A missing key counts as false.
 */
fun isProceedsUpgrade() = AccountAdmin.getUserData("ACCOUNT_PROCEEDS_UPGRADE")?.toBoolean() ?: false

fun setFirstRecharge(isFirstRecharge: Boolean) {
    AccountAdmin.setUserInfo("FIRST_RECHARGE", "$isFirstRecharge")
}

fun setDistributionInfo(distributionInfo: String) {
    AccountAdmin.setUserInfo("DISTRIBUTION_INFO", distributionInfo)
}

fun getCommissionRatio(): Float {
    // With no current account this returns 0.05 without reading any stored data.
    AccountAdmin.getCurrentAccount() ?: return 0.05f
    return getUserInfo()?.distribution_info?.commissionRatio ?: 0.05f
}

fun getNetCommissionRatio(): Float {
    AccountAdmin.getCurrentAccount() ?: return 0.05f
    // The net ratio is commission × (1 − discount), so 0.1 and 0.2 give 0.08.
    return getUserInfo()?.distribution_info?.let { it.commissionRatio * (1 - it.discountRatio) } ?: 0.05f
}

fun getDistributionText() = ""


fun getUserInfo(): UserInfo? {
    val account = AccountAdmin.getCurrentAccount() ?: return null
    val accountInfoString = AccountAdmin.getUserData("ACCOUNT_BUNDLE")
    // The snapshot written by setUserInfo wins, and the fields below are used only when it is
    // absent.
    if (!TextUtils.isEmpty(accountInfoString)) {
        return JSON.parseObject(accountInfoString, UserInfo::class.java)
    }
    return UserInfo().apply {
        id = AccountAdmin.getUserData("USER_ID")
        created_at = AccountAdmin.getUserData("TIME")
        portrait = AccountAdmin.getUserData("AVATAR")
        mobile = AccountAdmin.getUserData("MOBILE")
        nickname = account.name
        // A missing FIRST_RECHARGE entry is treated as true, and missing counts become 0.
        first_charge = AccountAdmin.getUserData("FIRST_RECHARGE")?.toBoolean() ?: true
        distribution_info = AccountAdmin.getUserData("DISTRIBUTION_INFO")?.run { parseObject(this, DistributionInfo::class.java) }
        balance = AccountAdmin.getUserData("BALANCE")
        subs_count = AccountAdmin.getUserData("ACCOUNT_SUBSCRIBE_COUNT")?.toInt() ?: 0
        follow_count = AccountAdmin.getUserData("ACCOUNT_FOLLOW_COUNT")?.toInt() ?: 0
        like_count = AccountAdmin.getUserData("ACCOUNT_LIKE_COUNT")?.toInt() ?: 0
        weixin = AccountAdmin.getUserData("WEIXIN")
    }

}

fun setUserInfo(info: UserInfo) {
    AccountAdmin.getCurrentAccount() ?: return
    AccountAdmin.setUserInfo("AVATAR", info.portrait)
    AccountAdmin.setUserInfo("TIME", info.created_at)
    AccountAdmin.setUserInfo("MOBILE", info.mobile)
    AccountAdmin.setUserInfo("USER_ID", info.id)
    AccountAdmin.setUserInfo("BALANCE", info.balance)
    AccountAdmin.setUserInfo("FIRST_RECHARGE", "${info.first_charge}")

    AccountAdmin.setUserInfo("WEIXIN", info.weixin)

    AccountAdmin.setUserInfo("ACCOUNT_FOLLOW_COUNT", info.follow_count.toString())
    AccountAdmin.setUserInfo("ACCOUNT_SUBSCRIBE_COUNT", info.subs_count.toString())
    AccountAdmin.setUserInfo("ACCOUNT_LIKE_COUNT", info.like_count.toString())

    // This must run before ACCOUNT_BUNDLE is overwritten below, because getUserInfo still returns
    // the previous snapshot here. Run later, old and new would be equal.
    val oldDistribution = getUserInfo()?.distribution_info
    val newDistribution = info.distribution_info
    if (oldDistribution != null && newDistribution != null) {
        // A balance going from 30 to 45 stores "15". If either side is null, the previous proceeds
        // entries are left as they were.
        AccountAdmin.setUserInfo("ACCOUNT_PROCEEDS_PRICE", "${newDistribution.balance - oldDistribution.balance}")
        AccountAdmin.setUserInfo("ACCOUNT_PROCEEDS_UPGRADE", "${newDistribution.level > oldDistribution.level}")
    }
    AccountAdmin.setUserInfo("DISTRIBUTION_INFO", info.distribution_info.toJson())

    AccountAdmin.setUserInfo("ACCOUNT_BUNDLE", info.toJson())
}

/**
 * Multiplies the last subscribe item's discountPrice by the net ratio and formats it with two
 * decimals, so 100 at 0.08 gives "8.00". A null subject or an empty item list gives "0".
 */
fun formatSubjectPrice(subject: Subject?) =
    subject?.subjSubscribeItems?.takeIf { it.isNotEmpty() }
        ?.run { get(size - 1).discountPrice * getNetCommissionRatio() }
        ?.run { DecimalFormat("#0.00").format(this.toDouble()) }
        ?: "0"
