/*
 * A page of float items with paging values, parceled as a typed list of FloatItem followed by
 * three strings in a fixed order.
 */
package org.velreren.basecard.v3.data.component;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class FloatData implements Serializable, Parcelable {

    public ArrayList<FloatItem> blocks;
    public String               block_size;
    public String               block_now;
    /**
     * Kept as a string here, unlike the Boolean has_more on each FloatItem.
     */
    public String               has_more;

    public FloatData() {

    }
    /**
     * Reads blocks, block_size, block_now and has_more in the same order writeToParcel writes
     * them. Changing only one side would misread every later field.
     */
    protected FloatData(Parcel in) {
        blocks = in.createTypedArrayList(FloatItem.CREATOR);
        block_size = in.readString();
        block_now = in.readString();
        has_more = in.readString();
    }

    public static final Creator<FloatData> CREATOR = new Creator<FloatData>() {
        @Override
        public FloatData createFromParcel(Parcel in) {
            return new FloatData(in);
        }

        @Override
        public FloatData[] newArray(int size) {
            return new FloatData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(blocks);
        dest.writeString(block_size);
        dest.writeString(block_now);
        dest.writeString(has_more);
    }

}
