/*
 * One ranked subject entry: order and change, price, subscriber count, lasting days, latest
 * message and labels.
 */
package com.qualeno.meepo.bean.subject;

import java.util.List;

public class SubjectRankList {

    public int change;
    public int order;
    public String image;
    public long latest_msg_manual_updated_at;
    public String subj_title;
    public int lasting_days;
    public String subj_desc;
    public String min_price;
    public int subscribed_count;
    public String subjectId;
    public String latest_msg_title;
    public List<SubjectLabel> subj_labels;


    /**
     * A non-static inner class, so every SubjectLabel needs an enclosing SubjectRankList instance
     * to exist.
     */
    public class SubjectLabel {

        public int id;
        public int editor_id;
        public String name;
    }
}
