/*
 * Wraps a list of SubjectTag entries under a single tags field.
 */
package com.qualeno.meepo.bean.subject;

import java.util.List;

public class SubjectTags {

    /**
     * tags : [{"id":"1","name":"盘前聚焦01","icon":""},{"id":"2","name":"盘前聚焦01","icon":""}]
     */
    public List<SubjectTag> tags;
}
