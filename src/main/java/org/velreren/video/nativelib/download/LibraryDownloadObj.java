/*
 * Records one library download: its source object, URLs, target path and file name, byte counts,
 * error code, status and options. It can be rebuilt from a JSON report paired with a SoSource,
 * written back to JSON through toJson, and sent across processes as a Parcelable. The JSON form
 * stores the status as its ordinal and leaves out instance and config, while the Parcel form
 * carries every field.
 */
package org.velreren.video.nativelib.download;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.nativelib.model.SoSource;

public class LibraryDownloadObj implements Parcelable, Serializable {

    public Serializable instance;
    public String url;
    public String downloadUrl;
    public String downloadPath;
    public String fileName;
    public long totalSize = 0;
    public long downloadedSize = 0;
    public String errorCode;
    public DownloadStatus status;
    public DownloadConfig config;

    /**
     * Declaration order fixes each ordinal, which toJson writes and createDownloadStatus maps
     * back, so reordering the constants changes how stored reports are read.
     */
    enum DownloadStatus{
        DOWNLOAD_DEFAULT,
        DOWNLOAD_WAITING,
        DOWNLOADING,
        DOWNLOAD_PAUSED,
        DOWNLOAD_FINISH
    }

    public static class LibraryDownloadObjBuilder{
        Serializable instance;
        String url;
        String downloadUrl;
        String downloadPath;
        String fileName;
        long totalSize;
        long downloadedSize;
        String errorCode;
        DownloadStatus status;
        DownloadConfig config;
    }

    private LibraryDownloadObj(LibraryDownloadObjBuilder builder) {
        instance = builder.instance;
        url = builder.url;
        downloadUrl = builder.downloadUrl;
        downloadPath = builder.downloadPath;
        fileName = builder.fileName;
        totalSize = builder.totalSize;
        downloadedSize = builder.downloadedSize;
        errorCode = builder.errorCode;
        status = builder.status;
        config = builder.config;
    }

    /**
     * Takes instance from the given source and everything else from the report. The opt calls give
     * an empty string or 0 for absent keys, and config is left null.
     */
    public LibraryDownloadObj(SoSource source, JSONObject reportObj){
        instance=source;
        url = reportObj.optString("url");
        downloadUrl=reportObj.optString("downloadUrl");
        downloadPath=reportObj.optString("downloadPath");
        fileName = reportObj.optString("fileName");
        totalSize = reportObj.optLong("totalSize");
        downloadedSize=reportObj.optLong("downloadedSize");
        errorCode = reportObj.optString("errorCode");
        int statusIndex = reportObj.optInt("status");
        status = createDownloadStatus(statusIndex);
    }

    /**
     * Maps a stored ordinal back to a status. For example, 2 gives DOWNLOADING, while 0, a missing
     * key, or any value outside 1 to 4 falls back to DOWNLOAD_DEFAULT.
     */
    private static DownloadStatus createDownloadStatus(int statusIndex) {
        DownloadStatus status = DownloadStatus.DOWNLOAD_DEFAULT;
        switch (statusIndex){
            case 1:
                status = DownloadStatus.DOWNLOAD_WAITING;
                break;
            case 2:
                status = DownloadStatus.DOWNLOADING;
                break;
            case 3:
                status = DownloadStatus.DOWNLOAD_PAUSED;
                break;
            case 4:
                status = DownloadStatus.DOWNLOAD_FINISH;
                break;
        }
        return status;
    }

    /**
     * Reads fields in the order writeToParcel writes them. Instance and status travel by Java
     * serialization, and config travels as a nested Parcelable loaded with DownloadConfig's class
     * loader.
     */
    private LibraryDownloadObj(Parcel in) {
        instance = in.readSerializable();
        url = in.readString();
        downloadUrl = in.readString();
        downloadPath = in.readString();
        fileName = in.readString();
        totalSize = in.readLong();
        downloadedSize = in.readLong();
        errorCode = in.readString();
        status = (DownloadStatus) in.readSerializable();
        config = (DownloadConfig) in.readParcelable(DownloadConfig.class.getClassLoader());
    }

    public static Creator<LibraryDownloadObj> CREATOR = new Creator<LibraryDownloadObj>() {
        @Override
        public LibraryDownloadObj createFromParcel(Parcel in) {
            return new LibraryDownloadObj(in);
        }

        @Override
        public LibraryDownloadObj[] newArray(int size) {
            return new LibraryDownloadObj[size];
        }
    };

    public JSONObject toJson(){
        JSONObject json=new JSONObject();
        // Any JSONException is printed, and the partly filled object is still returned.
        try {
            json.put("url",url);
            json.put("downloadUrl", downloadUrl);
            json.put("downloadPath", downloadPath);
            json.put("fileName", fileName);
            json.put("totalSize",totalSize);
            json.put("downloadedSize",downloadedSize);
            json.put("errorCode",errorCode);
            // A null status is written as 0, which reads back as DOWNLOAD_DEFAULT.
            json.put("status",status!=null?status.ordinal():0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(instance);
        dest.writeString(url);
        dest.writeString(downloadUrl);
        dest.writeString(downloadPath);
        dest.writeString(fileName);
        dest.writeLong(totalSize);
        dest.writeLong(downloadedSize);
        dest.writeString(errorCode);
        dest.writeSerializable(status);
        // config may be null; writeParcelable records the null and the reader gets null back.
        dest.writeParcelable(config,0);
    }
}
