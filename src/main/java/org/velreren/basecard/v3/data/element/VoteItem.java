/*
 * Holds one vote option's id, text, image and vote count, filled by Gson from the keys id, text,
 * img and count and carried either serialized or as a Parcel.
 */
package org.velreren.basecard.v3.data.element;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One option of a native vote block ("voteItems"): its id, text, image and how many have voted for it.
 */
public class VoteItem implements Serializable, Parcelable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    public String id;

    @SerializedName("text")
    public String text;

    @SerializedName("img")
    public String img;

    /**
     * The count stays the string the JSON carries; it is not parsed into a number here, so callers
     * must convert it themselves.
     */
    @SerializedName("count")
    public String count;

    public VoteItem() {
    }

    /**
     * Reads the four strings in writeToParcel's order: id, text, img, count.
     */
    protected VoteItem(Parcel in) {
        id = in.readString();
        text = in.readString();
        img = in.readString();
        count = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(text);
        dest.writeString(img);
        dest.writeString(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VoteItem> CREATOR = new Creator<VoteItem>() {
        @Override
        public VoteItem createFromParcel(Parcel in) {
            return new VoteItem(in);
        }

        @Override
        public VoteItem[] newArray(int size) {
            return new VoteItem[size];
        }
    };
}
