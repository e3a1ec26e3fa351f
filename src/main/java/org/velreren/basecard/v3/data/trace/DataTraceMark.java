/*
 * Records when data was loaded and when it was last re-parsed, plus two app-version strings, and
 * can be sent as a Parcel or serialized. fresh() stays true until reload() stamps the current
 * time. The formatted load time is built lazily and is not written to the Parcel, so a parcelled
 * copy formats it again on demand.
 */
package org.velreren.basecard.v3.data.trace;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.velreren.basecard.common.statics.CardContext;

public class DataTraceMark implements Serializable, Parcelable {

    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static String timeStamp(long timeStamp) {
        try {
            // A new formatter is created on every call because SimpleDateFormat is not
            // thread-safe.
            SimpleDateFormat format = new SimpleDateFormat(TIME_PATTERN);
            return format.format(new Date(timeStamp));
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                // Debug builds surface formatting failures. Other builds fall back to the raw
                // millisecond value as digits.
                throw e;
            }
            return String.valueOf(timeStamp);
        }
    }

    private long loadTimeStamp;
    private long latestParseTimeStamp;

    public String appVersionName;
    public String appVersionCode;

    private String readableTimeStamp;

    public DataTraceMark(long timeStamp) {
        loadTimeStamp = timeStamp;
        // Both timestamps start equal, which is what makes fresh() true until reload() runs.
        latestParseTimeStamp = loadTimeStamp;
    }

    public boolean fresh() {
        return loadTimeStamp == latestParseTimeStamp;
    }

    public void reload() {
        latestParseTimeStamp = System.currentTimeMillis();
    }

    public String getReadableTimeStamp() {
        // Formatted once and cached. A load time of 0 or less leaves this returning null.
        if (TextUtils.isEmpty(readableTimeStamp) && loadTimeStamp > 0) {
            readableTimeStamp = timeStamp(loadTimeStamp);
        }
        return readableTimeStamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor below, or the values read back will
        // be swapped.
        dest.writeLong(loadTimeStamp);
        dest.writeLong(latestParseTimeStamp);
        dest.writeString(appVersionName);
        dest.writeString(appVersionCode);
    }

    protected DataTraceMark(Parcel in) {
        loadTimeStamp = in.readLong();
        latestParseTimeStamp = in.readLong();
        appVersionName = in.readString();
        appVersionCode = in.readString();
    }

    public static final Creator<DataTraceMark> CREATOR = new Creator<DataTraceMark>() {
        @Override
        public DataTraceMark createFromParcel(Parcel in) {
            return new DataTraceMark(in);
        }

        @Override
        public DataTraceMark[] newArray(int size) {
            return new DataTraceMark[size];
        }
    };
}
