/*
 * Builds and rewrites PlayData values for the player, mostly by copying the source with
 * PlayData.Builder.copyFrom and overriding chosen fields, so callers get a new instance back.
 * Inputs from outside the PlayData come from a download record, a playback record (RC), a VPlay
 * response, a PlayerInfo or a saved bitrate setting, and each is merged into the copy by its own
 * method. updatePlayDataRate and checkRcIfRcStrategyNeeded are linked through rcCheckPolicy: the
 * first sets policy 2 when a start time is already known, and the second skips the record lookup
 * for policy 2. Some steps write straight into the statistics maps held by the incoming PlayData
 * instead of into a copy. The classification checks read only the ids, the play address and the
 * address type.
 */
package com.iqiyi.video.qyplayersdk.player.data.utils;

import android.text.TextUtils;

import app.error.ErrorReporter;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.adapter.DownloadHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerCapability;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.IllegalPlayDataException;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.util.QYPlayerRateUtils;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import java.io.File;
import java.util.HashMap;

import org.teldetix.video.mode.PlayData;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.playrecord.exbean.RC;

import app.player.model.VideoRequest;

import app.logging.Logger2;

import player.movie.PlayerMovieBuilder;

import app.log4.PlayerLog;

import player.cupid.TraceHelper;

import player.params.PlayParamsFactory;

import app.io.FileUtils;

/**
 * ClassName:  PlayDataUtils.java
 * Description:  播放的辅助类
 */
public final class PlayDataUtils {

    private static final String TAG = "PlayDataUtils";

    /**
     * Every member is static, so the private constructor keeps the class from being instantiated.
     */
    private PlayDataUtils() {
    }

    /**
     * 为PlayData增加预加载的标志
     *
     * @param src 原始的PlayData
     * @return 拼接好参数的PlayData
     */
    public static PlayData addPreloadCpt(final PlayData src) {
        // A null src is handed back as is, without building a new PlayData.
        if (src != null) {
            // Starting from an empty object means a PlayData with no extend_info still gets a JSON
            // object that holds only the cpt key.
            JSONObject jsonObj = new JSONObject();
            try {
                if (!TextUtils.isEmpty(src.getExtend_info())) {
                    // Keys that are already in extend_info are kept, and cpt is added or
                    // overwritten; for example {"a":1} becomes {"a":1,"cpt":"2"}.
                    jsonObj = new JSONObject(src.getExtend_info());
                }
                jsonObj.put("cpt", "2");// 2唯一标识预加载
                Logger2.debug(TAG, " addPreloadCpt 2 ");
            } catch (JSONException e) {
                // If extend_info is not valid JSON, the constructor throws before the assignment,
                // so jsonObj stays empty and the copy below gets "{}" in place of the old
                // extend_info.
                ErrorReporter.report(e);
            }
            return new PlayData.Builder().copyFrom(src).extend_info(jsonObj.toString()).build();
        }
        return src;
    }

    /**
     * 为切片播放器构建MovieParams，专用
     */
    public static MctoPlayerMovieParams builderMovieParamsForPumaClipPlayer(PlayData playData) {
        // Returns null when PlayerMovieBuilder cannot produce a VideoRequest from the PlayData.
        VideoRequest request = PlayerMovieBuilder.buildMovieFromPlayData(playData);
        if (request != null) {
            return PlayParamsFactory.buildMovieParamsDefault(request, true);
        }
        return null;
    }

    /**
     * 检查下载状态，并更新PlayData
     */
    public static PlayData checkDownloadAndUpdate(PlayData source) {
        // A null source gives null, and a missing download record gives the source unchanged, so
        // only a PlayData that matches a download is rewritten.
        if (source == null) {
            return null;
        }
        String aid = source.getAlbumId();
        String vid = source.getTvId();
        boolean checkAll = source.getDlCheckPolicy();
        // The PlayData's download check policy is passed on as the checkAll flag of the lookup.
        DownloadObject downloadObject = DownloadHelper.retrieveDownloadDataChecked(aid, vid, checkAll);
        if (downloadObject == null) {
            return source;
        }

        String playAddr = null;
        String frameViewJson = null;//下载中有可能会有starview文件

        boolean isPlayAsif = false;//本地播放的策略下，下载未完成时或将播放地址设置成PLAY_URL
        // The record stores its status as an int, so it is compared with the ordinal of FINISHED.
        boolean isDlNotFinish = downloadObject.getStatus() != DownloadStatus.FINISHED.ordinal();//下载未完成

        // An unfinished download that is not marked isDownloadPlay is not used, and the PlayData
        // stays as it was.
        if (!downloadObject.isDownloadPlay && isDlNotFinish) {
            return source;
        } else if (downloadObject.isDownloadPlay && isDlNotFinish) {
            // Download progress is a percentage, and multiplying by 1000 puts videoDuration in the
            // unit of getPlayTime: with a duration of 600 and progress 50, the limit is
            // 600*1000*50/100 = 300000, so a playTime of 310000 clears the address and switches to
            // type 1.
            if (source.getPlayTime() > (downloadObject.videoDuration * 1000L * downloadObject.progress) / 100f) {
                //本地播放播放进度大于下载进度，清空播放地址，走在线
                return new PlayData.Builder().copyFrom(source)
                        .playAddr(null)
                        .playAddressType(1)
                        .build();
            }
            // When havePlayAsDownloadBenefit fails, the local copy is not used even though enough
            // of it has been downloaded.
            boolean ok = DownloadHelper.havePlayAsDownloadBenefit(downloadObject);//权益检测
            if (!ok) {
                return source;
            } else {//本地播策略同时下载未完成，且权益ok，设置成边播边下PLAY_URL类型
                // This flag is only read by the bitrate override near the end of the method.
                isPlayAsif = true;
            }
        }
        int audioType = 0;
        int audioChannelType = 0;

        int playAddressType;

        //PFVS格式的视频文件
        if (downloadObject.getDownWay() == 4) {
            File pfvsFile = new File(downloadObject.downloadFileDir, downloadObject.getId() + ".pfvs");
            if (pfvsFile.exists()) {
                playAddr = pfvsFile.getAbsolutePath();
                playAddressType = 7;
            } else {
                playAddr = "";
                playAddressType = 6;
            }
        } else {
            // Every other download way plays the file from getPlayFile with address type 6.
            playAddr = downloadObject.getPlayFile().getAbsolutePath();
            playAddressType = 6;
        }
        // 处理配音
        if (downloadObject.isDubi && downloadObject.showDubi) {
            audioType = 1;
        } else {
            final Object iqhimeroObj;
            final Object channelObj;
            final Object cfObj;

            HashMap<String, Object> settings = downloadObject.kvMap;//下载时存入的音频、码率等配置
            // The assignment inside the condition runs only when kvMap is present, and the branch
            // is taken only when the stored iqhimero flag is true.
            if (settings != null
                    && (iqhimeroObj = settings.get("iqhimero")) != null
                    && (Boolean) iqhimeroObj) {
                channelObj = settings.get("soundChannel");
                // A missing or unparsable soundChannel gives 0, and the builder step further down
                // treats 0 as "leave the source's channel type as it is".
                audioChannelType = NumberUtils.toInt(channelObj, 0);
                cfObj = settings.get("cf");
                // A missing or unparsable cf falls back to 2; for example, a stored "1" gives
                // audioType 1.
                audioType = cfObj != null ? NumberUtils.toInt(cfObj, 2) : 2;
                PlayerLog.debugArgs("PLAY_SDK", TAG, " checkDownloadAndUpdate. tvid:", source.getTvId(),
                        "; iqhimero:", iqhimeroObj, "; soundChannel:", channelObj, "; cfObj:", cfObj, "; finalAudioType:", audioType);
            }
        }
        // 处理star view
        if (downloadObject.supportStar) {
            // The slice mapping file is read as text and must parse as a JSON array, which is
            // stored under "svp" in a copy of extend_info.
            String starViewJson = FileUtils.readFileToString(new File(downloadObject.getStarSliceFilePath()), null);// 读取切片映射文件
            try {
                JSONObject jsonObject = new JSONObject();
                // Unlike addPreloadCpt, only null is skipped here. An empty extend_info string
                // makes the constructor throw, and that case ends in the catch below.
                if (source.getExtend_info() != null) {
                    jsonObject = new JSONObject(source.getExtend_info());
                }
                jsonObject.put("svp", new JSONArray(starViewJson));
                frameViewJson = jsonObject.toString();
            } catch (JSONException e) {
                PlayerLog.errorArgs("PLAY_SDK", TAG, "; starViewJson parse err:", starViewJson);
                // With frameViewJson null, the builder keeps the source's extend_info, so a bad
                // slice file only loses the svp entry.
                frameViewJson = null;
            }
        }

        // 记录首次播放距下载完成的小时数
        final PlayerStatistics playerStatistics = source.getPlayerStatistics();
        // These puts write into the map that the source's PlayerStatistics returns, not into a
        // copy made here.
        if (playerStatistics != null && playerStatistics.getVV2Map() != null) {
            if (isDlNotFinish && downloadObject.isDownloadPlay) {//下载未完成，走边播边下
                // -1 marks play-while-downloading, because there is no completion time to measure
                // from.
                playerStatistics.getVV2Map().put("tc_firstplay", "-1");
            } else if (downloadObject.clicked != 1 && downloadObject.dl_complete_time > 0) {
                // The hours are rounded to the nearest whole hour: 5,400,000 ms since completion
                // is 1.5 h, which rounds to 2. This happens only when clicked is not 1 and a
                // completion time was recorded.
                int tc_firstplay = (int) Math.round((System.currentTimeMillis() - downloadObject.dl_complete_time) / (double) (60 * 60 * 1000));
                playerStatistics.getVV2Map().put("tc_firstplay", String.valueOf(tc_firstplay));
            }
        }
        // The title, the HDR type and the VIP flag from the download record take the place of the
        // source's values, and extend_info is replaced only when the star-view JSON was built.
        PlayData.Builder builder = new PlayData.Builder()
                .copyFrom(source)
                .playAddr(playAddr)
                .playAddressType(playAddressType)
                .audioType(audioType)
                .title(downloadObject.text)
                .hdrType(downloadObject.dr)
                .vipVideo(downloadObject.vipVideo)
                .extend_info(frameViewJson != null ? frameViewJson : source.getExtend_info());

        if (audioChannelType != 0) {
            builder.audioChannelType(audioChannelType);
        }
        // A non-positive cid in the record leaves the source's cid as it is.
        if (downloadObject.cid > 0) {
            builder.cid(downloadObject.cid);
        }

        // Applies only when the record is being played while it downloads, its benefit check
        // passed, and the same "playTime beyond downloaded part" test holds. The address is then
        // cleared to type 1, and the bitrate settings come from the download record.
        if (isPlayAsif &&
                source.getPlayTime() > downloadObject.videoDuration * downloadObject.progress / 100f * 1000f) {
            //本地播放策略，设置PLAYURL的参数
            builder.playAddr("")
                    .playAddressType(1);
            builder.bitRate(downloadObject.res_type);
            final HashMap<String, Object> kvMap = downloadObject.kvMap;
            if (kvMap != null) {
                if (kvMap.containsKey("dr")) {
                    // dr, fr and br from kvMap override the values set above, so kvMap dr takes
                    // the place of the record's dr field.
                    builder.hdrType((Integer) downloadObject.kvMap.get("dr"));
                }
                if (kvMap.containsKey("fr")) {
                    builder.frameRate((Integer) downloadObject.kvMap.get("fr"));
                }
                if (kvMap.containsKey("br")) {
                    builder.br((Integer) downloadObject.kvMap.get("br"));
                }
            }
        }
        final PlayData result = builder.build();
        PlayerLog.infoArgs("PLAY_SDK", TAG, "; check download end, playerData = " + result);
        // The record is updated only on paths that reach this point; the early returns above leave
        // it untouched.
        DownloadHelper.updateDownloadObject(downloadObject.DOWNLOAD_KEY);
        return result;
    }

    /**
     * 发起拉取播放进度请求
     */
    public static PlayData checkRcIfRcStrategyNeeded(final PlayData source, IPlayerRecordAdapter playerRecordAdapter) {
        // Null in, null out.
        if (source == null) {
            PlayerLog.debug(TAG, " checkRcIfRcStrategyNeeded source == null!");
            return source;
        }
        if (playerRecordAdapter == null) {
            PlayerLog.debug(TAG, " checkRcIfRcStrategyNeeded playerRecordAdapter == null!");
            //严重错误，没有播放记录模块不能播放
            if (PlayerLog.isLogSuppressed()) {
                throw new RuntimeException("IPlayerRecordAdapter is null!");
            } else {
                return source;
            }
        }
        int rcCheckPolicy = source.getRCCheckPolicy();
        PlayerLog.debug(TAG, " checkRcIfRcStrategyNeeded strategy == " + rcCheckPolicy);
        // Policy 2, which updatePlayDataRate sets when a start time is already known, skips the
        // lookup. Policies 0, 1 and 3 query the record, and any other value returns the source
        // unchanged.
        if (rcCheckPolicy == 2) {
            return source;
        } else if (rcCheckPolicy == 1
                || rcCheckPolicy == 0
                || rcCheckPolicy == 3) {
            // The record may be null, and then updateRC2PlayData hands back the source unchanged.
            RC rc = playerRecordAdapter.retrievePlayerRecord(source);
            return updateRC2PlayData(source, rc);
        }
        return source;
    }

    public static PlayData checkValidity(PlayData source, QYPlayerConfig config) throws IllegalPlayDataException {
        // Every exit, whether it throws or returns, closes the trace section first, so the begin
        // and end calls stay paired.
        TraceHelper.beginSection("PlayDataUtils.checkValidity");
        if (source == null) {
            TraceHelper.endSection();
            throw new IllegalPlayDataException("playData == null.");
        }

        String albumId = source.getAlbumId();
        String tvId = source.getTvId();
        String preTvid = source.getPreTvid();
        String playAddress = source.getPlayAddr();

        // Throws only if all four fields are empty. tvId and preTvid of "0" count as empty, but
        // albumId "0" does not: albumId "", tvId "0", preTvid null and an empty address throw,
        // while albumId "0" passes.
        if (TextUtils.isEmpty(albumId) && (TextUtils.isEmpty(tvId) || TextUtils.equals("0", tvId))//aid 和 tvid 都为空的情况
                && TextUtils.isEmpty(playAddress) && (TextUtils.isEmpty(preTvid) || TextUtils.equals("0", preTvid))) {
            //PlayAddress也不能为空
            TraceHelper.endSection();
            throw new IllegalPlayDataException("albumId, tvId , preTvId and playAddress is all empty.");
        }
        TraceHelper.endSection();
        return source;
    }

    /**
     * playData must be non-null, because it is read without a check.
     */
    public static VPlayParam constructVPlayParam(PlayData playData, String ctype, IPassportAdapter passportAdapter) {
        String playAddress = "";
        // The play address is sent as h5Url only for address type 100; for every other type an
        // empty string is sent.
        if (playData.getPlayAddressType() == 100) {
            playAddress = playData.getPlayAddress();
        }
        String ylt = playData.getVrsParam();
        // vrsParam is reduced to a flag: "1" if it contains "ylt=", otherwise null.
        if (ylt != null && ylt.contains("ylt=")) {
            // vrsParam中带有ylt=时传ylt=1
            ylt = "1";
        } else {
            ylt = null;
        }
        String elreLioPreviewId = playData.getElreLioPreviewId();
        PlayerLog.infoArgs(TAG, " constructVPlayParam elreLioPreviewId = ", elreLioPreviewId);

        VPlayParam.Builder builder = new VPlayParam.Builder();
        if (!TextUtils.isEmpty(elreLioPreviewId)) {//云影院
            builder.cldPreviewId(elreLioPreviewId);
        }

        int ugType = playData.getUgType();
        // ugType 1 or 2 both send ug 1; for any other value ug is left at the builder's default.
        if (ugType == 1 || ugType == 2) {
            builder.ug(1);
        }

        // s2 and s3 are both cut from the statistics cardInfo, and a missing or non-numeric adid
        // becomes 0.
        return builder.albumId(playData.getAlbumId())
                .tvId(playData.getTvId())
                .preTvId(playData.getPreTvid())
                .contentType(ctype)
                .h5Url(playAddress)
                .needCommonParam(true)
                .s2(getFromRPagePlayData(playData))
                .s3(getS3FromCardInfo(playData))
                .passportAdapter(passportAdapter)
                .adId(StringUtils2.toInt(playData.getAdid(), 0))
                .plistId(playData.getPlist_id())
                .ylt(ylt)
                .build();
    }

    /**
     * A null PlayerInfo gives null. The album and video info objects are read without checks, so
     * they must be present.
     */
    public static PlayData convert(PlayerInfo info, int startTime) {
        if (info == null) {
            return null;
        }
        String albumId = PlayerInfoUtils.getAlbumId(info);
        String tvId = PlayerInfoUtils.getTvId(info);
        PlayerExtraInfo extraInfo = info.getExtraInfo();
        PlayData.Builder builder = new PlayData.Builder(albumId, tvId)
                .title(info.getAlbumInfo().getTitle())
                .ctype(info.getAlbumInfo().getCtype())
                .playerStatistics(info.getStatistics())
                .h5Url(info.getVideoInfo().getWebUrl())
                .playTime(startTime)
                .adId(info.getAdid())
                .plistId(info.getAlbumInfo().getPlistId());
        // Address, kFrom, extend_info, source and record policy are set only when PlayerInfo
        // carries extra info; otherwise they keep the builder defaults.
        if (extraInfo != null) {
            builder.playAddr(extraInfo.getPlayAddress())
                    .playAddressType(extraInfo.getPlayAddressType())
                    .k_from(extraInfo.getkFrom())
                    .extend_info(extraInfo.getExtendInfo())
                    .playSource(extraInfo.getCupidSource())
                    .rcCheckPolicy(extraInfo.getRcCheckPolicy());
        }
        return builder.build();
    }

    public static PlayData create(String albumId, String tvId, int ctype) {
        return new PlayData.Builder().albumId(albumId).tvId(tvId).ctype(ctype).build();
    }

    public static String generatePlayDataExceptionDescription(PlayData playData) {
        // Gives an empty string for null; otherwise it gives a one-line text with fixed labels for
        // the ids, the address and the statistics source types.
        if (playData == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder(100);
        sb.append("tvId = ").append(playData.getTvId()).append(',');
        sb.append("albumId = ").append(playData.getAlbumId()).append(',');
        sb.append("h5url = ").append(playData.getPlayAddress());

        PlayerStatistics stat = playData.getPlayerStatistics();
        if (stat == null) {
            // Without statistics, both source types are reported as -1.
            sb.append("fromType = -1, fromSubType = -1");
        } else {
            sb.append("fromType = ").append(stat.getFromType()).append(',');
            sb.append("fromSubType = ").append(stat.getFromSubType()).append(',');
        }
        return sb.toString();
    }

    /**
     * 取出PlayData中带过来的S2参数
     */
    public static String getFromRPagePlayData(PlayData playData) {
        // Defaults to an empty string when there is no PlayData, no statistics or no cardInfo.
        String s2 = "";
        if (playData != null) {
            PlayerStatistics playerStatistics = playData.getPlayerStatistics();
            if (playerStatistics != null) {
                /*
                 * cardInfo的字符串构成为"xxx,xxx"或“xxx”,第一段即为s2
                 */
                String cardInfo = playerStatistics.getCardInfo();
                if (cardInfo != null) {
                    // s2 is the text before the first comma: "abc,block:1" gives "abc", and ",x"
                    // gives "".
                    String[] cardArray = cardInfo.split(",");
                    if (cardArray.length > 0) {
                        s2 = cardArray[0];
                    }
                }
            }
        }
        return s2;
    }

    public static PlayerStatistics getPlayerStatistics(PlayData.QYStatistics statistics) {
        // Maps the three QYStatistics fields into a new PlayerStatistics; a null argument gives
        // null.
        if (statistics == null) {
            return null;
        }
        return new PlayerStatistics.Builder()
                .fromType(statistics.fromType)
                .fromSubType(statistics.fromSubType)
                .albumExtInfo(statistics.mVVStatistics)
                .build();
    }

    /**
     * 取出PlayData中带过来的S3参数
     */
    private static String getS3FromCardInfo(PlayData playData) {
        if (playData != null) {
            PlayerStatistics playerStatistics = playData.getPlayerStatistics();
            if (playerStatistics != null) {
                /*
                 * cardInfo的字符串构成为"xxx,xxx"或“xxx”,第二段中最后一个":"
                 * 之前的内容即为s3
                 */
                String cardInfo = playerStatistics.getCardInfo();
                if (cardInfo != null) {
                    final String[] cardArray = cardInfo.split(",");
                    // s3 is the second comma field up to its last colon: "abc,block:12:3" gives
                    // "block:12". A missing second field, a field with no colon, or a colon at
                    // position 0 gives "".
                    if (cardArray.length >= 2 && !TextUtils.isEmpty(cardArray[1])) {
                        final int position = cardArray[1].lastIndexOf(":");
                        if (position == -1) {
                            return "";
                        }
                        String s3 = cardArray[1].substring(0, position);
                        if (!TextUtils.isEmpty(s3)) {
                            return s3;
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * 获得用于保存ZQYH码率设置信息的id
     */
    public static String getZqyhRateSaveId(PlayData source) {
        // The pid is preferred, and the albumId is used only when the pid is empty.
        // updatePlayDataRate uses this id as the key when it reads a saved rate.
        if (source == null) {
            return "";
        }
        if (!TextUtils.isEmpty(source.getPid())) {
            return source.getPid();
        }
        return source.getAlbumId();
    }

    /**
     * 是否是缓存视频
     *
     * @return PlayData 是否是缓存视频
     */
    public static boolean isDownLoadVideo(PlayData playData) {
        boolean isDownLoad = false;
        if (playData == null) {
            return false;
        }
        String albumId = playData.getAlbumId();
        String tvId = playData.getTvId();
        // At least one id must be non-empty. Here "0" counts as a real id, which differs from
        // isLocalVideo.
        boolean isAidNull = TextUtils.isEmpty(albumId) && TextUtils.isEmpty(tvId);
        if (isAidNull) {
            return false;
        }

        if (playData.getPlayAddress() == null) {
            return false;
        }
        String playAddr = playData.getPlayAddress();
        int playAddressType = playData.getPlayAddressType();
        // Only address types 6 and 7 with a non-empty address count; for example, a PFVS file set
        // by checkDownloadAndUpdate has type 7.
        if (!TextUtils.isEmpty(playAddr)
                && (playAddressType == 6
                || playAddressType == 7)) {
            isDownLoad = true;
        }
        return isDownLoad;
    }

    /**
     * 是否是本地视频
     *
     * @return PlayData 是否是本地视频
     */
    public static boolean isLocalVideo(PlayData playData) {
        boolean isLocal = false;
        if (playData == null) {
            return false;
        }
        String albumId = playData.getAlbumId();
        String tvId = playData.getTvId();
        // Any id other than empty or "0" makes the video non-local, so only a PlayData with no
        // usable id and a type-6 address qualifies.
        boolean aid = !TextUtils.isEmpty(albumId) && !TextUtils.equals(albumId, "0");
        boolean vid = !TextUtils.isEmpty(tvId) && !TextUtils.equals(tvId, "0");
        if (aid || vid) {
            return false;
        }
        if (playData.getPlayAddress() == null) {
            return false;
        }
        String playAddr = playData.getPlayAddress();
        int playAddressType = playData.getPlayAddressType();
        if (!TextUtils.isEmpty(playAddr) && (playAddressType == 6)) {
            isLocal = true;
        }
        return isLocal;
    }

    public static boolean isOnlineVideo(PlayData playData) {
        if (playData == null) {
            return false;
        }
        // Online means neither check matched. With ids "0" and "0" and a type-6 address, both
        // checks return true, so the video is not online.
        return !isLocalVideo(playData) && !isDownLoadVideo(playData);
    }


    /**
     * 判断是否是ug类型
     *
     * @return boolean ug, true:ug
     */
    public static boolean isUg(PlayData source) {
        // Only ugType 1 counts here, while constructVPlayParam also treats 2 as ug.
        return source != null && source.getUgType() == 1;
    }

    /**
     * 播放器码率的有效性检查
     */
    private static boolean isValidPlayerRate(int rate) {
        // Exactly four rate values are accepted; any other value, including 0 or a negative value,
        // is invalid.
        return rate == 8 || rate == 16 || rate == 512
                || rate == 2048;
    }

    /**
     * 设置1080P码率对应的hdr、br和帧率
     */
    private static PlayData update1080PRate(PlayData source) {
        PlayData.Builder builder = new PlayData.Builder()
                .copyFrom(source)
                .bitRate(512)
                .hdrType(101).br(300);
        // A 60 fps frame rate is used only when the device supports high frame rates; otherwise 25
        // is used.
        builder.frameRate(PlayerCapability.supportsHighFrameRate() ? 60 : 25);
        return builder.build();
    }

    /**
     * 设置4K码率对应的hdr、br和帧率
     */
    private static PlayData update4KRate(PlayData source) {
        return new PlayData.Builder().copyFrom(source)
                .bitRate(2048)
                .br(100).hdrType(1)
                .frameRate(25).build();
    }

    /**
     * 对PlayData的码率进行更新
     */
    public static PlayData updatePlayDataRate(PlayData source, int id_ZQYH) {
        // source must be non-null, because its bitrate is read at once.
        PlayData result = source;

        int bitRateTmp = source.getBitRate();
        // A valid bitrate already on the PlayData is kept: 2048 and 512 are filled out by their
        // helpers, while 8 and 16 leave the source unchanged. This branch returns early, so the
        // record policy step below runs only for saved rates.
        if (isValidPlayerRate(bitRateTmp)) {
            PlayerLog.debugArgs("PLAY_SDK", TAG, "; isValidPlayerRate = " + bitRateTmp);
            if (bitRateTmp == 2048) {
                result = update4KRate(source);
            } else if (bitRateTmp == 512) {
                result = update1080PRate(source);
            }
            return result;
        } else {
            // The saved rate is looked up under the pid or albumId key, and an invalid saved value
            // falls back to 8.
            int savedRate = QYPlayerRateUtils.getSavedCodeRate(QyContext.getAppContext(), id_ZQYH, getZqyhRateSaveId(source));
            PlayerLog.debugArgs("PLAY_SDK", TAG, "; getSavedCodeRate = " + savedRate);
            if (!isValidPlayerRate(savedRate)) {
                savedRate = 8;
            }
            switch (savedRate) {
                case 512:
                case -4:
                    result = update1080PRate(source);
                    break;
                case 2048:
                case -2:
                    result = update4KRate(source);
                    break;
                // Saved rates of 8 or 16 get hdrType -1, br 100 and 25 fps; for example, bitRate 0
                // with a saved rate of 16 gives bitRate 16 and hdrType -1.
                default:
                    result = new PlayData.Builder().copyFrom(source)
                            .bitRate(savedRate)
                            .hdrType(-1)
                            .br(100)
                            .frameRate(25).build();
                    break;
            }
        }

        int checkRcFirst = source.getCheckRcFirst();
        long playerTime = source.getPlayTime();

        // When a start time is already set and checkRcFirst is 0, policy 2 tells
        // checkRcIfRcStrategyNeeded to skip the record lookup, so the saved position cannot
        // override it.
        if (checkRcFirst == 0 && playerTime > 0) {
            result = new PlayData.Builder().copyFrom(result)
                    .rcCheckPolicy(2).build();
        }
        return result;
    }

    /**
     * PlayerInfo 转换 PlayData
     */
    public static PlayData updatePlayerInfo2PlayData(PlayerInfo playerInfo, PlayData playData) {
        // A null PlayerInfo leaves playData as it is. Otherwise the ids, the ctype and the
        // statistics come from the PlayerInfo, and its album and video info must be present.
        if (playerInfo == null) {
            return playData;
        }
        return new PlayData.Builder().copyFrom(playData)
                .albumId(playerInfo.getAlbumInfo().getId())
                .tvId(playerInfo.getVideoInfo().getId())
                .ctype(playerInfo.getAlbumInfo().getCtype())
                .playerStatistics(playerInfo.getStatistics()).build();
    }


    /**
     * Update PlayData From RC
     *
     * @return PlayData
     */
    public static PlayData updateRC2PlayData(PlayData source, RC rc) {
        // A missing record keeps the source; the source itself must be non-null.
        if (rc == null) {
            PlayerLog.debug(TAG, " updateRC2PlayData rc ==null");
            return source;
        }
        PlayerStatistics playerStatistics = source.getPlayerStatistics();
        PlayerStatistics playerStatistics_new = null;
        // The record's category goes only into a copy of existing statistics. If the source has no
        // statistics, null is passed to the builder.
        if (playerStatistics != null) {
            playerStatistics_new = new PlayerStatistics.Builder().copyFrom(playerStatistics)
                    .categoryId(rc.categoryId).build();
        }

        int ctype = source.getCtype();
        // A non-empty ctype in the record wins, and if it cannot be parsed the ctype becomes -1.
        if (!TextUtils.isEmpty(rc.ctype)) {
            ctype = StringUtils2.parseInt(rc.ctype, -1);
        }

        PlayData.Builder builder = new PlayData.Builder().copyFrom(source);
        // The album id is taken from the record only when the source has a sourceId, while the
        // tvId is always taken from the record.
        if (!TextUtils.isEmpty(source.getSourceId())) { // sourceId非空时使用记录中的aid
            builder.albumId(rc.albumId);
        }
        // Audio language comes from the record only when it is positive, and interaction is on
        // only when it is enabled and interactType is "1". The record's playTime is multiplied by
        // 1000 and cast to int, so 95 becomes 95000.
        builder.tvId(rc.tvId)
                .audioLang(rc.audioLang > 0 ? rc.audioLang : source.getAudioLang())
                .isInteractVideo(rc.isEnabledInteraction && "1".equals(rc.interactType))
                .ctype(ctype).videoOrder(StringUtils2.toInt(rc.videoOrder, 0))
                .playerStatistics(playerStatistics_new)
                .imgUrl(rc.imageUrl).playTime((int) (rc.videoPlayTime * 1000L))
                .build();

        PlayData playData = builder.build();

        PlayerLog.debug(
                TAG,
                " updateRC2PlayData rc.isEnabledInteraction = " + rc.isEnabledInteraction
                        + ", rc.interactType = " + rc.interactType);
        // The extra debug line is written only when PlayerLog.isLogSuppressed() is true.
        if (PlayerLog.isLogSuppressed()) {
            PlayerLog.debugArgs("PLAY_SDK", TAG, "retrieve saved rc.videoPlayTime  = ", rc.videoPlayTime, " rc.tvId = ", rc.tvId);
        }
        return playData;
    }

    public static PlayData updateVPlayRespone2PlayData(VPlayResponse vPlayResponse, PlayData playData) {
        if (vPlayResponse == null) {
            return playData;
        }

        // The response must carry video info. An empty id from it keeps the PlayData's tvId.
        String tvId = vPlayResponse.getPlayerVideoInfo().getId();
        if (TextUtils.isEmpty(tvId)) {
            tvId = playData.getTvId();
        }
        PlayData.Builder builder;
        // For ugType 1, the statistics must be present. s2 is written into both of its maps in
        // place: "lq_ugRecFirst" when the response returned another tvId, otherwise "lq_ugFirst".
        if (playData.getUgType() == 1) {
            final PlayerStatistics playerStatistics = playData.getPlayerStatistics();
            HashMap<String, String> vv2Map = playerStatistics.getVV2Map();
            HashMap<String, String> vv2BizNewMap = playerStatistics.getVV2BizNewMap();
            if (!tvId.equals(playData.getTvId())) {
                vv2Map.put("s2", "lq_ugRecFirst");
                vv2BizNewMap.put("s2",
                        "lq_ugRecFirst");
            } else {
                vv2Map.put("s2", "lq_ugFirst");
                vv2BizNewMap.put("s2",
                        "lq_ugFirst");
            }
            final PlayerStatistics statistics = new PlayerStatistics.Builder()
                    .copyFrom(playerStatistics)
                    .vv2Map(vv2Map)
                    .vv2BizNewMap(vv2BizNewMap).build();
            // ugType is reset to 0, so isUg is false for the result and a second call does not
            // label s2 again.
            builder = new PlayData.Builder().copyFrom(playData)
                    .albumId(vPlayResponse.getPlayerAlbumInfo().getId())
                    .tvId(tvId).ctype(vPlayResponse.getPlayerAlbumInfo().getCtype())
                    .ugType(0)
                    .playerStatistics(statistics);
        } else {
            builder = new PlayData.Builder().copyFrom(playData)
                    .albumId(vPlayResponse.getPlayerAlbumInfo().getId())
                    .tvId(tvId).ctype(vPlayResponse.getPlayerAlbumInfo().getCtype());
        }
        return builder.build();
    }

    /**
     * 更新vplay返回参数,并抹掉h5Url和播放地址
     */
    public static PlayData updateVPlayRespone2PlayDataWithoutH5(VPlayResponse vPlayResponse,
                                                                PlayData playData) {
        // A null response leaves playData unchanged; the response's album info must be present.
        if (vPlayResponse == null) {
            return playData;
        }
        PlayData.Builder builder = new PlayData.Builder().copyFrom(playData)
                .albumId(vPlayResponse.getPlayerAlbumInfo().getId())
                .tvId(vPlayResponse.getPlayerVideoInfo() != null ? vPlayResponse.getPlayerVideoInfo().getId() : playData.getTvId())
                .ctype(vPlayResponse.getPlayerAlbumInfo().getCtype());
        // The H5 URL and the address are cleared only when the response has video info and a real
        // album id. An album id of "NULL" in any letter case keeps both.
        if (vPlayResponse.getPlayerVideoInfo() != null
                && !TextUtils.isEmpty(vPlayResponse.getPlayerAlbumInfo().getId())
                && !"null".equalsIgnoreCase(vPlayResponse.getPlayerAlbumInfo().getId())) {
            //仅在AlbumID有值的情况清除数据
            builder.h5Url("").playAddr("");
        }
        return builder.build();
    }
}
