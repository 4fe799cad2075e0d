/*
 * Reads a StreamMessage's text for display, and never returns null.
 */
package com.qualeno.meepo.liveroom

import com.qualeno.meepo.bean.streamer.StreamMessage

/**
 * The text of a live-room message as its views show it: the message body with its placeholders
 * filled (html, for the message rows) and the one-line form of the danmu.
 */
object ContentConvert {

    @JvmStatic
    fun getContent(data: StreamMessage): String = data.getContentCompat() ?: ""

    @JvmStatic
    fun convertMessage(data: StreamMessage): CharSequence = "${data.user?.display_name ?: ""}: ${data.getContentNotStyle()}"
}
