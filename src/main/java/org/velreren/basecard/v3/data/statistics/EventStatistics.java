package org.velreren.basecard.v3.data.statistics;

import android.os.Parcel;

/**
 * The statistics of a event of the card data.
 */
public class EventStatistics extends BaseStatistics {

    private static final long serialVersionUID = 1L;

    public EventStatistics() {
    }

    protected EventStatistics(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Creator<EventStatistics> CREATOR = new Creator<EventStatistics>() {
        @Override
        public EventStatistics createFromParcel(Parcel source) {
            return new EventStatistics(source);
        }

        @Override
        public EventStatistics[] newArray(int size) {
            return new EventStatistics[size];
        }
    };
}
