/*
 * Holds one button's text, icon and action strings, filled by Gson from the JSON keys of the same
 * names and carried either serialized or as a Parcel.
 */
package org.velreren.basecard.v3.data.element;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One button of a native block's button data (common, feedback or layer buttons): its text, icon and the action it runs.
 */
public class NativeExtBtnDataNode implements Serializable, Parcelable {

    /**
     * Pins the serialized form's version so stored copies still read back while the field set
     * stays the same.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("text")
    public String text;

    @SerializedName("icon")
    public String icon;

    @SerializedName("action")
    public String action;

    public NativeExtBtnDataNode() {
    }

    /**
     * Reads the three strings in the order writeToParcel writes them (text, icon, action); the two
     * methods must change together, or values land in the wrong fields.
     */
    protected NativeExtBtnDataNode(Parcel in) {
        text = in.readString();
        icon = in.readString();
        action = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(icon);
        dest.writeString(action);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NativeExtBtnDataNode> CREATOR = new Creator<NativeExtBtnDataNode>() {
        @Override
        public NativeExtBtnDataNode createFromParcel(Parcel in) {
            return new NativeExtBtnDataNode(in);
        }

        @Override
        public NativeExtBtnDataNode[] newArray(int size) {
            return new NativeExtBtnDataNode[size];
        }
    };
}
