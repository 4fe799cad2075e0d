package com.zaltenia.marketlibrary.chart.model.bubble;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator utility class for creating Viewport objects from a Parcel.
 */
final class ViewportCreator implements Parcelable.Creator<Viewport> {
    /**
     * Builds an empty Viewport and lets it read its own fields, so field order lives in
     * Viewport.readFromParcel.
     */
    @Override
    public Viewport createFromParcel(Parcel in) {
        Viewport result = new Viewport();

        result.readFromParcel(in);

        return result;
    }

    @Override
    public Viewport[] newArray(int size) {
        return new Viewport[size];
    }
}
