package org.velreren.basecard.v3.data.style;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a page's "latest_styles": the name and version of a css or layout file the page
 * wants, and where to fetch it.
 */
public class Updatable implements Parcelable {

    public String name;
    public String version;
    public String url;

    public Updatable() {
    }

    protected Updatable(Parcel in) {
        name = in.readString();
        version = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(version);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Updatable> CREATOR = new Creator<Updatable>() {
        @Override
        public Updatable createFromParcel(Parcel in) {
            return new Updatable(in);
        }

        @Override
        public Updatable[] newArray(int size) {
            return new Updatable[size];
        }
    };

    @Override
    public String toString() {
        return "Updatable{name='" + name + "', version=" + version + ", url=" + url + '}';
    }
}
