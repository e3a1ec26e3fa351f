package org.velreren.video.nativelib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;
import org.velreren.video.nativelib.download.LibraryDownloadObj;

/**
 * a standard so source comes from apk asset dir.
 */
public class AssetSoSource extends LocalSoSource {
    /**
     * recover the source from the parcel.
     */
    protected AssetSoSource(Parcel in) {
        super(in);
    }

    public AssetSoSource(JSONObject asset) {
        super(asset);
    }

    /**
     * @param downloadPath the file target dir path.
     * @param downloadObj  the downloaded obj.
     */
    @Override
    public void switchToDownloadedState(String downloadPath, LibraryDownloadObj downloadObj) {
        // Only fills in a path that is missing; a non-empty local_path is kept as it is.
        if(TextUtils.isEmpty(local_path)){
            // For example, type "arm" and name "libx.so" give "native_lib/arm/libx.so".
            local_path = String.format("%s/%s/%s", "native_lib", type, name);
        }
        // local_path is set before delegating, so the inherited transition runs with it already
        // filled in.
        super.switchToDownloadedState(downloadPath, downloadObj);
    }

    public static Parcelable.Creator<AssetSoSource> CREATOR = new Parcelable.Creator<AssetSoSource>() {
        @Override
        public AssetSoSource createFromParcel(Parcel in) {
            return new AssetSoSource(in);
        }

        @Override
        public AssetSoSource[] newArray(int size) {
            return new AssetSoSource[size];
        }
    };
}
