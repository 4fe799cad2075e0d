/*
 * Fetches copy-writing text for a subject id and treats the response body as a JSON string whose
 * fields go to callbacks. The callbacks live in singleton state, so every caller shares them and
 * they stay set across calls. The chainable setters must run before the response arrives, or the
 * matching fields are dropped. Network errors are swallowed by the empty error handler.
 */
package com.qualeno.meepo.wallet

import android.content.Context
import android.text.TextUtils
import androidx.annotation.Keep
import com.qualeno.business.net.common.ResponseBody
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.network.ApiFactory
import com.qualeno.framework.rx.bindTo
import io.reactivex.Flowable
import org.json.JSONObject
import retrofit2.http.GET
import retrofit2.http.Query

object WTF {

    @Keep
    interface HardCode {
        @GET("v6/misc/copy_writing")
        fun internalCopyWriting(@Query("rid") subjectId: String, @Query("rt") rt: String = "subject"): Flowable<ResponseBody<String>>
    }

    /**
     * These fields are null until their setter runs, and a null callback makes its field a no-op.
     */
    private var subscribeItemAction: ((String) -> Unit)? = null
    private var paymentPageAction: ((String) -> Unit)? = null
    private var subjectPageAction: ((String, String) -> Unit)? = null
    private var previewPageAction: ((String) -> Unit)? = null

    fun getWTFContent(context: Context, subjectId: String) {
        ApiFactory.create(HardCode::class.java).internalCopyWriting(subjectId).toWscnResponse().subscribe({
            // A null body ends the handler without parsing.
            it ?: return@subscribe
            parseContent(it)
        }, {

        }).bindTo(context)
    }

    private fun parseContent(content: String) {
        // Malformed JSON is caught silently. A failure partway leaves callbacks that already fired
        // in effect.
        try {
            val json = JSONObject(content)
            val paymentPage = json.optString("payment_page", "")
            // A missing or empty key skips the callback, so "" is never delivered.
            if (!TextUtils.isEmpty(paymentPage)) {
                paymentPageAction?.invoke(paymentPage)
            }
            val previewPage = json.optString("preview_page", "")
            if (!TextUtils.isEmpty(previewPage)) {
                previewPageAction?.invoke(previewPage)
            }
            val subscribeItem = json.optString("subscribe_item", "")
            if (!TextUtils.isEmpty(subscribeItem)) {
                subscribeItemAction?.invoke(subscribeItem)
            }
            // Unlike the string fields, subject_page fires whenever the object exists, even if
            // both buttons are "" because the "bottom_button" or "header_botton" keys are missing.
            val subjectPage = json.optJSONObject("subject_page")
            if (subjectPage != null) {
                val bottomButton = subjectPage.optString("bottom_button", "")
                val headerButton = subjectPage.optString("header_botton", "")
                subjectPageAction?.invoke(bottomButton, headerButton)
            }
        } catch (e: Exception) {
        }
    }

    fun setPaymentPageAction(paymentPageAction: (String) -> Unit): WTF {
        this.paymentPageAction = paymentPageAction
        return this
    }

    fun setSubscribeItemAction(subscribeItemAction: (String) -> Unit): WTF {
        this.subscribeItemAction = subscribeItemAction
        return this
    }

    fun setSubjectPageAction(subjectPageAction: (String, String) -> Unit): WTF {
        this.subjectPageAction = subjectPageAction
        return this
    }

    fun setPreviewPageAction(previewPageAction: (String) -> Unit): WTF {
        this.previewPageAction = previewPageAction
        return this
    }

}
