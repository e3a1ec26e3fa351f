package org.velreren.basecard.v3.data.statistics;

import android.os.Parcel;

/**
 * The statistics of a block of the card data.
 */
public class BlockStatistics extends BaseStatistics {

    private static final long serialVersionUID = 1L;

    public BlockStatistics() {
    }

    protected BlockStatistics(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Creator<BlockStatistics> CREATOR = new Creator<BlockStatistics>() {
        @Override
        public BlockStatistics createFromParcel(Parcel source) {
            return new BlockStatistics(source);
        }

        @Override
        public BlockStatistics[] newArray(int size) {
            return new BlockStatistics[size];
        }
    };
}
