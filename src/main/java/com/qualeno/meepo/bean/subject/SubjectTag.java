/*
 * Tag model with an id, a name and an untyped icon, made Parcelable so Android can rebuild it from
 * a Parcel through CREATOR.
 */
package com.qualeno.meepo.bean.subject;

import android.os.Parcel;
import android.os.Parcelable;

public class SubjectTag implements Parcelable {
    public int id;
    public String name;
    public Object icon;

    public SubjectTag() {
    }

    /**
     * Must read in exactly the order writeToParcel writes: id, name, icon. Changing one side
     * without the other misreads every field after the change.
     */
    protected SubjectTag(Parcel in) {
        id = in.readInt();
        name = in.readString();
        // Because icon is an Object, readValue restores it from the type recorded by writeValue,
        // using this class's loader. It must be a type Parcel can write.
        icon = in.readValue(SubjectTag.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeValue(icon);
    }

    public static final Creator<SubjectTag> CREATOR = new Creator<SubjectTag>() {
        @Override
        public SubjectTag createFromParcel(Parcel in) {
            return new SubjectTag(in);
        }

        @Override
        public SubjectTag[] newArray(int size) {
            return new SubjectTag[size];
        }
    };
}
