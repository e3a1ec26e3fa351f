/*
 * Collects one playback's statistics into a VvData record and sends them as pingbacks at several
 * points of the play. startPlayback creates the record and registers its ids in
 * VvMemoryRepository. The many update and put methods then fill its maps: integer-keyed vv values,
 * vv2 values, vv2 biz and ext values, start-play values and qos values. sendPlayPingback detaches
 * the record and uploads it, or, for lazy-cat configs, merges it per tv id in memory until a pause
 * or seek flushes it. sendStopPingback persists the built parameters in VvSpRepository, and the
 * upload paths delete the same ids after sending. Buffering intervals are timed per cause in a
 * SparseArray and closed by setBackground.
 */
package app.ads;

import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import app.logging.Logger2;
import app.log4.PlayerLog;
import app.media.ResolutionUtils;
import pingback.PingbackSender;
import app.pingbackrequest.PingbackRequest;
import app.statistics.events.AdAdapterUtils;
import app.playtime.PlayDurationRecord;
import app.playtime.PlayerDataSource;

import com.iqiyi.video.qyplayersdk.adapter.CommonParameterHelper;
import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlayerCapability;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.model.contants.PlayerCoreType;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import com.velreren.vertical.player.model.PlayerRate;
import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PingbackController;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import player.cupid.TraceHelper;

/**
 * Each AdPlayerListener method reads or writes the current vvData, so nearly every call before
 * startPlayback or after sendPlayPingback does nothing or returns an empty string.
 */
public final class PlayVvController implements AdPlayerListener {

    /**
     * Static, so every instance shares it. Each constructor call overwrites it, which means all
     * controllers log with the id of the most recently built one.
     */
    private static String logTag = "{VVController}";
    private PlayerDataSource playerListener;
    /**
     * Holds the record for the current play. It is null before startPlayback and after
     * sendPlayPingback, and most writers check for null, so calls outside that window are dropped.
     */
    private VvData vvData;
    /**
     * Set from the statistics in startPlayVv. sendStartPingback consumes it once and then resets
     * it to 0, so only the first t=2 send carries preview_tm.
     */
    private long previewTime;
    private String vvId;
    /**
     * Last buffering state passed to setBackground. While it is true, setAutoPlay leaves the
     * buffering cause unchanged.
     */
    private boolean buffering = false;
    /**
     * True when the coming or open buffering interval was caused by a user seek. It selects key 54
     * instead of 55, and it is cleared when buffering ends.
     */
    private boolean seekBuffering = false;
    /**
     * Maps a vv key (54 for seek, 55 for natural) to the start time in milliseconds of its open
     * buffering interval. An entry exists only while that interval is open.
     */
    private SparseArray<Long> bufferStartTimes = new SparseArray<>(5);
    /**
     * -1 means not yet marked. clearState sets it, and updatePlayerInfo reports the elapsed time
     * as key 29 only when it is positive.
     */
    private long playStartTime = -1L;
    /**
     * -1 means not yet marked. resetState sets it, and setEventTag reports the elapsed time as key
     * 30 only when it is positive.
     */
    private long seekStartTime = -1L;
    /**
     * Tv ids whose merged lazy-cat record flushLazyCatVv has already uploaded, mapped to the vv id
     * that was sent. Later saves for these ids are skipped so the same play is not registered
     * again.
     */
    private ConcurrentHashMap<String, String> lazyCatVvs = new ConcurrentHashMap<>();

    public PlayVvController(PlayerDataSource playerDataSource, String vvId) {
        this.playerListener = playerDataSource;
        this.vvId = vvId;
        // Rewrites the shared static tag for all instances, not only this one.
        logTag = "{Id:" + vvId + "} {VVController}";
    }

    /**
     * Runs only when the play_audio_track_ping switch is 1. The duration values come from the vv2
     * params passed in, and the usage flags come from the record's audio-track qos params. When
     * either map is null, buildAudioTrackParams returns null and nothing is sent.
     */
    private void uploadPlayAudioTrackPingback(final VvData vvData, ConcurrentHashMap<String, String> vv2Params) {
        if (PlayerCapability.getSwitchValue("play_audio_track_ping") == 1) {
            ConcurrentHashMap<String, String> audioTrackParams
                    = buildAudioTrackParams(vv2Params, vvData.getAudioTrackQosParams());
            if (audioTrackParams == null) {
                return;
            }

            final String qosId = vvData.getAudioTrackQosId();
            // A final copy is needed so the anonymous Runnable can capture it.
            final ConcurrentHashMap<String, String> audioParams = audioTrackParams;
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // After sending, the qos id is dropped from memory and from the saved
                    // repository, matching the entry that saveVvOnPause writes under the same id.
                    PingbackSender.createQosPingback("plycomm", audioParams, 3000L).setGuaranteed(true).send();
                    VvMemoryRepository.removeVvId(qosId);
                    VvSpRepository.remove(qosId);
                }
            }, "upload-play-audio_track_pingback");
        }
    }

    /**
     * Sends a type-8 stuck pingback for one closed buffering interval. Nothing is sent when there
     * is no current record.
     */
    private void postPlayerStuckPingback(Long mPlayBufferingStartTime, long bufferTime) {
        if (vvData == null) {
            return;
        }
        // The parameters are built on the calling thread, so the posted job does not depend on
        // vvData still being set when it runs.
        final ConcurrentHashMap<String, String> params = vvData.buildStuckParams("player stuck",
                mPlayBufferingStartTime, bufferTime);
        PlayerLog.debug("PLAY_SDK_VV", "begin to post player stuck request string");
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                PingbackRequest request = PingbackRequest.obtain();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    request.addParam(entry.getKey(), entry.getValue());
                }
                request.setType("8");
                request.send();
            }
        }, "PlayerStuckPingback");
    }

    /**
     * Builds an eight-slot availability string. A flag is set when any listed rate qualifies, so
     * flags are ORed across rates. Per rate, only one of slots 4, 3 and 2 can be set, in the order
     * Dolby Vision, then HDR, then EDR. Example: one 2048 rate at 60 fps with HDR, plus supported
     * Dolby audio, gives "1,1,0,1,0,1,0,0".
     */
    private void updateHqssInfo(BitRateInfo bitRateInfo, AudioTrackInfo audioTrackInfo, PlayerInfo playerInfo) {
        int index;
        int i = 0;
        int[] flags = new int[8];
        if (bitRateInfo != null) {
            List<PlayerRate> allBitRates = bitRateInfo.getAllBitRates();
            if (allBitRates != null) {
                for (PlayerRate rate : allBitRates) {
                    if (rate.getRate() == 2048) {
                        flags[0] = 1;
                    }
                    if (rate.getFrameRate() == 60) {
                        flags[1] = 1;
                    }
                    if (rate.isSupportDolbyVision()) {
                        flags[4] = 1;
                    } else if (rate.isSupportHdr()) {
                        flags[3] = 1;
                    } else if (rate.isSupportEdr()) {
                        flags[2] = 1;
                    }
                    if (PlayerRateUtils.isZqyhRate(rate)) {
                        flags[6] = 1;
                        flags[7] = 1;
                    }
                }
            }
        }
        // Slot 5 comes from the audio track info, not from the bit rates, so it is set even when
        // bitRateInfo is null.
        if (AudioTrackUtils.getSupportDolbyStatus(audioTrackInfo, playerInfo) == 1) {
            flags[5] = 1;
        }
        StringBuilder sb = new StringBuilder();
        // Appends slots 0 to 6, each followed by a comma. Slot 7 is appended after the loop so the
        // string has no trailing comma.
        while (true) {
            index = i;
            if (index >= 7) {
                break;
            }
            sb.append(flags[index]);
            sb.append(",");
            i = index + 1;
        }
        sb.append(flags[7]);
        String hqss = sb.toString();
        // The same string goes to both the vv2 and the start-play maps.
        putHeader("hqss", hqss);
        putTag("hqss", hqss);
    }

    /**
     * Writes vv key 3. ctype 3 gives "3" whether or not the video is online. Otherwise, online
     * gives "0" and offline gives "1". An online video with ctype -1 writes nothing and leaves any
     * earlier value in place.
     */
    private void updateSourceType(int ctype, boolean isOnline) {
        String sourceType = null;
        if (ctype == 3) {
            sourceType = "3";
        } else if (isOnline) {
            if (ctype != -1) {
                sourceType = "0";
            }
        } else {
            sourceType = "1";
        }
        if (!StringUtils2.isEmpty(sourceType)) {
            reportError(3, sourceType);
        }
    }

    /**
     * Read from the posted job in uploadVv2, which logs through the static tag.
     */
    static String getTag() {
        return logTag;
    }

    /**
     * Writes the cupid source to both the vv2 and the start-play maps. Nothing happens for a null
     * playData.
     */
    private void updateAdFreeParam(PlayData playData) {
        if (playData != null) {
            putHeader("ad_free_param", "" + playData.getCupidSource());
            putTag("ad_free_param", "" + playData.getCupidSource());
        }
    }

    /**
     * Key 42 is "1" only when album info exists and its pc is positive, and "0" otherwise,
     * including for a null playerInfo. ht falls back to an empty string when video info is
     * missing.
     */
    private void updateHtInfo(PlayerInfo playerInfo) {
        boolean isPaid = playerInfo != null && playerInfo.getAlbumInfo() != null && playerInfo.getAlbumInfo().getPc() > 0;
        reportError(42, isPaid ? "1" : "0");
        String ht = "";
        if (playerInfo != null && playerInfo.getVideoInfo() != null) {
            ht = playerInfo.getVideoInfo().getHt();
        }
        putHeader("ht", ht);
        putTag("ht", ht);
    }

    /**
     * Returns true for every key, so reportError filters only on vvData being present.
     */
    private boolean shouldReport(int key) {
        return true;
    }

    /**
     * Writes vv key 24. For ad state 1, ad type 0 gives "2" with tag pread, 2 gives "3" with tag
     * midad, 4 gives "4" with an empty tag, and other types give "" with an empty tag. Ad state 0
     * gives "1", and any other state gives "". The adtype tag is written only for state 1.
     */
    private void updateAdState(CupidAdState cupidAdState) {
        int adState = cupidAdState.getAdState();
        int adType = cupidAdState.getAdType();
        String value = "";
        if (adState == 1) {
            String adTypeTag = "";
            // Starts as the same empty string as the tag, so an unmatched ad type leaves both
            // empty.
            String adStateValue = adTypeTag;
            if (adType == 0) {
                adStateValue = "2";
                adTypeTag = "pread";
            } else if (adType == 2) {
                adStateValue = "3";
                adTypeTag = "midad";
            } else if (adType == 4) {
                adStateValue = "4";
            }
            putTag("adtype", adTypeTag);
            value = adStateValue;
        } else if (adState == 0) {
            value = "1";
        }
        reportError(24, value);
    }

    /**
     * Builds the biztype 132 qos map from four pairs: an odd key holds a duration read from the
     * vv2 params, and the following even key holds the matching usage flag from qosParams. A
     * missing or empty duration becomes "0". Example: dbtm "" gives key1 "0". ConcurrentHashMap
     * rejects null values, so all four usage flags must be present in qosParams.
     */
    private ConcurrentHashMap<String, String> buildAudioTrackParams(ConcurrentHashMap<String, String> vv2Params,
                                                                    ConcurrentHashMap<String, String> qosParams) {
        if (vv2Params == null || qosParams == null) {
            return null;
        }
        ConcurrentHashMap<String, String> audioTrackParams = new ConcurrentHashMap<>();
        audioTrackParams.put("biztype", "132");

        // dbtm, iqhimero_tm, hires_trm and iqhimero_surround_tm are the duration names that
        // reportBitrateStats writes into the vv2 map.
        String audioTrackTime = vv2Params.get("dbtm");
        String useDolby = qosParams.get("useDolby");
        audioTrackParams.put("key1",
                TextUtils.isEmpty(audioTrackTime) ? "0" : audioTrackTime);
        audioTrackParams.put("key2", useDolby);

        String cyberiaTime = vv2Params.get("iqhimero_tm");
        String useCyberia = qosParams.get("useIqhimero");
        audioTrackParams.put("key3",
                TextUtils.isEmpty(cyberiaTime) ? "0" : cyberiaTime);
        audioTrackParams.put("key4", useCyberia);

        String hiresAudioTime = vv2Params.get("hires_trm");
        String useHires = qosParams.get("useHiRes");
        audioTrackParams.put("key5",
                TextUtils.isEmpty(hiresAudioTime) ? "0" : hiresAudioTime);
        audioTrackParams.put("key6", useHires);

        String yueyinTime = vv2Params.get("iqhimero_surround_tm");
        String useYueyin = qosParams.get("useYueyin");
        audioTrackParams.put("key7",
                TextUtils.isEmpty(yueyinTime) ? "0" : yueyinTime);
        audioTrackParams.put("key8", useYueyin);
        return audioTrackParams;
    }

    /**
     * Writes the loop flag as "1" or "0" to both the vv2 and the start-play maps.
     */
    private void updateLoopState(boolean isLoop) {
        putHeader("isloop", isLoop ? "1" : "0");
        putTag("isloop", isLoop ? "1" : "0");
    }

    /**
     * True only when the video type is 0 and the branch type is 1. A null config gives false. The
     * result picks the lazy-cat path in the pause, seek, stop and end handlers.
     */
    private boolean isLazyCatVideo(QYPlayerStatisticsConfig qYPlayerStatisticsConfig) {
        if (qYPlayerStatisticsConfig == null) {
            return false;
        }
        int lazyCatVideoType = qYPlayerStatisticsConfig.getLazyCatVideoType();
        int lazyCatBranchType = qYPlayerStatisticsConfig.getLazyCatBranchType();
        return lazyCatVideoType == 0 && lazyCatBranchType == 1;
    }

    /**
     * Sets vv key 44 to "1" when the URL contains the loopback address. The key is never reset to
     * "0" here, so once set it stays set for the play.
     */
    private void checkLocalhostUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.indexOf("127.0.0.1") > -1) {
            reportError(44, "1");
        }
    }

    // Adds the play duration (key 43) of the source map to the one of the destination map.
    private ConcurrentHashMap<Integer, String> mergeBufferTime(ConcurrentHashMap<Integer, String> destV2Info,
                                                               ConcurrentHashMap<Integer, String> srcV2Info) {
        // Long.parseLong also throws NumberFormatException for a null string, so a missing or
        // non-numeric value on either side leaves destValue unchanged. Example: "1200" and "300"
        // give "1500". destV2Info is changed in place and returned. It must already hold key 43,
        // because a null destValue cannot be put into a ConcurrentHashMap.
        Integer key = 43;
        String srcValue = srcV2Info.get(key);
        String destValue = destV2Info.get(key);
        try {
            destValue = String.valueOf(Long.parseLong(srcValue) + Long.parseLong(destValue));
        } catch (NumberFormatException e) {
        }
        destV2Info.put(key, destValue);
        return destV2Info;
    }

    /**
     * Key 26 always gets the raw rate. The ra value encodes the frame rate only for rate 512: 120
     * fps gives 526, 90 gives 524, 60 gives 522, and any other frame rate gives 512. Example: 512
     * at 90 fps gives key 26 "512" and ra "524". Other rates pass through unchanged.
     */
    private void updateRateInfo(PlayerRate rate) {
        String valueOf;
        reportError(26, "" + rate.getRate());
        if (rate.getRate() == 512) {
            if (rate.getFrameRate() == 120) {
                valueOf = "526";
                putHeader("ra", valueOf);
            } else if (rate.getFrameRate() == 90) {
                valueOf = "524";
                putHeader("ra", valueOf);
            } else if (rate.getFrameRate() == 60) {
                valueOf = "522";
                putHeader("ra", valueOf);
            } else {
                putHeader("ra", "" + rate.getRate());
                // Gives the same text as the string concatenation used for the header.
                valueOf = new StringBuilder().append(rate.getRate()).append("").toString();
            }
        } else {
            putHeader("ra", "" + rate.getRate());
            valueOf = new StringBuilder().append(rate.getRate()).append("").toString();
        }
        putTag("ra", valueOf);
        // HDR type 2 writes "hdr" to key 36, and type 1 writes "dolbyvision" plus the dolbyh
        // marker. updateVideoFormat also writes key 36.
        if (rate.getHdrType() == 2) {
            reportError(36, "hdr");
        } else if (rate.getHdrType() == 1) {
            reportError(36, "dolbyvision");
            putHeader("dolbyh", "1");
            putTag("dolbyh", "1");
        }
    }

    /**
     * A null track leaves every flag as it was. Type 1 enables Dolby audio, and also Atmos when
     * the sound channel is 4. A type 1 track on another channel does not clear an Atmos flag set
     * earlier. Every other type clears both.
     */
    private void updateAudioTrackFlags(PlayDurationRecord current, AudioTrack audioTrack) {
        if (audioTrack == null) {
            return;
        }
        if (audioTrack.getType() == 1) {
            current.setDolbyAudioEnabled(true);
            if (audioTrack.getSoundChannel() == 4) {
                current.setDolbyAtmosEnabled(true);
            }
        } else {
            current.setDolbyAudioEnabled(false);
            current.setDolbyAtmosEnabled(false);
        }
        // The hi-res and vivid flags are set or cleared on every call, so they follow only the
        // current track type (4 and 6).
        if (audioTrack.getType() == 4) {
            current.setHiresAudioEnabled(true);
        } else {
            current.setHiresAudioEnabled(false);
        }
        if (audioTrack.getType() == 6) {
            current.setAudioVividEnabled(true);
        } else {
            current.setAudioVividEnabled(false);
        }

        // Either of the two AudioTrackUtils checks turns this flag on. It is cleared otherwise.
        if (AudioTrackUtils.isPlayIQHimeroAudio(audioTrack) || AudioTrackUtils.isYueyin51AudioTrack(audioTrack)) {
            current.setIqHimeroAudioEnabled(true);
        } else {
            current.setIqHimeroAudioEnabled(false);
        }
    }

    /**
     * Copies the statistics fields into vv keys. Keys 61 and 83 are merged into any existing value
     * rather than replaced.
     */
    private void updateStatistics(PlayerStatistics playerStatistics) {
        if (vvData == null || playerStatistics == null) {
            return;
        }
        // The trace section opens only after the null checks, so every beginSection here has a
        // matching endSection.
        TraceHelper.beginSection(logTag + ".updatePlayerStatistics");
        reportError(15, "" + playerStatistics.getFromType());
        reportError(16, "" + playerStatistics.getFromSubType());
        reportError(18, playerStatistics.getLeafCategoryId());
        reportError(47, playerStatistics.getYsData());
        reportError(53, playerStatistics.getCardInfo());
        reportError(60, playerStatistics.getFromCategoryId());
        vvData.mergeVvValue(61, playerStatistics.getAlbumExtInfo());
        vvData.mergeVvValue(83, playerStatistics.getStatExt());
        reportError(70, playerStatistics.getIsfan());
        vvData.setBstp(playerStatistics.getBstp());

        TraceHelper.endSection();
    }

    /**
     * Writes only the non-empty ps2, ps3 and ps4 values, so an empty value never clears one
     * written earlier.
     */
    private void updatePlayStatusFields(PlayVVSource playVVSource) {
        if (playVVSource == null) {
            return;
        }
        String ps2 = playVVSource.getPs2();
        if (!TextUtils.isEmpty(ps2)) {
            putHeader("ps2", ps2);
            putTag("ps2", ps2);
        }
        String ps3 = playVVSource.getPs3();
        if (!TextUtils.isEmpty(ps3)) {
            putHeader("ps3", ps3);
            putTag("ps3", ps3);
        }
        String ps4 = playVVSource.getPs4();
        if (!TextUtils.isEmpty(ps4)) {
            putHeader("ps4", ps4);
            putTag("ps4", ps4);
        }
    }

    /**
     * Acts only when the JSON status is 1. It rebuilds the source and target rates from fields
     * with the fr_ and to_ prefixes and enables the HDR flag only for a switch from an HDR max
     * plus rate to an HDR max basic rate. It never clears the flag. A malformed string is caught
     * and logged.
     */
    private void applyHdrMaxPlusJson(String jsonText, PlayDurationRecord current) {
        try {
            JSONObject json = new JSONObject(jsonText);
            if (json.optInt("status") != 1) {
                return;
            }
            PlayerRate rateFrom = new PlayerRate();
            rateFrom.setRt(json.optInt("fr_bid"));
            rateFrom.setHdrType(json.optInt("fr_hdr_type"));
            rateFrom.setFrameRate(json.optInt("fr_frame_rate"));
            JSONObject fromExtendInfo = json.optJSONObject("fr_extend_info");
            // bitrate_level is optional. Without extend info, the level keeps the PlayerRate
            // default.
            if (fromExtendInfo != null) {
                rateFrom.setBitrateLevel(fromExtendInfo.optInt("bitrate_level"));
            }
            PlayerRate rateTo = new PlayerRate();
            rateTo.setRt(json.optInt("to_bid"));
            rateTo.setHdrType(json.optInt("to_hdr_type"));
            rateTo.setFrameRate(json.optInt("to_frame_rate"));
            JSONObject toExtendInfo = json.optJSONObject("to_extend_info");
            if (toExtendInfo != null) {
                rateTo.setBitrateLevel(toExtendInfo.optInt("bitrate_level"));
            }
            if (PlayerRateUtils.isHDRMaxPlusRate(rateFrom) && PlayerRateUtils.isHDRMaxBasicRate(rateTo)) {
                current.setHdrRateEnabled(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each accumulated per-mode duration from the record into both the vv2 and the
     * start-play maps under its reporting name. buildAudioTrackParams later reads the four audio
     * duration names from the vv2 params built out of these values.
     */
    private void reportBitrateStats(PlayDurationRecord current) {
        long dolbyVisionDuration = current.getDolbyVisionDuration();
        putHeader("dbhtm", String.valueOf(dolbyVisionDuration));
        putTag("dbhtm", String.valueOf(dolbyVisionDuration));
        int hdrDuration = current.getHdrDuration();
        putHeader("zqyh_basic_tm", String.valueOf(hdrDuration));
        putTag("zqyh_basic_tm", String.valueOf(hdrDuration));
        int zqyhDuration = current.getZqyhDuration();
        putHeader("zqyh_normal_tm", String.valueOf(zqyhDuration));
        putTag("zqyh_normal_tm", String.valueOf(zqyhDuration));
        int localZqyhDuration = current.getLocalZqyhDuration();
        putHeader("zqyh_basic_manual_tm", String.valueOf(localZqyhDuration));
        putTag("zqyh_basic_manual_tm", String.valueOf(localZqyhDuration));
        int zqyhHighFpsDuration = current.getZqyhHighFpsDuration();
        putHeader("zqyh_60fps_tm", String.valueOf(zqyhHighFpsDuration));
        putTag("zqyh_60fps_tm", String.valueOf(zqyhHighFpsDuration));
        int fourK50fpsDuration = current.getFourK50fpsDuration();
        putHeader("zqyh_50fps_tm", String.valueOf(fourK50fpsDuration));
        putTag("zqyh_50fps_tm", String.valueOf(fourK50fpsDuration));
        int fourKSdrDuration = current.getFourKSdrDuration();
        putHeader("cgq4ksdr_tm", String.valueOf(fourKSdrDuration));
        putTag("cgq4ksdr_tm", String.valueOf(fourKSdrDuration));
        // Slots 15 to 22 of getKeyDuration map in turn to the languang (120, 90 and 60 fps, then
        // plain), chaoqing, gaoqing, auto and zoomai durations.
        long keyDuration = current.getKeyDuration(15);
        putHeader("languang_tm_120", String.valueOf(keyDuration));
        putTag("languang_tm_120", String.valueOf(keyDuration));
        long keyDuration2 = current.getKeyDuration(16);
        putHeader("languang_tm_90", String.valueOf(keyDuration2));
        putTag("languang_tm_90", String.valueOf(keyDuration2));
        long keyDuration3 = current.getKeyDuration(17);
        putHeader("languang_tm_60", String.valueOf(keyDuration3));
        putTag("languang_tm_60", String.valueOf(keyDuration3));
        long keyDuration4 = current.getKeyDuration(18);
        putHeader("languang_tm", String.valueOf(keyDuration4));
        putTag("languang_tm", String.valueOf(keyDuration4));
        long keyDuration5 = current.getKeyDuration(19);
        putHeader("chaoqing_tm", String.valueOf(keyDuration5));
        putTag("chaoqing_tm", String.valueOf(keyDuration5));
        long keyDuration6 = current.getKeyDuration(20);
        putHeader("gaoqing_tm", String.valueOf(keyDuration6));
        putTag("gaoqing_tm", String.valueOf(keyDuration6));
        long keyDuration7 = current.getKeyDuration(21);
        putHeader("auto_tm", String.valueOf(keyDuration7));
        putTag("auto_tm", String.valueOf(keyDuration7));
        long keyDuration8 = current.getKeyDuration(22);
        putHeader("zoomai_tm", String.valueOf(keyDuration8));
        putTag("zoomai_tm", String.valueOf(keyDuration8));
        long dolbyAudioDuration = current.getDolbyAudioDuration();
        putHeader("dbtm", String.valueOf(dolbyAudioDuration));
        putTag("dbtm", String.valueOf(dolbyAudioDuration));
        long dolbyAtmosDuration = current.getDolbyAtmosDuration();
        putHeader("dolby_atmos_tm", String.valueOf(dolbyAtmosDuration));
        putTag("dolby_atmos_tm", String.valueOf(dolbyAtmosDuration));
        long iqHimeroAudioDuration = current.getIqHimeroAudioDuration();
        putHeader("iqhimero_tm", String.valueOf(iqHimeroAudioDuration));
        putTag("iqhimero_tm", String.valueOf(iqHimeroAudioDuration));
        long iqHimeroSurroundDuration = current.getIqHimeroSurroundDuration();
        putHeader("iqhimero_surround_tm", String.valueOf(iqHimeroSurroundDuration));
        putTag("iqhimero_surround_tm", String.valueOf(iqHimeroSurroundDuration));
        // background_tm and audio_tm are written only to the vv2 map, not to the start-play map.
        long playBackgroundDuration = (long) current.getPlayBackgroundDuration();
        putHeader("background_tm", String.valueOf(playBackgroundDuration));
        long hiresAudioDuration = current.getHiresAudioDuration();
        putHeader("hires_trm", String.valueOf(hiresAudioDuration));
        putTag("hires_trm", String.valueOf(hiresAudioDuration));
        long audioVividDuration = current.getAudioVividDuration();
        putHeader("audiovivid_tm", String.valueOf(audioVividDuration));
        putTag("audiovivid_tm", String.valueOf(audioVividDuration));
        long audioModeDuration = (long) current.getAudioModeDuration();
        putHeader("audio_tm", String.valueOf(audioModeDuration));
        // The video duration goes to key 43, which the stop and end handlers also write and which
        // mergeBufferTime adds up for lazy-cat records.
        reportError(43, "" + current.getVideoDuration());
    }

    /**
     * Closes the open rate records and opens new ones for the new rate. It then sets each
     * rate-class flag to true or false on every call, so after a switch only the classes of the
     * new rate stay enabled.
     */
    private void updateRateFlags(PlayDurationRecord current, PlayerRate playerRate, boolean manualSwitch) {
        if (current != null) {
            current.endRateRecords("rateChanged");
            current.beginRateRecordsForRate("rateChanged", playerRate, manualSwitch);
        }
        if (PlayerRateUtils.isDolbyVisionRate(playerRate)) {
            current.setDolbyVisionEnabled(true);
        } else {
            current.setDolbyVisionEnabled(false);
        }
        if (PlayerRateUtils.isLocalZqyhBasicRate(playerRate)) {
            current.setLocalZqyhEnabled(true);
        } else {
            current.setLocalZqyhEnabled(false);
        }
        if (PlayerRateUtils.isZqyhHighFpsRate(playerRate)) {
            current.setZqyhHighFpsEnabled(true);
        } else {
            current.setZqyhHighFpsEnabled(false);
        }
        if (PlayerRateUtils.is4K50fpsRate(playerRate)) {
            current.setFourK50fpsRateEnabled(true);
        } else {
            current.setFourK50fpsRateEnabled(false);
        }
        if (PlayerRateUtils.isNormal4KRate(playerRate)) {
            current.setFourKSdrRateEnabled(true);
        } else {
            current.setFourKSdrRateEnabled(false);
        }
        if (PlayerRateUtils.isHDRMaxBasicRate(playerRate)) {
            current.setHdrRateEnabled(true);
        } else {
            current.setHdrRateEnabled(false);
        }
        if (PlayerRateUtils.isZqyhBasicRate(playerRate)) {
            current.setZqyhNormalEnabled(true);
        } else {
            current.setZqyhNormalEnabled(false);
        }
    }

    /**
     * Appends this play's flag to the vv2 value already stored. startPlayback stores "0" or "1",
     * so ending a play that skipped the opening gives, for example, "01". The start-play tag
     * receives that same combined vv2 value.
     */
    private void updateSkipOpeningEnd(boolean skipped) {
        String previous = encodeParam("skipoe");
        putHeader("skipoe", previous + (skipped ? "1" : "0"));
        putTag("skipoe", previous + (skipped ? "1" : "0"));
    }

    /**
     * Handles the end of a lazy-cat play. For a known tv id whose record is still in memory, this
     * play's ids are dropped and its key 43 is added into the saved record. A known id with no
     * record, or an already flushed id, is left untouched. A new id becomes the saved record for
     * that tv id.
     */
    private void saveLazyCatVv(PlayerInfo playerInfo, VvData vvData) {
        if (playerInfo == null || playerInfo.getVideoInfo() == null) {
            return;
        }
        String id = playerInfo.getVideoInfo().getId();
        if (VvMemoryRepository.hasTvId(id)) {
            String savedVvId = VvMemoryRepository.getVvIdByTvId(id);
            if (VvMemoryRepository.hasVvInfo(savedVvId)) {
                VvMemoryRepository.removeVvId(vvData.getVvId());
                VvMemoryRepository.removeVvId(vvData.getVv2Id());
                VvMemoryRepository.putVvInfo(savedVvId,
                        mergeBufferTime(VvMemoryRepository.getVvInfo(savedVvId), vvData.getVvMap()));
                return;
            }
            return;
        } else if (lazyCatVvs.containsKey(id)) {
            return;
        } else {
            VvMemoryRepository.putVvIdByTvId(id, vvData.getVvId());
            VvMemoryRepository.putVv2IdByTvId(id, vvData.getVv2Id());
            VvMemoryRepository.putVvInfo(vvData.getVvId(), vvData.getVvMap());
            return;
        }
    }

    /**
     * Both maps get "1" when skipped and "0" otherwise. The two expressions are equivalent.
     */
    private void updateSkipOpeningFlag(boolean skipped) {
        putHeader("skipoe", skipped ? "1" : "0");
        putTag("skipoe", !skipped ? "0" : "1");
    }

    /**
     * Adds defaults to the key-83 JSON before the end upload. grpid is filled when it is missing
     * or empty, abtest only when the key is absent, and r_switch "1" only when the recommend
     * switch is on. If the stored text does not parse, key 83 stays as it was.
     */
    private void updatePlayStatisticsExt() {
        if (vvData == null) {
            return;
        }
        String statExt = vvData.getVvValue(83);
        if (TextUtils.isEmpty(statExt)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(statExt);
            String grpid = json.optString("grpid");
            if (TextUtils.isEmpty(grpid)) {
                json.put("grpid", CommonParameterHelper.getGrpId());
            }
            // With a null fallback, optString returns null only for an absent key, so an existing
            // abtest, even an empty one, is kept.
            String abtest = json.optString("abtest", null);
            if (abtest == null) {
                json.put("abtest", CommonParameterHelper.getAbtest());
            }
            if (QyContext.getRecommendSwitch()) {
                json.put("r_switch", "1");
            }
            vvData.putVvValue(83, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds prtype to the key-83 JSON, using an empty string when none is given. Example: '{"a":1}'
     * with prtype "x" becomes '{"a":1,"prtype":"x"}'. If the stored text does not parse, the
     * method starts from an empty object, and the write-back replaces the old text with just
     * prtype.
     */
    private void updatePrType(MovieJsonEntity movieJsonEntity) {
        if (vvData == null || movieJsonEntity == null) {
            return;
        }
        String prType = movieJsonEntity.getPrType();
        if (TextUtils.isEmpty(prType)) {
            prType = "";
        }
        String statExt = vvData.getVvValue(83);
        JSONObject statExtJson = new JSONObject();
        if (!TextUtils.isEmpty(statExt)) {
            try {
                statExtJson = new JSONObject(statExt);
            } catch (JSONException e) {
                PlayerLog.debugArgs(logTag, "PLAY_SDK_VV", "JsonObject init error");
            }
        }
        try {
            statExtJson.put("prtype", prType);
        } catch (JSONException e2) {
            PlayerLog.debugArgs(logTag, "PLAY_SDK_VV", "JsonObject put error");
        }

        vvData.putVvValue(83, statExtJson.toString());
    }

    /**
     * Routes the VV2 map into the vv2 ext values and the VV2 biz-new map into the vv2 biz values.
     * Entries with empty keys are skipped. String.valueOf turns a null value into the text "null".
     */
    private void putVv2Maps(PlayerStatistics playerStatistics) {
        if (playerStatistics == null) {
            return;
        }
        HashMap<String, String> vV2Map = playerStatistics.getVV2Map();
        if (vV2Map != null) {
            for (Map.Entry<String, String> next : vV2Map.entrySet()) {
                String key = next.getKey();
                String value = String.valueOf(next.getValue());
                if (!TextUtils.isEmpty(key)) {
                    putUrlParam(key, value);
                }
            }
        }
        HashMap<String, String> vV2BizNewMap = playerStatistics.getVV2BizNewMap();
        if (vV2BizNewMap != null) {
            for (Map.Entry<String, String> next : vV2BizNewMap.entrySet()) {
                String key = next.getKey();
                String value = String.valueOf(next.getValue());
                if (!TextUtils.isEmpty(key)) {
                    putParam(key, value);
                }
            }
        }
    }

    /**
     * Fills the identity and source fields at play start. With usePlayerInfo false, they come from
     * playData. With it true, they come from playerInfo. If it is true and playerInfo is null,
     * only cid is read, ctype stays -1 and the video counts as offline, so updateSourceType writes
     * "1". playData must be non-null.
     */
    private void startPlayVv(boolean usePlayerInfo, PlayData playData, PlayerInfo playerInfo, int playerCoreType,
                             int stackErrorCode, PlayVVSource playVVSource) {
        if (vvData == null) {
            return;
        }
        int cid = playData.getCid();
        String tvId = null;
        String albumId = null;
        PlayerStatistics playerStatistics = null;
        int ctype = -1;
        String plistId = null;
        boolean onlineVideo = false;
        if (!usePlayerInfo) {
            tvId = playData.getTvId();
            albumId = playData.getAlbumId();
            playerStatistics = playData.getPlayerStatistics();
            ctype = playData.getCtype();
            onlineVideo = PlayDataUtils.isOnlineVideo(playData);
            plistId = playData.getPlist_id();
        } else if (playerInfo != null) {
            tvId = PlayerInfoUtils.getTvId(playerInfo);
            albumId = PlayerInfoUtils.getAlbumId(playerInfo);
            playerStatistics = PlayerInfoUtils.getPlayerStatistics(playerInfo);
            ctype = PlayerInfoUtils.getCtype(playerInfo);
            onlineVideo = PlayerInfoUtils.isOnlineVideo(playerInfo);
            plistId = PlayerInfoUtils.getFatherId(playerInfo);
        }
        if (!StringUtils2.isEmpty(tvId)) {
            reportError(14, tvId);
            putTag("r", tvId);
        }
        // The playlist id takes priority for key 33 and fatherid. The aid tag is written only when
        // the album id is used instead.
        if (!StringUtils2.isEmpty(plistId)) {
            reportError(33, plistId);
            putTag("fatherid", plistId);
        } else if (!StringUtils2.isEmpty(albumId)) {
            reportError(33, albumId);
            putTag("fatherid", albumId);
            putTag("aid", albumId);
        }
        if (cid != -1) {
            putTag("c1", String.valueOf(cid));
        }
        updatePlayStatusFields(playVVSource);
        if (playerStatistics != null) {
            updateStatistics(playerStatistics);
            putVv2Maps(playerStatistics);
            // Overwritten on every start, even with 0, so a stale preview time from an earlier
            // play is not sent.
            previewTime = playerStatistics.getPreTime();
            if (previewTime > 0) {
                putHeader("preview_tm", "" + previewTime);
            }
        }
        updateSourceType(ctype, onlineVideo);
        updateVideoDecodeType(playerInfo, playerCoreType, stackErrorCode);
        // A positive resume position marks the play as history (ishis) in both the vv2 and the
        // start-play maps.
        if (playData.getPlayTime() > 0) {
            vvData.putVv2Value("ishis", "1");
            vvData.putStartPlayValue("ishis", "1");
        }
        if (playData.getAudioType() == 1) {
            vvData.putVv2Value("premduby", String.valueOf(1));
            vvData.putStartPlayValue("premduby", String.valueOf(1));
        }

        // The initial audio track type and channel come from playData here. initPlayerData later
        // replaces them with the current track's values.
        updateQosData("v_audiotrack_type", "" + playData.getAudioType());
        updateQosData("v_audiotrack_channel", "" + playData.getAudioChannelType());
        updateAdFreeParam(playData);
    }

    /**
     * Records the start only when no interval is open for the key. A repeated begin keeps the
     * first start time, so the measured duration covers the whole stall.
     */
    private void recordBufferBegin(int key, String cause) {
        Long startTime = bufferStartTimes.get(key);
        if (startTime == null) {
            bufferStartTimes.put(key, System.currentTimeMillis());
            if (PlayerLog.isLogSuppressed()) {
                PlayerLog.verboseArgs("PLAY_SDK_VV", logTag, " record buffer begin; source = ",
                        cause);
            }
        }
    }

    /**
     * Recomputes vv key 35 from the core type, the codec and the error code. It skips the write
     * only when the core type is 4 and key 35 already holds "46", which keeps that value through
     * later updates.
     */
    private void updateVideoDecodeType(final PlayerInfo playerInfo, final int playerCoreType, final int stackErrorCode) {
        if (playerCoreType != 4 || !describeCode(35).equals("46")) {
            int result = 0;
            if (playerInfo != null) {
                result = playerInfo.getCodecType();
            }
            int coreCodecPlayerValue = PlayerCoreType.getCoreCodecPlayerValue(playerCoreType,
                    result, stackErrorCode);
            PlayerLog.debugArgs(logTag, "PLAY_SDK_VV", " updateVideoDecodeType result = ",
                    coreCodecPlayerValue);
            reportError(35, "" + coreCodecPlayerValue);
        }
    }

    /**
     * Writes vv key 36 from case-insensitive substring checks in this order: .m3u8 or .php gives
     * m3u8, then .mp4, then .pfv, and anything else gives other. An empty tag writes an empty
     * string. Example: "a.MP4?x" gives "mp4".
     */
    private void updateVideoFormat(String eventTag) {
        String format = "";
        if (!TextUtils.isEmpty(eventTag)) {
            if (eventTag.toLowerCase().indexOf(".m3u8") > -1 || eventTag.toLowerCase().indexOf(".php") > -1) {
                format = "m3u8";
            } else {
                format = eventTag.toLowerCase().indexOf(".mp4") > -1 ? "mp4" : eventTag.toLowerCase().indexOf(".pfv") > -1 ? "pfv" : "other";
            }
        }
        reportError(36, format);
    }

    /**
     * Does nothing when no interval is open for the key. Otherwise it appends the duration and a
     * comma to that key, so key 55 grows like "1200,350,". It also posts a stuck pingback and
     * deletes the entry so the next begin starts a fresh interval.
     */
    private void recordBufferEnd(int key, String cause) {
        Long startTime = bufferStartTimes.get(key);
        if (startTime == null) {
            return;
        }
        long bufferTime = System.currentTimeMillis() - startTime;
        if (PlayerLog.isLogSuppressed()) {
            PlayerLog.verboseArgs("PLAY_SDK_VV", logTag, " record buffer end; buffer time = ", bufferTime, ", source = ", cause);
        }
        if (vvData != null) {
            vvData.appendVvValue(key, bufferTime + ",");
        }
        postPlayerStuckPingback(startTime, bufferTime);
        bufferStartTimes.delete(key);
    }

    /**
     * The parameters and the vv2 id are read on the calling thread before posting. After the
     * type-13 send, the job drops the vv2 id from both repositories and removes the tv-id mapping.
     */
    private void uploadLazyCatVv2(ConcurrentHashMap<Integer, String> vvInfo, final String tvId) {
        final ConcurrentHashMap<String, String> vvString = PingbackParamBuilder.buildVvParams("uploadLazyCatVV2", vvInfo);
        final String vv2Id = VvMemoryRepository.getVv2IdByTvId(tvId);
        PlayerLog.debugArgs("PLAY_SDK_VV", logTag, " begin to post lazycat vv2 request, vvString");
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                PingbackRequest request = PingbackRequest.obtain();
                for (Map.Entry<String, String> next : vvString.entrySet()) {
                    request.addParam(next.getKey(), next.getValue());
                }
                request.setType("13");
                request.send();
                VvMemoryRepository.removeVvId(vv2Id);
                VvSpRepository.remove(vv2Id);
                VvMemoryRepository.removeVv2IdByTvId(tvId);
            }
        }, "LazyCat VV2LogPingback");
    }

    /**
     * Removes the merged record saved for this tv id from memory, marks the tv id as flushed in
     * lazyCatVvs, and uploads it. Nothing happens when the tv id is unknown or its record is gone.
     */
    private void flushLazyCatVv(PlayerInfo playerInfo) {
        if (playerInfo == null || playerInfo.getVideoInfo() == null) {
            return;
        }
        String id = playerInfo.getVideoInfo().getId();
        if (VvMemoryRepository.hasTvId(id)) {
            String savedVvId = VvMemoryRepository.getVvIdByTvId(id);
            if (VvMemoryRepository.hasVvInfo(savedVvId)) {
                ConcurrentHashMap<Integer, String> vvInfo = VvMemoryRepository.getVvInfo(savedVvId);
                VvMemoryRepository.removeVvId(savedVvId);
                VvMemoryRepository.removeVvIdByTvId(id);
                VvMemoryRepository.removeVvInfo(savedVvId);
                lazyCatVvs.put(id, savedVvId);
                uploadLazyCatVv2(vvInfo, id);
            }
        }
    }

    /**
     * The stop-time version of saveLazyCatVv. For a known tv id with a saved record, it persists
     * the merged parameters in VvSpRepository under that tv id's vv2 id. A known id without a
     * record falls back to saveVvOnPause. playerInfo, its video info and vvData must all be
     * non-null.
     */
    private void saveVvOnActivityPause(PlayerInfo playerInfo, boolean needUpload, QYPlayerStatisticsConfig config) {
        String id = playerInfo.getVideoInfo().getId();
        if (VvMemoryRepository.hasTvId(id)) {
            String savedVvId = VvMemoryRepository.getVvIdByTvId(id);
            if (!VvMemoryRepository.hasVvInfo(savedVvId)) {
                saveVvOnPause(needUpload, config);
                return;
            }
            ConcurrentHashMap<String, String> vvParams = PingbackParamBuilder.buildVvParams("ActivityPause",
                    mergeBufferTime(VvMemoryRepository.getVvInfo(savedVvId), vvData.getVvMap()));
            JSONObject vvJson = new JSONObject(vvParams);
            String vv2Id = VvMemoryRepository.getVv2IdByTvId(id);
            boolean saved = VvSpRepository.save(vv2Id, vvJson.toString());
            Object[] logArgs = new Object[7];
            logArgs[0] = logTag;
            logArgs[1] = "; save saveLazyCatVVLogOnPause onActivityPause, success=";
            logArgs[2] = saved;
            logArgs[3] = ", vv2Id=";
            logArgs[4] = vv2Id;
            logArgs[5] = ", vvInfo=";
            logArgs[6] = vvJson.toString();
            PlayerLog.debugArgs("PLAY_SDK_VV", logArgs);
        } else if (lazyCatVvs.containsKey(id)) {
            return;
        } else {
            // A new tv id is registered only in memory here. Nothing is written to VvSpRepository
            // for it.
            VvMemoryRepository.putVvIdByTvId(id, vvData.getVvId());
            VvMemoryRepository.putVv2IdByTvId(id, vvData.getVv2Id());
            VvMemoryRepository.putVvInfo(vvData.getVvId(), vvData.getVvMap());
        }
    }

    /**
     * Sends a biztype 115 load-time pingback only for local plays, meaning ctype is not 3 and the
     * video is offline, with no download data and with extra info present. The send happens on the
     * calling thread.
     */
    private void sendQosPingback(PlayerInfo info, String path, long loadTime) {
        final String fileFormat;
        HashMap<String, String> qosParam;

        if (!PlayerCapability.isQosPingbackEnabled()) {
            return;
        }

        int ctype = PlayerInfoUtils.getCtype(info);
        boolean online = PlayerInfoUtils.isOnlineVideo(info);

        if (ctype != 3 && !online) {
            if (PlayerInfoUtils.retrieveDownloadData(info) != null) {
                return;
            }
            PlayerExtraInfo extraInfo = info.getExtraInfo();
            if (extraInfo == null) {
                return;
            }
            String playAddress = extraInfo.getPlayAddress();
            if (TextUtils.isEmpty(playAddress)) {
                fileFormat = "";
            } else {
                // The format is the text after the last dot in the whole address. Example:
                // "/d/b.mp4" gives "mp4", "movie" gives "", and "/a.b/c" gives "b/c".
                String[] split = playAddress.split("\\.");
                if (split == null || split.length < 2) {
                    fileFormat = "";
                } else {
                    fileFormat = split[split.length - 1];
                }
            }

            qosParam = new HashMap<>(3);
            qosParam.put("biztype", "115");
            qosParam.put("key1", "1");
            qosParam.put("key2", path);
            qosParam.put("key3", "" + fileFormat);
            qosParam.put("key4", "" + loadTime);
            PingbackSender.createQosPingback("plycomm", qosParam, 0L).setGuaranteed(true).send();

            Logger2.log(logTag, "sendQosPingBack ", "key1 = 1 , key2 = ", path + ", key3 = " + fileFormat, ", key4 = " + loadTime);
        }
    }

    /**
     * Sends the qos parameters with t=0 directly, without posting a job. It then drops the qos id
     * from both repositories.
     */
    private void uploadPlayErrorVv(VvData vvData) {
        final ConcurrentHashMap<String, String> errVv = vvData.buildQosParams("uploadPlayErrorVV");
        PingbackSender.createQosPingback("", errVv, 0L).addParam("t", "0").setGuaranteed(true).send();
        final String qosId = vvData.getQosId();
        VvMemoryRepository.removeVvId(qosId);
        VvSpRepository.remove(qosId);
    }

    /**
     * Persists the pause snapshot in VvSpRepository: vv2 params under the vv2 id, audio-track
     * params under their qos id when the switch is on, and qos params under the qos id. uploadVv2,
     * uploadPlayErrorVv and uploadPlayAudioTrackPingback remove these same ids after sending. &&
     * binds tighter than ||, so saving is skipped when upload is not needed or when the config
     * turns off new VV.
     */
    private void saveVvOnPause(boolean needUpload, QYPlayerStatisticsConfig config) {
        if (!needUpload || config != null && !config.isNeedUploadNewVV()) {
            PlayerLog.debugArgs("PLAY_SDK_VV", logTag, " doesn't save pauseVV2 onActivityPause, reason = {isNeedUploadVV2=", Boolean.FALSE, ", mVVData=", vvData, "}.");
        } else {
            ConcurrentHashMap<String, String> vv2Params = vvData.buildVv2Params("ActivityPause");
            String vv2Id = vvData.getVv2Id();
            JSONObject vvJson = new JSONObject(vv2Params);
            boolean saved = VvSpRepository.save(vv2Id, vvJson.toString());
            Object[] logArgs = new Object[7];
            logArgs[0] = logTag;
            logArgs[1] = "; save pauseVV2 onActivityPause, success=";
            logArgs[2] = saved;
            logArgs[3] = ", vvId=";
            logArgs[4] = vv2Id;
            logArgs[5] = ", vvInfo=";
            logArgs[6] = vvJson.toString();
            PlayerLog.debugArgs("PLAY_SDK_VV", logArgs);
            if (PlayerCapability.getSwitchValue("play_audio_track_ping") == 1) {
                String audioTrackQosId = vvData.getAudioTrackQosId();
                ConcurrentHashMap<String, String> audioTrackParams = buildAudioTrackParams(vv2Params, vvData.getAudioTrackQosParams());
                JSONObject audioTrackJson = new JSONObject(audioTrackParams);
                boolean audioTrackSaved = VvSpRepository.save(audioTrackQosId, audioTrackJson.toString());
                Object[] audioTrackLog = new Object[7];
                audioTrackLog[0] = logTag;
                audioTrackLog[1] = "; save pauseAudioTrackVV onActivityPause, success=";
                audioTrackLog[2] = audioTrackSaved;
                audioTrackLog[3] = ", qosId=";
                audioTrackLog[4] = audioTrackQosId;
                audioTrackLog[5] = ", vvInfo=";
                audioTrackLog[6] = audioTrackJson.toString();
                PlayerLog.debugArgs("PLAY_SDK_VV", audioTrackLog);
            }
        }
        // Uses the same condition as the first block, so the qos snapshot is saved exactly when
        // the vv2 snapshot is.
        if (!needUpload || config != null && !config.isNeedUploadNewVV()) {
            PlayerLog.debugArgs("PLAY_SDK_VV", logTag, " doesn't save pauseQosVV onActivityPause, reason = {isNeedUploadVV2=", Boolean.FALSE, ", mVVData=", vvData, "}.");
            return;
        }
        ConcurrentHashMap<String, String> qosParams = vvData.buildQosParams("ActivityPause");
        String qosId = vvData.getQosId();
        JSONObject qosJson = new JSONObject(qosParams);
        boolean qosSaved = VvSpRepository.save(qosId, qosJson.toString());
        Object[] qosLog = new Object[7];
        qosLog[0] = logTag;
        qosLog[1] = "; save pauseQosVV onActivityPause, success=";
        qosLog[2] = qosSaved;
        qosLog[3] = ", qosId=";
        qosLog[4] = qosId;
        qosLog[5] = ", vvInfo=";
        qosLog[6] = qosJson.toString();
        PlayerLog.debugArgs("PLAY_SDK_VV", qosLog);
    }

    /**
     * Sends the t=1 start log with the given position as pt. With storage preferred, it sends
     * directly through storage. Otherwise it posts a job. The ve diff then compares the backup
     * start params against the params just built.
     */
    private void uploadPlayStartVv(VvData vvData, final long playTime) {
        final ConcurrentHashMap<String, String> start = vvData.buildStartPlayParams("upload_play_start_vv(t=1)");
        PlayerLog.debugArgs("PLAY_SDK_VV", logTag, " begin to post play start log(t=1)");
        if (PlayerCapability.isPreferStorage()) {
            PingbackSender.createVvPingback("1", start).addParam("pt", String.valueOf(playTime)).preferStorageThenSend(true).send();
        } else {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    PingbackSender.createVvPingback("1", start).addParam("pt", String.valueOf(playTime)).send();
                }
            }, "playstart");
        }
        uploadVvDiff("start", vvData.getStartPlayBackupParams(), start);
    }

    /**
     * The params are built before the config check. The early return also skips the audio-track
     * upload and the ve diff. On the job, after the type-13 send, the vv2 id is dropped from both
     * repositories.
     */
    private void uploadVv2(VvData vvData, QYPlayerStatisticsConfig config) {
        final ConcurrentHashMap<String, String> vvString = vvData.buildVv2Params("uploadVV2");
        if (config != null && !config.isNeedUploadNewVV()) {
            PlayerLog.warnArgs("PLAY_SDK_VV", logTag, "sdk user doesn't need upload new VV.");
            return;
        }
        final String vv2Id = vvData.getVv2Id();
        PlayerLog.debugArgs("PLAY_SDK_VV", logTag, " send vv tvid:" + vvString.get("r") + " begin to post vv2 request, vvString, t=13");
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                PingbackRequest request = PingbackRequest.obtain();
                for (Map.Entry<String, String> next : vvString.entrySet()) {
                    request.addParam(next.getKey(), next.getValue());

                    if (Logger2.isDebug()) {
                        if (TextUtils.equals(next.getKey(), "ps2")) {
                            Logger2.log(getTag(), " uploadVV2log ps2 = ", next.getValue());
                        }
                        if (TextUtils.equals(next.getKey(), "ps3")) {
                            Logger2.log(getTag(), " uploadVV2log ps3 = ", next.getValue());
                        }
                    }
                }
                request.setType("13");
                request.send();
                VvMemoryRepository.removeVvId(vv2Id);
                VvSpRepository.remove(vv2Id);
            }
        }, "VV2LogPingback");
        uploadPlayAudioTrackPingback(vvData, vvString);
        // This call passes the built params first and the backup second, the reverse of the start
        // and begin calls, so key2 and key3 of the diff swap meaning for end.
        uploadVvDiff("end", vvString, vvData.getVv2BackupParams());
    }

    /**
     * Drops the vv id from memory unless the config turns off old VV upload.
     */
    private void clearOldVv(VvData vvData, QYPlayerStatisticsConfig config) {
        if (config != null && !config.isNeedUploadOldVV()) {
            PlayerLog.warnArgs("PLAY_SDK_VV", logTag, "sdk user doesn't need upload old vv.");
            return;
        }
        VvMemoryRepository.removeVvId(vvData.getVvId());
    }

    /**
     * Sets whether the next buffering is seek-caused. It is ignored while buffering, so an open
     * interval closes under the same key it opened with.
     */
    @Override
    public void setAutoPlay(boolean byUser) {
        if (byUser) {
            if (!buffering) {
                seekBuffering = true;
            }
        } else if (!buffering) {
            PlayerLog.verboseArgs("PLAY_SDK_VV", logTag, " onSeek, set BufferCauseByUser is false.");
            seekBuffering = false;
        }
    }

    /**
     * Stores each entry as a vv2 biz value. Nothing happens for a null map or when there is no
     * record.
     */
    @Override
    public void updateExtraParams(HashMap<String, String> hashMap) {
        if (hashMap == null || vvData == null) {
            return;
        }
        for (Map.Entry<String, String> next : hashMap.entrySet()) {
            String key = next.getKey();
            String value = next.getValue();
            vvData.putVv2BizValue(key, value);
        }
    }

    /**
     * Fills rate, category, audio, resolution, subtitle and duration fields once player data is
     * ready, then sends the t=1 start log with currentPosition as pt. Key 17 is "0" for a negative
     * cid. Key 8 joins the device resolution with the video size, for example "1920*1080".
     * deviceInfo must be non-null whenever a resolution is given.
     */
    @Override
    public void initPlayerData(PlayerInfo playerInfo, BitRateInfo bitRateInfo, AudioTrackInfo audioTrackInfo, Subtitle subtitle, MovieJsonEntity movieJsonEntity,
                               int playerCoreType, long currentPosition, long totalDuration, int stackErrorCode, Pair<Integer, Integer> mResolution, QYPlayerStatisticsConfig config, IDeviceInfoAdapter deviceInfo) {
        if (bitRateInfo != null) {
            PlayerRate rate = bitRateInfo.getCurrentBitRate();
            if (rate != null) {
                updateRateInfo(rate);
            }
        }
        reportError(17, PlayerInfoUtils.getCid(playerInfo) < 0 ? "0" : "" + PlayerInfoUtils.getCid(playerInfo));
        reportError(24, "1");
        if (audioTrackInfo != null) {
            AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();
            if (currentAudioTrack != null) {
                putHeader("audio", "" + currentAudioTrack.getLanguage());
                putTag("audio", "" + currentAudioTrack.getLanguage());
                if (currentAudioTrack.getType() == 1) {
                    putHeader("duby", "1");
                    putTag("duby", "1");
                }
                if (AudioTrackUtils.parseAudioMode(currentAudioTrack) == 1) {
                    reportError(79, "1");
                }
                updateQosData("v_audiotrack_type", "" + currentAudioTrack.getType());
                updateQosData("v_audiotrack_channel", "" + currentAudioTrack.getSoundChannel());
            }
        }
        if (mResolution != null) {
            reportError(8, ResolutionUtils.joinWithComma(deviceInfo.getResolution(QyContext.getAppContext()),
                    String.valueOf(mResolution.first) + "*" + String.valueOf(mResolution.second)));
        }
        if (subtitle != null) {
            putHeader("subtitle", "" + subtitle.getType());
            putTag("subtitle", "" + subtitle.getType());
        }
        reportError(25, String.valueOf(totalDuration));
        reportError(88, String.valueOf(totalDuration));
        updateHtInfo(playerInfo);
        updateVideoDecodeType(playerInfo, playerCoreType, stackErrorCode);
        updatePrType(movieJsonEntity);
        updateHqssInfo(bitRateInfo, audioTrackInfo, playerInfo);
        // The start log is skipped when there is no record or when the config turns off new VV. A
        // null config allows it.
        if (!(vvData == null || (config != null && !config.isNeedUploadNewVV()))) {
            uploadPlayStartVv(vvData, currentPosition);
        }
        // Runs after the upload, so the saved track preference reaches the record but not this t=1
        // send.
        saveBitstreamAudioTrack();
    }

    /**
     * Despite its name, it stores a vv value by integer key. Keys 83 and 61 are merged into
     * existing content, and every other key is replaced. Nothing happens when there is no record.
     */
    @Override
    public void reportError(int key, String value) {
        if (shouldReport(key) && vvData != null) {
            if (key == 83 || key == 61) {
                vvData.mergeVvValue(key, value);
            } else {
                vvData.putVvValue(key, value);
            }

            if (PlayerLog.isLogSuppressed()) {
                PlayerLog.verbose("PLAY_SDK_VV", String.format("%s key = %d, value = %s", new Object[]{logTag, Integer.valueOf(key), value}));
            }
        }
    }

    /**
     * Reads a vv value by integer key and returns "" when there is no record. Key 23 is logged at
     * debug level and the rest at verbose.
     */
    @Override
    public String describeCode(int key) {
        if (vvData == null) {
            return "";
        }
        String value = vvData.getVvValue(key);
        if (key == 23) {
            PlayerLog.debugArgs("PLAY_SDK_VV", logTag, "; retrieve vv data, key=", key, ", value=", value);
        } else {
            PlayerLog.verboseArgs("PLAY_SDK_VV", logTag, "; retrieve vv data, key=", key, ", value=", value);
        }

        return value;
    }

    /**
     * Stores each entry as a vv2 ext value, the same map that putUrlParam and decodeParam use.
     */
    @Override
    public void addPingbackParams(HashMap<String, String> hashMap) {
        if (hashMap == null || vvData == null) {
            return;
        }
        for (Map.Entry<String, String> next : hashMap.entrySet()) {
            String key = next.getKey();
            String value = next.getValue();
            vvData.putVv2ExtValue(key, value);
        }
    }

    /**
     * Sends the t=2 countdown log. tm is capped at "120000" when the duration exceeds 240000 ms
     * and the capability is on, so 300000 gives "120000" while 200000 stays "200000". A positive
     * preview time is sent once and then cleared. Otherwise preview_tm is reset to empty.
     */
    @Override
    public void sendStartPingback(PlayerInfo playerInfo, long playTime, long totalDuration, QYPlayerStatisticsConfig config, boolean isSetSubtitle, boolean isSkipOpeningEnd, long keyDuration) {
        PlayerLog.debugArgs("PLAY_SDK_VV", logTag, " uploadCountDownVV begin to post start play log (t=2), mVVData is null == ", vvData == null);
        if (vvData == null) {
            return;
        }
        if (totalDuration > 240000 && PlayerCapability.isTmCapEnabled()) {
            vvData.putStartPlayValue("tm", "120000");
        } else {
            vvData.putStartPlayValue("tm", "" + totalDuration);
        }
        vvData.putStartPlayValue("kd_tm", "" + keyDuration);
        if (previewTime > 0) {
            vvData.putStartPlayValue("preview_tm", "" + previewTime);
            previewTime = 0;
        } else {
            vvData.resetStartPlayValue("preview_tm", "");
        }
        if (playTime > 0) {
            vvData.putVv2BizValue("pt", "" + playTime);
        }
        if (vvData != null) {
            final ConcurrentHashMap<String, String> startParams = vvData.buildStartPlayParams("upload_count_down_vv");
            // Nothing is sent when the built params are null or empty. With storage preferred, the
            // send is direct. Otherwise it goes through postSerial.
            if (startParams != null && !startParams.isEmpty()) {
                PlayerLog.debugArgs("PLAY_SDK_VV", logTag, " begin to post start play log (t=2)");
                if (PlayerCapability.isPreferStorage()) {
                    PingbackSender.createVvPingback("2", startParams).preferStorageThenSend(true).send();
                } else {
                    JobManagerUtils.postSerial(new Runnable() {
                        @Override
                        public void run() {
                            PingbackSender.createVvPingback("2", startParams).send();
                        }
                    }, "upload-count-down-video-log");
                }
            }
        }
    }

    /**
     * Reads a vv2 value. updateSkipOpeningEnd uses it to get the stored skipoe text.
     */
    @Override
    public String encodeParam(String key) {
        if (vvData == null) {
            return "";
        }
        String value = vvData.getVv2Value(key);
        PlayerLog.verboseArgs("PLAY_SDK_VV", logTag, "; retrieve vv2 data, key=", key, ", value=", value);
        return value;
    }

    /**
     * Pause matters only on the lazy-cat path, where it uploads and flushes the merged record for
     * this tv id.
     */
    @Override
    public void sendPausePingback(PlayerInfo playerInfo, long playTime,
                                  long totalDuration, QYPlayerStatisticsConfig config) {
        if (isLazyCatVideo(config)) {
            flushLazyCatVv(playerInfo);
        }
    }

    @Override
    public void sendStopPingback(PlayerInfo playerInfo, long playTime, long totalDuration,
                                 QYPlayerStatisticsConfig config) {
        // Upload requires a record, a non-null config and isNeedUploadVV. Only in that case are
        // keys 25 and 43 refreshed before saving.
        boolean needUpload = vvData != null && config != null && config.isNeedUploadVV();
        if (needUpload) {
            if (playTime > 0) {
                reportError(25, "" + playTime);
            }
            reportError(43, totalDuration + "");
            PlayerLog.verbose("AppLaunchPingback", ">>VV saveVVDataOnActivityPause:" + totalDuration);
        }

        // Non-lazy plays, and any play that does not need upload, go to saveVvOnPause, which logs
        // and skips when upload is not needed. Only lazy-cat plays that need upload use the
        // per-tv-id merge.
        if (!needUpload || !isLazyCatVideo(config)) {
            saveVvOnPause(needUpload, config);
        } else {
            saveVvOnActivityPause(playerInfo, needUpload, config);
        }
    }

    /**
     * Reads a vv2 ext value and returns "" when there is no record.
     */
    @Override
    public String decodeParam(String key) {
        if (vvData == null) {
            return "";
        }

        return vvData.getVv2ExtValue(key);
    }

    /**
     * Same as pause: a seek on a lazy-cat play flushes the merged record.
     */
    @Override
    public void sendSeekPingback(PlayerInfo playerInfo, long playTime, long totalDuration, QYPlayerStatisticsConfig config) {
        if (isLazyCatVideo(config)) {
            flushLazyCatVv(playerInfo);
        }
    }

    /**
     * Replaces any previous record without uploading it, and registers the new vv, vv2 and qos ids
     * in memory. logHeader both writes key 32 and tells startPlayVv to read the ids from
     * playerInfo. updatePlayTime has no null check, so it must run after the record is created.
     */
    @Override
    public void startPlayback(boolean logHeader, IDeviceInfoAdapter deviceInfo, IPassportAdapter passportAdapter, PlayData playData,
                              PlayerInfo playerInfo, int playerCoreType, int stackErrorCode, boolean skipOpeningEnd, PlayVVSource playVVSource,
                              String packageVersion, String packageName, boolean isLoop) {
        vvData = new VvData();
        VvMemoryRepository.addVvId(vvData.getVvId());
        VvMemoryRepository.addVvId(vvData.getVv2Id());
        VvMemoryRepository.addVvId(vvData.getQosId());
        vvData.init(PlayerGlobalStatus.playerGlobalContext, deviceInfo, passportAdapter,
                packageVersion, packageName);
        if (logHeader) {
            reportError(32, "200");
        }
        updateLoopState(isLoop);
        updatePlayTime(playData.getPlayTime());
        updateSkipOpeningFlag(skipOpeningEnd);
        startPlayVv(logHeader, playData, playerInfo, playerCoreType, stackErrorCode, playVVSource);
    }

    // Dispatches a duration record event by its type code.
    @Override
    public void setAdListener(AdAdapterUtils adEvent) {
        if (adEvent == null) {
            return;
        }
        // Each branch fetches the duration record itself and returns when it is null. An event
        // type that matches none of the listed codes is ignored.
        if (adEvent.getEventType() == 100) {
            PlayDurationRecord current = adEvent.getDurationRecord();
            if (current == null) {
                return;
            }
            current.resetRecords();
        } else if (adEvent.getEventType() == 200) {
            PlayDurationRecord current2 = adEvent.getDurationRecord();
            if (current2 == null) {
                return;
            }
            current2.onPlayingWithConfig(adEvent.getPlayingParam(), adEvent.getPlayerRate(), adEvent.isManualSwitch(), adEvent.getRateParam(),
                    adEvent.getAudioTrack(), adEvent.getTrackParam(), adEvent.getExtraParam(), adEvent.getConfigParam());
        } else if (adEvent.getEventType() == 300) {
            PlayDurationRecord current3 = adEvent.getDurationRecord();
            if (current3 == null) {
                return;
            }
            // Type 300 may set the HDR flag after a rate change, based on the switch JSON.
            applyHdrMaxPlusJson(adEvent.getRateChangeJson(), current3);
        } else if (adEvent.getEventType() == 400) {
            PlayDurationRecord current4 = adEvent.getDurationRecord();
            if (current4 == null) {
                return;
            }
            current4.onAdStateChanged(adEvent.getAdState());
        } else if (adEvent.getEventType() == 500) {
            PlayDurationRecord current5 = adEvent.getDurationRecord();
            if (current5 == null) {
                return;
            }
            current5.increaseRecordCount();
        } else if (adEvent.getEventType() == 600) {
            PlayDurationRecord current6 = adEvent.getDurationRecord();
            if (current6 == null) {
                return;
            }
            current6.onMovieStartWithConfig(adEvent.getPlayerRate(), adEvent.isManualSwitch(), adEvent.getRateParam(), adEvent.getAudioTrack(),
                    adEvent.getTrackParam(), adEvent.getExtraParam(), adEvent.getConfigParam());
        } else if (adEvent.getEventType() == 700) {
            PlayDurationRecord current7 = adEvent.getDurationRecord();
            if (current7 == null) {
                return;
            }
            current7.onPause(adEvent.getPauseParam());
        } else if (adEvent.getEventType() == 800) {
            PlayDurationRecord current8 = adEvent.getDurationRecord();
            if (current8 == null) {
                return;
            }
            current8.onStop(adEvent.getStopParam());
        } else if (adEvent.getEventType() == 900) {
            PlayDurationRecord current9 = adEvent.getDurationRecord();
            if (current9 == null) {
                return;
            }
            // Type 900 is the only branch that writes into vvData. It must arrive before
            // sendPlayPingback detaches the record for the durations to reach the end upload.
            reportBitrateStats(current9);
        } else if (adEvent.getEventType() == 1000) {
            PlayDurationRecord current10 = adEvent.getDurationRecord();
            if (current10 == null) {
                return;
            }
            current10.setVrEnabled(adEvent.isEnabled());
        } else if (adEvent.getEventType() == 1100) {
            PlayDurationRecord current11 = adEvent.getDurationRecord();
            if (current11 == null) {
                return;
            }
            // Type 1100 closes and reopens the rate records and resets every rate-class flag for
            // the new rate.
            updateRateFlags(current11, adEvent.getPlayerRate(), adEvent.isManualSwitch());
        } else if (adEvent.getEventType() == 1200) {
            PlayDurationRecord current12 = adEvent.getDurationRecord();
            if (current12 == null) {
                return;
            }
            updateAudioTrackFlags(current12, adEvent.getAudioTrack());
        } else if (adEvent.getEventType() == 1300) {
            PlayDurationRecord current13 = adEvent.getDurationRecord();
            if (current13 == null) {
                return;
            }
            // Types 1300 and 1400 set their flag to the event's enabled value, either true or
            // false.
            if (adEvent.isEnabled()) {
                current13.setIqHimeroAudioEnabled(true);
            } else {
                current13.setIqHimeroAudioEnabled(false);
            }
        } else if (adEvent.getEventType() == 1400) {
            PlayDurationRecord current14 = adEvent.getDurationRecord();
            if (current14 == null) {
                return;
            }
            if (adEvent.isEnabled()) {
                current14.setPlayBackgroundEnabled(true);
            } else {
                current14.setPlayBackgroundEnabled(false);
            }
        } else if (adEvent.getEventType() == 1500) {
            PlayDurationRecord current15 = adEvent.getDurationRecord();
            if (current15 == null) {
                return;
            }
            current15.onSurfaceCreated();
        } else if (adEvent.getEventType() == 1600) {
            PlayDurationRecord current16 = adEvent.getDurationRecord();
            if (current16 == null) {
                return;
            }
            current16.onSurfaceDestroyed();
        } else if (adEvent.getEventType() == 1700) {
            PlayDurationRecord current17 = adEvent.getDurationRecord();
            if (current17 == null) {
                return;
            }
            current17.onFlagChanged(adEvent.isEnabled());
        }
    }

    /**
     * Counts a stall into key 27 only when it is not seek-caused. Example: after
     * setAutoPlay(true), a true call opens key 54 without counting, and the following false call
     * appends the stall time to key 54 and clears the seek flag.
     */
    @Override
    public void setBackground(boolean isBuffering) {
        if (isBuffering && !seekBuffering && vvData != null) {
            vvData.addVvCount(27, 1L);
        }
        if (seekBuffering) {
            int key = 54;
            String cause = "seekCause";
            if (!isBuffering) {
                recordBufferEnd(key, cause);
            } else {
                recordBufferBegin(54, "seekCause");
            }
        } else {
            int key = 55;
            String cause = "natureCause";
            if (!isBuffering) {
                recordBufferEnd(key, cause);
            } else {
                recordBufferBegin(55, "natureCause");
            }
        }
        // Stored after the interval is handled, so setAutoPlay sees the new state. Ending
        // buffering always resets the cause to natural.
        this.buffering = isBuffering;
        if (!isBuffering) {
            PlayerLog.verboseArgs("PLAY_SDK_VV", logTag, " onBuffer, set BufferCauseByUser is false.");
            seekBuffering = false;
        }
    }

    /**
     * Refreshes the identity, statistics, source and decode fields. The qos load-time pingback is
     * attempted only when playerInfo is non-null.
     */
    @Override
    public void sendPingback(PlayerInfo playerInfo, int playerCoreType, int stackErrorCode,
                             String path, long loadtime, PlayerDataSource playerDataSource) {
        if (playerDataSource != null) {
            playerDataSource.onSendPingback();
        }
        reportError(14, PlayerInfoUtils.getTvId(playerInfo));
        reportError(33, PlayerInfoUtils.getFatherId(playerInfo));
        updateStatistics(PlayerInfoUtils.getPlayerStatistics(playerInfo));
        updateSourceType(PlayerInfoUtils.getCtype(playerInfo), PlayerInfoUtils.isOnlineVideo(playerInfo));
        updateVideoDecodeType(playerInfo, playerCoreType, stackErrorCode);
        if (playerInfo == null) {
            return;
        }
        sendQosPingback(playerInfo, path, loadtime);
    }

    /**
     * Sends the t=15 begin log unless the config turns off VV upload. A null config allows it. The
     * ve diff runs even when the built params are empty.
     */
    @Override
    public void setStatisticsConfig(QYPlayerStatisticsConfig config) {
        if (config != null && !config.isNeedUploadVV()) {
            return;
        }

        if (vvData != null) {
            final ConcurrentHashMap<String, String> startParams = vvData.buildStartPlayParams("upload_begin_play_vv");
            if (startParams != null && !startParams.isEmpty()) {
                PlayerLog.debugArgs("PLAY_SDK_VV", logTag, " begin to post start play log (t=15)");
                if (PlayerCapability.isPreferStorage()) {
                    PingbackSender.createVvPingback("15", startParams).preferStorageThenSend(true).send();
                } else {
                    JobManagerUtils.postSerial(new Runnable() {
                        @Override
                        public void run() {
                            PingbackSender.createVvPingback("15", startParams).send();
                        }
                    }, "upload-start-video-log");
                }
            }
            uploadVvDiff("begin", vvData.getStartPlayBackupParams(), startParams);
        }
    }

    /**
     * Key 61 is merged directly. Every other key goes through reportError, which merges key 83 and
     * replaces the rest.
     */
    @Override
    public void updateFromSparseArray(SparseArray<String> sparseArray) {
        if (sparseArray != null) {
            int size = sparseArray.size();
            for (int i = 0; i < size; i++) {
                int keyAt = sparseArray.keyAt(i);
                String valueAt = sparseArray.valueAt(i);
                if (keyAt == 61) {
                    if (vvData != null) {
                        vvData.mergeVvValue(keyAt, valueAt);
                    }
                } else {
                    reportError(keyAt, valueAt);
                }
            }
        }
    }

    /**
     * Finishes the play: it fills the end fields, detaches the record, and uploads it or, for
     * lazy-cat plays, keeps it merged in memory. key 43 is written only for an incomplete play,
     * and a play still buffering marks key 24 as "16".
     */
    @Override
    public void sendPlayPingback(boolean isCompleted, PlayerInfo playerInfo, long playTime, long totalDuration, QYPlayerStatisticsConfig config,
                                 boolean isSetSubtitle, boolean isSkipOpeningEnd, long backgroundTime) {
        if (playTime > 0) {
            reportError(25, "" + playTime);
        }
        if (!(playerInfo == null || playerInfo.getAlbumInfo() == null || playerInfo.getAlbumInfo().getPlayPid() == null)) {
            try {
                String playPid = playerInfo.getAlbumInfo().getPlayPid();
                if (playPid == null) {
                    playPid = playerInfo.getAlbumInfo().getId();
                }
                reportError(33, playPid == null ? "" : playPid);
                putHeader("aid", playPid == null ? "" : playPid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            putHeader("r", playerInfo.getVideoInfo().getId());
        }
        if (!isCompleted) {
            reportError(43, "" + totalDuration);
        }
        putHeader("bgtm", "" + backgroundTime);
        if (buffering) {
            reportError(24, "16");
        }
        if (isSetSubtitle) {
            putHeader("subtitle", "0");
            putTag("subtitle", "0");
        }
        updatePlayStatisticsExt();
        // Fills key 23 with the time since the record was created, only when it is unset or not
        // positive. Example: a record created 8500 ms earlier gives "8500".
        if (StringUtils2.toLong(describeCode(23), 0L) <= 0 && vvData != null && vvData.getCreateTime() > 0) {
            reportError(23, "" + (System.currentTimeMillis() - vvData.getCreateTime()));
        }
        // Key 49 gets this default text only when key 22 is 0 and key 49 is empty or "0".
        if (StringUtils2.toInt(describeCode(22), 0) == 0 &&
                (TextUtils.isEmpty(describeCode(49)) || "0".equals(describeCode(49)))) {
            reportError(49, "-101-1-");
        }
        updateSkipOpeningEnd(isSkipOpeningEnd);
        PlayerLog.debug("AppLaunchPingback", " >>VV uploadVVDataOnEndPlayVideo:" + totalDuration);
        // The field is cleared before uploading, so writers called later become no-ops, and a
        // second call logs an error and sends nothing.
        VvData vvData = this.vvData;
        this.vvData = null;
        if (vvData == null) {
            PlayerLog.errorArgs("PLAY_SDK_VV", logTag, "vvData had been upload.");
        } else if (config == null || config.isNeedUploadVV()) {
            // Non-lazy plays clear the old vv id and then upload vv2 and the error qos pingback.
            // Lazy-cat plays only merge into the in-memory record.
            if (!isLazyCatVideo(config)) {
                clearOldVv(vvData, config);
                uploadVv2(vvData, config);
                uploadPlayErrorVv(vvData);
            } else {
                saveLazyCatVv(playerInfo, vvData);
            }
            String monitorUrlParam = PlayerInfoUtils.getMonitorUrl(playerInfo);
            // The monitor URL pingback is sent only when playerInfo yields a non-empty URL.
            if (!((config != null && !config.isNeedUploadVV()) || TextUtils.isEmpty(monitorUrlParam))) {
                HashMap<String, String> urlMap = new HashMap<>();
                urlMap.put("url", monitorUrlParam);
                PingbackController.getInstance().send2(AbstractPingbackAdapter.PingbackUrlType.LIULIANGBAO, urlMap);
            }
        } else {
            PlayerLog.warnArgs("PLAY_SDK_VV", logTag, "sdk user doesn't need upload vvData.");
        }
    }

    /**
     * Reads a start-play value (the map that putTag writes) and returns "" when there is no
     * record.
     */
    @Override
    public String getAdParam(String key) {
        if (vvData == null) {
            return "";
        }
        return vvData.getStartPlayValue(key);
    }

    /**
     * Posts a biztype 124 pingback when the play_vv_diff_sp switch is 1. If both maps are given
     * and their ve values differ, the pingback names both values. If only vv2Info is given, key3
     * is "0". If only the backup is given, key2 is "0". With both maps given, vv2Info must hold
     * ve. Equal ve values or two null maps still send a pingback carrying only biztype.
     */
    public void uploadVvDiff(String from, ConcurrentHashMap<String, String> vv2Info, ConcurrentHashMap<String, String> backupV2Info) {
        if (PlayerCapability.getSwitchValue("play_vv_diff_sp") == 1) {
            final HashMap<String, String> map = new HashMap<>();
            map.put("biztype", "124");
            if (!(vv2Info == null || backupV2Info == null)) {
                if (!vv2Info.get("ve").equals(backupV2Info.get("ve"))) {
                    map.put("key1", from);
                    map.put("key2", vv2Info.get("ve"));
                    map.put("key3", backupV2Info.get("ve"));
                }
            } else if (vv2Info != null || backupV2Info == null) {
                if (vv2Info != null && backupV2Info == null) {
                    map.put("key1", from);
                    map.put("key2", vv2Info.get("ve"));
                    map.put("key3", "0");
                }
            } else {
                map.put("key1", from);
                map.put("key2", "0");
                map.put("key3", backupV2Info.get("ve"));
            }
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    PingbackSender.createQosPingback("plycomm", map, 3000L).setGuaranteed(true).send();
                }
            }, "upload-play-vv-diff-ve");
        }
    }

    /**
     * Copies the saved bitstream audio-track preference (default 0) into the record.
     */
    public void saveBitstreamAudioTrack() {
        if (vvData != null) {
            int sharedPreInt = SharedPreferencesFactory.get(QyContext.getAppContext(), "player_bitstream_saved_audio_track", 0);
            vvData.setSavedAudioTrack(sharedPreInt);
        }
    }

    /**
     * cupidAdState must be non-null. Ad state 1 also sets key 19 before updateAdState writes key
     * 24.
     */
    @Override
    public void onAdStateChanged(CupidAdState cupidAdState) {
        if (cupidAdState.getAdState() == 1) {
            reportError(19, "1");
        }
        updateAdState(cupidAdState);
    }

    /**
     * Key 30 gets the time since resetState, for example "640" when the tag arrives 640 ms after
     * the seek mark. The tag then sets the format in key 36 and the loopback flag in key 44.
     */
    @Override
    public void setEventTag(String str) {
        if (seekStartTime > 0) {
            reportError(30, "" + (System.currentTimeMillis() - seekStartTime));
        }
        updateVideoFormat(str);
        checkLocalhostUrl(str);
    }

    /**
     * Writes the subtitle type to both the vv2 and the start-play maps. A null subtitle changes
     * nothing.
     */
    @Override
    public void setSubtitle(Subtitle subtitle) {
        if (subtitle != null) {
            putHeader("subtitle", "" + subtitle.getType());
            putTag("subtitle", "" + subtitle.getType());
        }
    }

    /**
     * Writes the resume position to vv key 25, pt in vv2 and the pt tag. vvData must be set, since
     * there is no null check.
     */
    public void updatePlayTime(int playTime) {
        vvData.putVvValue(25, String.valueOf(playTime));
        putHeader("pt", String.valueOf(playTime));
        putTag("pt", String.valueOf(playTime));
    }

    /**
     * Stores a vv2 biz value. putVv2Maps routes the biz-new entries through here.
     */
    @Override
    public void putParam(String key, String value) {
        if (vvData != null) {
            vvData.putVv2BizValue(key, value);
        }
    }

    /**
     * Marks the play start. updatePlayerInfo reports the elapsed time as key 29.
     */
    @Override
    public void clearState() {
        playStartTime = System.currentTimeMillis();
    }

    /**
     * Stores a vv2 value, the map that buildVv2Params and encodeParam draw on.
     */
    @Override
    public void putHeader(String key, String value) {
        if (vvData != null) {
            vvData.putVv2Value(key, value);
        }
    }

    /**
     * Refreshes ids after player info arrives. For the aid tag, the play pid takes priority over
     * the album id. Key 32 is forced to "200" here as well.
     */
    @Override
    public void updatePlayerInfo(PlayerInfo playerInfo) {
        if (playStartTime > 0) {
            reportError(29, "" + (System.currentTimeMillis() - playStartTime));
        }
        reportError(32, "200");
        reportError(17, PlayerInfoUtils.getCid(playerInfo) < 0 ? "0" : "" + PlayerInfoUtils.getCid(playerInfo));
        putTag("c1", PlayerInfoUtils.getCid(playerInfo) < 0 ? "0" : "" + PlayerInfoUtils.getCid(playerInfo));
        if (!TextUtils.isEmpty(PlayerInfoUtils.getPlayPid(playerInfo)) ||
                !TextUtils.isEmpty(PlayerInfoUtils.getAlbumId(playerInfo))) {
            if (!TextUtils.isEmpty(PlayerInfoUtils.getPlayPid(playerInfo))) {
                putTag("aid", PlayerInfoUtils.getPlayPid(playerInfo));
            } else if (!TextUtils.isEmpty(PlayerInfoUtils.getAlbumId(playerInfo))) {
                putTag("aid", PlayerInfoUtils.getAlbumId(playerInfo));
            }
        }
        if (!TextUtils.isEmpty(PlayerInfoUtils.getTvId(playerInfo))) {
            putTag("r", PlayerInfoUtils.getTvId(playerInfo));
        }
        updateHtInfo(playerInfo);
    }

    /**
     * Stores a vv2 ext value, the same map that addPingbackParams and decodeParam use.
     */
    @Override
    public void putUrlParam(String key, String value) {
        if (vvData != null) {
            vvData.putVv2ExtValue(key, value);
        }
    }

    /**
     * Drops every open buffering interval, so a later end call finds nothing to close and reports
     * nothing.
     */
    @Override
    public void release() {
        bufferStartTimes.clear();
    }

    /**
     * Stores a start-play value, used by the start logs and read back by getAdParam.
     */
    @Override
    public void putTag(String key, String value) {
        if (vvData != null) {
            vvData.putStartPlayValue(key, value);
        }
    }

    @Override
    public void updateAudioTrackPingback(int pid) {
        if (vvData != null) {
            vvData.setSavedAudioTrack(pid);
        }
    }

    /**
     * Stores a qos value in the record.
     */
    @Override
    public void updateQosData(String key, String value) {
        if (vvData != null) {
            vvData.putQosValue(key, value);
        }
    }

    /**
     * Marks the seek start that setEventTag measures against for key 30.
     */
    @Override
    public void resetState() {
        seekStartTime = System.currentTimeMillis();
    }

    /**
     * Flushes the snapshots saved in VvSpRepository.
     */
    @Override
    public void startTimer() {
        VvSpRepository.flushSaved();
    }

    /**
     * Sends the named vipyunbaochang_play pingback built from the current record, with pt only
     * when positive and tm always set. The field is read once into a local so that clearing it
     * concurrently does not affect this send.
     */
    @Override
    public void updateProgress(long playTime, long duration, long bufferTime, long bufferCount, long bufferInterval) {
        PlayerLog.debugArgs("PLAY_SDK_VV", logTag, " uploadYunBaoChangVV begin to post vipyunbaochang_play log, " + "mVVData is null == ", vvData == null);
        VvData vv = this.vvData;
        if (vv != null) {
            ConcurrentHashMap<String, String> params = vv.buildYunBaoChangParams("upload_yun_bao_chang_vv");
            if (playTime > 0) {
                params.put("pt", "" + playTime);
            }
            params.put("tm", "" + duration);
            if (PlayerLog.isLogSuppressed()) {
                vv.printParams("print yunBaoChang param, source= ", "upload_yun_bao_chang_vv", params);
            }
            PingbackSender.createNamedPingback("11", "vipyunbaochang_play", params).setGuaranteed(true).send();
        }
    }

    /**
     * Reads a vv2 biz value, the map that putParam and updateExtraParams write, and returns ""
     * when there is no record.
     */
    @Override
    public String getEncryptedParam(String key) {
        if (vvData == null) {
            return "";
        }
        String value = vvData.getVv2BizValue(key);
        PlayerLog.verboseArgs("PLAY_SDK_VV", logTag, "; retrieve vv2 biz data, key=", key, ", value=", value);
        return value;
    }
}
