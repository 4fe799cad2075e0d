/*
 * Holds a rectangle of value coordinates as four public floats and lets it travel in a Parcel.
 * writeToParcel and readFromParcel use the same left, top, right, bottom order, and CREATOR has to
 * read in that order too. centerX and centerY average opposite edges, so left 0 and right 10 give
 * 5.
 */
package com.zaltenia.marketlibrary.chart.model.bubble;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The part of a bubble chart's value space that is shown: left, top, right and bottom values.
 */
public class Viewport implements Parcelable {

    public static final Parcelable.Creator<Viewport> CREATOR = new ViewportCreator();

    public float left;
    public float top;
    public float right;
    public float bottom;

    @Override
    public int describeContents() {
        // No file descriptors are among the fields, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeFloat(left);
        out.writeFloat(top);
        out.writeFloat(right);
        out.writeFloat(bottom);
    }

    public float centerX() {
        return (left + right) / 2f;
    }

    public float centerY() {
        return (top + bottom) / 2f;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public void readFromParcel(Parcel in) {
        left = in.readFloat();
        top = in.readFloat();
        right = in.readFloat();
        bottom = in.readFloat();
    }
}
