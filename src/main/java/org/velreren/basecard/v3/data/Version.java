/*
 * A plain holder for one layout entry, passed between components as a Parcel and written and read
 * as three strings.
 */
package org.velreren.basecard.v3.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a page's latest_layouts: a card layout's name, its version and the URL it is
 * fetched from.
 */
public class Version implements Parcelable {

    public static final Creator<Version> CREATOR = new Creator<Version>() {
        @Override
        public Version createFromParcel(Parcel in) {
            return new Version(in);
        }

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }
    };

    public String name;
    public String version;
    public String url;

    public Version() {
    }

    /**
     * Reads name, version and url in the same order writeToParcel writes them; changing one side
     * alone would put each value into the wrong field, and null strings come back as null.
     */
    protected Version(Parcel in) {
        name = in.readString();
        version = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(version);
        dest.writeString(url);
    }

    @Override
    public String toString() {
        return "Version{name=" + name + ", version=" + version + ", url=" + url + "}";
    }
}
