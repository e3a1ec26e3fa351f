/*
 * Extends ResultItem with the fields of one work recommended with a star: its own ids, channel,
 * images, counts, character, year and length. The parcel holds ResultItem's fields and then these,
 * in the order the Parcel constructor reads them, so the two methods must change together.
 */
package com.galrivan.iv.search.contracts.paging.result.cards;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A work recommended with a star.
 */
public class ResultStarRecItem extends ResultItem {
    public long qipuId;
    public long albumId;
    public String channelName;
    public int channelIndex;
    public String itemHImage;
    public String itemVImage;
    public int playedNumber;
    public int availableNumber;
    public String character;
    public int year;
    public int timeLength;

    public ResultStarRecItem() {
    }

    protected ResultStarRecItem(Parcel in) {
        super(in);
        // qipuId and albumId are longs and must be read with readLong; the rest are ints and
        // strings matched one to one with writeToParcel.
        qipuId = in.readLong();
        albumId = in.readLong();
        channelName = in.readString();
        channelIndex = in.readInt();
        itemHImage = in.readString();
        itemVImage = in.readString();
        playedNumber = in.readInt();
        availableNumber = in.readInt();
        character = in.readString();
        year = in.readInt();
        timeLength = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(qipuId);
        dest.writeLong(albumId);
        dest.writeString(channelName);
        dest.writeInt(channelIndex);
        dest.writeString(itemHImage);
        dest.writeString(itemVImage);
        dest.writeInt(playedNumber);
        dest.writeInt(availableNumber);
        dest.writeString(character);
        dest.writeInt(year);
        dest.writeInt(timeLength);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the list inside ResultStarItem restore each element as this class.
     */
    public static final Parcelable.Creator<ResultStarRecItem> CREATOR = new Parcelable.Creator<ResultStarRecItem>() {
        @Override
        public ResultStarRecItem createFromParcel(Parcel in) {
            return new ResultStarRecItem(in);
        }

        @Override
        public ResultStarRecItem[] newArray(int size) {
            return new ResultStarRecItem[size];
        }
    };
}
