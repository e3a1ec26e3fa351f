/*
 * Holds one video result's ids, episode and credit text, duration, cover and pingback block, and
 * parcels them after the ResultItem fields.
 */
package com.galrivan.iv.search.contracts.paging.result.cards;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultVideoItem extends ResultItem {
    public long videoId;
    public long albumId;
    /**
     * PPCXlCardHolder.openEpiDetail passes this value as the channel id when it starts playback of
     * a video item.
     */
    public int index;
    public String subtitle;
    /**
     * Turned into a string and checked by IconUtils on click to decide which free-video click
     * events to send.
     */
    public int chargeType;
    public int sequence;
    public String actors;
    public String director;
    public String title;
    public int duration;
    public String coverUrl;
    /**
     * Passed as the position info argument to the player start call when the item is clicked.
     */
    public String pingbackBlock;

    public ResultVideoItem() {
    }

    protected ResultVideoItem(Parcel in) {
        // Reads must follow writeToParcel's order exactly, longs for both ids included; a new
        // field has to be added at the same place in both.
        super(in);
        videoId = in.readLong();
        albumId = in.readLong();
        index = in.readInt();
        subtitle = in.readString();
        chargeType = in.readInt();
        sequence = in.readInt();
        actors = in.readString();
        director = in.readString();
        title = in.readString();
        duration = in.readInt();
        coverUrl = in.readString();
        pingbackBlock = in.readString();
    }

    public static final Parcelable.Creator<ResultVideoItem> CREATOR = new Parcelable.Creator<ResultVideoItem>() {
        @Override
        public ResultVideoItem createFromParcel(Parcel in) {
            return new ResultVideoItem(in);
        }

        @Override
        public ResultVideoItem[] newArray(int size) {
            return new ResultVideoItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(videoId);
        dest.writeLong(albumId);
        dest.writeInt(index);
        dest.writeString(subtitle);
        dest.writeInt(chargeType);
        dest.writeInt(sequence);
        dest.writeString(actors);
        dest.writeString(director);
        dest.writeString(title);
        dest.writeInt(duration);
        dest.writeString(coverUrl);
        dest.writeString(pingbackBlock);
    }
}
