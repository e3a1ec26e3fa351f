package org.velreren.video.module.playrecord.exbean;

import java.io.Serializable;

/**
 * One play record: the album and episode last watched, how far it was watched, what plays next,
 * and the display and sync data that come with it. The player writes one when it closes a video,
 * the history service sends them back, and PlayRecordConverter turns them into PlayRecord and
 * back. Times are in seconds.
 */
public class RC implements Serializable {

    private static final long serialVersionUID = 1L;

    /** keyType: the record is keyed by its album id. */
    public static final int KEY_TYPE_ALBUM_ID = 0;
    /** keyType: the record is keyed by its tv id. */
    public static final int KEY_TYPE_TV_ID = 1;
    /** keyType: the record is keyed by its source id. */
    public static final int KEY_TYPE_SOURCE_ID = 2;

    /** Album id. */
    public String albumId = "";
    /** Episode or video id. */
    public String tvId = "";
    /** Source id of a variety or ugc video; "0" or empty when there is none. */
    public String sourceId = "";
    /** Which id getID gives: KEY_TYPE_ALBUM_ID, KEY_TYPE_TV_ID or KEY_TYPE_SOURCE_ID. */
    public int keyType;
    public int videoType = -1;
    public String sourceKey;
    /** 0 normal, 1 pgc, 2 ugc. */
    public int sourceType;
    public int terminalId;
    public int channelId;
    public int categoryId;
    /** Channel type of the album as text. */
    public String ctype = "";
    /** Channel type of the video: 0 normal, 1 variety or ugc. */
    public int videoCtype = -1;
    public int contentType;

    /** Title shown for the record. */
    public String title = "";
    public String albumName = "";
    public String shortTitle = "";
    public String videoName = "";
    public String sourceName = "";
    public String tvYear = "";
    public String year = "";
    public String videoOrder = "";
    public String albumImage = "";
    /** Image of the video itself. */
    public String imageUrl = "";
    public String score = "";
    public String tvfcs = "";
    public String plistId = "";
    public int totalTvs;
    public int totalCount;
    public int sequence;
    public int sequenceDisplay;

    /** Time watched, in seconds; 0 means watched to the end. */
    public long videoPlayTime;
    /** Length of the video, in seconds. */
    public long videoDuration;
    /** When the record was made, in seconds. */
    public long addTime;
    /** When the service last changed the record, in seconds. */
    public long updateTime;
    public long lastUpdateTime;
    public long localTimestamp;

    /** The episode that plays after this one. */
    public String nextTvid = "";
    /** Pay control of the next episode. */
    public int nextPc = -1;
    public int pc = -1;
    public int tPc = -1;
    public int pidType;
    public int playControl;

    /** Audio language the player stored with the record; positive when set. */
    public int extendInfo;
    public int audioLang;
    public int playMode;
    public int episodeType;
    public int episodeTypeV2;
    public int dimensionType;
    public int panoramaType;

    /** Interactive video data as the player wrote it. */
    public String interactionType;
    public String interactionScriptUrl;
    public boolean interactionEnabled;
    /** Interactive video data as the history service sent it. */
    public String interactType;
    public boolean isEnabledInteraction;

    /** 1 while the record waits to be sent to the history service, 0 when it stays local. */
    public int syncFlag;
    /** True when the record is to be sent to the history service at once. */
    public boolean syncNow;
    /** True when the player wrote the record. */
    public boolean fromPlayer;
    public int savePolicy;
    public String feedId;
    public String url;
    public String pageSource;
    public String playAddress;
    public String statisticsInfo;
    public String relatedId;

    public String playUrl = "";
    public String deviceName = "";
    public String description = "";
    public int playerType = -1;
    public int qualityLevel;
    public int downloadState = -1;
    public int version = 1;
    public int rank;
    public String rankLabel;
    public String tag;
    public String uploadTitle = "";
    public String author = "";
    public int uploadVideoType;
    public String playSource = "";
    public int playStatus = -1;
    public String playToken = "";
    public int playCount;
    public int businessType;
    public int pageNum;
    public int hotCount;
    public int sharedCount;
    public int favCount;
    public int ratingLevel;
    public int commentCount;
    public int likeCount;
    public int watchCount = -1;
    public int watchStatus;
    public int episodeFlag;
    public boolean isFinished;
    public String extraTitle;
    public String extraCategory;
    public String extraAlbum;
    public long collectionId;
    public String coverUrl;
    public String posterUrl;
    public String pageUrl;
    public HistoryBaselineAppend baseline;

    /**
     * The key the record is stored under: the album id, tv id or source id, as keyType says.
     * Any other keyType gives the album id.
     */
    public String getID() {
        switch (keyType) {
            case KEY_TYPE_TV_ID:
                return String.valueOf(tvId);
            case KEY_TYPE_SOURCE_ID:
                return String.valueOf(sourceId);
            case KEY_TYPE_ALBUM_ID:
            default:
                return String.valueOf(albumId);
        }
    }

    @Override
    public String toString() {
        return "RC{"
                + "albumId='" + albumId + '\''
                + ", tvId='" + tvId + '\''
                + ", sourceId='" + sourceId + '\''
                + ", keyType=" + keyType
                + ", channelId=" + channelId
                + ", videoName='" + videoName + '\''
                + ", videoPlayTime=" + videoPlayTime
                + ", videoDuration=" + videoDuration
                + ", addTime=" + addTime
                + ", nextTvid='" + nextTvid + '\''
                + ", terminalId=" + terminalId
                + ", extendInfo=" + extendInfo
                + '}';
    }

    /** A record the user deleted, waiting to be sent to the history service. */
    public static class DeletedItem implements Serializable {

        private static final long serialVersionUID = 1L;

        /** The tv id, or the collection id of a type 7 record; "-1" clears all. */
        public String id = "";
        public int sourceType = 1;
        public int type = 1;

        @Override
        public String toString() {
            return id + "_" + sourceType + "_" + type;
        }
    }

    /** One entry of a delete request: the tv id, its flag and its record type. */
    public static class DeleteItem implements Serializable {

        private static final long serialVersionUID = 1L;

        public String tvId = "";
        public int flag = 1;
        public int type = 1;

        @Override
        public String toString() {
            return tvId + "_" + flag + "_" + type;
        }
    }

    /** A record added while offline, waiting to be sent to the history service. */
    public static class AddedItem implements Serializable {

        private static final long serialVersionUID = 1L;

        public int terminalId;
        public String tvId = "";
        public long videoPlayTime;
        public long addTime;
    }
}
