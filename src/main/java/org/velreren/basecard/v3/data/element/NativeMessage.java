/*
 * Holds one chat message's sender nickname, avatar icon and text, filled by Gson from the keys of
 * the same names and carried either serialized or as a Parcel.
 */
package org.velreren.basecard.v3.data.element;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One message of a native chat block's "messages" list: who sent it, their avatar and the text.
 */
public class NativeMessage implements Serializable, Parcelable {

    private static final long serialVersionUID = 1L;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("icon")
    public String icon;

    @SerializedName("text")
    public String text;

    public NativeMessage() {
    }

    /**
     * Reads nickname, icon and text in writeToParcel's order; reordering either method alone would
     * swap the sender name with the avatar or the text.
     */
    protected NativeMessage(Parcel in) {
        nickname = in.readString();
        icon = in.readString();
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
        dest.writeString(icon);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to rebuild messages, including lists of them, from a Parcel.
     */
    public static final Creator<NativeMessage> CREATOR = new Creator<NativeMessage>() {
        @Override
        public NativeMessage createFromParcel(Parcel in) {
            return new NativeMessage(in);
        }

        @Override
        public NativeMessage[] newArray(int size) {
            return new NativeMessage[size];
        }
    };
}
