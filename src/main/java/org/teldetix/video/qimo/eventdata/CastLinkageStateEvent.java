/*
 * Reports a change in linkage state as an int code plus a free-form extra string. It crosses
 * process boundaries as a Parcelable event. The int is written before the string, and the parcel
 * constructor reads them in that order after the base class restores its own part.
 */
package org.teldetix.video.qimo.eventdata;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

@Keep
public class CastLinkageStateEvent extends BaseEventBusMessageEvent<CastLinkageStateEvent> {

    /**
     * State codes run from 1 to 7; the constructor takes any int and does not check it against
     * these.
     */
    public static final int CAST_LINKAGE_WATCTING = 1;
    public static final int CAST_LINKAGE_WATCTING_END  = 2;
    public static final int CAST_LINKAGE_CONNECTED  = 3;
    public static final int CAST_LINKAGE_DISCONNECT = 4;
    public static final int CAST_LINKAGE_QUIT_INPUT = 5;
    public static final int CAST_LINKAGE_ENTER_INPUT = 6;
    public static final int CAST_LINKAGE_CONNECT_ERROR = 7;
    private final int mLinkageState;
    private final String mExtraInfo;

    public CastLinkageStateEvent(int linkageState, String extraInfo) {
        mLinkageState = linkageState;
        mExtraInfo = extraInfo;
    }

    public int getLinkageState() {
        return mLinkageState;
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    /**
     * Reads the int before the string, the same order writeToParcel uses; swapping either side
     * would misread the parcel.
     */
    protected CastLinkageStateEvent(Parcel in) {
        super(in);
        mLinkageState = in.readInt();
        mExtraInfo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mLinkageState);
        dest.writeString(mExtraInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract requires this field under the name CREATOR; it rebuilds the event
     * through the protected parcel constructor.
     */
    public static final Parcelable.Creator<CastLinkageStateEvent> CREATOR = new Parcelable.Creator<CastLinkageStateEvent>() {
        @Override
        public CastLinkageStateEvent createFromParcel(Parcel in) {
            return new CastLinkageStateEvent(in);
        }

        @Override
        public CastLinkageStateEvent[] newArray(int size) {
            return new CastLinkageStateEvent[size];
        }
    };
}
