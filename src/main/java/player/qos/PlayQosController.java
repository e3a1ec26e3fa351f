/*
 * Collects playback events for one play at a time and turns them into a single "play_qos"
 * pingback. registerListener stores the begin-play, movie-start and end-play event objects and
 * sets flags for ad, render start and subtitles. The report is sent once on the first movie start
 * or, if that never came, at the end event, which then clears all per-play state. onPlayError
 * sends an extra report carrying the error code. sendPlayQos builds the report from the recorder's
 * costs and extras, the begin event's play data, values from the movie-start event that replace
 * some of those, and derived audio, bit rate, device, CPU and core fields.
 */
package player.qos;

import android.util.Log;

import app.ads.AdPlayerListener;
import app.tallara.PlayRecorder;
import app.playtime.ListenerRegistry;
import app.playtime.PlayerDataSource;
import behavior.PlaybackPingback;
import com.iqiyi.video.qyplayersdk.adapter.PlayerCapability;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.model.contants.PlayerCoreType;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.norvabex.player.nativemediaplayer.CpuInfos;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.baselib.utils.device.DeviceUtil;
import app.log4.PlayerLog;
import pingback.PingbackSender;
import app.error.ErrorReporter;
import passport.PlayerUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import error.PlayerErrorV2;
import org.teldetix.video.mode.PlayData;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.pingback.Pingback;
import org.velreren.context.QyContext;

import app.statistics.events.AdShowEvent;
import app.statistics.events.BeatEventCallback;
import app.statistics.events.BeginPlayVideoEvent;
import app.statistics.events.EndPlayVideoEvent;
import app.statistics.events.MovieStartEvent;

public class PlayQosController implements ListenerRegistry {
    /**
     * Static, so each new controller replaces the tag seen by all instances.
     */
    private static String logTag = "{PlayQosController}";

    // 记录当前进程启动以来一共播放了多少个视频
    public static volatile int startCount = 0;

    private PlayerDataSource playerAdapter;
    private BeginPlayVideoEvent playInfo;
    private MovieStartEvent movieStart;
    private EndPlayVideoEvent coreInfo;
    private boolean isAd;
    private boolean movieStarted;
    private boolean renderStarted;
    private boolean subtitleOn;
    /**
     * Guards the once-per-play send; set when a report goes out and cleared by resetState.
     */
    private volatile boolean started;
    private String errorCode;
    private boolean preloaded;
    private AdPlayerListener configProvider;

    public PlayQosController(PlayerDataSource playerAdapter, AdPlayerListener configProvider, String playerId) {
        this.playerAdapter = playerAdapter;
        this.configProvider = configProvider;
        logTag = "{Id:" + playerId + "} {PlayQosController}";
    }

    /**
     * After an end event, only that event's config decides. Before it, the RCL mode or an s2 of
     * "ppc_play" or one containing "504091_findnew" makes the movie-start config come first;
     * otherwise the begin-play config comes first, and the other is the fallback. Upload stays
     * true unless a config is found and says not to upload; for example, with s2 "ppc_play" and a
     * movie-start config saying no, the result is false.
     */
    private boolean isUploadVV(String s2) {
        boolean uploadVV = true;
        QYPlayerStatisticsConfig config = null;
        if (coreInfo != null) {
            config = coreInfo.getStatisticsConfig();
            if (config != null && !config.isNeedUploadVV()) {
                uploadVV = false;
            }
            return uploadVV;
        } else {
            boolean rclOrPpc = PlayerCapability.isRclMode() || "ppc_play".equals(s2) || (s2 != null && s2.contains("504091_findnew"));
            if (rclOrPpc) {
                if (movieStart != null) {
                    config = movieStart.getStatisticsConfig();
                }
                if (config == null && playInfo != null) {
                    config = playInfo.getStatisticsConfig();
                }
            } else {
                if (playInfo != null) {
                    config = playInfo.getStatisticsConfig();
                }
                if (config == null && movieStart != null) {
                    config = movieStart.getStatisticsConfig();
                }
            }

            if (config != null && !config.isNeedUploadVV()) {
                uploadVV = false;
            }
            return uploadVV;
        }
    }

    /**
     * Starts from the play data's channel type, and the current track's sound channel overrides
     * it. Without begin-play data the result is 0 even when a track is known.
     */
    private int getAudioChannel() {
        int channel = 0;
        if (playInfo != null && playInfo.getPlayData() != null) {
            channel = playInfo.getPlayData().getAudioChannelType();
            if (movieStart != null && movieStart.getAudioTrackInfo() != null) {
                AudioTrack track = movieStart.getAudioTrackInfo().getCurrentAudioTrack();
                if (track != null) {
                    channel = track.getSoundChannel();
                }
            }
        }
        return channel;
    }

    /**
     * Same precedence as getAudioChannel: the play data's audio type, replaced by the current
     * track's type when there is one, and 0 without play data.
     */
    private int getAudioType2() {
        int audioType2 = 0;
        if (playInfo != null && playInfo.getPlayData() != null) {
            audioType2 = playInfo.getPlayData().getAudioType();
            if (movieStart != null && movieStart.getAudioTrackInfo() != null) {
                AudioTrack track = movieStart.getAudioTrackInfo().getCurrentAudioTrack();
                if (track != null) {
                    audioType2 = track.getType();
                }
            }
        }
        return audioType2;
    }

    /**
     * Gives -1 without begin-play data. Otherwise it takes the play data's rate, and the
     * movie-start current bit rate wins when present.
     */
    private int getBitRate() {
        int bitRate = -1;
        if (playInfo != null) {
            PlayData data = playInfo.getPlayData();
            if (data != null) {
                bitRate = data.getBitRate();
                if (movieStart != null && movieStart.getPlayerInfo() != null) {
                    BitRateInfo info = movieStart.getPlayerInfo().getBitRateInfo();
                    if (info != null && info.getCurrentBitRate() != null) {
                        return info.getCurrentBitRate().getRate();
                    }
                }
            }
        }
        return bitRate;
    }

    private String getPlayerCoreName() {
        // 优先使用提供的数据
        if (configProvider != null) {
            String coreType = configProvider.getValue(35);
            if (StringUtils2.isNotEmpty(coreType)) {
                return coreType;
            }
        }

        // The empty-string prefix makes the concatenation below produce a String from the core
        // value.
        String coreKernelName = new StringBuilder().append("").toString();
        int playerKernel = DLController.getInstance().getKernelConfig().mKernelTypeCode;
        int value = 0;
        int codecType = 0;
        // Core and codec types come from the movie-start event, or from the end event when there
        // was no start. Both stay 0 when neither exists, and the kernel type code from
        // DLController is always added.
        if (movieStart != null) {
            value = movieStart.getCoreType();
            PlayerInfo info = movieStart.getPlayerInfo();
            if (info != null) {
                codecType = info.getCodecType();
            }
        } else if (coreInfo != null) {
            value = coreInfo.getCoreType();
            PlayerInfo info = coreInfo.getPlayerInfo();
            if (info != null) {
                codecType = info.getCodecType();
            }
        }
        return coreKernelName + PlayerCoreType.getCoreCodecPlayerValue(value, codecType, playerKernel);
    }

    /**
     * Empty unless an HCDN or SDK-core kernel is in use. A failed native lookup is reported and
     * also gives an empty name.
     */
    private String getCpuPlatform() {
        String cpuName = "";
        if (!DLController.getInstance().isHcdnKernel() && !DLController.getInstance().isSdkCoreKernel()) {
            return cpuName;
        }
        try {
            return CpuInfos.GetPlatform();
        } catch (UnsatisfiedLinkError error) {
            ErrorReporter.report(error);
            return cpuName;
        }
    }

    /**
     * BAD is tested before LOW, so a device matching both reports "2".
     */
    private String getDeviceLevel() {
        if (DeviceUtil.isDeviceLevel(QyContext.getAppContext(), DeviceUtil.LEVEL.BAD)) {
            return "2";
        } else if (DeviceUtil.isDeviceLevel(QyContext.getAppContext(), DeviceUtil.LEVEL.LOW)) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * Clears only per-play data; startCount, playerAdapter and configProvider are kept across
     * plays.
     */
    private void resetState() {
        playInfo = null;
        movieStart = null;
        coreInfo = null;
        isAd = false;
        movieStarted = false;
        renderStarted = false;
        subtitleOn = false;
        started = false;
        errorCode = null;
        preloaded = false;
    }

    /**
     * Order matters: recorder costs and extras go in first, so any fixed key put afterwards with
     * the same name replaces them.
     */
    private void sendPlayQos(boolean forError) {
        Map<String, String> params = new HashMap<String, String>();
        String coreVersion = "";
        String s3 = "";
        String s2 = "";
        String aid = "";
        String tvId = "";
        int videoType = -1;
        int cid = 0;
        int uvt = 0;
        int ctype = -1;
        int cupidSource = -1;
        int contentId = -1;

        if (playerAdapter != null) {
            videoType = playerAdapter.getPlayMode();
            coreVersion = playerAdapter.getCoreVersion();
            PlayRecorder recorder = playerAdapter.getRenderer();
            // Costs are computed before they are read so the diy cost map is current.
            recorder.computeAllCosts();
            Map<?, ?> diyCosts = recorder.getDiyCosts();
            if (diyCosts != null) {
                for (Map.Entry<?, ?> entry : diyCosts.entrySet()) {
                    params.put((String) entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            ConcurrentHashMap<String, String> extras = recorder.getExtras();
            if (extras != null) {
                params.putAll(extras);
            }
        }
        params.put("diy_waitsurface", isWaitForSurface() ? "1" : "0");
        params.put("diy_when_err", forError ? "1" : "0");
        params.put("diy_preload", preloaded ? "1" : "0");
        params.put("diy_cold_lauch", PlaybackPingback.sendFlag ? "1" : "0");
        // startCount is raised on each begin-play event, so the first play of the process sees 1
        // and gives "1", and the second sees 2 and gives "0".
        params.put("diy_first_play", startCount <= 1 ? "1" : "0");
        if (playInfo != null) {
            // ve
            params.put("ve", playInfo.getVe());

            PlayData data = playInfo.getPlayData();
            if (data != null) {
                s2 = data.getS2();
                s3 = data.getS3();
                params.put("s2", s2);
                params.put("s3", s3);
                params.put("s4", data.getS4());
                params.put("ps2", data.getPS2());
                params.put("ps3", data.getPS3());
                params.put("ps4", data.getPS4());
                params.put("diy_play_addr", data.getPlayAddress());
                params.put("diy_schema", data.getOriginalSchema());
                if (playerAdapter != null && playerAdapter.getStatisticsConfig() != null) {
                    params.put("diy_player_type", playerAdapter.getStatisticsConfig().getPlayerType() + "");
                }

                tvId = data.getTvId();
                aid = data.getAlbumId();
                cid = data.getCid();
                uvt = data.getUvt();
                ctype = data.getCtype();
                cupidSource = data.getCupidSource();
            }
        }

        // When movie-start player info exists, its ids, cid and ctype replace those taken from the
        // play data, while uvt and cupid source still come from the play data.
        if (movieStart != null) {
            PlayerInfo info = movieStart.getPlayerInfo();
            if (info != null) {
                tvId = PlayerInfoUtils.getTvId(info);
                aid = PlayerInfoUtils.getAlbumId(info);
                cid = PlayerInfoUtils.getCid(info);
                if (info.getVideoInfo() != null) {
                    contentId = info.getVideoInfo().getEpisodeTypeV2();
                }

                ctype = PlayerInfoUtils.getCtype(info);
            }
        }
        // s2 from the play data, or an empty string without it, chooses the config order in
        // isUploadVV.
        params.put("diy_upload_vv", isUploadVV(s2) ? "1" : "0");
        params.put("diy_hitcache", videoType + "");
        params.put("diy_core_ve", coreVersion);
        params.put("r", tvId);
        params.put("aid", aid);
        params.put("diy_cid", cid + "");
        params.put("diy_isad", isAd ? "1" : "0");
        // Marks the play as a video when either the movie started or an ad was showing.
        params.put("isvideo2", movieStarted || isAd ? "1" : "0");
        params.put("diy_render_start", renderStarted ? "1" : "0");
        params.put("diy_subtitle_pics", subtitleOn ? "1" : "0");
        // Stays null unless onPlayError set it; HashMap accepts the null value.
        params.put("ec", errorCode);
        params.put("diy_rate", getBitRate() + "");
        params.put("diy_audio_type", getAudioType2() + "");
        params.put("diy_audio_channel", getAudioChannel() + "");
        params.put("diy_low_dev", getDeviceLevel());
        params.put("diy_cpu_name", getCpuPlatform());
        params.put("diy_player", getPlayerCoreName());
        params.put("hu", PlayerUtils.getHu());
        params.put("diy_content", contentId + "");
        params.put("diy_uvt", uvt + "");
        params.put("diy_cup_source", cupidSource + "");
        params.put("diy_ctype", ctype + "");
        if (PlayerLog.isDebug()) {
            Log.d("PLAY_SDK", logTag + " send debug play qos!; tvid:" + tvId + " map:" + params);
        }
        PlayerLog.debugArgs("PLAY_SDK", logTag, " send play qos!; tvid:" + tvId, " map:", params);
        // Default params are added, "t" is set to 9 and delivery is guaranteed; when storage is
        // preferred, the pingback is stored before sending.
        Pingback pingback = PingbackSender.create("play_qos", params, 0L).setAddDefaultParams(true)
                .addParam("t", "9").setGuaranteed(true);
        if (PlayerCapability.shouldPreferStorage()) {
            pingback.preferStorageThenSend(true);
        }
        pingback.send();
        params.clear();
    }

    /**
     * Whether the core reported that it is waiting for a surface.
     */
    private boolean isWaitForSurface() {
        boolean isWaitForSurface = false;

        if (playerAdapter != null) {
            Map<?, ?> events = playerAdapter.getRenderer().getEvents();

            if (events != null) {
                isWaitForSurface = events.containsKey("coreWaitForSurface");
            }
        }

        return isWaitForSurface;
    }

    @Override
    public void registerListener(BeatEventCallback code) {
        // Null events are ignored, and any type not matched below is dropped without effect.
        if (code == null) return;
        int eventId = code.getType();
        switch (eventId) {
            case 200:
                playInfo = (BeginPlayVideoEvent) code;
                preloaded = playInfo.isPreload();
                startCount ++;
                break;
            case 800:
                movieStarted = true;
                // The first 800 event sends the report. Later ones in the same play only update
                // the stored event and are logged.
                movieStart = (MovieStartEvent) code;
                if (!started) {
                    sendPlayQos(false);
                    started = true;
                } else {
                    PlayerLog.log(logTag, "duplicated movie start event");
                }
                break;
            case 2700:
                renderStarted = true;
                break;
            case 2300:
                // An end with no earlier send still reports once, now with this event's config
                // guiding isUploadVV. resetState then clears everything, including started, for
                // the next play.
                coreInfo = (EndPlayVideoEvent) code;
                if (!started) {
                    sendPlayQos(false);
                    started = true;
                }
                resetState();
                break;
            case 2900:
                AdShowEvent adShowEvent = (AdShowEvent) code;
                // Only ad state 1 counts as showing an ad; any other state clears the flag.
                isAd = adShowEvent.getAdState() == 1;
                break;
            case 3100:
                subtitleOn = true;
                break;
        }
    }

    /**
     * Sends on every call, and started is neither checked nor set, so a play can report both here
     * and at movie start or end. The error code is kept until resetState, so later reports for the
     * same play carry it too.
     */
    public void onPlayError(PlayerErrorV2 error) {
        if (error == null) return;
        errorCode = error.getErrorCode();
        sendPlayQos(true);
    }

}
