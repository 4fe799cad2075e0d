/*
 * Fetches comment-input hint texts from the server and keeps one, picked at random, as the current
 * hint. The pick is held in a companion field and also written to LocalConfig. initHints runs the
 * request; saveHint and currentHint write and read the shared value.
 */
package com.qualeno.meepo.comment

import android.annotation.SuppressLint
import com.alibaba.fastjson.JSON
import com.qualeno.business.net.toWscnResponse
import com.qualeno.framework.app.LocalConfig
import com.qualeno.framework.network.ApiFactory
import com.qualeno.meepo.comment.business.api.CommentApi
import java.util.Random

class CommentModule {
    companion object {


        /**
         * The default prompt is used until initHints succeeds, and again whenever the request
         * fails.
         */
        var hint: String? = "发表你的想法"

        @JvmStatic
        @SuppressLint("CheckResult")
        fun initHints() {
            ApiFactory.create(CommentApi::class.java).fetchHints()
                    .toWscnResponse()
                    .subscribe({
                        // The response's "hints" field is read as a string and parsed again as a
                        // JSON array.
                        val parseObject = JSON.parseObject(it).getString("hints")
                        val parseArray = JSON.parseArray(parseObject)
                        // An empty array leaves the current hint unchanged. For example, with
                        // three hints, nextInt(3) gives an index from 0 to 2.
                        if (parseArray.size > 0) {
                            val random = Random()
                            val nextInt = random.nextInt(parseArray.size)
                            saveHint(parseArray[nextInt].toString())
                        }
                    }, {
                        saveHint("发表你的想法")
                    })
        }

        fun saveHint(hint: String) {
            // The in-memory field is what currentHint returns. The LocalConfig entry under
            // "comment_hint" only receives a copy.
            this.hint = hint
            LocalConfig.putString("comment_hint", hint)
        }

        fun currentHint(): String? {
            return hint
        }
    }
}
