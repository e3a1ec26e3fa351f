/*
 * Marks a card whose request failed. It adds no fields, so its parcel layout is exactly
 * ResultItem's, and only its class, which writeList records with each element, tells it apart
 * after a round trip.
 */
package com.galrivan.iv.search.contracts.paging.result.cards;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stands in a card whose request failed.
 */
public class ResultErrorItem extends ResultItem {

    public ResultErrorItem() {
    }

    protected ResultErrorItem(Parcel in) {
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
    public static final Parcelable.Creator<ResultErrorItem> CREATOR = new Parcelable.Creator<ResultErrorItem>() {
        @Override
        public ResultErrorItem createFromParcel(Parcel in) {
            return new ResultErrorItem(in);
        }

        @Override
        public ResultErrorItem[] newArray(int size) {
            return new ResultErrorItem[size];
        }
    };
}
