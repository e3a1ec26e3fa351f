/*
 * Holds one possibly null string and parcels it as a single string value; EMPTY is a shared
 * instance whose text is empty.
 */
package com.velreren.video.qys;

import android.os.Parcel;
import android.os.Parcelable;

public final class IQYSString implements IQYSStringWrapper {
    public static final IQYSString EMPTY = new IQYSString("");

    /**
     * get returns the text as stored, null included, while toString turns null into an empty
     * string.
     */
    @Override
    public String get() {
        return text;
    }

    @Override
    public String toString() {
        return text == null ? "" : text;
    }

    private String text;

    protected IQYSString(Parcel in) {
        // Reads the one string that writeToParcel wrote.
        text = in.readString();
    }

    public IQYSString(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }

    public static final Creator<IQYSString> CREATOR = new Creator<IQYSString>() {
        @Override
        public IQYSString createFromParcel(Parcel in) {
            return new IQYSString(in);
        }

        @Override
        public IQYSString[] newArray(int size) {
            return new IQYSString[size];
        }
    };
}
