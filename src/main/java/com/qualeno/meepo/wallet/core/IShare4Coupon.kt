/*
 * Contract for sharing either a message object or plain text.
 */
package com.qualeno.meepo.wallet.core

import com.qualeno.meepo.bean.message.Message

interface IShare4Coupon {
    fun shareMessage(msg: Message?)

    fun shareText(strMessage: String?)
}
