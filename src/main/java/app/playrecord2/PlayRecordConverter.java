/*
 * Converts play-history records between three shapes. toRc and toPlayRecord copy the same field
 * list between PlayRecord and RC, for video records (type 1) only, so those fields survive a round
 * trip. toHistoryItem reduces a record to a small Record holding an id, the current time and the
 * record type. Every method returns null for null input.
 */
package app.playrecord2;

import org.velreren.video.module.playrecord.exbean.RC;

import app.logging.Logger2;
import org.velreren.basecard.common.utils.StringUtils2;
import model.Record;
import app.playrecord.PlayRecord;

public class PlayRecordConverter {
    public static Record toHistoryItem(PlayRecord item) {
        if (item == null) return null;

        // The id is tvId. For type 7 records with no tvId, collectionId is used instead: tvId ""
        // and collectionId 123 give name "123".
        Record record = new Record();
        record.name = item.tvId;
        if (item.type == 7 && StringUtils2.isEmpty(record.name)) {
            record.name = item.collectionId + "";
        }
        // Seconds since the epoch at conversion time, not the record's addTime, so converting the
        // same item twice can give different timestamps.
        record.timestamp = System.currentTimeMillis() / 1000;
        // count carries the record type, not a number of items.
        record.count = item.type;
        return record;
    }

    public static RC toRc(PlayRecord item) {
        if (item == null) return null;
        // Only video records (type 1) have an RC form; every other type gives null.
        if (item.type != 1) return null;

        // A VerifyError from the copying step is logged under the PLAY_RECORD tag and turned into
        // null, the same result callers get for non-video input. Other errors still propagate.
        try {
            return toRC2(item);
        } catch (VerifyError e) {
            Logger2.log("PLAY_RECORD", "ConvertUtils", "RC VerifyError");
            return null;
        }
    }

    /**
     * Copies field by field, and the field list mirrors toPlayRecord. A field added to both
     * classes must be added to both methods, or it is lost on a round trip. The type field is not
     * copied here.
     */
    private static RC toRC2(PlayRecord item) {
        RC rc = new RC();
        rc.tvId = item.tvId;
        rc.playUrl = item.playUrl;
        rc.addTime = item.addTime;
        rc.terminalId = item.terminalId;
        rc.videoPlayTime = item.videoPlayTime;
        rc.videoName = item.videoName;
        rc.deviceName = item.deviceName;
        rc.albumId = item.albumId;
        rc.description = item.description;
        rc.videoDuration = item.videoDuration;
        rc.playerType = item.playerType;
        rc.qualityLevel = item.qualityLevel;
        rc.downloadState = item.downloadState;
        // The name differs in case between the two classes: nextTvId on PlayRecord, nextTvid on
        // RC.
        rc.nextTvid = item.nextTvId;
        rc.videoType = item.videoType;
        rc.channelId = item.channelId;
        rc.sourceId = item.sourceId;
        rc.version = item.version;
        rc.rank = item.rank;
        rc.keyType = item.keyType;
        rc.tvYear = item.tvYear;
        rc.videoOrder = item.videoOrder;
        rc.tag = item.tag;
        rc.uploadTitle = item.uploadTitle;
        rc.author = item.author;
        rc.sequence = item.sequence;
        rc.playSource = item.playSource;
        rc.playStatus = item.playStatus;
        rc.playToken = item.playToken;
        rc.playCount = item.playCount;
        rc.businessType = item.businessType;
        rc.pageNum = item.pageNum;
        rc.albumName = item.albumName;
        rc.shortTitle = item.shortTitle;
        rc.hotCount = item.hotCount;
        rc.sharedCount = item.sharedCount;
        rc.favCount = item.favCount;
        rc.ratingLevel = item.ratingLevel;
        rc.extraTitle = item.extraTitle;
        rc.extraCategory = item.extraCategory;
        rc.isFinished = item.isFinished;
        rc.episodeFlag = item.episodeFlag;
        rc.sourceKey = item.sourceKey;
        rc.watchStatus = item.watchStatus;
        rc.extraAlbum = item.extraAlbum;
        rc.collectionId = item.collectionId;
        rc.coverUrl = item.coverUrl;
        rc.posterUrl = item.posterUrl;
        rc.pageUrl = item.pageUrl;
        rc.rankLabel = item.rankLabel;
        rc.sequenceDisplay = item.sequenceDisplay;
        rc.totalCount = item.totalCount;
        rc.watchCount = item.watchCount;
        rc.lastUpdateTime = item.lastUpdateTime;
        rc.localTimestamp = item.localTimestamp;
        rc.uploadVideoType = item.uploadVideoType;
        rc.commentCount = item.commentCount;
        rc.likeCount = item.likeCount;
        rc.baseline = item.baseline;
        rc.categoryId = item.categoryId;
        return rc;
    }

    /**
     * Inverse of toRC2: builds a new PlayRecord from every field toRC2 writes.
     */
    public static PlayRecord toPlayRecord(RC rc) {
        if (rc == null) return null;

        PlayRecord item = new PlayRecord();
        item.categoryId = rc.categoryId;
        // Fixed to 1 because RC holds only video records, the one type toRc accepts. This makes
        // toRc(toPlayRecord(rc)) produce an RC again instead of null.
        item.type = 1;
        item.tvId = rc.tvId;
        item.playUrl = rc.playUrl;
        item.addTime = rc.addTime;
        item.terminalId = rc.terminalId;
        item.videoPlayTime = rc.videoPlayTime;
        item.videoName = rc.videoName;
        item.deviceName = rc.deviceName;
        item.albumId = rc.albumId;
        item.description = rc.description;
        item.videoDuration = rc.videoDuration;
        item.playerType = rc.playerType;
        item.qualityLevel = rc.qualityLevel;
        item.downloadState = rc.downloadState;
        item.nextTvId = rc.nextTvid;
        item.videoType = rc.videoType;
        item.channelId = rc.channelId;
        item.sourceId = rc.sourceId;
        item.version = rc.version;
        item.rank = rc.rank;
        item.keyType = rc.keyType;
        item.tvYear = rc.tvYear;
        item.videoOrder = rc.videoOrder;
        item.tag = rc.tag;
        item.uploadTitle = rc.uploadTitle;
        item.author = rc.author;
        item.sequence = rc.sequence;
        item.playSource = rc.playSource;
        item.playStatus = rc.playStatus;
        item.playToken = rc.playToken;
        item.playCount = rc.playCount;
        item.businessType = rc.businessType;
        item.pageNum = rc.pageNum;
        item.albumName = rc.albumName;
        item.shortTitle = rc.shortTitle;
        item.hotCount = rc.hotCount;
        item.sharedCount = rc.sharedCount;
        item.favCount = rc.favCount;
        item.ratingLevel = rc.ratingLevel;
        item.extraTitle = rc.extraTitle;
        item.extraCategory = rc.extraCategory;
        item.isFinished = rc.isFinished;
        item.episodeFlag = rc.episodeFlag;
        item.sourceKey = rc.sourceKey;
        item.watchStatus = rc.watchStatus;
        item.extraAlbum = rc.extraAlbum;
        item.collectionId = rc.collectionId;
        item.coverUrl = rc.coverUrl;
        item.posterUrl = rc.posterUrl;
        item.pageUrl = rc.pageUrl;
        item.rankLabel = rc.rankLabel;
        item.sequenceDisplay = rc.sequenceDisplay;
        item.totalCount = rc.totalCount;
        item.watchCount = rc.watchCount;
        item.lastUpdateTime = rc.lastUpdateTime;
        item.localTimestamp = rc.localTimestamp;
        item.uploadVideoType = rc.uploadVideoType;
        item.commentCount = rc.commentCount;
        item.likeCount = rc.likeCount;
        item.baseline = rc.baseline;
        return item;
    }
}
