/*
 * Holds two optional event groups for a plate: messages tied to a plate_id, and future events each
 * with ids, time text, summary, style and url.
 */
package com.qualeno.meepo.plate.bean

import com.qualeno.meepo.bean.message.Message

class PlateTodayEventMessages {

    /**
     * Either group may stay null, and getEvents in PlateTodayEventParam then skips it.
     */
    var future_hide_event: FutureHideEventBean? = null
    var good_bad_event: GoodBadEventBean? = null

    data class GoodBadEventBean(var plate_id: Int, var messages: List<Message>)

    data class FutureHideEventBean(var events: List<FutureEventsBean>) {
        data class FutureEventsBean(var subject_id: Int, var message_id: Int,
                                    var time_desc: String, var summary: String,
                                    var style: Int, var url: String)
    }
}
