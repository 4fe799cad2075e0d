/*
 * Mutable holder that pairs a SubCollectionInfo with nullable lists of SubjectV2 and Message, plus
 * a nextMark string.
 */
package com.qualeno.meepo.bean.subject

import androidx.annotation.Keep
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.subject.v2.SubjectV2

@Keep
class SubjectCollection {

    var subjectCollection: SubCollectionInfo? = null
    /**
     * Starts as "0" rather than null or empty.
     */
    var nextMark: String = "0"
    var subjects: MutableList<SubjectV2>? = null
    var messages: MutableList<Message>? = null
}
