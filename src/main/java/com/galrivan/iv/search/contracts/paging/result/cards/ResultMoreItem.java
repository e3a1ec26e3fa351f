/*
 * Marks the last entry of a card with more results than it shows. It adds no fields, so its parcel
 * layout is exactly ResultItem's, and only its class, which writeList records with each element,
 * tells it apart after a round trip.
 */
package com.galrivan.iv.search.contracts.paging.result.cards;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The last entry of a card that has more results than it shows.
 */
public class ResultMoreItem extends ResultItem {

    public ResultMoreItem() {
    }

    protected ResultMoreItem(Parcel in) {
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
    public static final Parcelable.Creator<ResultMoreItem> CREATOR = new Parcelable.Creator<ResultMoreItem>() {
        @Override
        public ResultMoreItem createFromParcel(Parcel in) {
            return new ResultMoreItem(in);
        }

        @Override
        public ResultMoreItem[] newArray(int size) {
            return new ResultMoreItem[size];
        }
    };
}
