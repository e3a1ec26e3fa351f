package org.velreren.video.module.download.exbean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One downloaded (or downloading) episode: which video (album, episode and video ids, titles,
 * channel, rate), where it is saved and how far the download got, its state, and the extras the
 * download pages and the local player read (star view, preview images, drm, dolby, hdr).
 */
public class DownloadObject implements XTaskBean, Serializable, Parcelable {

    private static final long serialVersionUID = 1L;

    /** How an album's episodes are shown on the download page. */
    public enum DisplayType {
        SINGLE_EPISODE,
        TV_TYPE,
        VARIETY_TYPE,
        SPECIAL_TYPE
    }

    /** Where a download was started from. */
    public enum DownloadSource {
        DOWNLOAD_DEFAULT,
        DOWNLOAD_AUTO
    }

    public String albumId = "";
    public String tvId = "";
    public String vid = "";
    /** The key of the task: album id and episode id. */
    public String DOWNLOAD_KEY = "";
    public int _id;

    public String text = "";
    public String subTitle = "";
    public String title = "";
    public String clm = "";
    public String _a_t = "";
    public String year = "";
    public int episode;
    public int cid;
    public String plistId = "";
    public int res_type;
    public int video_type;
    public int videoBizType;
    public DisplayType displayType = DisplayType.SINGLE_EPISODE;
    public DownloadSource downloadSource = DownloadSource.DOWNLOAD_DEFAULT;

    public String downloadRequestUrl = "";
    public String fDownloadRequestUrl = "";
    public String f4vJsonUrl = "";
    public String downloadFileDir = "";
    public String fileName = "";
    public String imgUrl = "";
    public int imgUrlState;

    public DownloadStatus status = DownloadStatus.DEFAULT;
    /** The task executors' code for this task (-1 waiting, 0 stopped, 1 doing, 2 done, 3 failed, 4 starting). */
    private int taskStatus;
    public String errorCode = "";
    public long fileSize;
    public long completeSize;
    public float progress;
    public long speed;
    public long accelerate_speed;
    public long continuous_size;
    public long videoDuration;
    public long downloadTime;
    public long dl_complete_time;
    public String dl_cache_day = "";
    public int downloadWay;
    public boolean isDownloadPlay;
    public int auto;
    public int clicked;
    public int order;
    public int mNeedDel;
    public int playRc;
    public long video_tail_start_point;
    /** The episode's video type (ctype) and source. */
    public int ctype;
    public String sourceId = "";
    /** The vip types that may download it. */
    public String vipType = "";
    /** The episode count of the album when it was added. */
    public int _pc;
    /** The id of the separate audio stream of a dash download. */
    public String audioVid = "";
    /** The logo the player draws over the video: its mark, position and whether it is hidden. */
    public int logo;
    public int logo_position;
    public String logo_hidden = "";
    public int cpt_r;
    public int play_mode;

    public int vipVideo;
    public String payMark = "";
    public String unlock = "";
    public String rates = "";
    public String cf = "";
    public String ct = "";
    public String lid = "";
    public int dr;
    public int t_3d;
    public int t_pano;
    public boolean is3DSource;
    public boolean isDolbyVision;
    public boolean isHDR;
    public int drmType;
    public int drmVersion;
    public boolean isDrmqV31;
    public String exJson = "";

    public boolean isDubi;
    public boolean showDubi;
    public int bullet_num = -1;
    public boolean danmakuStateOnAdd;
    public boolean supportStar;
    public String starInfo = "";
    public String preImgUrl = "";
    public String preImgRule = "";
    public int preImgInterval;

    /** Free-form values of the task ("size", "retryCount", ...). */
    public HashMap<String, Object> kvMap = new HashMap<>();

    public DownloadObject() {
    }

    public DownloadObject(String albumId, String tvId, String vid) {
        this.albumId = albumId != null ? albumId : "";
        this.tvId = tvId != null ? tvId : "";
        this.vid = vid != null ? vid : "";
        this.DOWNLOAD_KEY = this.albumId + "_" + this.tvId;
    }

    /**
     * The task id: the album and episode ids joined.
     */
    @Override
    public String getId() {
        return albumId + "_" + tvId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getTVId() {
        return tvId;
    }

    public String getName() {
        return fileName;
    }

    /**
     * The title with the sub title, as the download list shows it.
     */
    public String getFullName() {
        return TextUtils.isEmpty(subTitle) ? text : text + " " + subTitle;
    }

    @Override
    public int getStatus() {
        return taskStatus;
    }

    /**
     * Also moves the download status the caches, the records and the player read: the executors'
     * codes 0 to 4 are DEFAULT, DOWNLOADING, FINISHED, FAILED and STARTING, -1 is WAITING (the
     * reverse of DownloadUtils.syncObjectStatus).
     */
    @Override
    public void setStatus(int status) {
        this.taskStatus = status;
        if (status == -1) {
            this.status = DownloadStatus.WAITING;
        } else if (status >= 0 && status <= 4) {
            this.status = DownloadStatus.values()[status];
        }
    }

    @Override
    public String getSaveDir() {
        return downloadFileDir;
    }

    @Override
    public String getDownloadPath() {
        return new File(downloadFileDir, fileName).getAbsolutePath();
    }

    public File getPlayFile() {
        return new File(downloadFileDir, fileName);
    }

    /** Where the star view slices of the episode are kept. */
    public String getStarImgDir() {
        return new File(downloadFileDir, "star").getAbsolutePath();
    }

    public String getStarSliceFilePath() {
        return new File(getStarImgDir(), tvId + ".json").getAbsolutePath();
    }

    @Override
    public long getCompleteSize() {
        return completeSize;
    }

    @Override
    public void setCompleteSize(long size) {
        this.completeSize = size;
    }

    @Override
    public long getDownloadTime() {
        return downloadTime;
    }

    @Override
    public void setDownloadTime(long time) {
        this.downloadTime = time;
    }

    public int getDownWay() {
        return downloadWay;
    }

    public int getNeeddel() {
        return mNeedDel;
    }

    /** True for an episode only vip users may download. */
    public boolean isVip() {
        return vipVideo > 0;
    }

    /**
     * Takes the progress and state of another copy of the same task.
     */
    public void update(DownloadObject other) {
        if (other == null) {
            return;
        }
        status = other.status;
        taskStatus = other.taskStatus;
        progress = other.progress;
        completeSize = other.completeSize;
        fileSize = other.fileSize;
        speed = other.speed;
        errorCode = other.errorCode;
        downloadTime = other.downloadTime;
        dl_complete_time = other.dl_complete_time;
    }

    /**
     * The stars of the star view that are on disk: the ids in starInfo ("id##id") whose avatar is
     * in the star image directory.
     */
    public List<String> getStarNameAndImg() {
        List<String> found = new ArrayList<>();
        if (TextUtils.isEmpty(starInfo)) {
            return found;
        }
        for (String id : starInfo.split("##")) {
            if (!TextUtils.isEmpty(id) && new File(getStarImgDir(), id).exists()) {
                found.add(id);
            }
        }
        return found;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelled as one serialized object, so every field crosses the process boundary.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<DownloadObject> CREATOR = new Creator<DownloadObject>() {
        @Override
        public DownloadObject createFromParcel(Parcel in) {
            return (DownloadObject) in.readSerializable();
        }

        @Override
        public DownloadObject[] newArray(int size) {
            return new DownloadObject[size];
        }
    };

    @Override
    public String toString() {
        return "DownloadObject{albumId=" + albumId + ", tvId=" + tvId + ", text=" + text
                + ", status=" + status + ", progress=" + progress + "}";
    }
}
