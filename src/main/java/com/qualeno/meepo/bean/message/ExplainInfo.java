/*
 * Holds one linked item's id, title, summary and time, and can travel as a Parcelable or be
 * serialized. writeToParcel and the Parcel constructor must handle the four fields in the same
 * order, because parcels are read back by position. CREATOR ties that constructor to the
 * Parcelable system.
 */
package com.qualeno.meepo.bean.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * desc : 快讯被解读表
 */

public class ExplainInfo implements Parcelable, Serializable {

    public String explainMsgId;
    public String explainMsgTitle;
    public String explainMsgSummary;
    public long explainMsgTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.explainMsgId);
        dest.writeString(this.explainMsgTitle);
        dest.writeString(this.explainMsgSummary);
        dest.writeLong(this.explainMsgTime);
    }

    public ExplainInfo() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; reordering either side
     * puts values into the wrong fields.
     */
    protected ExplainInfo(Parcel in) {
        this.explainMsgId = in.readString();
        this.explainMsgTitle = in.readString();
        this.explainMsgSummary = in.readString();
        this.explainMsgTime = in.readLong();
    }

    public static final Creator<ExplainInfo> CREATOR = new Creator<ExplainInfo>() {
        @Override
        public ExplainInfo createFromParcel(Parcel source) {
            return new ExplainInfo(source);
        }

        @Override
        public ExplainInfo[] newArray(int size) {
            return new ExplainInfo[size];
        }
    };
}
