/*
 * Data class for a subject entry with an inEffect flag, focus tags, a summary, a startAt to endAt
 * span held as Long values, one Stock and its messages.
 */
package com.qualeno.meepo.bean.subject

import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.stock.Stock

/**
 * Only nextMark can be reassigned, but both lists can still be changed in place.
 */
data class SubjectMidLongTerm(
    val id: String,
    val subjectId: String,
    val inEffect: Boolean,
    val subjectTitle: String,
    val subjectImage: String,
    val todaysFocusTags: MutableList<String>,
    val summary: String,
    val startAt: Long,
    val endAt: Long,
    val stock: Stock,
    val messages: MutableList<Message>,
    var nextMark: String
)
