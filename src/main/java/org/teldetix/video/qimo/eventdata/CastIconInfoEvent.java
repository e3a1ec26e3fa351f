package org.teldetix.video.qimo.eventdata;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

/**
 * A request from the float cast icon to the casting side: 101 asks for the icon state (answered
 * with a CastIconResultEvent), 102 reports a click on the icon. The source names the caller (for
 * example "player"). It crosses processes as a Parcelable.
 */
@Keep
public class CastIconInfoEvent extends BaseEventBusMessageEvent<CastIconInfoEvent> {

    public static final int TYPE_REQUEST_STATE = 101;
    public static final int TYPE_ICON_CLICKED = 102;

    private final int mInfoType;
    private final String mSource;

    public CastIconInfoEvent(int infoType, String source) {
        mInfoType = infoType;
        mSource = source;
    }

    protected CastIconInfoEvent(Parcel in) {
        super(in);
        mInfoType = in.readInt();
        mSource = in.readString();
    }

    public int getInfoType() {
        return mInfoType;
    }

    public String getSource() {
        return mSource;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mInfoType);
        dest.writeString(mSource);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "CastIconInfoEvent{type=" + mInfoType + ", source=" + mSource + "}";
    }

    public static final Parcelable.Creator<CastIconInfoEvent> CREATOR = new Parcelable.Creator<CastIconInfoEvent>() {
        @Override
        public CastIconInfoEvent createFromParcel(Parcel in) {
            return new CastIconInfoEvent(in);
        }

        @Override
        public CastIconInfoEvent[] newArray(int size) {
            return new CastIconInfoEvent[size];
        }
    };
}
