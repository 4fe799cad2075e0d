package com.qualeno.meepo.bean

import android.support.annotation.Keep
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.subject.v2.SubjectV2

@Keep
class SubjectCollection{
    /**
     * Defaults to "0" when no value is set.
     */
    var nextMark = "0"
    /**
     * These lists stay null unless filled in, so callers must handle null.
     */
    var messages : List<Message> ?= null
    var subjects : List<SubjectV2> ?= null
    var subjectCollection : SubCollectionInfo ?= null
}
