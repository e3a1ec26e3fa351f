package org.velreren.basecard.v3.data.statistics;

import android.os.Parcel;

/**
 * The statistics of a card of the card data.
 */
public class CardStatistics extends BaseStatistics {

    private static final long serialVersionUID = 1L;

    public CardStatistics() {
    }

    protected CardStatistics(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Creator<CardStatistics> CREATOR = new Creator<CardStatistics>() {
        @Override
        public CardStatistics createFromParcel(Parcel source) {
            return new CardStatistics(source);
        }

        @Override
        public CardStatistics[] newArray(int size) {
            return new CardStatistics[size];
        }
    };
}
