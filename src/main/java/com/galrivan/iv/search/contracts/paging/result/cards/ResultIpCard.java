/*
 * Extends the intent card with ip url, name, start, end and label values, which are parceled after
 * every ResultIntentCard field in the same order they are read back.
 */
package com.galrivan.iv.search.contracts.paging.result.cards;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultIpCard extends ResultIntentCard {
    public String ipUrl;
    public String ipName;
    public int ipStart;
    public int ipEnd;
    public String ipLabel;

    /**
     * Falls through to the base no-argument constructor, so it gets the same card type value and
     * default mode as a plain intent card.
     */
    public ResultIpCard() {
    }

    protected ResultIpCard(Parcel in) {
        super(in);
        ipUrl = in.readString();
        ipName = in.readString();
        ipStart = in.readInt();
        ipEnd = in.readInt();
        ipLabel = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(ipUrl);
        dest.writeString(ipName);
        dest.writeInt(ipStart);
        dest.writeInt(ipEnd);
        dest.writeString(ipLabel);
    }

    public static final Parcelable.Creator<ResultIpCard> CREATOR = new Parcelable.Creator<ResultIpCard>() {
        @Override
        public ResultIpCard createFromParcel(Parcel in) {
            return new ResultIpCard(in);
        }

        @Override
        public ResultIpCard[] newArray(int size) {
            return new ResultIpCard[size];
        }
    };
}
