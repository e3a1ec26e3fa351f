/*
 * Wraps a single code string so it can travel across Android parcels and Java serialization.
 */
package org.velreren.basecard.v3.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MovieScoreProxyData implements Serializable, Parcelable {

    public String code;

    /**
     * Must read the same single string that writeToParcel writes.
     */
    protected MovieScoreProxyData(Parcel in) {
        code = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
    }

    public static final Creator<MovieScoreProxyData> CREATOR = new Creator<MovieScoreProxyData>() {
        @Override
        public MovieScoreProxyData createFromParcel(Parcel in) {
            return new MovieScoreProxyData(in);
        }

        @Override
        public MovieScoreProxyData[] newArray(int size) {
            return new MovieScoreProxyData[size];
        }
    };
}
