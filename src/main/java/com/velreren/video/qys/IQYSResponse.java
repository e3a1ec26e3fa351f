/*
 * Carries a status code, a message, a display id, the request it answers and a private bundle
 * across processes.
 */
package com.velreren.video.qys;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 执行的结果，与原始请求。
 */
public final class IQYSResponse implements Parcelable {
    /**
     * 结果状态码
     */
    public int status;

    /**
     * message and displayId start as the shared IQYSString.EMPTY, so they are non-null until
     * reassigned or read from a parcel.
     */
    public IQYSStringWrapper message = IQYSString.EMPTY;

    public IQYSStringWrapper displayId = IQYSString.EMPTY;

    public IQYSRequest originalRequest;

    public IQYSRequest request;

    private Bundle bundle;

    public IQYSResponse() {}

    protected IQYSResponse(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them: status, message,
        // displayId, originalRequest, bundle; changing one side without the other misreads every
        // later field.
        status = in.readInt();
        message = in.readParcelable(IQYSStringWrapper.class.getClassLoader());
        displayId = in.readParcelable(IQYSStringWrapper.class.getClassLoader());
        originalRequest = in.readParcelable(IQYSRequest.class.getClassLoader());
        bundle = in.readBundle(IQYSRequest.class.getClassLoader());
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeParcelable(message, flags);
        dest.writeParcelable(displayId, flags);
        dest.writeParcelable(originalRequest, flags);
        dest.writeBundle(bundle);
    }

    public static final Creator<IQYSResponse> CREATOR = new Creator<IQYSResponse>() {
        @Override
        public IQYSResponse createFromParcel(Parcel in) {
            return new IQYSResponse(in);
        }

        @Override
        public IQYSResponse[] newArray(int size) {
            return new IQYSResponse[size];
        }
    };
}
