/*
 * A banner whose blocks are split into left, middle and right lists, read from the JSON keys
 * "l_blocks", "m_blocks" and "r_blocks". The three lists are parceled after Banner's fields in
 * left, middle, right order. blockCount adds up all three lists.
 */
package org.velreren.basecard.v3.data.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;

public class TopBanner extends Banner {
    private static final long serialVersionUID = 1L;

    @SerializedName("l_blocks")
    public List<Block> leftBlockList;
    @SerializedName("m_blocks")
    public List<Block> middleBlockList;
    @SerializedName("r_blocks")
    public List<Block> rightBlockList;

    public TopBanner() {

    }

    /**
     * Reads Banner's fields first and then the lists in the order writeToParcel writes them: left,
     * middle, right.
     */
    protected TopBanner(Parcel in) {
        super(in);
        leftBlockList = in.createTypedArrayList(Block.CREATOR);
        middleBlockList = in.createTypedArrayList(Block.CREATOR);
        rightBlockList = in.createTypedArrayList(Block.CREATOR);
    }

    public static final Creator<TopBanner> CREATOR = new Creator<TopBanner>() {
        @Override
        public TopBanner createFromParcel(Parcel in) {
            return new TopBanner(in);
        }

        @Override
        public TopBanner[] newArray(int size) {
            return new TopBanner[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int blockCount(){
        // Adds the sizes of the three lists. For example, 2 left, 1 middle and 0 right blocks give
        // 3.
        return CollectionUtils.sizeOf(leftBlockList) + CollectionUtils.sizeOf(rightBlockList) + CollectionUtils.sizeOf(middleBlockList);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(leftBlockList);
        dest.writeTypedList(middleBlockList);
        dest.writeTypedList(rightBlockList);
    }
}
