package org.velreren.video.nativelib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import org.json.JSONObject;
import org.velreren.video.nativelib.download.LibraryDownloadObj;

import app.hash.FileHashUtil;

/**
 * a so source backed by a local file, which is always in the installed state.
 */
public class ApkSoSource extends LocalSoSource {
    /**
     * recover the source from the parcel.
     */
    protected ApkSoSource(Parcel in) {
        super(in);
    }

    /**
     * generate a apk source from a file which is the name must ends with ".so".
     * @param file the ".so" file.
     * @param type the so type.
     * @param version the so version.
     */
    public ApkSoSource(File file, String type, String version) {
        // Starts from an empty JSON object, and every field that matters is assigned just below.
        super(new JSONObject());
        String libName = file.getName();
        /* remove the .so at the end of the file. */
        this.pkg = libName.substring(0, libName.length() - 3);
        this.name = libName;
        // The MD5 is computed from the file contents at construction time.
        this.md5 = FileHashUtil.md5(file);
        this.type = type;
        this.version = version;
        this.local_path = file.getAbsolutePath();
    }

    public ApkSoSource(JSONObject apks) {
        super(apks);
    }

    /**
     * @param downloadPath the file target dir path.
     * @param downloadObj  the downloaded obj.
     */
    @Override
    public void switchToDownloadedState(String downloadPath, LibraryDownloadObj downloadObj) {
        // A download jumps straight to the installed state, in line with the class rule that this
        // source is always installed.
        switchToInstalledState(downloadPath);
    }

    @Override
    public void switchToOriginalState(String errorCode) {
        // The original state is also mapped to the installed state; the error code is passed on
        // unchanged.
        switchToInstalledState(errorCode);
    }

    public static Parcelable.Creator<ApkSoSource> CREATOR = new Parcelable.Creator<ApkSoSource>() {
        @Override
        public ApkSoSource createFromParcel(Parcel in) {
            return new ApkSoSource(in);
        }

        @Override
        public ApkSoSource[] newArray(int size) {
            return new ApkSoSource[size];
        }
    };
}
