package org.velreren.video.module.download.exbean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain file download (images, danmaku, ad creatives, apks, player libraries, web packages):
 * where it comes from, where it goes, its progress and the settings in DownloadConfig. The id
 * is the key the download queue knows the task by; it is the URL unless a key is set.
 */
public class FileDownloadObject extends DownloadItem implements Parcelable {

    private static final long serialVersionUID = 1L;

    /** Progress callbacks come at most this often, in milliseconds. */
    private static final long DEFAULT_CALLBACK_INTERVAL = 1000L;

    private String id;
    private String url;
    private String fileName;
    /** Full path of the finished file. */
    private String downloadPath;

    /** When the current attempt started, in milliseconds. */
    private long downloadStartTime;
    /** Time spent downloading over all attempts, in milliseconds. */
    private long downloadTime;
    private int redirectNum;
    private long redirectTime;
    private List<FollowUpBean> followUpBeanList;
    private int recomType;
    /** Which downloader carried the file (33 for the CDN task). */
    private int downWay;
    private boolean httpDns;
    private String userAgent;

    public DownloadConfig mDownloadConfig;

    public FileDownloadObject() {
        mDownloadConfig = new DownloadConfig();
    }

    /**
     * @param id the task key; also taken as the URL until setDownloadUrl says otherwise
     * @param fileName name of the file
     * @param downloadPath full path of the finished file
     */
    public FileDownloadObject(String id, String fileName, String downloadPath) {
        this();
        this.id = id;
        this.url = id;
        this.fileName = fileName;
        this.downloadPath = downloadPath;
    }

    @Override
    public String getId() {
        return TextUtils.isEmpty(id) ? url : id;
    }

    @Override
    public String getDownloadUrl() {
        return url;
    }

    @Override
    public void setDownloadUrl(String url) {
        this.url = url;
    }

    /** The file name; without one, the last part of the download path. */
    @Override
    public String getFileName() {
        if (TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(downloadPath)) {
            return new File(downloadPath).getName();
        }
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    /** The folder of the download path. */
    @Override
    public String getSaveDir() {
        if (TextUtils.isEmpty(downloadPath)) {
            return "";
        }
        String parent = new File(downloadPath).getParent();
        return parent == null ? "" : parent;
    }

    public DownloadConfig getDownloadConfig() {
        if (mDownloadConfig == null) {
            mDownloadConfig = new DownloadConfig();
        }
        return mDownloadConfig;
    }

    /** Percent done, 0 to 100; 0 while the length is unknown. */
    public float getDownloadPercent() {
        if (totalSize <= 0) {
            return 0f;
        }
        float percent = completeSize * 100f / totalSize;
        return Math.min(percent, 100f);
    }

    /** The length the server gave, -1 while unknown. */
    public long getContentLength() {
        return totalSize;
    }

    public int getBizType() {
        return getDownloadConfig().bizType;
    }

    public int getPrority() {
        return getDownloadConfig().priority;
    }

    public boolean isNotification() {
        return getDownloadConfig().needNotification;
    }

    public String notificationDeeplink() {
        return getDownloadConfig().notificationDeeplink;
    }

    public boolean forceDownload() {
        return getDownloadConfig().forceDownload;
    }

    public boolean isForceDownload() {
        return getDownloadConfig().forceDownload;
    }

    /** True when a failed download's partial file is to be removed. */
    public boolean deleteIfError() {
        return getDownloadConfig().deleteIfError;
    }

    /** True when the finished size has to match the length the server gave. */
    public boolean verifyContentLength() {
        return getDownloadConfig().verifyContentLength;
    }

    /** Retries the download may make; below 0 means the downloader's own default. */
    public int getMaxRetryTimes() {
        return getDownloadConfig().maxRetryTimes;
    }

    /** Whether the file is downloaded on a thread group of its own. */
    public boolean isExclusiveTask() {
        return getDownloadConfig().exclusiveTask;
    }

    /** Whether the file waits for the files of its group before it (one at a time). */
    public boolean isSerialTask() {
        return getDownloadConfig().serialTask;
    }

    /** The file id for the cube downloader: the id of the task. */
    public String cubeFid() {
        return getId();
    }

    public long getCallbackInterval() {
        long interval = getDownloadConfig().callbackInterval;
        return interval > 0 ? interval : DEFAULT_CALLBACK_INTERVAL;
    }

    /** Bytes per second over all attempts. */
    public long getAvgSpeed() {
        if (downloadTime <= 0) {
            return 0;
        }
        return completeSize * 1000L / downloadTime;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public long getDownloadStartTime() {
        return downloadStartTime;
    }

    public void setDownloadStartTime(long downloadStartTime) {
        this.downloadStartTime = downloadStartTime;
    }

    @Override
    public long getDownloadTime() {
        return downloadTime;
    }

    @Override
    public void setDownloadTime(long time) {
        this.downloadTime = time;
    }

    public int getRedirectNum() {
        return redirectNum;
    }

    public void setRedirectNum(int redirectNum) {
        this.redirectNum = redirectNum;
    }

    public long getRedirectTime() {
        return redirectTime;
    }

    public void setRedirectTime(long redirectTime) {
        this.redirectTime = redirectTime;
    }

    public List<FollowUpBean> getFollowUpBeanList() {
        return followUpBeanList;
    }

    public void setFollowUpBeanList(List<FollowUpBean> followUpBeanList) {
        this.followUpBeanList = followUpBeanList;
    }

    public int getRecomType() {
        return recomType;
    }

    public void setRecomType(int recomType) {
        this.recomType = recomType;
    }

    public int getDownWay() {
        return downWay;
    }

    public void setDownWay(int downWay) {
        this.downWay = downWay;
    }

    public boolean isHttpDns() {
        return httpDns;
    }

    public void setHttpDns(boolean httpDns) {
        this.httpDns = httpDns;
    }

    /** The task group this download belongs to, kept in its download config. */
    public void setGroupName(String groupName) {
        getDownloadConfig().groupName = groupName;
    }

    protected FileDownloadObject(Parcel in) {
        id = in.readString();
        url = in.readString();
        fileName = in.readString();
        downloadPath = in.readString();
        errorCode = in.readString();
        errorInfo = in.readString();
        speed = in.readLong();
        completeSize = in.readLong();
        totalSize = in.readLong();
        status = in.readInt();
        downloadStartTime = in.readLong();
        downloadTime = in.readLong();
        redirectNum = in.readInt();
        redirectTime = in.readLong();
        recomType = in.readInt();
        downWay = in.readInt();
        httpDns = in.readInt() != 0;
        userAgent = in.readString();
        mDownloadConfig = (DownloadConfig) in.readSerializable();
        @SuppressWarnings("unchecked")
        ArrayList<FollowUpBean> hops = (ArrayList<FollowUpBean>) in.readSerializable();
        followUpBeanList = hops;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(fileName);
        dest.writeString(downloadPath);
        dest.writeString(errorCode);
        dest.writeString(errorInfo);
        dest.writeLong(speed);
        dest.writeLong(completeSize);
        dest.writeLong(totalSize);
        dest.writeInt(status);
        dest.writeLong(downloadStartTime);
        dest.writeLong(downloadTime);
        dest.writeInt(redirectNum);
        dest.writeLong(redirectTime);
        dest.writeInt(recomType);
        dest.writeInt(downWay);
        dest.writeInt(httpDns ? 1 : 0);
        dest.writeString(userAgent);
        dest.writeSerializable(mDownloadConfig);
        dest.writeSerializable(followUpBeanList == null ? null : new ArrayList<>(followUpBeanList));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileDownloadObject> CREATOR = new Creator<FileDownloadObject>() {
        @Override
        public FileDownloadObject createFromParcel(Parcel in) {
            return new FileDownloadObject(in);
        }

        @Override
        public FileDownloadObject[] newArray(int size) {
            return new FileDownloadObject[size];
        }
    };

    @Override
    public FileDownloadObject clone() throws CloneNotSupportedException {
        return (FileDownloadObject) super.clone();
    }

    @Override
    public String toString() {
        return "FileDownloadObject{id=" + getId() + ", url=" + url + ", fileName=" + fileName
                + ", downloadPath=" + downloadPath + ", status=" + status
                + ", completeSize=" + completeSize + ", totalSize=" + totalSize
                + ", errorCode=" + errorCode + "}";
    }

    /** How a file download behaves: queueing, network, checks, retries and callbacks. */
    public static class DownloadConfig implements Serializable {

        private static final long serialVersionUID = 1L;

        /** What the file is for (14 web page download, 15 apk, 16 video image, 19 danmaku). */
        public int type;
        /** Which business asked for it; picks the download group and the report name. */
        public int bizType;
        public String groupName;
        /** Higher runs first; 10 is the top. */
        public int priority;
        public boolean allowedInMobile;
        public boolean supportJumpQueue;
        public boolean needVerify;
        /** How verifySign is checked (3: md5 of the file). */
        public int verifyWay;
        public String verifySign;
        public boolean verifyContentLength;
        public boolean supportUnzip;
        public boolean keepZipDirectory;
        public boolean supportResume = true;
        public boolean forceDownload;
        public boolean deleteIfError;
        public boolean needNotification;
        public String notificationDeeplink;
        public int maxRetryTimes;
        public int autoRetryCount;
        public long callbackInterval;
        public String tag;
        public boolean wifiOnly;
        public boolean silent;
        public boolean hidden;
        public boolean autoStart = true;
        public boolean needStartCallback = true;
        public boolean needDownloadingCallback = true;
        public boolean needErrorCallback = true;
        public boolean needAbortCallback = true;
        /** Runs on a thread group of its own. */
        public boolean exclusiveTask;
        /** Runs one at a time with the other serial files. */
        public boolean serialTask;

        public void setAllowedInMobile(boolean allowedInMobile) {
            this.allowedInMobile = allowedInMobile;
        }

        public void setNeedStartCallback(boolean need) {
            this.needStartCallback = need;
        }

        public void setNeedDownloadingCallback(boolean need) {
            this.needDownloadingCallback = need;
        }

        public void setNeedErrorCallback(boolean need) {
            this.needErrorCallback = need;
        }

        public void setNeedAbortCallback(boolean need) {
            this.needAbortCallback = need;
        }
    }

    /** Builds a FileDownloadObject; set* and plain names do the same. */
    public static class Builder {

        private final FileDownloadObject object = new FileDownloadObject();
        private final DownloadConfig config = object.getDownloadConfig();
        private String filePath;

        public Builder url(String url) {
            object.url = url;
            return this;
        }

        public Builder setUrl(String url) {
            return url(url);
        }

        public Builder setDownloadUrl(String url) {
            return url(url);
        }

        public Builder id(String id) {
            object.id = id;
            return this;
        }

        public Builder key(String key) {
            return id(key);
        }

        public Builder setKey(String key) {
            return id(key);
        }

        public Builder fileName(String fileName) {
            object.fileName = fileName;
            return this;
        }

        public Builder setFileName(String fileName) {
            return fileName(fileName);
        }

        /** Folder of the file; the file name is added to it on build. */
        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        /** Full path of the finished file. */
        public Builder downloadPath(String downloadPath) {
            object.downloadPath = downloadPath;
            return this;
        }

        public Builder setDownloadPath(String downloadPath) {
            return downloadPath(downloadPath);
        }

        public Builder setSavePath(String savePath) {
            return downloadPath(savePath);
        }

        public Builder type(int type) {
            config.type = type;
            return this;
        }

        public Builder setType(int type) {
            return type(type);
        }

        public Builder bizType(int bizType) {
            config.bizType = bizType;
            return this;
        }

        public Builder setBizType(int bizType) {
            return bizType(bizType);
        }

        public Builder groupName(String groupName) {
            config.groupName = groupName;
            return this;
        }

        public Builder priority(int priority) {
            config.priority = priority;
            return this;
        }

        public Builder setPriority(int priority) {
            return priority(priority);
        }

        public Builder allowedInMobile(boolean allowed) {
            config.allowedInMobile = allowed;
            return this;
        }

        public Builder setAllowedInMobile(boolean allowed) {
            return allowedInMobile(allowed);
        }

        public Builder setAllowMobile(boolean allowed) {
            return allowedInMobile(allowed);
        }

        public Builder setMobileAllowed(boolean allowed) {
            return allowedInMobile(allowed);
        }

        public Builder setWifiOnly(boolean wifiOnly) {
            config.wifiOnly = wifiOnly;
            if (wifiOnly) {
                config.allowedInMobile = false;
            }
            return this;
        }

        public Builder supportJumpQueue(boolean support) {
            config.supportJumpQueue = support;
            return this;
        }

        public Builder setSupportJumpQueue(boolean support) {
            return supportJumpQueue(support);
        }

        public Builder needVerify(boolean needVerify) {
            config.needVerify = needVerify;
            return this;
        }

        public Builder setNeedVerify(boolean needVerify) {
            return needVerify(needVerify);
        }

        /** Turns the check on or off, with its way (3: md5) and the expected sign. */
        public Builder verify(boolean needVerify, int verifyWay, String verifySign) {
            config.needVerify = needVerify;
            config.verifyWay = verifyWay;
            config.verifySign = verifySign;
            return this;
        }

        public Builder resumable(boolean resumable) {
            config.supportResume = resumable;
            return this;
        }

        public Builder supportResume(boolean support) {
            return resumable(support);
        }

        public Builder forceDownload(boolean force) {
            config.forceDownload = force;
            return this;
        }

        /** Marks a file the app keeps apart (flag true: remove the partial file on failure). */
        public Builder flag(boolean flag) {
            config.deleteIfError = flag;
            return this;
        }

        public Builder needNotification(boolean need) {
            config.needNotification = need;
            return this;
        }

        public Builder maxRetryTimes(int times) {
            config.maxRetryTimes = times;
            return this;
        }

        public Builder autoRetryCount(int count) {
            config.autoRetryCount = count;
            return this;
        }

        public Builder setRetry(boolean retry) {
            if (!retry) {
                config.maxRetryTimes = 0;
                config.autoRetryCount = 0;
            }
            return this;
        }

        public Builder setTag(String tag) {
            config.tag = tag;
            return this;
        }

        public Builder setSilent(boolean silent) {
            config.silent = silent;
            return this;
        }

        public Builder setHidden(boolean hidden) {
            config.hidden = hidden;
            return this;
        }

        public Builder setAutoStart(boolean autoStart) {
            config.autoStart = autoStart;
            return this;
        }

        public FileDownloadObject build() {
            if (object.downloadPath == null && filePath != null) {
                String name = object.fileName == null ? "" : object.fileName;
                object.downloadPath = filePath.endsWith(File.separator) || name.isEmpty()
                        ? filePath + name : filePath + File.separator + name;
            }
            if (TextUtils.isEmpty(object.id)) {
                object.id = object.url;
            }
            return object;
        }
    }
}
