/*
 * Subject category (background, icon, tag) that Android components can pass to each other as a
 * Parcelable. writeToParcel and the Parcel constructor must use the same field order, background
 * then icon then tag, or the fields read back shifted. CREATOR is the hook Android uses to rebuild
 * instances and arrays from a parcel.
 */
package com.qualeno.meepo.bean.subject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 主体类别
 */
public class SubjectCategory implements Parcelable {
    public String background;
    public String icon;
    public SubjectTag tag;

    /**
     * Empty constructor for creating instances outside a parcel.
     */
    public SubjectCategory() {
    }

    protected SubjectCategory(Parcel in) {
        background = in.readString();
        icon = in.readString();
        // Reads the tag with SubjectTag's class loader so its Parcelable class can be found. A tag
        // written as null reads back as null.
        tag = in.readParcelable(SubjectTag.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(background);
        dest.writeString(icon);
        dest.writeParcelable(tag, flags);
    }

    public static final Creator<SubjectCategory> CREATOR = new Creator<SubjectCategory>() {
        @Override
        public SubjectCategory createFromParcel(Parcel in) {
            return new SubjectCategory(in);
        }

        @Override
        public SubjectCategory[] newArray(int size) {
            return new SubjectCategory[size];
        }
    };
}
