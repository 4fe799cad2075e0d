package com.qualeno.meepo.bean.subject;

/**
 * One feed row; how value is read depends on type.
 */
public class SubjectMessages {

    /**
     * type : there are two types: message and related_subjects
     * value : "[Message] | [Subject]"
     */

    public String type;
    public String value;

    public static final String TYPE_MESSAGE = "message";

    public static final String TYPE_RELATED_SUBJECTS = "related_subjects";

    /**
     * Filter codes for the message list; FILTER_ALL applies no filter.
     */
    public static final int FILTER_ALL = 0;
    public static final int FILTER_YANBAO = 1;
    public static final int FILTER_LIHAO = 2;

    /**
     * Marker type with no fields.
     */
    public static class EmptyPlace {

    }
}
