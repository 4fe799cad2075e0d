/*
 * View contract that receives one Message to display, which may be null.
 */
package com.qualeno.meepo.wallet.core

import com.qualeno.business.IView
import com.qualeno.meepo.bean.message.Message

interface IArticleV2 : IView {
    fun showArticle(message: Message?)
}
