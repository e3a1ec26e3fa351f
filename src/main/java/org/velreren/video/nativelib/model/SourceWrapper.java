/*
 * Wraps one SoSource so it can be passed as a single Parcelable or Serializable value. The source
 * is written with writeParcelable and read back with SoSource's class loader, so its concrete
 * class is chosen by the stored creator.
 */
package org.velreren.video.nativelib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SourceWrapper implements Parcelable, Serializable {

    public static Creator<SourceWrapper> CREATOR = new Creator<SourceWrapper>() {
        @Override
        public SourceWrapper createFromParcel(Parcel source) {
            return new SourceWrapper(source);
        }

        @Override
        public SourceWrapper[] newArray(int size) {
            return new SourceWrapper[size];
        }
    };

    private SoSource mSource;

    public SourceWrapper(SoSource source) {
        this.mSource = source;
    }

    private SourceWrapper(Parcel in) {
        mSource = in.readParcelable(SoSource.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mSource, flags);
    }

    public SoSource getSource() {
        return mSource;
    }
}
