/*
 * Flattens PlateTodayEventMessages into one list of entries, each holding either a message or a
 * future event, told apart by isFuture. The message entries come first, followed by the future
 * events in their given order.
 */
package com.qualeno.meepo.plate.bean

import com.qualeno.meepo.bean.message.Message

import java.util.ArrayList

class PlateTodayEventParam {
    var isFuture: Boolean = false
    var message: Message? = null
    var futureEvent: PlateTodayEventMessages.FutureHideEventBean.FutureEventsBean? = null

    companion object {
        fun getEvents(todayEventMessages: PlateTodayEventMessages): List<PlateTodayEventParam> {
            val list = ArrayList<PlateTodayEventParam>()
            try {
                todayEventMessages.good_bad_event?.let {
                    it.messages.forEach {
                        PlateTodayEventParam().apply {
                            isFuture = false
                            message = it
                            // Inserting at index 0 reverses the messages, so [a, b] ends up as [b,
                            // a].
                            list.add(0, this)
                        }
                    }
                }

                todayEventMessages.future_hide_event?.let {
                    it.events.forEach {
                        PlateTodayEventParam().apply {
                            isFuture = true
                            futureEvent = it
                            list.add(this)
                        }
                    }
                }
            } catch (ignored: Exception) {

            }
            return list
        }
    }
}
