/*
 * Extends Subject and keeps pairs of fields in step: each setter writes both the V2 field and its
 * matching Subject field, namely subjectId with id, subjectTitle with title, subjectImage with
 * image, messageTitle with latestMsgTitle, and updatedAt with latestMsgAt. Code that fills an
 * object through these setters can then read either name. The fields are public, so writing one
 * directly skips its partner and the pair can differ. getNameByType builds a display name from
 * type and title.
 */
package com.qualeno.meepo.bean.subject.v2;

import android.text.TextUtils;

import com.qualeno.meepo.bean.subject.Subject;

import java.util.List;

/**
 * description for Subject API V2
 *
 */
public class SubjectV2 extends Subject {

    /**
     * 栏目类型
     */
    public static final int TYPE_SUBJECT = 1;
    public static final int TYPE_COLUMN = 2;

    /**
     * Holds TYPE_SUBJECT or TYPE_COLUMN; getNameByType treats any value other than TYPE_SUBJECT
     * like a column.
     */
    public int type;
    public long updatedAt;
    public String subjectId;
    public String subjectTitle;
    public String subjectImage;
    public String messageId;
    public String messageTitle;
    public List<String> subjectLabels;
    public Object relatedLiveRoom;
    /**
     * 折扣价格对应的product_id，String
     */
    public String discount_product_id;
    /**
     * 折扣价格，float
     */
    public float discount_price;
    /**
     * 原价，float
     */
    public float basePrice;

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
        this.id = subjectId;
    }

    public void setSubjectTitle(String subjectTitle) {
        this.subjectTitle = subjectTitle;
        this.title = subjectTitle;
    }

    public void setSubjectImage(String subjectImage) {
        // Null or empty input changes neither image field. Otherwise both get the trimmed value: "
        // a.png " becomes "a.png", and a string of only spaces becomes "".
        if (!TextUtils.isEmpty(subjectImage)) {
            this.subjectImage = subjectImage.trim();
            this.image = subjectImage.trim();
        }
    }

    public void setId(String id) {
        this.id = id;
        this.subjectId = id;
    }

    public void setTitle(String title) {
        this.title = title;
        this.subjectTitle = title;
    }

    public void setImage(String image) {
        // Same rule as setSubjectImage, seen from the Subject side.
        if (!TextUtils.isEmpty(image)) {
            this.image = image.trim();
            this.subjectImage = image.trim();
        }
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
        this.latestMsgTitle = messageTitle;
    }

    /**
     * Writes the value to both updatedAt and latestMsgAt, as setLatestMsgAt does in the other
     * direction.
     */
    public void setUpdated_at(long updated_at) {
        this.updatedAt = updated_at;
        this.latestMsgAt = updatedAt;
    }

    public void setLatestMsgAt(long latestMsgAt) {
        this.latestMsgAt = latestMsgAt;
        this.updatedAt = latestMsgAt;
    }

    public void setLatestMsgTitle(String latestMsgTitle) {
        this.latestMsgTitle = latestMsgTitle;
        this.messageTitle = latestMsgTitle;
    }

    public String getNameByType() {
        // Only type 1 gets the "#" prefix: a subject titled "News" gives "#News", and a null title
        // gives "#null". TYPE_COLUMN and the default 0 return title unchanged.
        if (type == TYPE_SUBJECT) {
            return "#" + title;
        } else {
            return title;
        }
    }
}
