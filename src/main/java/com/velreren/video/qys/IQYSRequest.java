/*
 * Wraps one string payload in a Parcelable so a request can cross process boundaries; a plain
 * String is wrapped in an IQYSString, while any other wrapper is stored as given.
 */
package com.velreren.video.qys;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 携带字符串载荷的可封送请求。
 */
public final class IQYSRequest implements Parcelable {
    /**
     * 请求载荷
     */
    public IQYSStringWrapper payload;

    protected IQYSRequest(Parcel in) {
        readFromParcel(in);
    }

    public IQYSRequest(String payload) {
        this.payload = new IQYSString(payload);
    }

    public IQYSRequest(IQYSStringWrapper payload) {
        this.payload = payload;
    }

    public void readFromParcel(Parcel in) {
        // Reads back the single parcelable that writeToParcel wrote, loading it with the wrapper
        // interface's class loader; a null payload round-trips as null.
        payload = in.readParcelable(IQYSStringWrapper.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(payload, flags);
    }

    public static final Creator<IQYSRequest> CREATOR = new Creator<IQYSRequest>() {
        @Override
        public IQYSRequest createFromParcel(Parcel in) {
            return new IQYSRequest(in);
        }

        @Override
        public IQYSRequest[] newArray(int size) {
            return new IQYSRequest[size];
        }
    };

}
