/*
 * Turns player state changes, ad and business callbacks, activity lifecycle and API calls for one
 * player into statistics event objects, and delivers each one to a shared observer list on the
 * player core thread. Start-of-play reports are gated by volatile flags (adStartSent,
 * movieStartSent, movieStarted, adPrepared, hangUpCallback, ignoreHangUp) that startPlay resets,
 * so each start report goes out at most once per start. Many handlers branch on isNewPlayerType:
 * the new path dispatches an AdAdapterUtils event tagged with a numeric code, while the old path
 * updates PlayDurationRecord directly. Stored values are read back through statisticsManager and
 * written through ConfigEvent2 or BizDataEvent dispatches, and most writers stop once release has
 * set the released flag.
 */
package app.playtime;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.NetworkStateHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerCapability;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.module.statistics.qiyistatistics.QiyiStatisticsObserver;
import com.iqiyi.video.qyplayersdk.player.ActivityLifecycleObservable;
import com.iqiyi.video.qyplayersdk.player.AdListenerHolder;
import com.iqiyi.video.qyplayersdk.player.BaseActivityLifecycleObserver;
import com.iqiyi.video.qyplayersdk.player.BasePlayStateObserver;
import com.iqiyi.video.qyplayersdk.player.BasePlayerBusinessEventObserver;
import com.iqiyi.video.qyplayersdk.player.PlayerStateListenerHolder;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Buffer;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ads.AdPlayerListener;
import app.ads.PlayVVSource;
import app.ads.PlayVvController;
import app.ads.VVCollector;
import app.ads.VvDecorator;
import error.PlayerErrorV2;
import app.hash.FileHashUtil;
import app.network2.NetworkUtils2;
import pingback.PingbackSender;
import app.player.model.RenderEffectInfo;
import app.player2.PlayerPrefs;
import app.player2.StringJoinUtils;
import app.tallara.PlayEvent;
import app.tallara.PlayRecorder;
import app.statistics.events.ActivityPauseEvent;
import app.statistics.events.ActivityStopEvent;
import app.statistics.events.AdAdapterUtils;
import app.statistics.events.AdShowEvent;
import app.statistics.events.AdStateEvent;
import app.statistics.events.BeatEvent;
import app.statistics.events.BeatEventCallback;
import app.statistics.events.BeginPlayVideoEvent;
import app.statistics.events.BizDataEvent;
import app.statistics.events.BufferEvent;
import app.statistics.events.ConfigEvent;
import app.statistics.events.ConfigEvent2;
import app.statistics.events.CupidLoadEvent;
import app.statistics.events.EndPlayVideoEvent;
import app.statistics.events.FetchAddressEvent;
import app.statistics.events.MovieStartEvent;
import app.statistics.events.PauseEvent;
import app.statistics.events.PlayCompleteEvent;
import app.statistics.events.PlayRestartEvent;
import app.statistics.events.PlayStopEvent;
import app.statistics.events.PlaybackEndEvent;
import app.statistics.events.PlaybackResetEvent;
import app.statistics.events.PlayerInfoEvent;
import app.statistics.events.PlayerSessionStartEvent;
import app.statistics.events.PlayingEvent;
import app.statistics.events.SeekEvent2;
import timing.CountdownListener;
import timing.YunBaoTimeController;
import behavior.EventRecorder;
import behavior.PlayEndEvent;
import behavior.PlayStartEvent;
import app.log4.PlayerLog;
import player.qos.PlayQosController;
import statistics.StatisticBizInjector;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import com.velreren.vertical.player.model.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.BigCoreTimeLogger;
import org.velreren.android.corejar.common.model.ADCallback;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;

/**
 * The constructor registers three observers, each holding only a weak reference back to this
 * controller, and builds the observer list that dispatchEvent fans out to.
 */
public class StatisticsController implements PlayerController {

    /**
     * Regenerated on every startPlay by generateVV2Ve; sent with PlayerSessionStartEvent,
     * BeginPlayVideoEvent and as key2 of sendPlayTimeCostQos, and null until the first startPlay.
     */
    private String vv2Ve;
    /**
     * Cleared by startPlay; consulted only when PlayerCapability.isEndPlayOnceEnabled, in which
     * case onEndPlayVideo runs its body at most once between two starts.
     */
    private boolean endPlayVideoHandled;
    /**
     * Both hang-up flags are written only by onHangUpChanged; a start report may go out when
     * ignoreHangUp is true or hangUpCallback is false. Being volatile, writes are visible across
     * threads.
     */
    private volatile boolean hangUpCallback = false;
    private volatile boolean ignoreHangUp = false;
    /**
     * Set after the start-info or start-rate report in onHangUpChanged, onBusinessLogicEvent or
     * onBusinessEventV2, so that report is not sent twice before the next startPlay.
     */
    private volatile boolean adStartSent = false; // adStart hasSend
    /**
     * Set after the movie-start report in onMovieStart3 or onHangUpChanged; startPlay clears it so
     * a replay can report again.
     */
    private volatile boolean movieStartSent = false; // movieStart hasSend
    /**
     * Set by onMovieStart3 even while hung up, which lets onHangUpChanged send the deferred movie
     * start later; also required by isBeatTimeValid and setVideoLayout.
     */
    private volatile boolean movieStarted = false;
    /**
     * Set when business event 7 arrives; shouldReportVV returns it when isVVWaitAdPrepared is on,
     * holding back the start report from onHangUpChanged until then.
     */
    private volatile boolean adPrepared = false;
    /**
     * Cached copy from setPlayerInfo, cleared in startPlay; used only for the isYunBaoChang
     * checks, while event payloads read fresh info from playerAccessor.
     */
    private PlayerInfo playerInfo;
    private final String logTag;
    private final String playerId;
    /**
     * Last screenType accepted by setVideoLayout, starting at 0, so a first layout with screenType
     * 0 triggers nothing.
     */
    private volatile int videoType = 0;

    /**
     * statistics observers. for 'BeatEvents' notification.
     */
    private List<ListenerRegistry> statisticsObservers;
    private PlayerStateListenerHolder playerCallbacks;
    private AdListenerHolder playerNotifier;
    private ActivityLifecycleObservable playerEventDispatcher;
    /**
     * Supplies every value placed in events and the player core task queue that dispatchEvent and
     * release post to.
     */
    private PlayerDataSource playerAccessor;
    /**
     * On the old path it is updated directly; on the new path it is passed into each
     * AdAdapterUtils event instead. Created once in the constructor and never replaced.
     */
    private PlayDurationRecord playerStatHelper;
    /**
     * Only created when the VV statistics config asks for traffic statistics, so it stays null
     * otherwise and onNetWorkStatusChange then does nothing.
     */
    private TrafficStatisticsController netStatistics;
    private QiyiStatisticsObserver qiyiStatistics;
    private volatile boolean released;
    private PlayQosController errorReporter;
    /**
     * VvDecorator wrapping a PlayVvController; backs every retrieve method and header write, and
     * is set to null in release so reads afterwards return an empty string.
     */
    private AdPlayerListener statisticsManager;
    private Context context;

    /**
     * Not reset by startPlay; updatePlayVVSource fills empty s2, s3 and s4 fields from play data,
     * and setPlayVVSource can replace it from outside.
     */
    private PlayVVSource playVVSource;

    /**
     * Exists only when PlayerCapability.isBeatTimeEnabled; its timer callbacks come back through
     * statisticsCallback.
     */
    private BeatTimeController vvCollector;
    /**
     * Created lazily in setPlayerInfo for qualifying info and set back to null in startPlay, so
     * each playback builds a fresh one.
     */
    private YunBaoTimeController yunBaoChangCollector;

    /**
     * Field initializers, including statisticsCallback and adStatisticsCallback, run before this
     * body, so initAdCollector at the end already sees a non-null callback.
     */
    public StatisticsController(Context context, PlayerStateListenerHolder playerCallbacks,
                                AdListenerHolder playerNotifier, ActivityLifecycleObservable playerEventDispatcher,
                                PlayerDataSource playerAccessor, String playerId) {
        this.playerId = playerId;
        this.logTag = "{Id:" + playerId + "} " + "{StatisticsController}";
        statisticsObservers = new CopyOnWriteArrayList<ListenerRegistry>(); //使用线程安全的能够读写分离的list,避免由于edit过程中引起并发修改
        this.context = context;
        this.playerCallbacks = playerCallbacks;
        // Each registered observer keeps only a weak reference, so the holders do not keep this
        // controller reachable; once it is collected the observers simply stop forwarding.
        this.playerCallbacks.addStateListener(new PlayerStateObserver(this));
        this.playerNotifier = playerNotifier;
        this.playerNotifier.addAdListener(new PlayerEventObserver(this));

        this.playerEventDispatcher = playerEventDispatcher;
        this.playerEventDispatcher.addObserver(new ActivityLifecycleObserver(this));
        // init data source
        this.playerAccessor = playerAccessor;
        this.released = false;
        // init statistics manager
        PlayVvController playerListener = new PlayVvController(playerAccessor, playerId);
        // The decorated manager is later cast to ListenerRegistry for the observer list; if
        // VvDecorator were not one, the constructor would throw ClassCastException.
        this.statisticsManager = new VvDecorator(playerListener, playerId);
        this.qiyiStatistics = new QiyiStatisticsObserver(context);
        // Observer order here fixes delivery order in dispatchEvent: qiyiStatistics, then
        // statisticsManager, then errorReporter, then netStatistics when present.
        this.statisticsObservers.add(this.qiyiStatistics);
        this.statisticsObservers.add((ListenerRegistry) this.statisticsManager);

        // init error reporter
        this.errorReporter = new PlayQosController(playerAccessor, this.statisticsManager, playerId);
        this.statisticsObservers.add(this.errorReporter);

        // init player stats helper
        playerStatHelper = new PlayDurationRecord(playerAccessor);
        //netstatus statistics
        QYPlayerStatisticsConfig statisticsConfig = playerAccessor.getVVStatisticsConfig();
        if (statisticsConfig != null && statisticsConfig.needTrafficStatistics()) {
            netStatistics = new TrafficStatisticsController(playerAccessor, playerStatHelper, this);
            this.statisticsObservers.add(netStatistics);
        }

        QYPlayerConfig qyPlayerConfig = playerAccessor.getPlayerConfig();
        initAdCollector(qyPlayerConfig);
    }


    /**
     * New path sends code 800 carrying the Stopped state; old path records the stop directly.
     * PlayStopEvent is dispatched on both paths.
     */
    private void onPlayerStopped(Stopped stopped) {
        if (isNewPlayerType(playerAccessor.getStatisticsConfig())) {
            BeatEventCallback mEvent = new AdAdapterUtils(800, playerStatHelper, stopped);
            dispatchEvent(mEvent);
        } else {
            playerStatHelper.onStop(stopped);
        }
        PlayStopEvent mEvent = new PlayStopEvent();
        dispatchEvent(mEvent);
    }

    /**
     * movieStarted is set before the hang-up check so that a start suppressed here can still be
     * sent later by onHangUpChanged.
     */
    private void onMovieStart3() {
        movieStarted = true;
        if (ignoreHangUp || !hangUpCallback) {
            if (!movieStartSent) {
                // Passing null makes isNewPlayerType read the VV statistics config, unlike
                // onHangUpChanged which passes getStatisticsConfig.
                if (isNewPlayerType(null)) {
                    sendPlayStartWithBitrate();
                } else {
                    sendPlayStart();
                }
                movieStartSent = true;
            }
        }
    }

    /**
     * Runs when an ad ends: closes the current report, opens a new session through startPlay
     * (which resets the sent flags and makes a new vv2Ve), then replays prepared, info, start-info
     * and movie-start reports before marking the session as a replay.
     */
    private void onVideoStart2() {
        onEndPlayVideo();

        // Must come before onMovieStart3, because startPlay clears movieStartSent and without it
        // the movie start below would be skipped as already sent.
        startPlay(playerAccessor.getPlayData(), true, playerAccessor.getSessionId());

        stop();

        sendPrepared();

        setPlayerInfo(playerAccessor.getPlayerInfo());

        sendPlayStartInfo();

        onMovieStart3();

        // Runs last so its keys 20 and 23 set to "1" follow whatever updateDurationStatistics
        // wrote during the movie start.
        sendReplayStatistics();


    }

    /**
     * Proceeds when no source exists yet or the existing one already has an s2; an existing source
     * whose s2 is empty is left untouched. Play data must also carry player statistics.
     */
    private void updatePlayVVSource(PlayData playData) {
        if (!(playVVSource != null && TextUtils.isEmpty(playVVSource.getS2()))) {
            if (playData != null && playData.getPlayerStatistics() != null) {
                if (playVVSource == null) {
                    playVVSource = new PlayVVSource();
                }
                fillPlayVVSource(playData);
            }
        }

    }


    /**
     * Old-path only. Every flag setter gets an explicit true or false on each call, so the flags
     * always describe just the latest rate rather than accumulating.
     */
    private void updateRateFlags(PlayerRate rate) {
        if (playerStatHelper != null)
            playerStatHelper.onRateChanged(rate);
        if (PlayerRateUtils.isDolbyVisionRate(rate)) {
            playerStatHelper.setDolbyVisionEnabled(true);
        } else {
            playerStatHelper.setDolbyVisionEnabled(false);
        }
        if (PlayerRateUtils.isLocalZqyhBasicRate(rate)) {
            playerStatHelper.setLocalZqyhEnabled(true);
        } else {
            playerStatHelper.setLocalZqyhEnabled(false);
        }
        if (PlayerRateUtils.isZqyhHighFpsRate(rate)) {
            playerStatHelper.setZqyhHighFpsEnabled(true);
        } else {
            playerStatHelper.setZqyhHighFpsEnabled(false);
        }
        if (PlayerRateUtils.isNormal4KRate(rate)) {
            playerStatHelper.setFourKSdrRateEnabled(true);
        } else {
            playerStatHelper.setFourKSdrRateEnabled(false);
        }
        if(PlayerRateUtils.is4K50fpsRate(rate)) {
            playerStatHelper.setFourK50fpsRateEnabled(true);
        } else {
            playerStatHelper.setFourK50fpsRateEnabled(false);
        }
        if (PlayerRateUtils.isHDRMaxBasicRate(rate)) {
            playerStatHelper.setHdrRateEnabled(true);
        } else {
            playerStatHelper.setHdrRateEnabled(false);
        }
        if (PlayerRateUtils.isZqyhBasicRate(rate)) {
            playerStatHelper.setZqyhNormalEnabled(true);
        } else {
            playerStatHelper.setZqyhNormalEnabled(false);
        }
    }

    /**
     * Looks up the VV2 map first and then the BizNew map, treating empty strings as missing; for
     * example VV2 s2="" and BizNew s2="x" returns "x". playData must be non-null.
     */
    private String getVVStatisticValue(PlayData playData, String key) {
        PlayerStatistics statistics = playData.getPlayerStatistics();
        if (statistics == null) {
            return "";
        }
        // try the VV2 map first
        HashMap<String, String> playerStatistics = statistics.getVV2Map();
        if (playerStatistics != null && playerStatistics.containsKey(key)) {
            String value = playerStatistics.get(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        // fall back to the BizNew map
        HashMap<String, String> bizNewStatistics = statistics.getVV2BizNewMap();
        if (bizNewStatistics != null && bizNewStatistics.containsKey(key)) {
            String value = bizNewStatistics.get(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }

        return "";
    }

    /**
     * The vv2 argument receives the session id from both callers. Video duration is parsed as
     * seconds with 0 on bad input and scaled to milliseconds, so "120" becomes 120000.
     */
    private void sendBehaviorRecord(PlayerInfo item, String vv2, String behaviorRecorderTag, long playDuration, long positionToUser, String s2) {
        String aid = PlayerInfoUtils.getAlbumId(item);
        String channelId = PlayerInfoUtils.getPlayerVideoInfoSourceId(item);
        String qipuId = PlayerInfoUtils.getTvId(item);
        String videoDuration = PlayerInfoUtils.getDruation(item);
        long durationSeconds = StringUtils.toLong(videoDuration, 0L);
        EventRecorder.getInstance().addEvent(new PlayEndEvent(vv2, behaviorRecorderTag, aid, channelId, qipuId,
                durationSeconds * 1000L, positionToUser, playDuration, s2));
    }

    /**
     * flush statistics data
     */
    private void flushStatistics() {
        if (playerAccessor != null) {
            playerAccessor.resumePlayback();
        }
    }

    /**
     * Called on every beat tick: the base-info config event is dispatched before the beat event,
     * so observers see updated ad statistics first.
     */
    private void onBufferEvent(int beatType) {
        // update base statistics
        sendBaseInfo();
        sendBufferEvent(beatType);
        if (PlayerCapability.isFlushOnBeatEnabled()) {
            flushStatistics();
        }
    }

    /**
     * Builds a BeatEvent from live player values plus stored keys: key 22 equal to "1" sets
     * isType, key 20 parsed with default 0 gives adDuration, and key 49 is passed as the error
     * code.
     */
    private void sendBufferEvent(int beatType) {
        PlayerInfo playerInfo = playerAccessor.getPlayerInfo();
        long positionToUser = playerAccessor.getCurrentPosition();
        long duration = playerAccessor.getDuration();
        boolean isFullScreen = playerAccessor.isFullScreen();
        QYPlayerStatisticsConfig config = playerAccessor.getVVStatisticsConfig();
        boolean isType = StringUtils.isEqual(retrieveStatistics(22), "1");
        long adDuration = NumberUtils.parseLong(retrieveStatistics(20), 0L);

        String errorCode = retrieveStatistics(49);
        // Buffering time comes from takeBufferingDuration on the stats helper; sendEndVV reads it
        // the same way.
        long beatTime = playerStatHelper.takeBufferingDuration();
        BeatEvent mEvent = new BeatEvent(playerInfo, positionToUser, duration, beatType, config,
                isType, adDuration, isFullScreen, errorCode, playerAccessor.isAdPlaying(), beatTime);
        dispatchEvent(mEvent);
    }

    /**
     * When isVVWaitAdPrepared is off the report is always allowed; otherwise it waits for business
     * event 7 to set adPrepared.
     */
    private boolean shouldReportVV() {
        if (PlayerCapability.isVVWaitAdPrepared()) {
            return adPrepared;
        }
        return true;
    }

    /**
     * Carries the current position with the cache and speed values given by the YunBao timer
     * callback.
     */
    private void sendCupidLoadEvent(int beatType, long cacheSize, long downloadSpeed, long needCacheSize) {
        long positionToUser = playerAccessor.getCurrentPosition();
        CupidLoadEvent mEvent = new CupidLoadEvent(beatType, positionToUser, cacheSize, downloadSpeed, needCacheSize);
        dispatchEvent(mEvent);
    }

    /**
     * info.get(83) is null in the fresh array, so appendAdStatistics starts from an empty JSON
     * object; with ad time 15 and count 2 key 83 becomes
     * {"adtm":"15","cmadcnt":"2","cmadtm":"15"}, and with ad time 0 it stays null.
     */
    private void sendBaseInfo() {
        SparseArray<String> info = new SparseArray<>();
        info.put(22, "1");
        int totalAdTime = playerStatHelper.getAdDuration();
        int adCnt = playerStatHelper.getRecordCount();
        info.put(83, appendAdStatistics(info.get(83), totalAdTime, adCnt));
        ConfigEvent2 mEvent = new ConfigEvent2(info);
        dispatchEvent(mEvent);
    }

    /**
     * Writes only the audio_tm header, without a matching biz event, unlike most values in
     * sendDolbyTimes.
     */
    private void sendAudioTime() {
        if (playerStatHelper == null) return;
        long audioTime = playerStatHelper.getAudioModeDuration();
        statisticsManager.putHeader("audio_tm", String.valueOf(audioTime));
    }

    /**
     * Same content as sendBaseInfo but returned instead of dispatched, so sendPlayStartRate can
     * wrap it in its own event.
     */
    private SparseArray<String> buildBaseInfoArray() {
        SparseArray<String> info = new SparseArray<>();
        info.put(22, "1");
        int totalAdTime = playerStatHelper.getAdDuration();
        int adCnt = playerStatHelper.getRecordCount();
        info.put(83, appendAdStatistics(info.get(83), totalAdTime, adCnt));
        return info;
    }

    /**
     * A type-1 track turns the audio flag on and turns atmos on only for sound channel 4; with any
     * other channel the atmos flag keeps its previous value. Other types clear both.
     */
    private void updateAudioTrackFlags(AudioTrack audioTrack) {
        if (audioTrack.getType() == 1) {
            playerStatHelper.setDolbyAudioEnabled(true);
            if (audioTrack.getSoundChannel() == 4) {
                playerStatHelper.setDolbyAtmosEnabled(true);
            }
        } else {
            playerStatHelper.setDolbyAudioEnabled(false);
            playerStatHelper.setDolbyAtmosEnabled(false);
        }
        if (audioTrack.getType() == 4) {
            playerStatHelper.setHiresAudioEnabled(true);
        } else {
            playerStatHelper.setHiresAudioEnabled(false);
        }
        // Either of the two AudioTrackUtils checks turns the same iqHimero flag on.
        if (AudioTrackUtils.isPlayIQHimeroAudio(audioTrack) ||
                AudioTrackUtils.isYueyin51AudioTrack(audioTrack)) {
            playerStatHelper.setIqHimeroAudioEnabled(true);
        } else {
            playerStatHelper.setIqHimeroAudioEnabled(false);
        }
    }

    /**
     * A new formatter per call means no formatter instance is shared between threads; it uses the
     * default locale and time zone.
     */
    private String formatTime(long timestamp) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return df.format(timestamp);
    }

    /**
     * vvCollector is null when beat time is disabled, and then nothing is flushed.
     */
    private void flushBehaviorRecords() {
        if (vvCollector != null) {
            vvCollector.onMovieStart();
        }
    }

    /**
     * Returns the first comma field, or "" when the input or that field is empty; "a,b:c" gives
     * "a" and ",x" gives "".
     */
    private String parseCardS2(String statistics) {
        String datas[];
        if (!TextUtils.isEmpty(statistics)) {
            datas = statistics.split(",");
            if (datas.length > 0) {
                if (!TextUtils.isEmpty(datas[0]))
                    return datas[0];
            }
        }
        return "";
    }

    /**
     * Old-path summary: each accumulated duration goes out both as a manager header and as a biz
     * event, except background_tm which is header only. zqyh_basic_tm carries getHdrDuration.
     */
    private void sendDolbyTimes() {
        if (playerStatHelper == null) return;
        long volumeUpDuration = playerStatHelper.getVolumeUpDuration();
        statisticsManager.putHeader("volumeup_modeon", String.valueOf(volumeUpDuration));
        addBizEvent("volumeup_modeon", String.valueOf(volumeUpDuration));
        long dolbyAudioTime = playerStatHelper.getDolbyAudioDuration();
        statisticsManager.putHeader("dbtm", String.valueOf(dolbyAudioTime));
        addBizEvent("dbtm", String.valueOf(dolbyAudioTime));
        long dolbyAtmosAudioTime = playerStatHelper.getDolbyAtmosDuration();
        statisticsManager.putHeader("dolby_atmos_tm", String.valueOf(dolbyAtmosAudioTime));
        addBizEvent("dolby_atmos_tm", String.valueOf(dolbyAtmosAudioTime));
        long dolbyHighDuration = playerStatHelper.getDolbyVisionDuration();
        statisticsManager.putHeader("dbhtm", String.valueOf(dolbyHighDuration));
        addBizEvent("dbhtm", String.valueOf(dolbyHighDuration));
        int hdrDuration = playerStatHelper.getHdrDuration();
        int zqyhDuration = playerStatHelper.getZqyhDuration();
        int localZqyhDuration = playerStatHelper.getLocalZqyhDuration();
        statisticsManager.putHeader("zqyh_basic_tm", String.valueOf(hdrDuration));
        addBizEvent("zqyh_basic_tm", String.valueOf(hdrDuration));
        statisticsManager.putHeader("zqyh_normal_tm", String.valueOf(zqyhDuration));
        addBizEvent("zqyh_normal_tm", String.valueOf(zqyhDuration));
        statisticsManager.putHeader("zqyh_basic_manual_tm", String.valueOf(localZqyhDuration));
        addBizEvent("zqyh_basic_manual_tm", String.valueOf(localZqyhDuration));
        int v60fpsDuration = playerStatHelper.getZqyhHighFpsDuration();
        statisticsManager.putHeader("zqyh_60fps_tm", String.valueOf(v60fpsDuration));
        addBizEvent("zqyh_60fps_tm", String.valueOf(v60fpsDuration));
        int cgq114Duration = playerStatHelper.getFourK50fpsDuration();
        // Goes through sendAdPingback, which puts the same key as a header when statisticsManager
        // is set, so the result matches the other putHeader lines.
        sendAdPingback("zqyh_50fps_tm", String.valueOf(cgq114Duration));
        addBizEvent("zqyh_50fps_tm", String.valueOf(cgq114Duration));
        int cgq4ksdrDuration = playerStatHelper.getFourKSdrDuration();
        statisticsManager.putHeader("cgq4ksdr_tm", String.valueOf(cgq4ksdrDuration));
        addBizEvent("cgq4ksdr_tm", String.valueOf(cgq4ksdrDuration));
        long iqHimeroDuration = playerStatHelper.getIqHimeroAudioDuration();
        statisticsManager.putHeader("iqhimero_tm", String.valueOf(iqHimeroDuration));
        addBizEvent("iqhimero_tm", String.valueOf(iqHimeroDuration));
        long iqHimeroSurroundDuration = playerStatHelper.getIqHimeroSurroundDuration();
        statisticsManager.putHeader("iqhimero_surround_tm", String.valueOf(iqHimeroSurroundDuration));
        addBizEvent("iqhimero_surround_tm", String.valueOf(iqHimeroSurroundDuration));
        //static background play time
        long bgDuration = playerStatHelper.getPlayBackgroundDuration();
        statisticsManager.putHeader("background_tm", String.valueOf(bgDuration));
        long hiresDuration = playerStatHelper.getHiresAudioDuration();
        statisticsManager.putHeader("hires_trm", String.valueOf(hiresDuration));
        addBizEvent("hires_trm", String.valueOf(hiresDuration));
        long audioVividDuration = playerStatHelper.getAudioVividDuration();
        statisticsManager.putHeader("audiovivid_tm" , String.valueOf(audioVividDuration));
        addBizEvent("audiovivid_tm" , String.valueOf(audioVividDuration));
    }

    /**
     * parse cards field to get s3
     */
    private String parseCardS3(String statistics) {
        String datas[];
        if (!TextUtils.isEmpty(statistics)) {
            datas = statistics.split(",");
            if (datas.length >= 2) {
                if (!TextUtils.isEmpty(datas[1])) {
                    int index = datas[1].lastIndexOf(":");
                    if (index == -1) {
                        return "";
                    }
                    String s3 = datas[1].substring(0, index);
                    if (!TextUtils.isEmpty(s3)) {
                        return s3;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Reports only when the track info and player info give support status 1. The pref value wins
     * first: 0 gives "3", 1 or 2 give "2"; otherwise wifi, or mobile with flow-free available,
     * gives "0", plain mobile gives "1", and any other network sends nothing.
     */
    private void sendDolbyStatus() {
        if (playerAccessor == null) {
            return;
        }
        PlayerInfo playerInfo = playerAccessor.getPlayerInfo();
        AudioTrackInfo audioTracks = playerAccessor.getAudioTrackInfo();
        if (AudioTrackUtils.getSupportDolbyStatus(audioTracks, playerInfo) != 1) {
            return;
        }

        boolean isCellularOrNoNetwork = NetworkUtils2.isMobileNetwork(PlayerGlobalStatus.playerGlobalContext);
        // -1 is the default when the pref is missing, so an unset pref falls through to the
        // network checks.
        int turnOnDolbyMode = PlayerPrefs.getIntFromSpName(QyContext.getAppContext(), "turn_on_dolby", -1, "qy_media_player_sp");
        String dolbyStatus = null;
        if (turnOnDolbyMode == 0) {
            dolbyStatus = "3";
        } else if (turnOnDolbyMode == 1 || turnOnDolbyMode == 2) {
            dolbyStatus = "2";
        } else if (NetworkUtils2.isWifiNetwork(QyContext.getAppContext())
                || (isCellularOrNoNetwork
                && NetworkStateHelper.isFlowFreeAvailable())) {
            dolbyStatus = "0";
        } else if (isCellularOrNoNetwork) {
            dolbyStatus = "1";
        } else {
            return;
        }

        sendAdPingback("switch_dolby", dolbyStatus);
        addBizEvent("switch_dolby", dolbyStatus);
    }

    /**
     * parse cards field to get s4
     */
    private String parseCardS4(String statistics) {
        String datas[];
        if (!TextUtils.isEmpty(statistics)) {
            datas = statistics.split(",");
            if (datas.length >= 2) {
                if (!TextUtils.isEmpty(datas[1])) {
                    int index = datas[1].lastIndexOf(":");
                    if (index == -1) {
                        return "";
                    }
                    String s4 = datas[1].substring(index + 1);
                    if (!TextUtils.isEmpty(s4)) {
                        return s4;
                    }
                }
            }
        }
        return "";
    }

    /**
     * An empty ConfigEvent2 carries no keys; sendPlayStart and sendPlayStartWithBitrate dispatch
     * it between the duration fill and MovieStartEvent.
     */
    private void sendEmptyInfo() {
        ConfigEvent2 mEvent = new ConfigEvent2(new SparseArray<String>());
        dispatchEvent(mEvent);
    }

    /**
     * Acts only in play states 1 and 5. Key 36 takes the first match among HDR10, dolby vision and
     * widevine; a dolby-vision video writes the dolbyh header and biz event in both branches, so
     * they go out twice with the same value.
     */
    private void updateHdrStatistics() {
        int playerState = playerAccessor.getPlayState();
        if (playerState == 1 || playerState == 5) {
            QYVideoInfo qyVideoInfo = playerAccessor.getQYVideoInfo();
            if (qyVideoInfo == null) return;
            if (qyVideoInfo.isHDR10()) {
                updateStatistics(36, "hdr");
            } else if (qyVideoInfo.isDolbyVision()) {
                updateStatistics(36, "dolbyvision");
                statisticsManager.putHeader("dolbyh", "1");
                addBizEvent("dolbyh", "1");
            } else if (qyVideoInfo.isWideVine()) {
                updateStatistics(36, "widevine");
            }
            if (qyVideoInfo.isDolbyVision()) {
                statisticsManager.putHeader("dolbyh", "1");
                addBizEvent("dolbyh", "1");
            }
        }
    }

    /**
     * Stores the new flags, then sends any start report that was held back. Example: a movie that
     * started while hung up skipped its report in onMovieStart3; when a later config clears the
     * hang-up, the movie start is sent here.
     */
    private void onHangUpChanged(boolean hangUpCallback, boolean ignoreHangUp) {
        this.hangUpCallback = hangUpCallback;
        this.ignoreHangUp = ignoreHangUp;
        BaseState state = playerAccessor.getState();
        // isNewPlayerType uses this config as given and only falls back to the VV config when it
        // is null.
        QYPlayerStatisticsConfig statisticsConfig = playerAccessor.getStatisticsConfig();
        if ((this.ignoreHangUp || !this.hangUpCallback) && state.isOnOrAfterPrepared()) {
            // The ad start also needs shouldReportVV, so with isVVWaitAdPrepared on it waits until
            // business event 7 has arrived.
            if (!adStartSent && shouldReportVV()) {
                if (isNewPlayerType(statisticsConfig)) {
                    sendPlayStartRate();
                } else {
                    sendPlayStartInfo();
                }
                adStartSent = true;
            }
            if (!movieStartSent && state.isOnOrAfterPrepared() && movieStarted) {
                PlayRecorder playRecorder = playerAccessor.getRenderer();
                // When the recorder already holds a fakeDoPlay event, a fakeMovieStart event is
                // recorded before the report.
                if (playRecorder != null && playRecorder.hasEvent("fakeDoPlay")) {
                    playRecorder.addEvent(new PlayEvent("fakeMovieStart"));
                }
                if (isNewPlayerType(statisticsConfig)) {
                    sendPlayStartWithBitrate();
                } else {
                    sendPlayStart();
                }
                movieStartSent = true;
            }
        }
    }

    /**
     * Records "vre" as width*height, for example "1920*1080"; nothing is sent when no size is
     * known, and recordEvent drops it after release.
     */
    private void sendVideoResolutionPair() {
        Pair<Integer, Integer> videoSize = playerAccessor.getVideoSize();
        if (videoSize != null) {
            String value = videoSize.first + "*" + videoSize.second;
            recordEvent("vre", value);
        }
    }

    /**
     * True only when not hung up (ignoreHangUp is not consulted here), the movie has started, the
     * BizNew map holds the exact s2/s3 pair shown, and the beat_time_send switch is 1. It lets the
     * start be recorded even while paused.
     */
    private boolean isBeatTimeValid(PlayData playData) {
        boolean isValid = false;
        //挂起状态不发送打点
        if (!hangUpCallback && movieStarted) {
            if (playData != null && playData.getPlayerStatistics() != null) {
                HashMap<String, String> playerStatistics = playData.getPlayerStatistics().getVV2BizNewMap();
                if (playerStatistics != null) {
                    String s2 = playerStatistics.get("s2");
                    String s3 = playerStatistics.get("s3");
                    if (("504091_findnew_wj".equals(s2) && "suikeshuping_wj_block".equals(s3)) && (PlayerCapability.getIntSwitch("beat_time_send") == 1)) {
                        isValid = true;
                    }

                }
            }
        }
        return isValid;
    }

    /**
     * Fills key 20 with the SDK play cost and key 23 with the total cost only when key 20 is empty
     * or not positive. A non-numeric stored value makes Long.parseLong throw
     * NumberFormatException.
     */
    private void updateDurationStatistics() {
        if (playerAccessor == null || playerAccessor.getRenderer() == null) return;
        PlayRecorder playRecorder = playerAccessor.getRenderer();
        String playDuration = retrieveStatistics(20);
        long duration = 0;
        if (!TextUtils.isEmpty(playDuration)) {
            duration = Long.parseLong(playDuration);
        }
        if (duration <= 0) {
            updateStatistics(20, "" + playRecorder.getSdkPlayCost());
            updateStatistics(23, "" + playRecorder.getTotalPlayCost());
        }
    }

    /**
     * Called from the constructor, so the collector exists for the controller's whole life or not
     * at all.
     */
    private void initAdCollector(QYPlayerConfig playerConfig) {
        if (PlayerCapability.isBeatTimeEnabled()) {
            vvCollector = new BeatTimeController(playerStatHelper, statisticsCallback, playerConfig, playerId);
        }
    }

    /**
     * Key 26 always gets the raw rate. The "ra" value is 526, 524 or 522 for rate 512 at 120, 90
     * or 60 fps and the raw rate otherwise; rate 512 at 60 fps writes key 26 "512" and ra "522",
     * both as a biz value and as a recorded event.
     */
    private void sendRateStatistics(PlayerRate rate) {
        if (rate == null) {
            return;
        }
        updateStatistics(26, rate.getRate() + "");
        String rateStatics = null;
        if (rate.getRate() == 512) {
            if (rate.getFrameRate() == 120) {
                rateStatics = "526";
                updateStatistics2("ra", rateStatics);
            } else if (rate.getFrameRate() == 90) {
                rateStatics = "524";
                updateStatistics2("ra", rateStatics);
            } else if (rate.getFrameRate() == 60) {
                rateStatics = "522";
                updateStatistics2("ra", rateStatics);
            } else {
                updateStatistics2("ra", rate.getRate() + "");
                rateStatics = rate.getRate() + "";
            }
        } else {
            updateStatistics2("ra", rate.getRate() + "");
            rateStatics = rate.getRate() + "";
        }
        recordEvent("ra", rateStatics);
    }


    /**
     * fill play vv source
     */
    private void fillPlayVVSource(PlayData playData) {
        if (playVVSource == null) {
            return;
        }
        PlayerStatistics playerStatistics = playData.getPlayerStatistics();
        String cards = "";
        if (playerStatistics != null) {
            cards = playerStatistics.getCardInfo();
        }
        if (TextUtils.isEmpty(playVVSource.getS2())) {
            String s2 = getVVStatisticValue(playData, "s2");
            if (TextUtils.isEmpty(s2) && !TextUtils.isEmpty(cards)) {
                s2 = parseCardS2(cards);
            }
            playVVSource.setS2(s2);
        }

        if (TextUtils.isEmpty(playVVSource.getS3())) {
            String s3 = getVVStatisticValue(playData, "s3");
            if (TextUtils.isEmpty(s3) && !TextUtils.isEmpty(cards)) {
                s3 = parseCardS3(cards);
            }
            playVVSource.setS3(s3);
        }

        if (TextUtils.isEmpty(playVVSource.getS4())) {
            String s4 = getVVStatisticValue(playData, "s4");
            if (TextUtils.isEmpty(s4) && !TextUtils.isEmpty(cards)) {
                s4 = parseCardS4(cards);
            }
            playVVSource.setS4(s4);
        }
    }

    /**
     * Maps duration keys 15 to 22 of the stats helper to named biz fields, one updateStatistics2
     * per key.
     */
    private void sendLanguageTimes() {
        if (playerStatHelper == null) return;
        updateStatistics2("languang_tm_120", String.valueOf((long) playerStatHelper.getKeyDuration(15)));
        updateStatistics2("languang_tm_90", String.valueOf((long) playerStatHelper.getKeyDuration(16)));
        updateStatistics2("languang_tm_60", String.valueOf((long) playerStatHelper.getKeyDuration(17)));
        updateStatistics2("languang_tm", String.valueOf((long) playerStatHelper.getKeyDuration(18)));
        updateStatistics2("chaoqing_tm", String.valueOf((long) playerStatHelper.getKeyDuration(19)));
        updateStatistics2("gaoqing_tm", String.valueOf((long) playerStatHelper.getKeyDuration(20)));
        updateStatistics2("auto_tm", String.valueOf((long) playerStatHelper.getKeyDuration(21)));
        updateStatistics2("zoomai_tm", String.valueOf((long) playerStatHelper.getKeyDuration(22)));
    }

    /**
     * Created once per playback, since startPlay nulls the field; timer results come back through
     * adStatisticsCallback.
     */
    private void initYunBaoChangCollector() {
        if (playerAccessor == null) {
            return;
        }
        if (yunBaoChangCollector == null) {
            QYPlayerConfig playerConfig = playerAccessor.getPlayerConfig();
            yunBaoChangCollector = new YunBaoTimeController(playerStatHelper, adStatisticsCallback, playerConfig, playerId);
        }
    }

    /**
     * Key 8 becomes the device resolution and the video width*height joined with a comma, for
     * example a device value followed by ",1280*720".
     */
    private void sendResolution() {
        QYVideoInfo qyVideoInfo = playerAccessor.getQYVideoInfo();
        if (qyVideoInfo != null) {
            IDeviceInfoAdapter deviceInfoAdapter = playerAccessor.getDeviceInfoAdapter();
            String value = StringJoinUtils.joinWithComma(deviceInfoAdapter.getResolution(context),
                    qyVideoInfo.getWidth() + "*" + qyVideoInfo.getHeight());
            updateStatistics(8, value);
        }
    }

    /**
     * Copies every key of newValue into oldValue (or an empty object), converting each value to a
     * string; old {"a":"1"} with new {"a":2,"b":true} gives {"a":"2","b":"true"}. On a parse error
     * the stored key 83 is returned unchanged.
     */
    private String mergeJsonStatistics(String oldValue, String newValue) {
        try {
            JSONObject newJso = new JSONObject(newValue);
            Iterator<String> keys = newJso.keys();
            if (keys != null) {
                JSONObject newObject;
                if (TextUtils.isEmpty(oldValue)) {
                    newObject = new JSONObject();
                } else {
                    newObject = new JSONObject(oldValue);
                }
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = newJso.opt(key);
                    newObject.put(key, value + "");
                }
                return newObject.toString();
            }
        } catch (JSONException e) {
            if (PlayerLog.isLogSuppressed()) {
                e.printStackTrace();
            }
        }
        return retrieveStatistics(83);
    }

    /**
     * Only changes anything when totalAdTime is positive; it then sets adtm and cmadtm to the ad
     * time and cmadcnt to the count, keeping other keys. On JSON failure or zero time oldValue
     * comes back as given.
     */
    private String appendAdStatistics(String oldValue, int totalAdTime, int advCnt) {
        String newValue = oldValue;
        if (totalAdTime > 0) {
            try {
                JSONObject newObject;
                if (!StringUtils.isEmpty(oldValue)) {
                    newObject = new JSONObject(oldValue);
                } else {
                    newObject = new JSONObject();
                }
                newObject.put("adtm", totalAdTime + "");
                newObject.put("cmadcnt", advCnt + "");
                // cupid定义字段
                newObject.put("cmadtm", totalAdTime + "");
                newValue = newObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return newValue;
    }

    /**
     * notify player state changed
     */
    private void dispatchEvent(final BeatEventCallback mEvent) {
        if (statisticsObservers.isEmpty()) {
            PlayerLog.errorArgs("PLAY_SDK_ST", logTag, " StatisticsEventObservers is empty. ignore evnt = ", mEvent);
            return;
        }
        final List<ListenerRegistry> observers = new ArrayList<ListenerRegistry>(statisticsObservers);// copy a new one
        // run on player thread
        ScheduledAsyncTask core = playerAccessor.getPlayerCore();
        if (core != null) {
            core.post(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.verboseArgs("PLAY_SDK_ST", logTag, " notify statistics evnt = ", mEvent);
                    for (ListenerRegistry observer : observers) {
                        if (observer != null) {
                            observer.registerListener(mEvent);
                        }
                    }
                }
            });
        }
    }

    /**
     * A tick sends base info plus a beat event; on finish a ready VV event is dispatched as is
     * when requested and present, otherwise a plain beat event is sent without the base info.
     */
    private BeatTimeListener statisticsCallback = new BeatTimeListener() {
        @Override
        public void onCountdownTick(int beatType) {
            onBufferEvent(beatType);
        }

        @Override
        public void onCountdownFinished(boolean shouldSendVVMsg, int beatType, BeatEventCallback vv) {
            if (shouldSendVVMsg && vv != null) {
                dispatchEvent(vv);
            } else {
                sendBufferEvent(beatType);
            }
        }
    };

    /**
     * Same choice as statisticsCallback: a ready VV event when requested and present, otherwise a
     * cupid load event built from the reported cache and speed values.
     */
    private CountdownListener adStatisticsCallback = new CountdownListener() {
        @Override
        public void onCountdownEnd(boolean shouldSendVVMsg, int beatType, long cacheSize, long downloadSpeed,
                                        long needCacheSize, BeatEventCallback vv) {
            if (shouldSendVVMsg && vv != null) {
                dispatchEvent(vv);
            } else {
                sendCupidLoadEvent(beatType, cacheSize, downloadSpeed, needCacheSize);
            }
        }

        @Override
        public void onCountdownProgress(int beatType, long cacheSize, long downloadSpeed, long needCacheSize) {
            sendCupidLoadEvent(beatType, cacheSize, downloadSpeed, needCacheSize);
        }
    };

    /**
     * Starts from stored key 83, merges value into it when non-empty, then adds fakenum (empty
     * when missing) and pnoper (the string "null" when missing). On a JSON error stored key 83 is
     * returned unchanged.
     */
    private String appendDeviceExtraInfo(String value) {
        String statisticsData = retrieveStatistics(83);
        if (!TextUtils.isEmpty(value)) {
            statisticsData = mergeJsonStatistics(statisticsData, value);
        }

        try {
            JSONObject newObject = null;
            if (!TextUtils.isEmpty(statisticsData)) {
                newObject = new JSONObject(statisticsData);
            } else {
                newObject = new JSONObject();
            }

            String numberFake = NetworkStateHelper.getFakeNumber();
            String pnoper = NetworkStateHelper.getOperator();
            newObject.put("fakenum", TextUtils.isEmpty(numberFake) ? "" : numberFake);
            newObject.put("pnoper", TextUtils.isEmpty(pnoper) ? "null" : pnoper);

            return newObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retrieveStatistics(83);
    }

    /**
     * Skipped while hung up only when the hang-up check capability is on. New path sends code 900;
     * old path pushes the accumulated durations. The dolby status and the ActivityPauseEvent are
     * sent on both paths.
     */
    private void onActivityPauseStatistics() {
        if (hangUpCallback && !ignoreHangUp && PlayerCapability.isHangUpCheckEnabled()) {
            //挂起状态不发送页面打点
            PlayerLog.debugArgs("PLAY_SDK_VV", logTag, " onActivityPause is Hangup. ignore.");
            return;
        }
        QYPlayerStatisticsConfig statistics = playerAccessor.getVVStatisticsConfig();

        if (isNewPlayerType(statistics)) {
            BeatEventCallback pauseEvent = new AdAdapterUtils(900, playerStatHelper);
            dispatchEvent(pauseEvent);
        } else { // old player
            sendDolbyTimes();
            sendLanguageTimes();
            sendAudioTime();
        }
        // send dolby on status
        sendDolbyStatus();
        // The beat collector hears about the pause only when that capability is enabled; the
        // YunBao collector depends on the cached info instead.
        if (PlayerCapability.isBeatOnActivityPauseEnabled()) {
            if (vvCollector != null) {
                vvCollector.onVideoStatusChanged("onActivityPause");
            }
        }
        if (yunBaoChangCollector != null && PlayerInfoUtils.isYunBaoChang(this.playerInfo)) {
            yunBaoChangCollector.onStatusChanged("onActivityPause");
        }

        PlayerInfo playerInfo = playerAccessor.getPlayerInfo();
        long positionToUser = playerAccessor.getCurrentPosition();
        long duration = playerAccessor.getDuration();
        int playDuration = playerStatHelper.getVideoDuration();
        playerStatHelper.getTotalPlayDuration();
        ActivityPauseEvent mEvent = new ActivityPauseEvent(playerInfo, positionToUser, duration, playDuration, statistics);
        dispatchEvent(mEvent);
    }

    /**
     * Keys 20 and 23 are set to "1". vvauto is read from BizNew first and the VV2 map second; any
     * value other than "6" is overwritten with "3", so "6" survives and "" becomes "3".
     */
    private void sendReplayStatistics() {
        updateStatistics(20, "1");
        updateStatistics(23, "1");
        String vv2bizNew = retrieveStatistics2BizNew("vvauto");
        String vv2Auto = TextUtils.isEmpty(vv2bizNew) ? retrieveVv2Statistic("vvauto") : vv2bizNew;
        if (!"6".equals(vv2Auto)) {
            updateStatistics2("vvauto", "3");
            addBizEvent("vvauto", "3");
        }
        updateStatistics2("replay", "1");
        addBizEvent("replay", "1");
    }

    /**
     * Unlike the pause handler it has no hang-up check and no new-path branch; it only dispatches
     * ActivityStopEvent with current position and durations.
     */
    private void onActivityStopStatistics() {
        PlayerInfo playerInfo = playerAccessor.getPlayerInfo();
        long positionToUser = playerAccessor.getCurrentPosition();
        long duration = playerAccessor.getDuration();
        int playDuration = playerStatHelper.getVideoDuration();
        QYPlayerStatisticsConfig defaultConfig = playerAccessor.getVVStatisticsConfig();
        playerStatHelper.getTotalPlayDuration();
        ActivityStopEvent mEvent = new ActivityStopEvent(playerInfo, positionToUser, duration, playDuration, defaultConfig);
        dispatchEvent(mEvent);
    }

    /**
     * True only for player type 1 with the new-statistics capability on. A null config falls back
     * to the VV config, and when both are null the type is 0 and the answer is false.
     */
    private boolean isNewPlayerType(QYPlayerStatisticsConfig config) {
        if (config == null) {
            config = playerAccessor.getVVStatisticsConfig();
        }
        int playerType = 0;
        if (config != null) {
            playerType = config.getPlayerType();
        }
        if (playerType != 1) {
            return false;
        }

        if (PlayerCapability.isNewStatisticsEnabled()) {
            return true;
        }

        return false;
    }

    /**
     * Runs only with logging enabled and in the main process. The recorder is dereferenced
     * directly, so it must exist; the event list and cost map are taken on the calling thread and
     * the text is built in a background job.
     */
    private void writePlayStartLog() {
        if (!PlayerLog.isEnabled()) {
            return;
        }
        if (!QyContext.isMainProcess(context)) {
            return;
        }
        final PlayRecorder recorder = playerAccessor.getRenderer();
        final List<PlayEvent> events = recorder.getRecordedEvents();
        final ConcurrentHashMap<String, Long> costs = recorder.getDiyCosts();
        JobManagerUtils.postRunnable(new Runnable() {

            @Override
            public void run() {
                StringBuilder sbEvents = new StringBuilder("\n本次开播节点记录：\n");
                for (PlayEvent event : events) {
                    sbEvents.append(formatTime(event.timeMillis) + " : " + event.tag + "\n");
                }
                sbEvents.append("\n");

                StringBuilder sbCost = new StringBuilder("\n本次开播耗时信息：\n");
                for (Map.Entry<String, Long> cost : costs.entrySet()) {
                    sbCost.append(cost.getKey() + " : " + cost.getValue() + "\n");

                }
                sbCost.append("\n\n");

                BigCoreTimeLogger.log(sbEvents.toString() + sbCost.toString());
            }
        }, "writePlayStartTimeToLocalLog");
    }

    /**
     * Ad type 0 also triggers the resolution and video size reports, so they are refreshed once
     * the main content state arrives.
     */
    private void onAdStateChanged(CupidAdState state) {
        if (isNewPlayerType(null)) {
            BeatEventCallback adEvent = new AdAdapterUtils(400, playerStatHelper, state);
            dispatchEvent(adEvent);
        } else {
            playerStatHelper.onAdStateChanged(state);
        }

        int bufferPercent = playerAccessor.getBufferPercent();
        AdStateEvent mEvent = new AdStateEvent(state, bufferPercent);
        dispatchEvent(mEvent);

        if (state != null && state.getAdType() == 0) {
            sendResolution();
            // 发送出片的宽高信息
            sendVideoResolutionPair();

        }
    }

    /**
     * Only the buffering flag is touched here; the BufferEvent itself is dispatched by the
     * observer just before.
     */
    private void onBufferingChanged(boolean isBuffering) {
        if (playerStatHelper != null) {
            playerStatHelper.setBufferingEnabled(isBuffering);
        }
    }

    /**
     * 新内核对接的业务打点事件
     */
    private void onBusinessEventV2(int what, String extra) {
        if (what == 7) {
            //挂起状态不发送打点
            if ((ignoreHangUp || !hangUpCallback) && !adStartSent) {
                sendPlayStartRate();
                adStartSent = true;
            }
        } else if (what == 60) {
            sendBusinessEvent(extra);
        }
    }

    /**
     * Reached only with a non-null config, since isNewPlayerType returns false when both configs
     * are null. Sends code 900, ad totals in key 83, fills key 20 from the SDK cost when it is not
     * positive, ends the collectors and dispatches EndPlayVideoEvent with true.
     */
    private void sendEndVV(QYPlayerStatisticsConfig statistics) {
        BeatEventCallback endEvent = new AdAdapterUtils(900, playerStatHelper);
        dispatchEvent(endEvent);
        SparseArray<String> item = new SparseArray<>();
        int totalAdTime = playerStatHelper.getAdDuration();
        int adCnt = playerStatHelper.getRecordCount();
        item.put(83, appendAdStatistics(item.get(83), totalAdTime, adCnt));
        ConfigEvent2 statisticsConfigEvent = new ConfigEvent2(item);
        dispatchEvent(statisticsConfigEvent);
        PlayRecorder recorder = playerAccessor.getRenderer();

        String pc = retrieveStatistics(20);
        long playDuration = NumberUtils.parseLong(pc, 0L);
        if (playDuration <= 0) {
            long costTime = recorder.getSdkPlayCost();
            playDuration = costTime;
            updateStatistics(20, costTime + "");
        }

        PlayerInfo playerInfo = playerAccessor.getPlayerInfo();
        long positionToUser = playerAccessor.getCurrentPosition();
        long duration = playerAccessor.getDuration();
        int videoDuration = playerStatHelper.getVideoDuration();
        long tm = playerStatHelper.getBackstageDuration();
        String sessionId = playerAccessor.getSessionId();
        boolean isSelect = playerAccessor.isFullScreen();

        boolean isType = StringUtils.isEqual(retrieveStatistics(22), "1");
        String errorCode = retrieveStatistics(49);
        boolean isAd = playerAccessor.isAdPlaying();
        long beatTime = playerStatHelper.takeBufferingDuration();
        // The beat collector is told about the end only when the config asks for VV upload.
        if (statistics.isNeedUploadVV() && vvCollector != null) {
            vvCollector.onVideoEndPlayV3(true, playerInfo, positionToUser, duration, videoDuration, statistics,
                isType, playDuration, isSelect, errorCode, isAd, beatTime);
        }

        if (yunBaoChangCollector != null && PlayerInfoUtils.isYunBaoChang(this.playerInfo)) {
            yunBaoChangCollector.onVideoEndV3(true, positionToUser, videoDuration, 0L, 0L, 0L);
        }

        EndPlayVideoEvent endPlayVideoEvent = new EndPlayVideoEvent(true, playerInfo, positionToUser, duration,
                videoDuration, statistics, isType, playDuration, isSelect, errorCode, isAd,
                tm, playerAccessor.getPlayState());
        dispatchEvent(endPlayVideoEvent);
        if (statistics.needBehaviorRecord()) {
            String s2 = retrieveStatistics2("s2");
            sendBehaviorRecord(playerInfo, sessionId, statistics.getBehaviorRecorderTag(), videoDuration, positionToUser, s2);
        }
    }

    /**
     * Reads the from and to rates only when status is 1. The HDR flag is switched on when moving
     * from an HDR-max-plus rate to a basic one and is never cleared here. Malformed JSON only
     * prints the stack trace.
     */
    private void parseRateSwitch(String switchInfo) {
        try {
            JSONObject jsonObject = new JSONObject(switchInfo);
            if (jsonObject.optInt("status") != 1) {
                return;
            }
            PlayerRate currentRate = new PlayerRate();
            currentRate.setRt(jsonObject.optInt("fr_bid"));
            currentRate.setHdrType(jsonObject.optInt("fr_hdr_type"));
            currentRate.setFrameRate(jsonObject.optInt("fr_frame_rate"));
            JSONObject frJSO = jsonObject.optJSONObject("fr_extend_info");
            if (frJSO != null) {
                currentRate.setBitrateLevel(frJSO.optInt("bitrate_level"));
            }


            PlayerRate switchedRate = new PlayerRate();
            switchedRate.setRt(jsonObject.optInt("to_bid"));
            switchedRate.setHdrType(jsonObject.optInt("to_hdr_type"));
            switchedRate.setFrameRate(jsonObject.optInt("to_frame_rate"));
            JSONObject toJSO = jsonObject.optJSONObject("to_extend_info");
            if (toJSO != null) {
                switchedRate.setBitrateLevel(toJSO.optInt("bitrate_level"));
            }

            if (PlayerRateUtils.isHDRMaxPlusRate(currentRate)
                    && PlayerRateUtils.isHDRMaxBasicRate(switchedRate)) {
                playerStatHelper.setHdrRateEnabled(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendBusinessEvent(String extra) {
        BeatEventCallback adEvent = new AdAdapterUtils(300, playerStatHelper, extra);
        dispatchEvent(adEvent);
    }

    /**
     * Old-path movie start: the stats helper starts its play record when the state is not paused
     * or beat time is valid, so a null state with invalid beat time records nothing. The duration
     * fill, collector flush and empty config event come before MovieStartEvent.
     */
    private void sendPlayStart() {
        BaseState state = playerAccessor.getState();
        if ((state != null && !state.isOnPaused()) || isBeatTimeValid(playerAccessor.getPlayData())) {
            playerStatHelper.onMovieStart();
        }
        updateDurationStatistics();
        // flush for behavior records
        flushBehaviorRecords();
        // send empty info
        sendEmptyInfo();
        BitRateInfo bitRateInfo = playerAccessor.getBitRateInfo();
        PlayerInfo playerInfo = playerAccessor.getPlayerInfo();
        int playState = playerAccessor.getPlayState();
        AudioTrackInfo audioTrackInfo = playerAccessor.getAudioTrackInfo();
        Subtitle subtitle = playerAccessor.getSubtitle();
        MovieJsonEntity movieJsonEntity = playerAccessor.getMovieJson();
        long positionToUser = playerAccessor.getCurrentPosition();
        long duration = playerAccessor.getDuration();
        int retryCount = playerAccessor.getRetryCount();
        QYPlayerStatisticsConfig config = playerAccessor.getVVStatisticsConfig();
        IDeviceInfoAdapter deviceInfoAdapter = playerAccessor.getDeviceInfoAdapter();
        Pair<Integer, Integer> videoSize = playerAccessor.getVideoSize();
        dispatchEvent(new MovieStartEvent(playerInfo, bitRateInfo, audioTrackInfo, subtitle,
                positionToUser, movieJsonEntity, playState, duration, retryCount, videoSize
                , config, deviceInfoAdapter));
        writePlayStartLog();
    }

    /**
     * New-path movie start: code 600 carries the current bitrate, render settings, audio track and
     * configs under the same pause and beat-time condition; the rest mirrors sendPlayStart.
     */
    private void sendPlayStartWithBitrate() {
        BitRateInfo bitRateInfo = playerAccessor.getBitRateInfo();
        PlayerRate currBitRate = null;
        if (bitRateInfo != null) {
            currBitRate = bitRateInfo.getCurrentBitRate();
        }
        boolean isInterrupted = playerAccessor.isInterrupted();

        RenderEffectInfo movieSetting = playerAccessor.getMovieSettings();
        AudioTrackInfo audioTrackInfo = playerAccessor.getAudioTrackInfo();
        AudioTrack audioTrack = null;
        if (audioTrackInfo != null) {
            audioTrack = audioTrackInfo.getCurrentAudioTrack();
        }
        boolean isOffline = playerAccessor.isOffline();
        QYPlayerStatisticsConfig playerSetting = playerAccessor.getVVStatisticsConfig();
        QYPlayerControlConfig playerControlConfig = playerAccessor.getControlConfig();
        BaseState baseState = playerAccessor.getState();
        if ((baseState != null && !baseState.isOnPaused()) || isBeatTimeValid(playerAccessor.getPlayData())) {
            BeatEventCallback adEvent = new AdAdapterUtils(600, playerStatHelper, null
                    , currBitRate, isInterrupted, movieSetting, audioTrack, isOffline, playerSetting, playerControlConfig);
            dispatchEvent(adEvent);
        }
        updateDurationStatistics();
        // flush for behavior records
        flushBehaviorRecords();
        // send empty info
        sendEmptyInfo();

        PlayerInfo playerInfo = playerAccessor.getPlayerInfo();
        int playState = playerAccessor.getPlayState();
        Subtitle subtitle = playerAccessor.getSubtitle();
        MovieJsonEntity movieJsonEntity = playerAccessor.getMovieJson();
        long positionToUser = playerAccessor.getCurrentPosition();
        long duration = playerAccessor.getDuration();
        int retryCount = playerAccessor.getRetryCount();
        IDeviceInfoAdapter deviceInfoAdapter = playerAccessor.getDeviceInfoAdapter();
        Pair<Integer, Integer> videoSize = playerAccessor.getVideoSize();
        MovieStartEvent movieStartEvent = new MovieStartEvent(playerInfo, bitRateInfo,
                audioTrackInfo, subtitle, positionToUser, movieJsonEntity, playState, duration,
                retryCount, videoSize, playerSetting, deviceInfoAdapter);
        dispatchEvent(movieStartEvent);
        writePlayStartLog();
    }

    /**
     * The PauseEvent is dispatched on both paths after the record or code-700 event.
     */
    private void onPauseState(Pause pause) {
        if (isNewPlayerType(playerAccessor.getStatisticsConfig())) {
            BeatEventCallback pauseEvent = new AdAdapterUtils(700, playerStatHelper, pause);
            dispatchEvent(pauseEvent);
        } else {
            playerStatHelper.onPause(pause);
        }

        PauseEvent mEvent = new PauseEvent(pause);
        dispatchEvent(mEvent);
    }

    /**
     * While hung up nothing is reported, not even PlayingEvent. New path sends code 200 with
     * current bitrate, audio track and configs.
     */
    private void onPlayingState(Playing playing) {
        if (ignoreHangUp || !hangUpCallback) {
            QYPlayerStatisticsConfig statisticsConfig = playerAccessor.getStatisticsConfig();
            if (isNewPlayerType(statisticsConfig)) {
                BitRateInfo bitRateInfo = playerAccessor.getBitRateInfo();
                PlayerRate currBitRate = null;
                if (bitRateInfo != null) {
                    currBitRate = bitRateInfo.getCurrentBitRate();
                }
                boolean isInterrupted = playerAccessor.isInterrupted();
                RenderEffectInfo movieSetting = playerAccessor.getMovieSettings();
                AudioTrack currAudioTrack = playerAccessor.getCurrentAudioTrack();
                boolean isOffline = playerAccessor.isOffline();
                QYPlayerControlConfig playerControlConfig = playerAccessor.getControlConfig();
                BeatEventCallback startTime = new AdAdapterUtils(200
                        , playerStatHelper, playing, currBitRate, isInterrupted, movieSetting, currAudioTrack, isOffline, statisticsConfig, playerControlConfig);
                dispatchEvent(startTime);
            } else {
                playerStatHelper.onPlaying(playing);
            }
            int bufferPercent = playerAccessor.getBufferPercent();
            PlayingEvent event = new PlayingEvent(playing.getVideoType(), bufferPercent);
            dispatchEvent(event);
        }
    }

    /**
     * Uses the vv2Ve current at call time; onPrepared and onVideoStart2 both call it.
     */
    private void sendPrepared() {
        PlayerInfo playerInfo = playerAccessor.getPlayerInfo();
        int playState = playerAccessor.getPlayState();
        int retryCount = playerAccessor.getRetryCount();
        long duration = playerAccessor.getDuration();
        PlayerDataSource playerAccessor = this.playerAccessor;
        dispatchEvent(new PlayerSessionStartEvent(playState, playerInfo, retryCount,
                vv2Ve, duration, playerAccessor));
    }

    /**
     * Old-path start info: base ad statistics, rate values, video size, then ConfigEvent with the
     * VV config.
     */
    private void sendPlayStartInfo() {
        // send base info
        sendBaseInfo();
        PlayerRate playerRate = playerAccessor.getPlayerRate();
        sendRateStatistics(playerRate);

        QYPlayerStatisticsConfig playerConfig = playerAccessor.getVVStatisticsConfig();
        //发送出片的宽高信息
        sendVideoResolutionPair();
        // dispatch
        ConfigEvent startEvent = new ConfigEvent(playerConfig);
        dispatchEvent(startEvent);
    }

    /**
     * New-path start info: the base info array goes out first as its own event, then rate and
     * size, then ConfigEvent.
     */
    private void sendPlayStartRate() {
        SparseArray<String> item = buildBaseInfoArray();

        PlayerRate rate = playerAccessor.getPlayerRate();
        QYPlayerStatisticsConfig playerConfig = playerAccessor.getVVStatisticsConfig();
        ConfigEvent2 statisticsConfigEvent = new ConfigEvent2(item);
        dispatchEvent(statisticsConfigEvent);
        //发送码率切换信息
        if (rate != null) {
            sendRateStatistics(rate);
        }
        //发送出片的宽高信息
        sendVideoResolutionPair();
        // dispatch
        ConfigEvent startEvent = new ConfigEvent(playerConfig);
        dispatchEvent(startEvent);
    }


    /**
     * Forwards player states to the controller only while it is still reachable; isStateAllowed
     * limits delivery to the six states listed.
     */
    private static class PlayerStateObserver extends BasePlayStateObserver {
        private WeakReference<StatisticsController> weakRef;

        public PlayerStateObserver(StatisticsController player) {
            this.weakRef = new WeakReference<StatisticsController>(player);
        }

        @Override
        public String getTag() {
            return "{StatisticsController}";
        }

        @Override
        public boolean isStateAllowed(BaseState state) {
            return state.isOnPrepared() || state.isOnPlaying() || state.isOnPaused() || state.isOnBuffer()
                    || state.isOnPreloadSuccess() || state.isOnStopped();
        }

        @Override
        public void visitPlaying(Playing playing) {
            super.visitPlaying(playing);
            StatisticsController controller = weakRef.get();
            if (controller != null) {
                controller.onPlayingState(playing);
            }
        }

        @Override
        public void visitPause(Pause pause) {
            super.visitPause(pause);
            StatisticsController controller = weakRef.get();
            if (controller != null) {
                controller.onPauseState(pause);
            }
        }

        /**
         * Dispatches BufferEvent before updating the buffering flag in the stats helper.
         */
        @Override
        public void visitBuffer(Buffer buffer) {
            super.visitBuffer(buffer);
            StatisticsController controller = weakRef.get();
            if (controller != null) {
                controller.dispatchEvent(new BufferEvent(buffer));
                controller.onBufferingChanged(buffer.isBuffering());
            }
        }

        @Override
        public void visitStopped(Stopped stopped) {
            super.visitStopped(stopped);
            StatisticsController controller = weakRef.get();
            if (controller != null) {
                controller.onPlayerStopped(stopped);
            }
        }

        @Override
        public void onPrepared() {
            super.onPrepared();
            StatisticsController controller = weakRef.get();
            if (controller != null) {
                controller.sendPrepared();
            }
        }
    }

    /**
     * Forwards ad and business events; every callback checks the weak reference, and ad state and
     * data source are forwarded only when non-null.
     */
    private static class PlayerEventObserver extends BasePlayerBusinessEventObserver {
        private WeakReference<StatisticsController> weakRef;

        public PlayerEventObserver(StatisticsController controller) {
            this.weakRef = new WeakReference<StatisticsController>(controller);
        }

        @Override
        protected String getTag() {
            return "{StatisticsController}";
        }

        @Override
        public void onAdStateChanged(CupidAdState adState) {
            super.onAdStateChanged(adState);
            StatisticsController controller = weakRef.get();
            if (controller != null && adState != null) {
                controller.onAdStateChanged(adState);
            }
        }

        @Override
        public void onAdProgress(long positionMs) {
            super.onAdProgress(positionMs);
        }

        /**
         * The end of an ad starts a fresh statistics session through onVideoStart2.
         */
        @Override
        public void onAdEnd() {
            super.onAdEnd();
            StatisticsController controller = weakRef.get();
            if (controller != null) {
                controller.onVideoStart2();
            }
        }

        /**
         * Accepts only codes 1, 2, 3, 4, 6 and 7; any other code, such as 5, is rejected.
         */
        @Override
        public boolean isAdPlayable(int whatAdPalyable) {
            return whatAdPalyable == 3
                    || whatAdPalyable == 2
                    || whatAdPalyable == 1
                    || whatAdPalyable == 4
                    || whatAdPalyable == 6
                    || whatAdPalyable == 7;
        }

        @Override
        public void onAdDataSourceReady(QYAdDataSource dataSource) {
            super.onAdDataSourceReady(dataSource);
            StatisticsController controller = weakRef.get();
            if (controller != null && dataSource != null) {
                controller.onAdDataSourceStatistics(dataSource);
            }
        }

        @Override
        public void onMovieStart() {
            super.onMovieStart();
            StatisticsController controller = weakRef.get();
            if (controller != null) {
                controller.onMovieStart3();
            }
        }

        @Override
        public void onSeekBegin() {
            super.onSeekBegin();
            StatisticsController controller = weakRef.get();
            if (controller != null) {
                controller.dispatchEvent(new SeekEvent2(true));
            }
        }

        @Override
        public void onSeekComplete() {
            super.onSeekComplete();
            StatisticsController controller = weakRef.get();
            if (controller != null) {
                controller.dispatchEvent(new SeekEvent2(false));
            }
        }
    }

    /**
     * Accepts only lifecycle states 4 and 5 and maps stop and pause to the controller's statistics
     * handlers.
     */
    private static class ActivityLifecycleObserver extends BaseActivityLifecycleObserver {
        private WeakReference<StatisticsController> weakRef;

        public ActivityLifecycleObserver(StatisticsController controller) {
            this.weakRef = new WeakReference<StatisticsController>(controller);
        }

        @Override
        protected String getName() {
            return "{StatisticsController}";
        }


        @Override
        public boolean isLifecycleAllowed(int state) {
            return state == 4 || state == 5;
        }

        @Override
        public void onActivityStop() {
            super.onActivityStop();
            StatisticsController controller = weakRef.get();
            if (controller != null) {
                controller.onActivityStopStatistics();
            }
        }

        @Override
        public void onActivityPause() {
            super.onActivityPause();
            StatisticsController controller = weakRef.get();
            if (controller != null) {
                controller.onActivityPauseStatistics();
            }
        }
    }

    /**
     * The once-guard flag is set before the hang-up check, so an end suppressed while hung up
     * still counts as handled when the capability is on. New path delegates to sendEndVV; the old
     * path follows.
     */
    @Override
    public void onEndPlayVideo() {
        if (PlayerCapability.isEndPlayOnceEnabled()) {
            if (endPlayVideoHandled) {
                return;
            }
            endPlayVideoHandled = true;
        }

        if (hangUpCallback && !ignoreHangUp && PlayerCapability.isHangUpCheckEnabled()) {
            //挂起状态不发送结束开播打点
            PlayerLog.debugArgs("PLAY_SDK_VV", logTag, " onEndPlayVideo is Hangup. ignore.");
            return;
        }

        QYPlayerStatisticsConfig statistics = playerAccessor.getVVStatisticsConfig();
        if (isNewPlayerType(statistics)) {
            sendEndVV(statistics);
            return;
        }

        PlayRecorder recorder = playerAccessor.getRenderer();
        sendDolbyTimes();
        sendDolbyStatus();
        sendLanguageTimes();
        sendAudioTime();
        SparseArray<String> item = new SparseArray<>();
        // Valid play time is sent in whole seconds by integer division: 12500 becomes "12".
        item.put(76, playerStatHelper.getValidPlayDuration() / 1000 + "");
        // item.get(83, "") returns the empty default, so appendDeviceExtraInfo skips its merge and
        // only adds the device fields to stored key 83.
        item.put(83,
                appendDeviceExtraInfo(item.get(83, "")));
        int totalAdTime = playerStatHelper.getAdDuration();
        int adCnt = playerStatHelper.getRecordCount();
        item.put(83,
                appendAdStatistics(item.get(83), totalAdTime, adCnt));

        ConfigEvent2 statisticsConfigEvent = new ConfigEvent2(item);
        dispatchEvent(statisticsConfigEvent);

        PlayerInfo playerInfo = playerAccessor.getPlayerInfo();
        long positionToUser = playerAccessor.getCurrentPosition();
        long duration = playerAccessor.getDuration();
        int videoDuration = playerStatHelper.getVideoDuration();
        long tm = playerStatHelper.getBackstageDuration();
        String sessionId = playerAccessor.getSessionId();
        boolean isSelect = playerAccessor.isFullScreen();
        // The behavior record needs a non-null config here, since the old path can run with no
        // config at all.
        if (statistics != null && statistics.needBehaviorRecord()) {
            String s2 = retrieveStatistics2("s2");
            sendBehaviorRecord(playerInfo, sessionId, statistics.getBehaviorRecorderTag(), videoDuration, positionToUser, s2);
        }

        long playDuration = NumberUtils.parseLong(retrieveStatistics(20), 0L);
        if (playDuration <= 0) {
            long costTime = recorder.getSdkPlayCost();
            playDuration = costTime;
            updateStatistics(20, costTime + "");
        }
        boolean isType = StringUtils.isEqual(retrieveStatistics(22), "1");
        String errorCode = retrieveStatistics(49);

        if (vvCollector != null) {
            vvCollector.onVideoEndPlay();
        }

        if (yunBaoChangCollector != null && PlayerInfoUtils.isYunBaoChang(this.playerInfo)) {
            yunBaoChangCollector.onVideoEnd();
        }

        EndPlayVideoEvent endPlayVideoEvent = new EndPlayVideoEvent(false, playerInfo, positionToUser, duration,
                videoDuration, statistics, isType, playDuration, isSelect, errorCode, playerAccessor.isAdPlaying(),
                tm, playerAccessor.getPlayState());
        dispatchEvent(endPlayVideoEvent);
    }

    /**
     * Reacts only after the movie has started and when screenType differs from the last one. wint
     * is "4" for type 2, "3" for type 1 and "" otherwise, and is sent only when the beat collector
     * exists.
     */
    @Override
    public void setVideoLayout(int width, int height, int screenType) {
        if (screenType != videoType && movieStarted) {
            videoType = screenType;
            if (vvCollector != null) {
                vvCollector.onVideoStatusChanged("videoSizeChanged");
                String winType = "";
                if (screenType == 2) {
                    winType = "4";
                } else if (screenType == 1) {
                    winType = "3";
                }
                addBizEvent("wint", winType);
            }
            if (yunBaoChangCollector != null && PlayerInfoUtils.isYunBaoChang(this.playerInfo)) {
                yunBaoChangCollector.onStatusChanged("videoSizeChanged");
            }
        }
    }

    /**
     * New path sends code 1000 with the mute value; old path passes it to setVrEnabled. Key 74
     * gets "1" only on mute, and unmuting writes nothing.
     */
    @Override
    public void setSilentMode(boolean mute) {
        if (isNewPlayerType(null)) { //监听静音打点事件
            BeatEventCallback adEvent = new AdAdapterUtils(1000, playerStatHelper, mute);
            dispatchEvent(adEvent);
        } else {
            playerStatHelper.setVrEnabled(mute);
        }
        // VV
        if (mute) {
            ConfigEvent2 mEvent = new ConfigEvent2(74, "1");
            dispatchEvent(mEvent);
        }
    }

    /**
     * retrieve statistics by tag
     */
    public String retrieveVv2Statistic(String tag) {
        return statisticsManager != null ? statisticsManager.retrieveVv2Statistic(tag) : "";
    }

    /**
     * The background flag is passed to setVolumeUpEnabled, whose duration sendDolbyTimes later
     * reports as volumeup_modeon.
     */
    @Override
    public void setBackgroundPlay(boolean isBackground) {
        if (playerStatHelper != null) {
            playerStatHelper.setVolumeUpEnabled(isBackground);
        }
    }

    @Override
    public void onVideoStart() {
        PlayCompleteEvent mEvent = new PlayCompleteEvent();
        dispatchEvent(mEvent);
    }

    /**
     * Dropped after release; addBizEvent and sendVideoResolutionPair both go through here.
     */
    @Override
    public void recordEvent(String key, String value) {
        if (released) {
            return;
        }
        ConfigEvent2 mEvent = new ConfigEvent2(key, value);
        dispatchEvent(mEvent);
    }

    /**
     * Key 49 becomes "-101-4-" plus the mode, so mode 2 gives "-101-4-2"; onError writes the same
     * key, and the later write wins.
     */
    @Override
    public void setPlayMode(int mode) {
        updateStatistics(49, "-101-4-" + mode);
    }


    /**
     * Hashes device id, tv id, current milliseconds and a random int, so two calls give different
     * ids even for the same video.
     */
    public String generateVV2Ve(IDeviceInfoAdapter deviceInfoAdapter, PlayData playData) {
        //生成vv2VV2
        String revo = deviceInfoAdapter.getDeviceId(context) + playData.getTvId() + String.valueOf(System.currentTimeMillis()) + String.valueOf(new Random().nextInt());
        String vv2ve = FileHashUtil.hash(revo);
        return vv2ve;
    }

    /**
     * Returns the released flag as it stands.
     */
    @Override
    public boolean isPlaying() {
        return released;
    }

    /**
     * New path sends code 1500; old path calls onSurfaceCreated when the helper exists.
     */
    @Override
    public void reloadPlayer() {
        if (isNewPlayerType(null)) {
            BeatEventCallback adEvent = new AdAdapterUtils(1500, playerStatHelper);
            dispatchEvent(adEvent);
        } else {
            if (playerStatHelper != null)
                playerStatHelper.onSurfaceCreated();
        }
    }

    /**
     * Collectors get the new config first; then the control config's hang-up flags go through
     * onHangUpChanged, which may send start reports held back earlier.
     */
    @Override
    public void onConfigChanged(QYPlayerConfig playerConfig) {
        if (vvCollector != null) {
            vvCollector.setPlayerConfig(playerConfig);
        }
        if (yunBaoChangCollector != null && PlayerInfoUtils.isYunBaoChang(this.playerInfo)) {
            yunBaoChangCollector.setConfig(playerConfig);
        }
        if (playerConfig != null) {
            QYPlayerControlConfig controlConfig = playerConfig.getControlConfig();
            if (controlConfig != null) {
                onHangUpChanged(controlConfig.isHangUpCallback(), controlConfig.isIgnoreHangUp());
            }
        }
    }

    @Override
    public void onStatisticsConfigChanged(QYPlayerStatisticsConfig statisticsConfig) {
        if (qiyiStatistics != null) {
            qiyiStatistics.updateStatisticsConfig(statisticsConfig);
        }
    }

    /**
     * Only ad type 0 counts: new path sends code 500, old path increments the record count that
     * becomes cmadcnt in key 83.
     */
    public void onAdDataSourceStatistics(QYAdDataSource dataSource) {
        if (dataSource.getAdType() == 0) {
            if (isNewPlayerType(null)) {
                BeatEventCallback adEvent = new AdAdapterUtils(500, playerStatHelper);
                dispatchEvent(adEvent);
            } else {
                playerStatHelper.increaseRecordCount();
            }
        }
    }

    /**
     * Resets all sent flags and cached info first so this playback's start reports can go out. New
     * path sends code 100, old path clears the records. A new vv2Ve is made and the end-once guard
     * cleared before BeginPlayVideoEvent.
     */
    @Override
    public void startPlay(PlayData playData, boolean loginSatus, String sessionId) {
        adStartSent = false;
        movieStartSent = false;
        adPrepared = false;
        movieStarted = false;
        yunBaoChangCollector = null;
        this.playerInfo = null;
        QYPlayerStatisticsConfig statisticsConfig = playerAccessor.getStatisticsConfig();
        if (isNewPlayerType(statisticsConfig)) {
            BeatEventCallback adEvent = new AdAdapterUtils(100, playerStatHelper);
            dispatchEvent(adEvent);
        } else {
            playerStatHelper.resetRecords();
        }
        PlayerInfo playerInfo = playerAccessor.getPlayerInfo();
        long duration = playerAccessor.getDuration();
        int playState = playerAccessor.getPlayState();
        int retryCount = playerAccessor.getRetryCount();
        IDeviceInfoAdapter deviceInfoAdapter = playerAccessor.getDeviceInfoAdapter();
        IPassportAdapter passportAdapter = playerAccessor.getPassportAdapter();
        String vv2Ve = generateVV2Ve(deviceInfoAdapter, playData);
        this.vv2Ve = vv2Ve;
        PlayerLog.debugArgs("PLAY_SDK", logTag, " onBeginPlayVideo ve=", vv2Ve);
        endPlayVideoHandled = false;
        updatePlayVVSource(playData);
        //记录开始播放打点事件
        String speed = playerAccessor.getSpeed();
        boolean isBuffer = playerAccessor.isBuffering();
        BeginPlayVideoEvent beginPlayVideoEvent = new BeginPlayVideoEvent(playData, playerInfo, duration, loginSatus,
                deviceInfoAdapter, passportAdapter, playState, retryCount, playerAccessor.isPaused(), playVVSource,
                vv2Ve, statisticsConfig, speed, isBuffer);
        dispatchEvent(beginPlayVideoEvent);
        if (playerAccessor.getVVStatisticsConfig() != null && playerAccessor.getVVStatisticsConfig().needBehaviorRecord()) {
            // The behavior start record is keyed by the session id, matching the id
            // sendBehaviorRecord later uses for the end record.
            EventRecorder.getInstance().addEvent(new PlayStartEvent(sessionId, playerAccessor.getVVStatisticsConfig().getBehaviorRecorderTag()));
        }
    }

    @Override
    public void setPlayUrl(String eventTag) {
        FetchAddressEvent mEvent = new FetchAddressEvent(eventTag);
        dispatchEvent(mEvent);
    }


    /**
     * Both collectors are notified with the status "changeSpeed".
     */
    @Override
    public void seekTo(int pos) {
        if (vvCollector != null) {
            vvCollector.onVideoStatusChanged("changeSpeed");
        }

        if (yunBaoChangCollector != null && PlayerInfoUtils.isYunBaoChang(this.playerInfo)) {
            yunBaoChangCollector.onStatusChanged("changeSpeed");
        }
    }

    @Override
    public void selectSubtitle(Subtitle subtitle) {
        if (statisticsManager != null) {
            statisticsManager.setSubtitle(subtitle);
        }
    }

    @Override
    public void invokeQYPlayerCommand(int command, String value) {
        if (playerStatHelper != null) {
            playerStatHelper.onControlParamChanged(command, value);
        }
    }

    /**
     * Key 79 gets "1" only for speed 1. New path sends code 1700 with whether speed is 1; old path
     * hands the raw speed to the helper.
     */
    @Override
    public void setPlaySpeed(int speed) {
        // VV 倍速播放打点
        if (speed == 1) { //按默认播放
            updateStatistics(79, "1");
        }
        if (isNewPlayerType(null)) {
            BeatEventCallback adEvent = new AdAdapterUtils(1700, playerStatHelper, speed == 1);
            dispatchEvent(adEvent);
        } else if (playerStatHelper != null) {
            playerStatHelper.onSpeedChanged(speed);
        }
    }

    @Override
    public void addPingback(String key, String value) {
        if (statisticsManager != null)
            statisticsManager.addPingback(key, value);
    }

    /**
     * Dropped after release; otherwise the map goes out as an extra-data biz event.
     */
    @Override
    public void setExtraStatistics(HashMap<String, String> extraStatistics) {
        if (released) {
            return;
        }

        BizDataEvent mEvent = new BizDataEvent(BizDataEvent.TYPE_EXTRA_DATA, extraStatistics);
        dispatchEvent(mEvent);
    }

    @Override
    public void stop() {
        PlaybackEndEvent mEvent = new PlaybackEndEvent();
        dispatchEvent(mEvent);
    }

    @Override
    public void updateQosData(String tag, String value) {
        if (statisticsManager != null) {
            statisticsManager.updateQosData(tag, value);
        }
    }

    /**
     * New path sends code 1400 with the loop value; old path passes it to
     * setPlayBackgroundEnabled.
     */
    @Override
    public void setLoop(boolean mLoop) {
        if (isNewPlayerType(null)) {
            BeatEventCallback adEvent = new AdAdapterUtils(1400, playerStatHelper, mLoop);
            dispatchEvent(adEvent);
        } else {
            playerStatHelper.setPlayBackgroundEnabled(mLoop ? true : false);
        }
    }

    /**
     * A stored "1" counts as looping and anything else, including "" after release, as not
     * looping; the value is written only on change, so stored "" with loop on writes "1".
     */
    @Override
    public void notifyConfigChanged(QYPlayerControlConfig controlConfig) {
        String oldLoop = retrieveStatistics2("isloop");
        boolean oled = oldLoop.equals("1") ? true : false;
        boolean loop = controlConfig.getLoopPlay();
        if (loop != oled)
            updateStatistics2("isloop", loop ? "1" : "0");
    }

    @Override
    public void updateAudioTrackPingback(int ad_play) {
        if (statisticsManager != null) {
            statisticsManager.updateAudioTrackPingback(ad_play);
        }
    }

    /**
     * Both arguments are used as a header key and value on the manager.
     */
    @Override
    public void sendAdPingback(String slotId, String adId) {
        if (statisticsManager != null) {
            statisticsManager.putHeader(slotId, adId);
        }
    }

    @Override
    public void setVVCollector(VVCollector collector) {

    }

    @Override
    public void addBizEvent(String key, String value) {
        recordEvent(key, value);
    }

    /**
     * Acts only on the show callback with a non-empty JSON whose show field is 1; it then fills
     * key 20 if empty and dispatches AdShowEvent. Parse errors are swallowed.
     */
    @Override
    public void onAdCallback(int what, String adShowJson) {
        if (what == ADCallback.AdCallbackShow.getValue()
                && !TextUtils.isEmpty(adShowJson)) {
            try {
                final JSONObject data = new JSONObject(adShowJson);
                if (data.has("show") && data.getInt("show") == 1) {
                    updateDurationStatistics();
                    AdShowEvent mEvent = new AdShowEvent(1);
                    dispatchEvent(mEvent);
                }
            } catch (JSONException e) {
                if (PlayerLog.isLogSuppressed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * adPrepared is set before the branch, so both paths see it. On the old path event 7 sends
     * start info once while not hung up and event 60 parses a rate switch.
     */
    @Override
    public void onBusinessLogicEvent(int what, String extra) {
        if (what == 7) {
            adPrepared = true;
        }
        if (isNewPlayerType(playerAccessor.getStatisticsConfig())) {
            onBusinessEventV2(what, extra);
            return;
        }
        if (what == 7) {
            //挂起状态不发送打点
            if ((ignoreHangUp || !hangUpCallback) && !adStartSent) {
                sendPlayStartInfo();
                adStartSent = true;
            }
        } else if (what == 60) {
            parseRateSwitch(extra);
        }
    }

    /**
     * A null error writes "0" to key 49; the reporter is called with the error as given, null
     * included.
     */
    @Override
    public void onError(PlayerErrorV2 error) {
        updateStatistics(49, error == null ? "0" : error.getErrorCode());
        if (errorReporter != null) {
            errorReporter.onPlayError(error);
        }
    }

    /**
     * New path sends code 1300 with the mode; old path sets the iqHimero flag directly.
     */
    @Override
    public void onIQHimeroModeChanged(boolean isOpen) {
        if (isNewPlayerType(null)) {
            BeatEventCallback adEvent = new AdAdapterUtils(1300
                    , playerStatHelper, isOpen);
            dispatchEvent(adEvent);
        } else {
            playerStatHelper.setIqHimeroAudioEnabled(isOpen ? true : false);
        }
    }

    @Override
    public void onNetWorkStatusChange(NetworkStatus newStatus) {
        if (netStatistics != null) {
            netStatistics.onNetworkStatusChanged(newStatus);
        }

    }

    /**
     * New path sends code 1600; old path calls onSurfaceDestroyed when the helper exists.
     */
    @Override
    public void onSurfaceDestroy() {
        if (isNewPlayerType(null)) {
            BeatEventCallback adEvent = new AdAdapterUtils(1600, playerStatHelper);
            dispatchEvent(adEvent);
        } else {
            if (playerStatHelper != null)
                playerStatHelper.onSurfaceDestroyed();
        }
    }

    /**
     * Each collector gets the progress together with a freshly read player config.
     */
    @Override
    public void onVideoProgressChanged(long progress) {
        if (vvCollector != null) {
            QYPlayerConfig playerConfig = playerAccessor.getPlayerConfig();
            vvCollector.onVideoProgressChanged(progress, playerConfig);
        }
        if (yunBaoChangCollector != null && PlayerInfoUtils.isYunBaoChang(this.playerInfo)) {
            QYPlayerConfig playerConfig = playerAccessor.getPlayerConfig();
            yunBaoChangCollector.onProgressChanged(progress, playerConfig);
        }
    }

    /**
     * Ignored after release. Every qualifying info notifies the YunBao collector, which is created
     * on first use.
     */
    @Override
    public void setPlayerInfo(PlayerInfo info) {
        if (released) {
            return;
        }
        this.playerInfo = info;
        dispatchEvent(new PlayerInfoEvent(info));
        if (PlayerInfoUtils.isYunBaoChang(info)) {
            initYunBaoChangCollector();
            yunBaoChangCollector.onDetailFetched();
        }
    }

    /**
     * Order: collectors hear the change, then rate values, resolution, video size and HDR type are
     * sent, and last the new path sends code 1100 or the old path updates its rate flags.
     */
    @Override
    public void setPlayerRate(PlayerRate currRate) {
        if (vvCollector != null) {
            vvCollector.onVideoStatusChanged("bitRateChange");
        }

        if (yunBaoChangCollector != null && PlayerInfoUtils.isYunBaoChang(this.playerInfo)) {
            yunBaoChangCollector.onStatusChanged("bitRateChange");
        }
        sendRateStatistics(currRate);
        sendResolution();
        //切换码率，重新发送宽高比信息
        sendVideoResolutionPair();
        updateHdrStatistics();
        if (isNewPlayerType(null)) {
            boolean isInterrupted = playerAccessor.isInterrupted();
            BeatEventCallback startTime = new AdAdapterUtils(1100
                    , playerStatHelper, currRate, isInterrupted);
            dispatchEvent(startTime);
        } else {
            updateRateFlags(currRate);
        }
    }

    /**
     * Only the collectors are told; the pause itself is recorded when the Pause state arrives in
     * onPauseState.
     */
    @Override
    public void pauseVideo() {
        if (vvCollector != null) {
            vvCollector.onVideoStatusChanged("pause");
        }

        if (yunBaoChangCollector != null && PlayerInfoUtils.isYunBaoChang(this.playerInfo)) {
            yunBaoChangCollector.onStatusChanged("pause");
        }
    }

    /**
     * Dispatches PlayRestartEvent only; no flags change here.
     */
    @Override
    public void resume() {
        PlayRestartEvent mEvent = new PlayRestartEvent();
        dispatchEvent(mEvent);
    }

    @Override
    public void setStatisticsBizInjector(StatisticBizInjector bizInjector) {

    }

    /**
     * Dispatches PlaybackResetEvent only; startPlay is what resets the flags.
     */
    @Override
    public void start() {
        PlaybackResetEvent mEvent = new PlaybackResetEvent();
        dispatchEvent(mEvent);
    }

    @Override
    public void sendQosEvent(String type, String subType) {
        if (statisticsManager != null) {
            statisticsManager.sendQosEvent(type, subType);
        }
    }

    /**
     * Defaults are put first and the caller's map is added on top, so a caller key1 of "x"
     * replaces "buffer". Sent through PingbackSender with up to 3 retries and the guaranteed flag
     * on.
     */
    @Override
    public void sendPlayTimeCostQos(Map<String, String> params) {
        Map<String, String> paramsEx = new HashMap<>();
        paramsEx.put("biztype", "127");
        paramsEx.put("key1", "buffer");
        paramsEx.put("key2", vv2Ve);
        if (params != null) {
            paramsEx.putAll(params);
        }
        PlayerLog.verboseArgs("PLAY_SDK_ST", logTag, " sendPlayTimeCostQos:", paramsEx);
        PingbackSender.create("plycomm", paramsEx, 3000L).setMaxRetry(3)
                .setGuaranteed(true).send();
    }

    /**
     * Collectors are notified even for a null track, and the YunBao one without the isYunBaoChang
     * check. A type-1 track also writes key 59 and duby; the language is sent as header and biz
     * event.
     */
    @Override
    public void selectAudioTrack(AudioTrack audioTrack) {
        if (vvCollector != null) {
            vvCollector.onVideoStatusChanged("audioTrackChange");
        }
        if (yunBaoChangCollector != null) {
            yunBaoChangCollector.onStatusChanged("audioTrackChange");
        }
        if (audioTrack != null) {
            if (audioTrack.getType() == 1) {
                updateStatistics(59, "1");
                statisticsManager.putHeader("duby", "1");
                addBizEvent("duby", "1");
            }
            sendAdPingback("audio", audioTrack.getLanguage() + "");
            addBizEvent("audio", audioTrack.getLanguage() + "");
            if (isNewPlayerType(null)) {
                BeatEventCallback adEvent = new AdAdapterUtils(1200
                        , playerStatHelper, audioTrack);
                dispatchEvent(adEvent);
            } else {
                updateAudioTrackFlags(audioTrack);
            }
        }
    }

    /**
     * The teardown is posted to the player core, so events already queued are delivered first and
     * released only becomes true when the task runs. Afterwards the manager is gone and retrieve
     * methods return "".
     */
    @Override
    public void release() {
        if (playerAccessor != null) {
            ScheduledAsyncTask core = playerAccessor.getPlayerCore();
            core.post(new Runnable() {
                @Override
                public void run() {
                    context = null;
                    playerCallbacks = null;
                    playerNotifier = null;
                    playerEventDispatcher = null;
                    released = true;
                    if (statisticsManager != null) {
                        statisticsManager.release();
                        statisticsManager = null;
                    }
                }
            });
        }
    }

    /**
     * Returns 0 when the helper is missing, otherwise its video duration.
     */
    @Override
    public int retrievePlayDuration() {
        if (playerStatHelper != null) {
            return playerStatHelper.getVideoDuration();
        }
        return 0;
    }

    /**
     * Key 43 is answered locally from the helper's video duration; every other key goes to the
     * manager's describeCode, or "" after release.
     */
    @Override
    public String retrieveStatistics(int key) {
        if (key == 43) {
            return playerStatHelper != null ? playerStatHelper.getVideoDuration() + "" : "";
        }
        return statisticsManager != null ? statisticsManager.describeCode(key) : "";
    }

    @Override
    public String retrieveStatistics2(String tag) {
        return statisticsManager != null ? statisticsManager.encodeParam(tag) : "";
    }

    @Override
    public String retrieveStatistics2BizNew(String type) {
        return statisticsManager != null ? statisticsManager.retrieveStatistics2BizNew(type) : "";
    }


    @Override
    public String retrieveStatisticsBiz2(String key) {
        return statisticsManager != null ? statisticsManager.getEncryptedParam(key) : "";
    }

    @Override
    public PlayVVSource retrievePlayVVSource() {
        return playVVSource;
    }

    /**
     * Dropped after release; otherwise the key and value are posted as a ConfigEvent2.
     */
    @Override
    public void updateStatistics(int key, String value) {
        if (released) {
            return;
        }

        ConfigEvent2 mEvent = new ConfigEvent2(key, value);
        dispatchEvent(mEvent);
    }

    /**
     * Dropped after release; otherwise posted as a BizDataEvent with a type and value.
     */
    @Override
    public void updateStatistics2(String type, String value) {
        if (released) {
            return;
        }

        BizDataEvent mEvent = new BizDataEvent(type, value);
        dispatchEvent(mEvent);
    }

    /**
     * Dropped after release; otherwise the whole map goes out as one biz-data event.
     */
    @Override
    public void updateStatistics2BizData(HashMap<String, String> data) {
        if (released) {
            return;
        }

        BizDataEvent mEvent = new BizDataEvent(BizDataEvent.TYPE_BIZ_DATA, data);
        dispatchEvent(mEvent);
    }

    /**
     * Replaces the source; the next startPlay fills its empty s2, s3 and s4 fields only if
     * updatePlayVVSource's condition allows it.
     */
    @Override
    public void setPlayVVSource(PlayVVSource vv) {
        this.playVVSource = vv;
    }

    @Override
    public String retrieveVV2VeString() {
        return vv2Ve;
    }
}
