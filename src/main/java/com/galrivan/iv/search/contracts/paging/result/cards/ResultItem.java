/*
 * Carries one result entry as a Parcelable. writeToParcel writes the fields in a fixed order, the
 * Parcel constructor reads them in the same order, and CREATOR wraps that constructor. Subclasses
 * call both of these first and then append their own fields, so this prefix is shared by every
 * item type, and any change to it shifts the layout of all of them.
 */
package com.galrivan.iv.search.contracts.paging.result.cards;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a search result card. Subclasses add their own fields; each writes them to the
 * parcel after these, in the same order as its parcel constructor reads them.
 */
public class ResultItem implements Parcelable {
    public String docId;
    public int videoDocType;
    /**
     * Bucket of the request that found the item, for pingbacks.
     */
    public String bkt;
    public String bucket;
    public String session;
    public String eventId;
    public String cardKey;
    public String eParam;
    public String id;
    public String value;
    /**
     * How many grid rows the item spans.
     */
    public int row = 1;
    public String imageUrl;
    public String wideImageUrl;
    public String backupImageUrl;
    public int codeTag;
    public String cornerTags;
    public long epgId;
    public String epgName;
    public int episode;
    public int markType;
    public int mark;
    public String playExtra;
    public long qpId;
    public String subTitle;
    public String eValue;

    public ResultItem() {
    }

    /**
     * Each read must match the write at the same position and width: strings with readString, ints
     * with readInt, and epgId and qpId as longs. Reading an int where a long was written shifts
     * every later field.
     */
    protected ResultItem(Parcel in) {
        docId = in.readString();
        videoDocType = in.readInt();
        bkt = in.readString();
        bucket = in.readString();
        session = in.readString();
        eventId = in.readString();
        cardKey = in.readString();
        eParam = in.readString();
        id = in.readString();
        value = in.readString();
        row = in.readInt();
        imageUrl = in.readString();
        wideImageUrl = in.readString();
        backupImageUrl = in.readString();
        codeTag = in.readInt();
        cornerTags = in.readString();
        epgId = in.readLong();
        epgName = in.readString();
        episode = in.readInt();
        markType = in.readInt();
        mark = in.readInt();
        playExtra = in.readString();
        qpId = in.readLong();
        subTitle = in.readString();
        eValue = in.readString();
    }

    /**
     * Writes nothing about the class itself; when the item sits in a list, writeList records the
     * class name before calling this, and that name is what restores subclasses.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(docId);
        dest.writeInt(videoDocType);
        dest.writeString(bkt);
        dest.writeString(bucket);
        dest.writeString(session);
        dest.writeString(eventId);
        dest.writeString(cardKey);
        dest.writeString(eParam);
        dest.writeString(id);
        dest.writeString(value);
        dest.writeInt(row);
        dest.writeString(imageUrl);
        dest.writeString(wideImageUrl);
        dest.writeString(backupImageUrl);
        dest.writeInt(codeTag);
        dest.writeString(cornerTags);
        dest.writeLong(epgId);
        dest.writeString(epgName);
        dest.writeInt(episode);
        dest.writeInt(markType);
        dest.writeInt(mark);
        dest.writeString(playExtra);
        dest.writeLong(qpId);
        dest.writeString(subTitle);
        dest.writeString(eValue);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ResultItem> CREATOR = new Parcelable.Creator<ResultItem>() {
        @Override
        public ResultItem createFromParcel(Parcel in) {
            return new ResultItem(in);
        }

        @Override
        public ResultItem[] newArray(int size) {
            return new ResultItem[size];
        }
    };
}
