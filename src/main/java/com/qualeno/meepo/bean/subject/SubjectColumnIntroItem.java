/*
 * Holds one intro entry: a type string, its items kept as a raw string, and an untyped value
 * object. The static nested classes are plain shapes for entry content: live sessions,
 * question-and-answer pairs, core abilities and comments.
 */
package com.qualeno.meepo.bean.subject;

import com.alibaba.fastjson.annotation.JSONField;

public class SubjectColumnIntroItem {

    public static final String TYPE_FAQS = "faqs";
    public static final String TYPE_CORE_ABILITY = "core_abilities";
    public static final String TYPE_INTRO_DESC = "intro_desc";
    public static final String TYPE_USER_COMMENTS = "user_comments";
    public static final String TYPE_PROTECTION_PLANS = "protection_plans";
    public static final String TYPE_SUBSCRIBE_LIVE = "subscribe_live";
    public static final String TYPE_TRIAL_MESSAGES = "trial_messages";
    public static final String TYPE_FROM_SAME_SUBJCOLLECTION = "from_same_subjcollection";

    /**
     * type : one of the TYPE_ constants above
     */

    public String type;
    public String items;

    /**
     * With serialize = false, fastjson leaves value out of its output, so only type and items are
     * written when an entry is serialized with it.
     */
    @JSONField(serialize = false)
    public Object value;

    public static final class SubscribeLive {

        public String name;
        public String term;
        public long time;
        public String desc;
    }


    public static final class FAQ {

        /**
         * answer
         */
        public String a;
        /**
         * question
         */
        public String q;
    }

    public static final class CoreAbility {

        public String image;
        public String title;
        public String content;
    }

    public static final class Comments {

        public String image;
        public String title;
        public String content;
    }


}
