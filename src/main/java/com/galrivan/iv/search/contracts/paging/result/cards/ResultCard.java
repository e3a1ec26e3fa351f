/*
 * Holds one search result card and carries it between Android components as a Parcelable.
 * writeToParcel writes every field in a fixed order, and the Parcel constructor, which CREATOR
 * calls, reads them back in that same order. The item list is written element by element together
 * with each element's class, so subclasses of ResultItem come back as their own types. Subclasses
 * such as ResultStarCard append their fields after these, so the order here is shared by every
 * card type.
 */
package com.galrivan.iv.search.contracts.paging.result.cards;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

/**
 * A card of the search result page: its type (10001 albums, 10002 short videos, 10003 a star,
 * 20001 an intent card, ...), its items and what the pingbacks and follow-up requests need.
 */
public class ResultCard implements Parcelable {
    /**
     * The card type, as the layout chooses by it.
     */
    public int type;
    /**
     * The same value as type; the parser reads this name.
     */
    public int cardType;
    public List<ResultItem> items = new ArrayList<>();
    public String title;
    public boolean titleVisible;
    public String label;
    public String cardTitle;
    public String docId;
    public String bkt;
    public String bucket;
    public String session;
    public String eventId;
    public String resultKey;
    public String resultSession;
    public String nextParams;
    public String searchKey;
    public String keyword;
    public String source;
    public String searchId;
    public boolean expanded;
    public boolean hasMore;
    public boolean showTip;
    public int totalCount;

    /**
     * Sets type and cardType to the same value; they stay equal until a caller assigns one of them
     * separately.
     */
    public ResultCard(int type) {
        this.type = type;
        this.cardType = type;
    }

    protected ResultCard(Parcel in) {
        type = in.readInt();
        cardType = in.readInt();
        // readList appends to the list it is given, so a fresh list is made first; a null list
        // written by writeList comes back empty rather than null.
        items = new ArrayList<>();
        in.readList(items, ResultCard.class.getClassLoader());
        title = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false, and any non-zero byte reads as
        // true.
        titleVisible = in.readByte() != 0;
        label = in.readString();
        cardTitle = in.readString();
        docId = in.readString();
        bkt = in.readString();
        bucket = in.readString();
        session = in.readString();
        eventId = in.readString();
        resultKey = in.readString();
        resultSession = in.readString();
        nextParams = in.readString();
        searchKey = in.readString();
        keyword = in.readString();
        source = in.readString();
        searchId = in.readString();
        expanded = in.readByte() != 0;
        hasMore = in.readByte() != 0;
        showTip = in.readByte() != 0;
        totalCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel format: adding, removing or moving a field here
        // needs the same change in the Parcel constructor.
        dest.writeInt(type);
        dest.writeInt(cardType);
        dest.writeList(items);
        dest.writeString(title);
        dest.writeByte(titleVisible ? (byte) 1 : 0);
        dest.writeString(label);
        dest.writeString(cardTitle);
        dest.writeString(docId);
        dest.writeString(bkt);
        dest.writeString(bucket);
        dest.writeString(session);
        dest.writeString(eventId);
        dest.writeString(resultKey);
        dest.writeString(resultSession);
        dest.writeString(nextParams);
        dest.writeString(searchKey);
        dest.writeString(keyword);
        dest.writeString(source);
        dest.writeString(searchId);
        dest.writeByte(expanded ? (byte) 1 : 0);
        dest.writeByte(hasMore ? (byte) 1 : 0);
        dest.writeByte(showTip ? (byte) 1 : 0);
        dest.writeInt(totalCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this field up by the name CREATOR when it rebuilds a ResultCard from a parcel.
     */
    public static final Parcelable.Creator<ResultCard> CREATOR = new Parcelable.Creator<ResultCard>() {
        @Override
        public ResultCard createFromParcel(Parcel in) {
            return new ResultCard(in);
        }

        @Override
        public ResultCard[] newArray(int size) {
            return new ResultCard[size];
        }
    };
}
