package org.velreren.basecard.v3.data.statistics;

import android.os.Parcel;

/**
 * The statistics of a page of the card data.
 */
public class PageStatistics extends BaseStatistics {

    private static final long serialVersionUID = 1L;

    public PageStatistics() {
    }

    protected PageStatistics(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Creator<PageStatistics> CREATOR = new Creator<PageStatistics>() {
        @Override
        public PageStatistics createFromParcel(Parcel source) {
            return new PageStatistics(source);
        }

        @Override
        public PageStatistics[] newArray(int size) {
            return new PageStatistics[size];
        }
    };
}
