/*
 * A Banner that also carries the list of blocks read from JSON key "blocks". Parcelling writes the
 * Banner fields first, then the blocks through Block.CREATOR, and the constructor reads them back
 * in that order. blockCount reports the size of the list.
 */
package org.velreren.basecard.v3.data.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;

/**
 * 描述单体位模块
 */
public class BottomBanner extends Banner {

    private static final long serialVersionUID = 1;

    @SerializedName("blocks")
    public List<Block> blockList;
    /**
     * The parent's fields must be read before the list, matching writeToParcel.
     */
    protected BottomBanner(Parcel in) {
        super(in);
        blockList = in.createTypedArrayList(Block.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(blockList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BottomBanner> CREATOR = new Creator<BottomBanner>() {
        @Override
        public BottomBanner createFromParcel(Parcel in) {
            return new BottomBanner(in);
        }

        @Override
        public BottomBanner[] newArray(int size) {
            return new BottomBanner[size];
        }
    };

    public BottomBanner() {
    }

    /**
     * Counts the blocks through CollectionUtils.sizeOf instead of calling size() on the list
     * directly.
     */
    @Override
    public int blockCount() {
        return CollectionUtils.sizeOf(blockList);
    }
}
