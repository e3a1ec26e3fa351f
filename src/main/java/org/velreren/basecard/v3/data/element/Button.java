/*
 * A Meta element used as a button, adding an event key and a default flag kept as the string "1"
 * or "0". As a Parcelable, writeToParcel writes the parent's fields, then is_default and
 * event_key, and the Parcel constructor reads them back in that same order.
 */
package org.velreren.basecard.v3.data.element;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Button extends Meta {
    private static final long serialVersionUID = 1L;
    public static final Parcelable.Creator<Button> CREATOR = new Parcelable.Creator<Button>() {
        @Override
        public Button createFromParcel(Parcel in) {
            return new Button(in);
        }

        @Override
        public Button[] newArray(int size) {
            return new Button[size];
        }
    };
    public String event_key;

    public Button() {
    }

    /**
     * Reads the parent's fields, then is_default and event_key, in the order writeToParcel writes.
     */
    protected Button(Parcel in) {
        super(in);
        is_default = in.readString();
        event_key = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isEmpty() {
        // Empty only when all four are absent: text, icon URL, background and SVG icon resource;
        // any one of them makes the button non-empty.
        return isEmptyText() && TextUtils.isEmpty(getIconUrl()) && background == null && !isSvgIconRes();
    }

    public void makeDefault(boolean isDefault) {
        is_default = isDefault ? "1" : "0";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(is_default);
        dest.writeString(event_key);
    }
}
