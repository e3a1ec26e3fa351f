package org.velreren.video.module.download.exbean;

import android.os.Parcel;

import java.io.File;
import java.util.HashMap;

/**
 * A file download carried out by the cube (HCDN) downloader: a FileDownloadObject with the
 * retries left for the task, whether the downloader deletes the file when the task is removed,
 * and the extra key-value pairs handed to the downloader.
 */
public class DownloadFileObjForCube extends FileDownloadObject {

    private static final long serialVersionUID = 1L;

    /** Task-level retries still allowed; starts at the config's maxRetryTimes. */
    private int taskRetryTimes = -1;
    /** 1 when the file is deleted together with its task. */
    private int needDel;
    private HashMap<String, String> kvMapForCube = new HashMap<>();

    public DownloadFileObjForCube() {
        super();
    }

    protected DownloadFileObjForCube(Parcel in) {
        super(in);
        taskRetryTimes = in.readInt();
        needDel = in.readInt();
        @SuppressWarnings("unchecked")
        HashMap<String, String> kv = (HashMap<String, String>) in.readSerializable();
        kvMapForCube = kv != null ? kv : new HashMap<String, String>();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(taskRetryTimes);
        dest.writeInt(needDel);
        dest.writeSerializable(kvMapForCube);
    }

    public static final Creator<DownloadFileObjForCube> CREATOR = new Creator<DownloadFileObjForCube>() {
        @Override
        public DownloadFileObjForCube createFromParcel(Parcel in) {
            return new DownloadFileObjForCube(in);
        }

        @Override
        public DownloadFileObjForCube[] newArray(int size) {
            return new DownloadFileObjForCube[size];
        }
    };

    /** Whether the file may be downloaded over mobile data. */
    public boolean isAllowInMobile() {
        return getDownloadConfig().allowedInMobile;
    }

    /** The download group the file belongs to. */
    public String getGroupName() {
        return getDownloadConfig().groupName;
    }

    /** The business that asked for the file, as the text the downloader and reports take. */
    public String getBiz() {
        return String.valueOf(getDownloadConfig().bizType);
    }

    public int getTaskRetryTimes() {
        if (taskRetryTimes < 0) {
            taskRetryTimes = Math.max(getDownloadConfig().maxRetryTimes, 0);
        }
        return taskRetryTimes;
    }

    /** Uses up one retry; never goes below 0. */
    public void minusTaskRetryTimes() {
        taskRetryTimes = Math.max(getTaskRetryTimes() - 1, 0);
    }

    public int getNeedDel() {
        return needDel;
    }

    public void setNeedDel(int needDel) {
        this.needDel = needDel;
    }

    /** Extra key-value pairs for the cube downloader; never null. */
    public HashMap<String, String> getKvMapForCube() {
        return kvMapForCube;
    }

    /**
     * Moves the file into the folder: the download path becomes the folder plus the file name.
     */
    public void setSaveDir(String saveDir) {
        if (saveDir == null) {
            return;
        }
        String name = getFileName();
        setDownloadPath(name == null || name.isEmpty() ? saveDir : new File(saveDir, name).getPath());
    }
}
