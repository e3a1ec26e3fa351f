/*
 * Holds the stored description of one APK download: URL, app labels, package name, file name,
 * size, progress and fields parsed from an extra JSON blob. DownloadDao rebuilds instances from
 * database rows through Builder and writes them back with the getters. DownloadTask changes
 * status, size, file name and package name as the download proceeds. The download key and the file
 * name are worked out on first request and then cached in the instance, so later changes to the
 * URL or package name do not alter them once they are set.
 */
package download2;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import common.ViewUtils;

public class DownloadConfig {
    // 0 new, 1 downloading, 2 paused, 5 downloaded, 6 failed
    private int status = 0;
    /**
     * fileSize is the remote length in bytes and downloadLength the bytes written so far;
     * createTime comes from the builder and is read only by toDebugString.
     */
    private long fileSize, createTime, downloadLength;
    private String fileName, downloadUrl, downloadKey, appName, appIcon, apkName, downloadDeepLink, downloadPackageName, extraParams;
    /**
     * downloadToolType and firstDownloadType are filled only by parseExtraJson; scene is not set
     * by the Builder and stays 0 until setScene is called.
     */
    private int downloadToolType = 0, realDt = 0, firstDownloadType = 0, scene = 0;
    /**
     * The raw JSON given to parseExtraJson, kept as text so it can be stored and passed along with
     * ad events.
     */
    private String downloadExtraJson;
    private int dbEventType;

    /**
     * Copies the builder's fields; downloadLength and scene have no builder counterpart and start
     * at 0.
     */
    private DownloadConfig(Builder builder) {
        this.status = builder.status;
        this.fileSize = builder.fileSize;
        this.createTime = builder.createTime;
        this.fileName = builder.fileName;
        this.downloadUrl = builder.downloadUrl;
        this.downloadKey = builder.downloadKey;
        this.downloadExtraJson = builder.extraJson;
        this.appName = builder.appName;
        this.appIcon = builder.appIcon;
        this.apkName = builder.apkName;
        this.downloadToolType = builder.downloadToolType;
        this.realDt = builder.realDt;
        this.firstDownloadType = builder.firstDownloadType;
        this.downloadPackageName = builder.downloadPackageName;
        this.downloadDeepLink = builder.downloadDeepLink;
        this.dbEventType = builder.dbEventType;
        this.extraParams = builder.extraParams;
    }

    public int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }

    long getFileSize() {
        return fileSize;
    }

    void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Falls back to the package name, or else to the generated file name, and stores the result,
     * so later calls return the same key even if apkName changes afterwards. Example: an empty key
     * with apkName "x.y" gives "x.y"; an empty key and an empty apkName give the hash-based ".apk"
     * file name.
     */
    public String getDownloadKey() {
        if (TextUtils.isEmpty(downloadKey)) {
            downloadKey = TextUtils.isEmpty(apkName) ? getOrCreateFileName() : apkName;
        }
        return downloadKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getDownloadExtraJson() {
        return downloadExtraJson;
    }

    long getDownloadLength() {
        return downloadLength;
    }

    /**
     * Set only when DownloadTask copies it from a history config; configs rebuilt by DownloadDao
     * never carry it, so that copied value is 0.
     */
    void setDownloadLength(long downloadLength) {
        this.downloadLength = downloadLength;
    }

    public int getFirstDownloadType() {
        return firstDownloadType;
    }

    /**
     * Truncated integer percentage: 512 of 2048 bytes gives 51200 / 2048 = 25. A zero size, as
     * before the remote size is known, yields 0 instead of dividing by zero.
     */
    public int getProgress() {
        if (fileSize == 0) {
            return 0;
        }
        return (int) (downloadLength * 100 / fileSize);
    }

    /**
     * Returns the stored name, or builds one from ViewUtils.hash of the URL concatenated with
     * apkName plus an ".apk" suffix and caches it. A null part is concatenated as the text "null",
     * so a name is still produced.
     */
    String getOrCreateFileName() {
        if (!TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        fileName = ViewUtils.hash(downloadUrl + apkName) + ".apk";
        return fileName;
    }

    public int getDownloadToolType() {
        return downloadToolType;
    }

    public int getRealDt() {
        return realDt;
    }

    void setRealDt(int realDt) {
        this.realDt = realDt;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public String getDownloadDeepLink() {
        return downloadDeepLink;
    }

    public String getDownloadPackageName() {
        return downloadPackageName;
    }

    public int getDbEventType() {
        return dbEventType;
    }

    public void setDbEventType(int dbEventType) {
        this.dbEventType = dbEventType;
    }

    public String getExtraParams() {
        return extraParams;
    }

    /**
     * Fields default to 0 or null; the package-private setters for status, size, file name and key
     * are for DownloadDao when it rebuilds a config from a row.
     */
    public static final class Builder {
        private int status;
        private long fileSize, createTime;
        private String fileName, downloadUrl, downloadKey, appName, appIcon, apkName, extraJson;
        private int downloadToolType = 0, realDt = 0, firstDownloadType = 0;
        private String downloadDeepLink, downloadPackageName;
        private int dbEventType;
        private String extraParams;


        public Builder() {
        }

        Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        Builder setFileSize(long fileSize) {
            this.fileSize = fileSize;
            return this;
        }

        Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setDownloadUrl(String appDownloadUrl) {
            this.downloadUrl = appDownloadUrl;
            return this;
        }

        Builder setDownloadKey(String downloadKey) {
            this.downloadKey = downloadKey;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setAppIcon(String appIcon) {
            this.appIcon = appIcon;
            return this;
        }

        public Builder setApkName(String apkName) {
            this.apkName = apkName;
            return this;
        }

        /** The app's deep link; parseExtraJson replaces it with the tunnel data's downloadDeepLink. */
        public Builder setDeeplink(String deeplink) {
            this.downloadDeepLink = deeplink;
            return this;
        }

        public Builder setRealDt(int realDt) {
            this.realDt = realDt;
            return this;
        }

        public Builder setDbEventType(int dbEventType) {
            this.dbEventType = dbEventType;
            return this;
        }

        public Builder setExtraParams(String extraParams) {
            this.extraParams = extraParams;
            return this;
        }

        /**
         * Stores the JSON text, then reads the tool type, first download type, package name and
         * deep link. optString yields an empty string for a missing key, so whichever of this and
         * setDeeplink is called last decides the deep link. On a parse error the text is still
         * kept and the four fields keep their previous values.
         */
        public Builder parseExtraJson(String extraJson) {
            this.extraJson = extraJson;
            try {
                JSONObject jsonObject = new JSONObject(extraJson);
                downloadToolType = jsonObject.optInt("downloadToolType", 0);
                firstDownloadType = jsonObject.optInt("firstDownloadType", 0);
                downloadPackageName = jsonObject.optString("downloadPackageName");
                downloadDeepLink = jsonObject.optString("downloadDeepLink");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public DownloadConfig build() {
            return new DownloadConfig(this);
        }
    }

    /**
     * Used in debug log lines. It reads the downloadKey field directly, so it shows null before
     * getDownloadKey has derived a key. It leaves out the deep link, package name, extra params,
     * scene and extra JSON.
     */
    String toDebugString() {
        return "ApkDownloadConfig{" +
                "status=" + status +
                ", downloadLength=" + downloadLength +
                ", fileSize=" + fileSize +
                ", createTime=" + createTime +
                ", fileName='" + fileName + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", downloadKey='" + downloadKey + '\'' +
                ", appName='" + appName + '\'' +
                ", appIcon='" + appIcon + '\'' +
                ", apkName='" + apkName + '\'' +
                ", dtt=" + downloadToolType +
                ", realDt=" + realDt +
                ", firstDt=" + firstDownloadType +
                ", dbEventType=" + dbEventType +
                '}';
    }
}
