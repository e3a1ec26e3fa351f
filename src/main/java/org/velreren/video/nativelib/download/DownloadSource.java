/*
 * Carries a library's package name, version and gray version, copied from a SoSource, across
 * processes as a Parcelable.
 */
package org.velreren.video.nativelib.download;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.velreren.video.nativelib.model.SoSource;

public class DownloadSource  implements Parcelable, Serializable {
    public String pkg;
    public String version;
    public String gray_ver;

    private DownloadSource(Parcel in) {
        pkg = in.readString();
        version = in.readString();
        gray_ver = in.readString();
    }

    /**
     * Copies the three identifying fields; a null source throws NullPointerException.
     */
    public DownloadSource(SoSource source){
        pkg = source.pkg;
        version = source.version;
        gray_ver = source.gray_ver;
    }

    public static Creator<DownloadSource> CREATOR = new Creator<DownloadSource>() {
        @Override
        public DownloadSource createFromParcel(Parcel in) {
            return new DownloadSource(in);
        }

        @Override
        public DownloadSource[] newArray(int size) {
            return new DownloadSource[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order pkg, version, gray_ver must match the reads in the Parcel constructor, or
     * the values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkg);
        dest.writeString(version);
        dest.writeString(gray_ver);
    }
}
