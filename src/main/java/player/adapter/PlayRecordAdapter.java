/*
 * Looks up and saves play records through the playrecord module, fetched on each call from the v2
 * ModuleManager. The three-argument getRc picks a lookup key from channel, album and tvId and
 * hides records with non-zero playControl; the four-argument form tries sourceId first and then
 * falls back to it. getRc(String) and the save methods pass straight through, and describeRc
 * formats records for the log lines.
 */
package player.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPlayRecord;

import org.velreren.video.module.api.playrecord.IPlayRecordApi;
import org.velreren.video.module.playrecord.exbean.RC;
import org.velreren.video.module.v2.ModuleManager;

import app.log4.PlayerLog;

import org.velreren.basecard.common.utils.StringUtils2;

import app.logging.Logger2;

public class PlayRecordAdapter implements IPlayRecord {

    /**
     * Looks up by tvId for channels 9 and 11 and by albumId otherwise. A record whose playControl is
     * non-zero is returned as null.
     */
    @Override
    public RC getRc(int channelId, String albumId, String tvId) {
        RC rc;
        // 如果是单个视频，使用tvId获取播放进度。
        if (TextUtils.isEmpty(albumId)) {
            // Example: albumId "" and tvId "t1" make the key "t1" whichever branch is taken below.
            albumId = tvId;
        }
        if (channelId == 9 || channelId == 11) {
            rc = getRcByTvId(tvId);
        } else {
            rc = getRcByAlbumId(albumId);
        }
        // A record with non-zero playControl counts as no record at all.
        if (rc != null && rc.playControl != 0) {
            return null;
        }
        return rc;
    }

    @Override
    public RC getRc(int channelId, String albumId, String tvId, String sourceId) {
        Logger2.e("PlayRecordAdapter", ", getRc cid = ",channelId,", aid = ",albumId,", tid = ", tvId, ", sourceId = ",sourceId);

        RC rc = null;
        // 有sourceId时才按sourceId查询。
        if (!StringUtils2.isEmpty(sourceId)) {
            rc = getPlayRecordApi().getPlayRecordByKey(sourceId);
            // A record found under sourceId decides the result. If its playControl is non-zero, null is
            // returned without trying the album or tvId lookup.
            if (rc != null) {
                return (rc.playControl == 0) ? rc : null;
            }
        }

        // Reached when sourceId is empty or nothing is stored under it; this lookup already
        // returns null for a non-zero playControl.
        rc = getRc(channelId, albumId, tvId);
        if (rc != null && rc.playControl == 0) {
            return rc;
        }

        return null;
    }


    @Override
    public RC getRc(String tvId) {
        // Unlike the other getRc forms, this one returns the diversity record as is, with no
        // playControl check.
        RC rc = getPlayRecordApi().getDiversityRecordByTvid(tvId);
        PlayerLog.infoArgs("PlayRecordAdapter", " getRc rc:", describeRc(rc));
        return rc;
    }

    private static IPlayRecordApi getPlayRecordApi() {
        // The module is fetched on every call, so each lookup uses whatever the registry holds at
        // that moment.
        return ModuleManager.getModule("playrecord", IPlayRecordApi.class);
    }

    /**
     * 根据专辑id获取播放记录。
     */
    private static RC getRcByAlbumId(String albumId) {
        RC rc = getPlayRecordApi().getPlayRecordByKey(albumId);
        PlayerLog.infoArgs("PlayRecordAdapter", " getRcByAlbumId rc:", describeRc(rc));
        return rc;
    }

    /**
     * 根据剧集id获取播放记录。
     */
    public static RC getRcByTvId(String tvId) {
        RC rc = getPlayRecordApi().getPlayRecordByKey(tvId);
        PlayerLog.infoArgs("PlayRecordAdapter", " getRcByTvId rc:", describeRc(rc));
        return rc;
    }

    private static String describeRc(RC rc) {
        if (rc == null) {
            // A null record logs as an empty string instead of failing.
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{").append("aid:").append(rc.albumId)
            .append("; tvid:").append(rc.tvId)
            .append("; playTime:").append(rc.videoPlayTime)
            .append("; cid:").append(rc.channelId)
            .append("; sourceId:").append(rc.sourceId)
            .append("; playControl:").append(rc.playControl)
            .append("}");

        return sb.toString();
    }

    /**
     * 保存用户播放到哪里。
     */
    @Override
    public void saveRC(RC rc, Context context) {
        PlayerLog.infoArgs("PlayRecordAdapter", " saveRc rc:", describeRc(rc));
        // saveRC hands the record to addPlayRecord, while saveRCLocal below uses
        // addPlayRecordLocal instead.
        getPlayRecordApi().addPlayRecord(rc);
    }

    @Override
    public void saveRCLocal(final RC rc, Context context) {
        PlayerLog.infoArgs("PlayRecordAdapter", " saveRCLocal. rc:", describeRc(rc));
        getPlayRecordApi().addPlayRecordLocal(rc);
    }

}
