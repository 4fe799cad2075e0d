/*
 * Caches the hash in a companion-object field, so every instance and every Java caller of
 * cipherHash share one value. init() fills that field and subscribes to the bus so that account
 * changes replace it; the empty error callback ignores a failing bus.
 */
package com.qualeno.meepo.ui.article

import android.annotation.SuppressLint
import com.qualeno.business.EventID
import com.qualeno.framework.account.utils.AccountAdmin
import com.qualeno.framework.rx.RxBus

/**
 * The signed-in user's cipher hash ("cipher_hash" of the account's user data), handed to the article page so the
 * server's paid text can be opened for this user only; empty when signed out. init() re-reads it on login (10000)
 * and logout (10001).
 */
class ArticleCipher {

    @SuppressLint("CheckResult")
    fun init() {
        reload()
        RxBus.toObservable()
                .filter { it.action == EventID.EVENT_10000 || it.action == EventID.EVENT_10001 }
                .subscribe({ reload() }, {})
    }

    companion object {
        private var hash: String? = null

        private fun reload() {
            hash = AccountAdmin.getUserData("cipher_hash")
        }

        @JvmStatic
        fun cipherHash(): String {
            // While the account gives back null, each call reads it again instead of caching the
            // miss.
            if (hash == null) reload()
            return hash ?: ""
        }
    }
}
