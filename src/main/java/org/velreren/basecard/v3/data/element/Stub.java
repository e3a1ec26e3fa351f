package org.velreren.basecard.v3.data.element;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A placeholder element ("content_t": "stub"): it keeps a place in the block's layout and is
 * filled in later (e.g. by a local feed), carrying only what Element carries.
 */
public class Stub extends Element {
    private static final long serialVersionUID = 1L;

    public static final Parcelable.Creator<Stub> CREATOR = new Parcelable.Creator<Stub>() {
        @Override
        public Stub createFromParcel(Parcel in) {
            return new Stub(in);
        }

        @Override
        public Stub[] newArray(int size) {
            return new Stub[size];
        }
    };

    public Stub() {
    }

    protected Stub(Parcel in) {
        super(in);
    }
}
