/*
 * Stores the text of a version 4 meta element on top of the ElementV4 fields and moves it through
 * an Android Parcel, base fields first and the text last.
 */
package org.velreren.basecard.v3.data.elementv4;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Version 4 text element ("content_t": "base_meta").
 */
public class MetaV4 extends ElementV4 {
    private static final long serialVersionUID = 1L;

    @SerializedName("text")
    public String text;

    public MetaV4() {
    }

    protected MetaV4(Parcel in) {
        // The base fields must be read first so the text string is read from the slot where
        // writeToParcel put it.
        super(in);
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds a MetaV4 from a
     * Parcel.
     */
    public static final Parcelable.Creator<MetaV4> CREATOR = new Parcelable.Creator<MetaV4>() {
        @Override
        public MetaV4 createFromParcel(Parcel in) {
            return new MetaV4(in);
        }

        @Override
        public MetaV4[] newArray(int size) {
            return new MetaV4[size];
        }
    };
}
