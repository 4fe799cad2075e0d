package com.qualeno.meepo.liveroom.business

import com.alibaba.fastjson.JSON
import com.qualeno.meepo.bean.streamer.StreamMessage
import io.reactivex.functions.Function
import org.json.JSONObject

// Reads the published message from the "item" field of the response body.
internal object PublishMessageParser : Function<String, StreamMessage> {
    override fun apply(t: String): StreamMessage = parseMessage(t)

    /**
     * If the body has no "item" field, optString yields an empty string rather than null or an
     * exception.
     */
    fun parseMessage(it: String): StreamMessage {
        return JSON.parseObject(JSONObject(it).optString("item"), StreamMessage::class.java)
    }
}
