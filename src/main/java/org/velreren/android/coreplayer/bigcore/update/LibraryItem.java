/*
 * Holds the metadata of one downloadable library package: identifiers, expected MD5 and size,
 * download address and the last-modified time of its installed folder, with a validity check and
 * value equality.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.text.TextUtils;

public class LibraryItem {

    public String kernelId = "";
    public String zipId = "";
    public String version = "";
    /**
     * MD5加密值
     */
    public String md5Value = "";
    /**
     * 下载地址
     */
    public String downloadUrl = "";
    /**
     * 文件大小
     */
    public long fileSize;


    /**
     * HCDN版本
     */
    public String hcdnVersion;

    public boolean validate;

    /**
     * Set by DefaultFileVerifier after a successful install and compared with the folder's time in
     * verify; 0 means no time is recorded.
     */
    public long lastModified;

    public String toJsonString() {
        return LibPathUtils.toJson(this);
    }

    /**
     * 校验包信息是否有效
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(zipId)) {
            return false;
        }

        if (TextUtils.isEmpty(md5Value)) {
            return false;
        }

        // A size of 0 or less is rejected; DefaultDLDownloadImpl compares the length on disk with
        // this value.
        return fileSize >= 1;
    }

    @Override
    public boolean equals(Object o) {

        if (null == o || !(o instanceof LibraryItem)) {
            return false;
        }

        LibraryItem other = (LibraryItem) o;

        // Equality covers kernelId, zipId, version, md5Value, fileSize and lastModified;
        // downloadUrl, hcdnVersion and validate are ignored.
        return TextUtils.equals(this.kernelId, other.kernelId) &&
                TextUtils.equals(this.zipId, other.zipId) &&
                TextUtils.equals(this.version, other.version) &&
                TextUtils.equals(this.md5Value, other.md5Value) &&
                this.fileSize == other.fileSize &&
                this.lastModified == other.lastModified;
    }


    @Override
    public int hashCode() {
        // Sums only four string hashes, all compared by equals, so equal items always hash alike;
        // int overflow just wraps.
        int hashCode = kernelId.hashCode();
        hashCode += zipId.hashCode();
        hashCode += version.hashCode();
        hashCode += md5Value.hashCode();

        return hashCode;
    }

    /** The item for a log line; same as toString(). */
    public String toLogString() {
        return toString();
    }

    @Override
    public String toString() {
        return "LibraryItem{" +
                "kernelId='" + kernelId + '\'' +
                ", zipId='" + zipId + '\'' +
                ", version='" + version + '\'' +
                ", md5Value='" + md5Value + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", fileSize=" + fileSize +
                ", hcdnVersion='" + hcdnVersion + '\'' +
                ", validate=" + validate +
                ", lastModified=" + lastModified +
                '}';
    }
}
