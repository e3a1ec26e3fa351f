/*
 * Holds one play-history entry as a set of public fields, mostly defaulted to "", 0 or -1.
 * Comparable orders records newest first by addTime. getID picks the identity field from type and
 * keyType, so records of different kinds are keyed by different ids. toString prints only a subset
 * of the fields, for logging.
 */
package app.playrecord;

import org.velreren.video.module.playrecord.exbean.HistoryBaselineAppend;

import app.common.Identifiable;

public class PlayRecord implements Identifiable, Comparable<PlayRecord> {

    /**
     * Selects how getID builds the identity. 1 uses keyType, 7 uses collectionId, and any other
     * value uses tvId.
     */
    public int type = 1;

    /**
     * Read only when type is 1. 0 or any unknown value selects albumId, 1 selects tvId, and 2
     * selects sourceId.
     */
    public int keyType;

    /**
     * -1 marks a value that has not been set, as for watchCount, playerType, downloadState and
     * playStatus.
     */
    public int videoType = -1;

    public int watchCount = -1;

    public String sourceKey;

    /**
     * 专辑Id
     */
    public String albumId = "";

    /**
     * 剧集Id或视频Id
     */
    public String tvId = "";

    /**
     * 剧集日期
     */
    public String tvYear = "";

    /**
     * 第几集
     */
    public String videoOrder = "";

    /**
     * 剧集名字
     */
    public String videoName = "";

    public String sourceId = "";

    public int sequence;

    public int sequenceDisplay;

    /**
     * 专辑主题
     */
    public String subjectId = "";

    /**
     * 剧集总时长
     */
    public long videoDuration;

    /**
     * 剧集播放位置
     */
    public long videoPlayTime;

    public String sourceName = "";

    public String sourceDesc = "";

    public int terminalId;

    public int channelId;

    public String channelName = "";

    /**
     * 播放控制
     */
    public int playControl;

    public int businessType;

    public String playUrl = "";

    public int fromType;

    public int playerType = -1;

    public int businessSign;

    public int pageNum;

    public String extraTag;

    /**
     * 排行
     */
    public int rank;

    public String rankLabel;

    /**
     * 播放结束
     */
    public boolean isFinished;

    public long localTimestamp;

    public int sortOrder;

    public int uploadVideoType;

    public int retryCount;


    /**
     * 专辑图的url
     */
    public String imageUrl = "";

    /**
     * 专辑名字
     */
    public String albumName = "";

    /**
     * 专辑短名字
     */
    public String shortTitle = "";

    public String nextTvId = "";

    public int totalCount;

    public int episodeFlag;

    public String extraAlbum;

    public String extraTitle;

    public String extraSubtitle;

    public String extraCategory;

    public int likeCount;

    public int commentCount;

    /** How many times the video has been played, as the server counts it. */
    public int playCount;

    /**
     * The identity that getID returns for records of type 7.
     */
    public long collectionId;

    public int version = 1;

    public String description = "";

    /**
     * 视频标题
     */
    public String uploadTitle = "";

    /**
     * 视频作者
     */
    public String author = "";

    /**
     * 设备名称
     */
    public String deviceName = "";

    /**
     * 视频备注
     */
    public String remark = "";

    /**
     * Unlike the other fields it is private, and no accessor for it is shown.
     */
    private boolean isPrivate = false;

    public String coverUrl;

    public String posterUrl;

    public long lastUpdateTime;

    public int downloadState = -1;

    public int playStatus = -1;

    public String playSource = "";

    public String playToken = "";

    public String pageUrl;

    /**
     * The sort key for compareTo. A larger addTime sorts earlier.
     */
    public long addTime;

    public String tag;

    public String title = "";

    public String subtitle = "";

    public int categoryId;

    /**
     * The purchase type the service reports for the video, kept in column t_pc.
     */
    public int qualityLevel;

    /**
     * 热度
     */
    public int hotCount = 0;

    /**
     * 分享人数
     */
    public int sharedCount = 0;

    /**
     * 收藏人数
     */
    public int favCount = 0;

    public int ratingLevel = 0;

    public int viewLevel = 0;

    public int watchStatus;

    public String sourceProvider = "";

    /** The content id of records that are not videos (type 7), used when there is no tvId. */
    public long contentId;

    /** Where the record comes from; 1 for the app's own play history. */
    public int sourceType = 1;

    /** Kind of record within its type; 3 is kept out of the play-record list on delete. */
    public int subType;

    /** The playlist the video was played from; "" for none. */
    public String playlistId = "";

    public HistoryBaselineAppend baseline = null;

    /**
     * Returns another.addTime minus this.addTime, cast to int, so a newer record sorts first.
     * Example: 2000 against 1000 gives -1000, placing the 2000 record ahead. A null argument
     * compares as equal.
     */
    @Override
    public int compareTo(PlayRecord another) {
        if (another != null) {
            return (int) (another.addTime - this.addTime);
        } else {
            return 0;
        }
    }

    @Override
    public String getID() {
        if (type == 1) {
            switch (keyType) {
                case 0:
                    return String.valueOf(albumId);
                case 1:
                    return String.valueOf(tvId);
                case 2:
                    return String.valueOf(sourceId);
                default:
                    return String.valueOf(albumId);
            }
        } else {
            if (type == 7) {
                // String.valueOf turns the long collectionId into its decimal text. A String field
                // that is null becomes "null" in the other branches.
                return String.valueOf(collectionId); //合集的ID
            }
            return String.valueOf(tvId);
        }
    }

    @Override
    public String toString() {
        return "{"
                + "type=" + type
                + ", keyType=" + keyType
                + ", videoType=" + videoType
                + ", albumId='" + albumId + '\''
                + ", tvId='" + tvId + '\''
                + ", sourceId='" + sourceId + '\''
                + ", subjectId='" + subjectId + '\''
                + ", channelId=" + channelId
                + ", nextTvid='" + nextTvId + '\''
                + ", albumName='" + albumName + '\''
                + ", videoName='" + videoName + '\''
                + ", shortTitle='" + shortTitle + '\''
                + ", tvYear='" + tvYear + '\''
                + ", videoOrder='" + videoOrder + '\''
                + ", videoDuration=" + videoDuration
                + ", videoPlayTime=" + videoPlayTime
                + ", terminalId=" + terminalId
                + ", playcontrol='" + playControl + '\''
                + ", businessType='" + businessType + '\''
                + ", addtime=" + addTime
                + ", uploadVideoType=" + uploadVideoType
                + ", sourceProvider=" + sourceProvider
                + '}';
    }
}
