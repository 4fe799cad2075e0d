/*
 * Mirrors ExplainInfo under its own field names: the id, title, summary and time of one item,
 * carried by Parcel or by Java serialization. The write and read sides share a fixed field order
 * that CREATOR relies on when it rebuilds instances.
 */
package com.qualeno.meepo.bean.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * desc : 快讯解读表
 */

public class ExplainedInfo implements Parcelable, Serializable {

    public String explainedMsgId;
    public String explainedMsgTitle;
    public String explainedMsgSummary;
    public long explainedMsgTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.explainedMsgId);
        dest.writeString(this.explainedMsgTitle);
        dest.writeString(this.explainedMsgSummary);
        dest.writeLong(this.explainedMsgTime);
    }

    public ExplainedInfo() {
    }

    /**
     * Must read in the same string, string, string, long order that writeToParcel writes; any
     * mismatch shifts every later field.
     */
    protected ExplainedInfo(Parcel in) {
        this.explainedMsgId = in.readString();
        this.explainedMsgTitle = in.readString();
        this.explainedMsgSummary = in.readString();
        this.explainedMsgTime = in.readLong();
    }

    public static final Creator<ExplainedInfo> CREATOR = new Creator<ExplainedInfo>() {
        @Override
        public ExplainedInfo createFromParcel(Parcel source) {
            return new ExplainedInfo(source);
        }

        @Override
        public ExplainedInfo[] newArray(int size) {
            return new ExplainedInfo[size];
        }
    };
}
