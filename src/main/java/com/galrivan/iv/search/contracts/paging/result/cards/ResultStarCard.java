/*
 * Extends ResultCard with the filter tags of a star's works, the picked and default tags, and the
 * query for further pages. Its parcel holds ResultCard's fields first, then the tag list, the two
 * single tags, query, workNumber and searchParams, and the Parcel constructor reads them back in
 * that order. Tag and SearchParams are nested Parcelables with their own creators, so they travel
 * inside the card.
 */
package com.galrivan.iv.search.contracts.paging.result.cards;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

/**
 * A star's works, filtered by the tag the user picks.
 */
public class ResultStarCard extends ResultCard {
    public List<Tag> tags;
    public Tag selectedTag;
    public Tag defaultTag;
    public String query;
    public int workNumber;
    /**
     * The query the works were searched with, for the next page.
     */
    public SearchParams searchParams;

    public ResultStarCard() {
        // Sets both type and cardType to 30001 through the ResultCard constructor; the Parcel
        // constructor instead takes whatever values were written.
        super(30001);
    }

    protected ResultStarCard(Parcel in) {
        // Reads the base card's fields first, because writeToParcel writes them first through
        // super.
        super(in);
        // readList appends, so the list is created first; a null tags list comes back empty, not
        // null.
        tags = new ArrayList<>();
        in.readList(tags, ResultStarCard.class.getClassLoader());
        // writeParcelable writes the class name and then the tag, or a null marker instead, so
        // selectedTag and defaultTag come back null when they were written null.
        selectedTag = in.readParcelable(Tag.class.getClassLoader());
        defaultTag = in.readParcelable(Tag.class.getClassLoader());
        query = in.readString();
        workNumber = in.readInt();
        // searchParams comes last, matching writeToParcel; any field added to this class must be
        // written and read at the same point in both methods.
        searchParams = in.readParcelable(SearchParams.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(tags);
        dest.writeParcelable(selectedTag, flags);
        dest.writeParcelable(defaultTag, flags);
        dest.writeString(query);
        dest.writeInt(workNumber);
        dest.writeParcelable(searchParams, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ResultStarCard> CREATOR = new Parcelable.Creator<ResultStarCard>() {
        @Override
        public ResultStarCard createFromParcel(Parcel in) {
            return new ResultStarCard(in);
        }

        @Override
        public ResultStarCard[] newArray(int size) {
            return new ResultStarCard[size];
        }
    };

    /**
     * One filter of the star's works: the label shown and the value sent.
     */
    public static class Tag implements Parcelable {
        public String name;
        public String value;
        /**
         * Text shown on the tag; the name when empty.
         */
        public String label;

        public Tag() {
        }

        /**
         * Reads name, value, then label, the order writeToParcel writes them; label may be null or
         * empty here, and the display falls back to the name.
         */
        protected Tag(Parcel in) {
            name = in.readString();
            value = in.readString();
            label = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(value);
            dest.writeString(label);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {
            @Override
            public Tag createFromParcel(Parcel in) {
                return new Tag(in);
            }

            @Override
            public Tag[] newArray(int size) {
                return new Tag[size];
            }
        };
    }

    /**
     * The query of the star's works.
     */
    public static class SearchParams implements Parcelable {
        /**
         * The query as URL parameters, joined with '&'.
         */
        public String queryString;

        public SearchParams() {
        }

        /**
         * queryString may be null, because writeString and readString carry null through
         * unchanged.
         */
        protected SearchParams(Parcel in) {
            queryString = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(queryString);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<SearchParams> CREATOR = new Parcelable.Creator<SearchParams>() {
            @Override
            public SearchParams createFromParcel(Parcel in) {
                return new SearchParams(in);
            }

            @Override
            public SearchParams[] newArray(int size) {
                return new SearchParams[size];
            }
        };
    }
}
