/*
 * Extends ResultItem with a star's profile and the works recommended with the star. Its parcel
 * holds ResultItem's fields, then these scalar fields, then the recommendation list. The list's
 * elements keep their class, so they return as ResultStarRecItem.
 */
package com.galrivan.iv.search.contracts.paging.result.cards;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

/**
 * The star a search found, with the recommended works.
 */
public class ResultStarItem extends ResultItem {
    public long qipuId;
    public String name;
    public String starName;
    public String starPic;
    /**
     * Declares its own imageUrl, which hides the inherited one: code holding a ResultItem
     * reference reads the inherited field. Both are parcelled, the inherited one by the super call
     * and this one below it.
     */
    public String imageUrl;
    public String occupation;
    public String constellation;
    public String starBirth;
    public String starDesc;
    public String description;
    public String subtitle;
    public String score;
    public String tag;
    public String primaryTag;
    public String secondaryTag;
    public List<ResultStarRecItem> recommendations;

    public ResultStarItem() {
    }

    protected ResultStarItem(Parcel in) {
        super(in);
        qipuId = in.readLong();
        name = in.readString();
        starName = in.readString();
        starPic = in.readString();
        imageUrl = in.readString();
        occupation = in.readString();
        constellation = in.readString();
        starBirth = in.readString();
        starDesc = in.readString();
        description = in.readString();
        subtitle = in.readString();
        score = in.readString();
        tag = in.readString();
        primaryTag = in.readString();
        secondaryTag = in.readString();
        // Created before readList because readList appends; a null recommendations list is
        // restored as empty.
        recommendations = new ArrayList<>();
        in.readList(recommendations, ResultStarItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must come first, matching the super(in) call that starts the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeLong(qipuId);
        dest.writeString(name);
        dest.writeString(starName);
        dest.writeString(starPic);
        dest.writeString(imageUrl);
        dest.writeString(occupation);
        dest.writeString(constellation);
        dest.writeString(starBirth);
        dest.writeString(starDesc);
        dest.writeString(description);
        dest.writeString(subtitle);
        dest.writeString(score);
        dest.writeString(tag);
        dest.writeString(primaryTag);
        dest.writeString(secondaryTag);
        dest.writeList(recommendations);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ResultStarItem> CREATOR = new Parcelable.Creator<ResultStarItem>() {
        @Override
        public ResultStarItem createFromParcel(Parcel in) {
            return new ResultStarItem(in);
        }

        @Override
        public ResultStarItem[] newArray(int size) {
            return new ResultStarItem[size];
        }
    };
}
