/*
 * Parcelable holder for one long time value. writeToParcel and the Parcel constructor write and
 * read only that long, so both must change together if fields are added.
 */
package com.qualeno.taotie.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeEntity implements Parcelable {
    public long time;

    public TimeEntity() {
    }

    protected TimeEntity(Parcel in) {
        this.time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.time);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public static final Creator<TimeEntity> CREATOR = new Creator<TimeEntity>() {
        @Override
        public TimeEntity createFromParcel(Parcel source) {
            return new TimeEntity(source);
        }

        @Override
        public TimeEntity[] newArray(int size) {
            return new TimeEntity[size];
        }
    };
}
