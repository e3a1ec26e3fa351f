package org.teldetix.video.qimo;

import android.os.Parcel;

/**
 * Booleans in parcels, one byte each (1 true, 0 false), for the casting data classes.
 */
public final class ParcelTool {

    private ParcelTool() {
    }

    public static void writeBooleanToParcel(Parcel dest, boolean value) {
        dest.writeByte(value ? (byte) 1 : (byte) 0);
    }

    public static boolean readBooleanFromParcel(Parcel in) {
        return in.readByte() != 0;
    }
}
