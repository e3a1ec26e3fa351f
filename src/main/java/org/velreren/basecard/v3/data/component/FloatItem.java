/*
 * One float entry holding a title read from the JSON key "block", a list of id strings, an
 * optional more flag and a next URL. All four are parceled in that order.
 */
package org.velreren.basecard.v3.data.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FloatItem implements Serializable, Parcelable {

    @SerializedName("block")
    public String          title;
    public ArrayList<String> ids;
    /**
     * A Boolean rather than a boolean, so the JSON can leave it out. writeValue and readValue keep
     * a null as null through the parcel.
     */
    public Boolean          has_more;
    public String          next_url;

    public FloatItem() {

    }

    /**
     * Reads title, ids, has_more and next_url, which must stay in the order writeToParcel writes
     * them.
     */
    protected FloatItem(Parcel in) {
        title = in.readString();
        ids = in.createStringArrayList();
        has_more = (Boolean) in.readValue(Boolean.class.getClassLoader());
        next_url = in.readString();
    }

    public static final Creator<FloatItem> CREATOR = new Creator<FloatItem>() {
        @Override
        public FloatItem createFromParcel(Parcel in) {
            return new FloatItem(in);
        }

        @Override
        public FloatItem[] newArray(int size) {
            return new FloatItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeStringList(ids);
        dest.writeValue(has_more);
        dest.writeString(next_url);
    }
}
