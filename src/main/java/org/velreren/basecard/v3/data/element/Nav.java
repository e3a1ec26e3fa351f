/*
 * Holds one tab's id, name and list URL, mapped by Gson from the keys of the same names and
 * carried either serialized or as a Parcel.
 */
package org.velreren.basecard.v3.data.element;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One tab of a daily-hot block's "nav" list: its id, name and the URL of its list.
 */
public class Nav implements Serializable, Parcelable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("url")
    public String url;

    public Nav() {
    }

    /**
     * Reads id, name and url in the order writeToParcel writes them; the two must stay in step, or
     * the tab's name could end up as its URL.
     */
    protected Nav(Parcel in) {
        id = in.readString();
        name = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Nav> CREATOR = new Creator<Nav>() {
        @Override
        public Nav createFromParcel(Parcel in) {
            return new Nav(in);
        }

        @Override
        public Nav[] newArray(int size) {
            return new Nav[size];
        }
    };
}
