/*
 * Carries a cast-icon state result (hidden, normal or VIP) with the requesting package name and an
 * extra string, so it can travel between processes as a Parcelable event. The parcel constructor
 * reads the three fields after the base class restores its own part. It reads them in exactly the
 * order writeToParcel writes them. A new field must therefore be added at the same position on
 * both sides.
 */
package org.teldetix.video.qimo.eventdata;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

@Keep
public class CastIconResultEvent extends BaseEventBusMessageEvent<CastIconResultEvent> implements ICastIconEvent {

    /**
     * Values for mIconState; neither constructor checks the given int against them.
     */
    public static final int CAST_ICON_STATE_HIDE = 0;
    public static final int CAST_ICON_STATE_NORMAL = 1;
    public static final int CAST_ICON_STATE_VIP = 2;

    private final String mCallerPackageName;
    private final int mIconState;
    private final String mIconExtraInfo;

    /**
     * The two-argument form stores an empty string, not null, so getExtraInfo returns null only if
     * the three-argument form is given null.
     */
    public CastIconResultEvent(String callerPackageName, int iconState) {
        mCallerPackageName = callerPackageName;
        mIconState = iconState;
        mIconExtraInfo = "";
    }

    public CastIconResultEvent(String callerPackageName, int iconState, String iconExtraInfo) {
        mCallerPackageName = callerPackageName;
        mIconState = iconState;
        mIconExtraInfo = iconExtraInfo;
    }

    public int getIconState() {
        return mIconState;
    }

    @Override
    public String getCallerPackageName() {
        return mCallerPackageName;
    }

    public String getExtraInfo() {
        return mIconExtraInfo;
    }

    /**
     * Must call super(in) first and read in the same order writeToParcel writes; readString
     * returns null wherever null was written.
     */
    protected CastIconResultEvent(Parcel in) {
        super(in);
        mCallerPackageName = in.readString();
        mIconState = in.readInt();
        mIconExtraInfo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mCallerPackageName);
        dest.writeInt(mIconState);
        dest.writeString(mIconExtraInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract needs this field by the name CREATOR; it rebuilds the event on the
     * receiving side through the protected parcel constructor.
     */
    public static final Parcelable.Creator<CastIconResultEvent> CREATOR = new Parcelable.Creator<CastIconResultEvent>() {
        @Override
        public CastIconResultEvent createFromParcel(Parcel in) {
            return new CastIconResultEvent(in);
        }

        @Override
        public CastIconResultEvent[] newArray(int size) {
            return new CastIconResultEvent[size];
        }
    };
}
