/*
 * Reads and writes playback records (RC) through PlayRecordHelper. retrievePlayerRecord picks a
 * lookup from the RC check policy and source id, may sync the audio language, and may advance the
 * record to the next episode. The isSaveRC overloads decide whether current progress is worth
 * storing. savePlayerRecord copies album, video and extra info into a new RC, normalizes the play
 * time in seconds and passes it to handleSaveRc. The retrievePageRc methods turn a stored record
 * into a PageRecord whose progress is in milliseconds.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.text.TextUtils;

import app.config3.AppConfig2;
import app.log4.PlayerLog;

import com.velreren.ivsdk.download.baseline.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.velreren.ivsdk.download.baseline.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;

import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.statistics.StatisticsHelper;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.playrecord.exbean.RC;
import org.velreren.basecard.common.utils.StringUtils2;

import app.playrecord2.DeviceTypes;

/**
 * 播放记录存储、读取逻辑
 */
public class PlayerRecordAdapter implements IPlayerRecordAdapter {
    private static final String TAG = "{PlayerRecordAdapter}";
    /**
     * 倒数 5秒
     */
    private static final long DEFAULT_END_TIME = 5L;


    /**
     * Result of retrievePageRc. pc defaults to -1 and passive to true. rpt holds milliseconds once
     * either retrieve method has scaled it.
     */
    public static class PageRecord {
        public String albumId;//专辑id
        public String tvId;//视频id
        public String sourceId;//视频源id
        public int rpt;//上次播放的rpt时间
        public String cType = "";//cType
        public int pc = -1;
        public boolean passive = true;
        /**
         * rpt取值来源，2 表示使用 rpt 中的进度
         */
        public int rptPolicy = 0;
    }


    @Override
    public RC retrievePlayerRecord(PlayData playData) {
        PlayerLog.debugArgs("PLAY_SDK", TAG, " retrievePlayerRecord playData = ", playData);
        RC rc = null;
        // A null playData returns null without any lookup.
        if (null != playData) {
            int cid = 0;
            // cid stays 0 when there are no player statistics.
            if (playData.getPlayerStatistics() != null) {
                cid = playData.getPlayerStatistics().getCategoryId();
            }
            PlayerLog.debugArgs("PLAY_SDK", TAG, " retrievePlayerRecord cid = ", cid
                    , ", sourceId = ", playData.getSourceId()
                    , ", rcStrategy = ", playData.getRCCheckPolicy()
                    , ", albumId = " + playData.getAlbumId()
                    , ", tvId =" + playData.getTvId()
            );
            String albumId = playData.getAlbumId();
            String tvId = playData.getTvId();
            RC tmpRc = null;
            int rcStrategy = playData.getRCCheckPolicy();
            // Policy 3 looks up the episode record by tvId alone. A non-empty source id looks up
            // by cid, album, tv and source id. Both return their result as is, without the policy
            // filtering applied below.
            if (rcStrategy == 3) {//按 tvId 读取剧集记录
                rc = PlayRecordHelper.getEpisodeRecord(tvId);
                if (rc != null) {
                    PlayerLog.debugArgs("PLAY_SDK", TAG, " retrievePlayerRecord-episode rc.extendInfo = ", rc.extendInfo, "; albumId = ",
                            albumId, "; rc.albumId = ", rc.albumId, "; tvId = ", tvId, "; rc.tvId = ", rc.tvId, "; rc.nextTvid = ", rc.nextTvid);
                } else {
                    PlayerLog.debugArgs("PLAY_SDK", TAG, "getRc is null");
                }

            } else if (!TextUtils.isEmpty(playData.getSourceId())) {
                rc = PlayRecordHelper.getRecord(cid, playData.getAlbumId(), playData.getTvId(), playData.getSourceId());
                if (rc != null) {
                    PlayerLog.debugArgs("PLAY_SDK", TAG, " retrievePlayerRecord rc.extendInfo = ", rc.extendInfo, "; albumId = ",
                            albumId, "; rc.albumId = ", rc.albumId, "; tvId = ", tvId, "; rc.tvId = ", rc.tvId, "; rc.nextTvid = ", rc.nextTvid);
                } else {
                    PlayerLog.debugArgs("PLAY_SDK", TAG, "getRc is null");
                }
            } else {
                tmpRc = PlayRecordHelper.getRecord(cid, albumId, tvId);
                if (tmpRc != null) {
                    PlayerLog.debugArgs("PLAY_SDK", TAG, " retrievePlayerRecord rc.extendInfo = ", tmpRc.extendInfo, "; albumId = ",
                            albumId, "; rc.albumId = ", tmpRc.albumId, "; tvId = ", tvId, "; rc.tvId = ", tmpRc.tvId, "; rc.nextTvid = ", tmpRc.nextTvid);

                    // The audio language is only synced when the record belongs to the same album
                    // and has a positive extendInfo. It is skipped when getLannoNiaAudioLang is
                    // above 0 or the language already matches.
                    if (null != tmpRc.albumId && tmpRc.extendInfo > 0 && TextUtils.equals(albumId, tmpRc.albumId)) {
                        if (0 >= playData.getLannoNiaAudioLang() && playData.getAudioLang() != tmpRc.extendInfo) {
                            PlayerLog.debugArgs("PLAY_SDK", TAG, " updateAudioLang = ", String.valueOf(tmpRc.extendInfo));
                            playData.updateAudioLang(tmpRc.extendInfo);
                            StatisticsHelper.onAudioLangUpdate(tmpRc.albumId);
                        }
                    }
                }
                // Policy 0 returns the record only if its tvId equals the requested non-empty
                // tvId. Policy 1 returns it, possibly advanced to the next episode. Policy 2
                // always returns null. Any other value returns the record unchanged.
                if (rcStrategy == 0) {
                    // 只有 tvId 与记录一致时才返回记录
                    if (!TextUtils.isEmpty(tvId) && tmpRc != null && tvId.equals(tmpRc.tvId)) {
                        rc = tmpRc;
                    }
                } else if (rcStrategy == 1) {
                    // shouldPlayNext already rejects a null record, so the tmpRc dereferences
                    // below cannot run on null. The advance only happens for client type 0.
                    if (shouldPlayNext(tmpRc) && (AppConfig2.INSTANCE.getClientType() == 0))//如果当前已经看完，则直接读取下个视频
                    {
                        PlayerLog.errorArgs("PLAY_SDK", TAG, " should Play Next! update albumId, tvid and _pc");
                        // A record whose albumId equals its tvId is a standalone video, so its
                        // album id moves to the next id as well.
                        if (StringUtils.equals(tmpRc.albumId, tmpRc.tvId)) {
                            tmpRc.albumId = tmpRc.nextTvid;
                        }
                        tmpRc.tvId = tmpRc.nextTvid;
                        tmpRc.pc = tmpRc.nextPc;
                    }
                    rc = tmpRc;

                } else if (rcStrategy == 2) {
                    rc = null;
                } else {
                    rc = tmpRc;
                }
            }
        }
        return rc;
    }

    /**
     * savePlayerRecord stores at least 1 second and resets the time to 0 only near or past the
     * end. So a 0 videoPlayTime with a usable nextTvid (not empty, not "0") on a ctype 0 or 1
     * video means the last one was watched through.
     */
    private boolean shouldPlayNext(RC rc) {
        if (rc != null && !StringUtils.isEmpty(rc.nextTvid) && !rc.nextTvid.equals("0")) {
            if ((rc.videoCtype == 0
                    || rc.videoCtype == 1)
                    && rc.videoPlayTime == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void savePlayerRecord(String url, PlayerInfo mPlayerInfo, long saveRCTime, QYVideoInfo videoInfo, String nextTvId, int extendInfo, String pageSource) {
        savePlayerRecord(false, url, mPlayerInfo, saveRCTime, videoInfo, nextTvId, extendInfo, pageSource, 0);
    }

    @Override
    public int getPlayTimeForSaveRC(PlayerInfo playerInfo) {
        // Returns milliseconds. The extra info's save time in seconds is used when positive;
        // otherwise DrmManager's value applies. For example, 30 gives 30000.
        if (playerInfo == null || playerInfo.getExtraInfo() == null) {
            return 0;
        }
        int t = playerInfo.getExtraInfo().getSaveRcTime() * 1000;
        if (t > 0) {
            return t;
        }
        return DrmManager.getSaveRcTime() * 1000;
    }

    @Override
    public boolean isSaveRC(PlayerInfo playerInfo, long saveRCTime, String videoRpt, int mEndTime) {
        // Live content (ctype 3) and players not flagged for saving never store a record.
        if (PlayerInfoUtils.getCtype(playerInfo) == 3 || !PlayerInfoUtils.isSaveRc(playerInfo)) {
            return false;
        }
        int t = getPlayTimeForSaveRC(playerInfo);
        // Progress below the threshold is not saved. For example, with t=30000, an rpt of "12000"
        // returns false.
        if (t > 0 && StringUtils.toInt(videoRpt, 0) < t) {
            return false;
        }
        // Saving is allowed with no trial end, or when playback is more than a minute before it.
        // For example, with mEndTime=360000, 299999 saves and 300000 does not.
        if (mEndTime <= 0 || saveRCTime < (mEndTime - 60 * 1000)) {
            return true;
        }
        return false;
    }

    @Override
    public void savePlayerRecord(boolean issueLocal, String url, PlayerInfo playerInfo, long saveRCTime, QYVideoInfo videoInfo, String nextTvId, int extendInfo, String pageSource, int policy) {

        // Without the player, album or video info there is nothing to build a record from, so
        // nothing is saved.
        if (playerInfo == null) {
            PlayerLog.warnArgs("PLAY_SDK", TAG, "couldn't save player record, because playerInfo=null.");
            return;
        }
        PlayerAlbumInfo a = playerInfo.getAlbumInfo();
        PlayerVideoInfo v = playerInfo.getVideoInfo();
        PlayerExtraInfo playerExtraInfo = playerInfo.getExtraInfo();
        if (a == null || v == null) {
            PlayerLog.warnArgs("PLAY_SDK", TAG, "couldn't save player record, because albumInfo=null or videoInfo=null.");
            return;
        }
        RC rc = new RC();
        rc.fromPlayer = true;
        rc.feedId = playerInfo.getFeedId();
        rc.url = url;
        // Stored in seconds, not milliseconds.
        rc.addTime = System.currentTimeMillis() / 1000; // 记录单位，秒。
        rc.albumId = a.getId();
        rc.channelId = a.getCid();
        rc.totalTvs = a.getTotalTvs();
        if (a.isBlk()) {
            rc.albumName = a.getSourceText();
            rc.shortTitle = a.getShortTitle();
        } else {
            rc.albumName = a.getTitle();
        }
        rc.pageSource = pageSource;
        rc.albumImage = a.getImg();
        rc.score = a.getScore();
        rc.tvfcs = a.getTvfcs();
        // pidType is 1 only when the play pid ends in "01".
        rc.pidType = a.getPlayPid() != null && a.getPlayPid().endsWith("01") ? 1 : 0;
        rc.pc = a.getPc();
        rc.tPc = a.getTPc();
        rc.tvId = v.getId();
        rc.videoName = v.getTitle();
        rc.videoDuration = StringUtils.toLong(v.getDuration(), 0L);
        // Orders below 1 leave videoOrder at its default.
        if (v.getOrder() >= 1) {
            rc.videoOrder = StringUtils.toStr(v.getOrder(), "");
        }
        rc.videoCtype = v.getVideoCtype();
        rc.sourceId = v.getSourceId();
        rc.playMode = v.getPlayMode();
        rc.episodeType = v.getEpisodeType();
        rc.episodeTypeV2 = v.getEpisodeTypeV2();
        rc.contentType = v.getContentType();
        if (ApkInfoUtil.isQiyiHdPackage(PlayerGlobalStatus.playerGlobalContext)) {
            rc.terminalId = DeviceTypes.PAD_212.code;
        } else {
            rc.terminalId = DeviceTypes.PHONE_222.code;
        }
        rc.playAddress = playerInfo.getExtraInfo() != null ? playerInfo.getExtraInfo().getPlayAddress() : "";
        // Converted to seconds with a floor of 1. For example, 500 ms stores 1 and 125000 ms
        // stores 125. This floor is why 0 later means the play time was reset.
        rc.videoPlayTime = saveRCTime > 1000 ? (saveRCTime / 1000) : 1;
        rc.plistId = a.getPlistId();
        if (videoInfo != null) {
            rc.dimensionType = videoInfo.getDimensionType() > 1 ? 1 : 0;
            rc.panoramaType = videoInfo.getPanoramaType() > 1 ? 2 : 0;
        }
        //互动视频相关
        if (v.getInteractVideoInfo() != null) {
            rc.interactionType = v.getInteractVideoInfo().getInteraction_type() + "";
            rc.interactionScriptUrl = v.getInteractVideoInfo().getInteraction_script_url();
            rc.interactionEnabled = v.getInteractVideoInfo().isIs_enabled_interaction();
        }
        // set video source type
        // type = 0, normal
        // type = 1, pgc
        // type = 2, ugc.
        if ((rc.videoCtype == 1) && !StringUtils.isEmpty(rc.sourceId) && !rc.sourceId.equals("0")) {
            rc.sourceType = 2;//ugc视频
        } else if (rc.channelId == 9 || rc.channelId == 11) {
            rc.sourceType = 1;//pgc视频
        } else {
            rc.sourceType = 0;
        }

        rc.savePolicy = policy;

        String endTime = v.getEndTime();
        // Positions at or near the end are reset to 0, so the next play starts from the beginning.
        // With end=600, a time of 596 (>= 595) resets.
        int end = StringUtils.toInt(endTime, 0);
        if (end > 0 && rc.videoPlayTime >= (end - DEFAULT_END_TIME)) {
            rc.videoPlayTime = 0;
        } else {
            //播放结束了则重头开始播放
            if (rc.videoPlayTime + 1 < rc.videoDuration) {
                if (TextUtils.isEmpty(endTime) || endTime.equals("-1")) {
                    if (rc.videoDuration != 0 && (rc.videoPlayTime + DEFAULT_END_TIME) >= rc.videoDuration) {
                        rc.videoPlayTime = 0;
                    }
                }
            } else {
                // Reached when the time is at or past the duration. Because the stored time is at
                // least 1, an unparsable duration (0) also lands here and always stores 0.
                rc.videoPlayTime = 0;
            }
        }

        rc.nextTvid = nextTvId;
        rc.ctype = a.getCtype() + "";

        if (rc.channelId == 3) {
            rc.sourceName = a.getTitle();
        } else if (rc.videoCtype == 1) {
            rc.sourceName = a.getSourceText();
            rc.year = a.getCnYear();
        }

        if (playerExtraInfo != null) {
            rc.businessType = StringUtils2.toInt(playerExtraInfo.getBusinessType(), 0);
        }
        // A non-positive extendInfo leaves the RC default in place, and retrievePlayerRecord
        // treats that as no audio language to restore.
        if (extendInfo > 0) {
            rc.extendInfo = extendInfo;
        }
        PlayerLog.debugArgs("PLAY_SDK"," saved rc.videoPlayTime  = ",rc.videoPlayTime ," rc.tvId = ",rc.tvId," rc.albumId = ",rc.albumId, " rc.extendInfo = ",rc.extendInfo);
        handleSaveRc(issueLocal, rc);

    }

    /**
     * Protected so subclasses can redirect storage. issueLocal selects the local-only save instead
     * of the normal one.
     */
    protected void handleSaveRc(boolean issueLocal, RC rc) {
        if (issueLocal) {
            PlayRecordHelper.saveRecordLocal(rc, PlayerGlobalStatus.playerGlobalContext);
        } else {
            PlayRecordHelper.saveRecord(rc, PlayerGlobalStatus.playerGlobalContext);
        }
    }

    @Override
    public boolean isSaveRC(PlayerInfo playerInfo, long saveRCTime, String videoRpt, int mEndTime, QYPlayerRecordConfig mPlayerRecordConfig, int mAutoPlayType, boolean skipRC) {
        // Delegates with selfPlayRc=false, so the rpt threshold and the auto-play check both
        // apply.
        return isSaveRC(playerInfo, saveRCTime, videoRpt, mEndTime, mPlayerRecordConfig, mAutoPlayType, skipRC, false);
    }

    @Override
    public boolean isSaveRC(PlayerInfo playerInfo, long saveRCTime, String videoRpt, int mEndTime, QYPlayerRecordConfig playerRecordConfig, int mAutoPlayType
            , boolean skipRC, boolean selfPlayRc) {
        String msg = "";

        // The checks run in order, and the first failing one sets the log message. Only skipRC
        // returns without logging.
        if (PlayerInfoUtils.getCtype(playerInfo) == 3) {
            msg = "do not save rc because cType==PlayData.CTYPE_LIVE";
        } else if (skipRC) {
            return false;
        } else if (!PlayerInfoUtils.isSaveRc(playerInfo)) {
            msg = "do not save rc because playerInfo ==null or playerInfo.getExtraInfo()==null";
        } else if (!playerRecordConfig.isSavePlayerRecord()) {
            msg = "do not save rc because playerRecordConfig =false ";
        } else {
            int t = getPlayTimeForSaveRC(playerInfo);
            int rpt = StringUtils.toInt(videoRpt, 0);
            // selfPlayRc bypasses both the minimum-progress threshold and the 3-second auto-play
            // check, but not the trial-end check.
            if (t > 0 && rpt < t && !selfPlayRc) {
                msg = "do not save rc because time " + t + " rpt " + rpt;
            } else {
                if (mEndTime <= 0 || saveRCTime < (mEndTime - 60 * 1000)) {
                    // Auto play (type 1) with under 3000 ms of progress is not saved. For example,
                    // rpt 2500 returns false.
                    if (!selfPlayRc && (rpt < 3 * 1000 && mAutoPlayType == 1)) {
                        msg = "do not save rc because auto play time < 3000";
                    } else {
                        return true;
                    }
                } else {
                    msg = "do not save rc because playTime >trailEndTime ";

                }
            }
        }
        PlayerLog.debug(TAG, msg);
        return false;
    }

    protected RC getRc(int cid, String albumId, String tvId) {
        return PlayRecordHelper.getRecord(cid, albumId, tvId);
    }


    /**
     * The source id comes second here but is passed last to PlayRecordHelper.getRecord.
     */
    protected RC getRc(int cid, String playSourceId, String albumId, String tvId) {
        return PlayRecordHelper.getRecord(cid, albumId, tvId, playSourceId);
    }

    @Deprecated
    public PageRecord retrievePageRc(boolean playNext, String albumId, String tvId, int cType, int rpt,
                                     int cid, String playSourceId, int eox, String _pc, boolean passive) {
        PageRecord pageRecord = new PageRecord();
        RC rc = PlayRecordHelper.getRecord(cid, albumId, tvId);
        // When the caller is not already moving to the next video and the record was watched to
        // the end, the page opens the next video actively (passive=false) with no source id.
        if (!playNext && shouldPlayNext(rc)) //如果当前已经看完，则直接读取下个视频
        {
            pageRecord.albumId = StringUtils.equals(rc.albumId,rc.tvId) ? rc.nextTvid : rc.albumId;
            pageRecord.cType = rc.ctype;
            pageRecord.pc = rc.nextPc;
            pageRecord.passive = false;
            pageRecord.tvId = rc.nextTvid;  //添加下一个视频的tvId
            pageRecord.sourceId = "";
        } else {
            pageRecord.sourceId = playSourceId;
            pageRecord.albumId = albumId;
            pageRecord.tvId = tvId;
            pageRecord.pc = eox;
            pageRecord.cType = _pc;
            pageRecord.passive = passive; //是否被动调度

            //播放历史，以RC中的值为准
            if (cType == 5 && rc != null) {
                rpt = (int) rc.videoPlayTime;
                pageRecord.tvId = rc.tvId;
                pageRecord.albumId = rc.albumId;
            }
            pageRecord.rpt = rpt; //精确播放时间
            // Any non-negative rpt, including 0, marks the progress as usable (policy 2).
            if (rpt >= 0) {
                pageRecord.rptPolicy = 2;//支持历史进度
            }
        }
        // rpt is scaled from seconds to milliseconds only when positive. For example, a stored 125
        // becomes 125000. In the next-video branch rpt stays 0.
        if (pageRecord.rpt > 0) {
            pageRecord.rpt = pageRecord.rpt * 1000; //毫秒级精确度播放
        }

        return pageRecord;

    }

    public PageRecord retrievePageRcWithSourceId(boolean playNext, String albumId, String tvId, int cType, int rpt,
                                                 int cid, String playSourceId, int eox, String _pc, boolean passive, String sourceId) {

        PageRecord pageRecord = new PageRecord();
        RC rc = null;
        // The record lookup uses sourceId, while pageRecord.sourceId is set from playSourceId. An
        // empty sourceId falls back to the cid, album and tv lookup.
        if (!TextUtils.isEmpty(sourceId)) {
            rc = PlayRecordHelper.getRecord(cid, albumId, tvId, sourceId);
        } else {
            rc = PlayRecordHelper.getRecord(cid, albumId, tvId);
        }
        if (!playNext && shouldPlayNext(rc)) //如果当前已经看完，则直接读取下个视频
        {
            pageRecord.albumId = StringUtils.equals(rc.albumId,rc.tvId) ? rc.nextTvid : rc.albumId;
            pageRecord.cType = rc.ctype;
            pageRecord.pc = rc.nextPc;
            pageRecord.passive = false;
            pageRecord.tvId = rc.nextTvid;  //添加下一个视频的tvId
            pageRecord.sourceId = "";
        } else {
            pageRecord.sourceId = playSourceId;
            pageRecord.albumId = albumId;
            pageRecord.tvId = tvId;
            pageRecord.pc = eox;
            pageRecord.cType = _pc;
            pageRecord.passive = passive; //是否被动调度
            //播放历史，以RC中的值为准
            if (cType == 5 && rc != null) {
                rpt = (int) rc.videoPlayTime;
                pageRecord.tvId = rc.tvId;
                pageRecord.albumId = rc.albumId;
            }
            pageRecord.rpt = rpt; //精确播放时间
            if (rpt >= 0) {
                pageRecord.rptPolicy = 2;//支持历史进度
            }
        }
        if (pageRecord.rpt > 0) {
            pageRecord.rpt = pageRecord.rpt * 1000; //毫秒级精确度播放
        }

        return pageRecord;

    }

}
