package com.velreren.baselib.vivoinstaller;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One app handed to the phone maker's app store service (ipc.appstore.AppStoreService): which
 * package to check or to install, and where its package file comes from.
 *
 * <p>The store reads the fields in the order writeToParcel writes them. Nothing in the tree shows
 * the store's own order; this one is the writer's choice.
 */
public class PackageData implements Parcelable {

    public long id;
    public String packageName;
    public String title;
    public String iconUrl;
    public String downloadUrl;
    public int versionCode;
    public long totalSize;

    public PackageData() {
    }

    protected PackageData(Parcel in) {
        id = in.readLong();
        packageName = in.readString();
        title = in.readString();
        iconUrl = in.readString();
        downloadUrl = in.readString();
        versionCode = in.readInt();
        totalSize = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(packageName);
        dest.writeString(title);
        dest.writeString(iconUrl);
        dest.writeString(downloadUrl);
        dest.writeInt(versionCode);
        dest.writeLong(totalSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PackageData> CREATOR = new Creator<PackageData>() {
        @Override
        public PackageData createFromParcel(Parcel in) {
            return new PackageData(in);
        }

        @Override
        public PackageData[] newArray(int size) {
            return new PackageData[size];
        }
    };
}
