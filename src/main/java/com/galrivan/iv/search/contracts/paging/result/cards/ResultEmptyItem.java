/*
 * Marks a card that found nothing. It adds no fields, so its parcel layout is exactly
 * ResultItem's, and only its class, which writeList records with each element, tells it apart
 * after a round trip.
 */
package com.galrivan.iv.search.contracts.paging.result.cards;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stands in a card that found nothing.
 */
public class ResultEmptyItem extends ResultItem {

    public ResultEmptyItem() {
    }

    protected ResultEmptyItem(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Its own CREATOR makes the parcel restore this class rather than a plain ResultItem.
     */
    public static final Parcelable.Creator<ResultEmptyItem> CREATOR = new Parcelable.Creator<ResultEmptyItem>() {
        @Override
        public ResultEmptyItem createFromParcel(Parcel in) {
            return new ResultEmptyItem(in);
        }

        @Override
        public ResultEmptyItem[] newArray(int size) {
            return new ResultEmptyItem[size];
        }
    };
}
