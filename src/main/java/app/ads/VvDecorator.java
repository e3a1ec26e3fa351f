/*
 * Wraps another AdPlayerListener and turns queued statistics events into calls on it.
 * registerListener posts each incoming BeatEventCallback to the MessageLock instance. The posted
 * Runnable runs dispatchEvent, which switches on the event's integer type, casts the event to the
 * class that goes with that type and calls the matching method of this class. Each of those
 * methods checks delegate for null, may write a verbose log line tagged with this instance's vvId,
 * and then passes its arguments on unchanged. The String-returning methods give back an empty
 * string when there is no delegate, and no state is kept beyond the delegate, the log tag and the
 * executor.
 */
package app.ads;

import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;

import java.util.HashMap;

import org.teldetix.video.mode.PlayData;

import app.log4.PlayerLog;
import app.playtime.ListenerRegistry;
import app.playtime.PlayerDataSource;
import app.statistics.events.ActivityPauseEvent;
import app.statistics.events.ActivityStopEvent;
import app.statistics.events.AdAdapterUtils;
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
import app.statistics.events.FetchDetailEvent;
import app.statistics.events.LazyCatCompletionEvent;
import app.statistics.events.MovieStartEvent;
import app.statistics.events.PlayerSessionStartEvent;
import app.statistics.events.SeekEvent2;

/**
 * The AdPlayerListener methods forward synchronously to the delegate, while the ListenerRegistry
 * method registerListener is the asynchronous entry point that routes events into those same
 * methods.
 */
public class VvDecorator implements AdPlayerListener, ListenerRegistry {

    /**
     * Obtained once in the constructor; only registerListener uses it, to post dispatch work
     * instead of calling dispatchEvent directly.
     */
    private MessageLock executor;

    /**
     * Kept only to build logTag; it is never passed to the delegate or to any event.
     */
    private final String vvId;

    /**
     * Prefix for every log line written here, e.g. vvId "42" gives "{Id:42} {VVDecorator}".
     */
    private final String logTag;

    /**
     * Target of all forwarding, set only in the constructor. If it is null, every void method
     * becomes a no-op that writes no log, and every String method returns an empty string.
     */
    private AdPlayerListener delegate;

    /**
     * vvId is not checked; a null vvId still builds a log tag, with the text null in place of the
     * id.
     */
    public VvDecorator(AdPlayerListener delegate, final String vvId){
        this.vvId = vvId;
        this.logTag = "{Id:" + vvId + "} {VVDecorator}";
        executor = MessageLock.getInstance();
        this.delegate = delegate;
    }

    /**
     * Reached from dispatchEvent for type 600 with the FetchAddressEvent's address as the tag; the
     * log line is written only when a delegate exists.
     */
    @Override
    public void setEventTag(String tag) {
        if(null != delegate){
            PlayerLog.verboseArgs("PLAY_SDK_VV", logTag, "on Fetch Real Play address Event.");
            delegate.setEventTag(tag);
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        if(null != delegate){
            // The message text is built and logged only when PlayerLog.isLogSuppressed() returns
            // true; the delegate is called either way. true gives "start Seek.", false gives "stop
            // Seek.".
            if(PlayerLog.isLogSuppressed()) {
                String params = autoPlay ? "start Seek." : "stop Seek.";
                PlayerLog.verboseArgs("PLAY_SDK_VV", logTag, " on SeekEvent, ", params);
            }
            delegate.setAutoPlay(autoPlay);
        }
    }

    @Override
    public void putHeader(String key, String value) {
        if(null != delegate) {
            delegate.putHeader(key, value);
        }
    }

    @Override
    public void updateExtraParams(HashMap<String, String> params) {
        if(null != delegate){
            delegate.updateExtraParams(params);
        }
    }

    @Override
    public void updateQosData(String qosAddress, String qosBody) {
        if(null != delegate){
            delegate.updateQosData(qosAddress, qosBody);
        }
    }

    /**
     * Type 800 lands here with every MovieStartEvent field. All twelve arguments are forwarded by
     * position, so reordering either parameter list would silently swap values of the same type,
     * such as startTime and endTime or param and energy.
     */
    @Override
    public void initPlayerData(PlayerInfo playerInfo, BitRateInfo bitRateInfo, AudioTrackInfo audioTrackInfo, Subtitle subtitle, MovieJsonEntity entity, int param, long startTime, long endTime, int energy, Pair<Integer, Integer> position, QYPlayerStatisticsConfig statisticsConfig, IDeviceInfoAdapter deviceInfo) {
        if(null != delegate) {
            PlayerLog.verboseArgs("PLAY_SDK_VV", logTag, " on MovieStart Event.");
            delegate.initPlayerData(playerInfo, bitRateInfo, audioTrackInfo, subtitle, entity, param, startTime, endTime, energy, position, statisticsConfig, deviceInfo);
        }
    }

    @Override
    public void updatePlayerInfo(PlayerInfo playerInfo) {
        if(null  != delegate){
            PlayerLog.verboseArgs("PLAY_SDK_VV", logTag, "on fetch VPlay Detail Success Event.");
            delegate.updatePlayerInfo(playerInfo);
        }
    }

    @Override
    public void clearState() {
        if(null  != delegate){
            PlayerLog.verboseArgs("PLAY_SDK_VV", logTag, "on Begin Request VPlay Detail Event.");
            delegate.clearState();
        }
    }

    @Override
    public void setBackground(boolean isBackground) {
        if(null  != delegate){
            // Same guard as setAutoPlay: the text is only built when isLogSuppressed() is true.
            // The flag comes from the buffering state of a type 1100 event, so buffering true
            // passes true here.
            if(PlayerLog.isLogSuppressed()) {
                String params = isBackground ? "start Buffering." : "stop Buffering.";
                PlayerLog.verboseArgs("PLAY_SDK_VV", logTag, " on BufferEvent, ", params);
            }
            delegate.setBackground(isBackground);
        }
    }

    /**
     * Type 3000 passes the event object itself, cast to AdAdapterUtils, so that event class must
     * be an AdAdapterUtils.
     */
    @Override
    public void setAdListener(AdAdapterUtils adAdapterUtils) {
        if(null != delegate){
            PlayerLog.verboseArgs("PLAY_SDK_VV", logTag, "handle OnPlayRecordDurationEvent");
            delegate.setAdListener(adAdapterUtils);
        }
    }

    @Override
    public void onAdStateChanged(CupidAdState cupidAdState) {
        if(null != delegate){
            PlayerLog.verboseArgs("PLAY_SDK_VV", logTag, "VV handle onAdStateChangeEvent.");
            delegate.onAdStateChanged(cupidAdState);
        }
    }


    /**
     * 处理业务数据事件：设置header，并按类型更新pingback参数或额外参数.
     */
    private void handleSessionEvent(final BizDataEvent event) {
        // The three checks are independent, so one event can both set a header and pass its params
        // on. The header needs both key and value non-empty, and a null event skips all three.
        if(event != null && !TextUtils.isEmpty(event.getKey()) && !TextUtils.isEmpty(event.getValue())){
            putHeader(event.getKey(), event.getValue());
        }
        // Params go to addPingbackParams or to updateExtraParams depending on getDataType. Null
        // params are dropped, and a data type that matches neither constant contributes at most
        // the header.
        if(event != null && event.getDataType() == BizDataEvent.TYPE_PINGBACK_PARAMS && event.getParams() != null){
            addPingbackParams(event.getParams());
        }
        if(event != null && event.getDataType() == BizDataEvent.TYPE_EXTRA_PARAMS && event.getParams() != null){
            updateExtraParams(event.getParams());
        }
    }

    /**
     * 处理配置事件：更新rc参数、错误信息和tag.
     */
    private void handleConfigEvent(final ConfigEvent2 event) {
        // event is non-null here because dispatchEvent has already called getType on it.
        final SparseArray<String> rcMap = event.getRcParams();
        // setRcParams is called only for a non-null array with at least one entry.
        if(rcMap != null && rcMap.size() > 0){
            setRcParams(rcMap);
        }
        // Only positive codes are reported. For example, code 0 with a detail string sends
        // nothing, and so does any negative code.
        if(event.getErrorCode() > 0){
            reportError(event.getErrorCode(), event.getErrorDetail());
        }
        // putTag needs both the tag key and the tag non-empty.
        if(!TextUtils.isEmpty(event.getTagKey()) && !TextUtils.isEmpty(event.getTag())){
            putTag(event.getTagKey(), event.getTag());
        }
    }

    @Override
    public void setSubtitle(Subtitle subtitle) {
        if(null != delegate){
            delegate.setSubtitle(subtitle);
        }
    }

    @Override
    public void reportError(int errorCode, String errorDetail) {
        if(null != delegate) {
            delegate.reportError(errorCode, errorDetail);
        }
    }

    /**
     * The delegate's answer is returned unchanged, even if it is null; the empty string appears
     * only when there is no delegate.
     */
    @Override
    public String describeCode(int code) {
        if(null != delegate){
            return delegate.describeCode(code);
        }
        return "";
    }

    /**
     * Uses the same fallback as describeCode, as do decodeParam, getAdParam and getEncryptedParam
     * below.
     */
    @Override
    public String encodeParam(String who) {
        if(null != delegate){
            return delegate.encodeParam(who);
        }
        return "";
    }

    @Override
    public String decodeParam(String who) {
        if(null != delegate){
            return delegate.decodeParam(who);
        }
        return "";
    }

    @Override
    public String getAdParam(String who) {
        if(null != delegate){
            return delegate.getAdParam(who);
        }
        return "";
    }


    @Override
    public String getEncryptedParam(String who) {
        if(null != delegate){
            return delegate.getEncryptedParam(who);
        }
        return "";
    }

    @Override
    public void putParam(String key, String param) {
        if(null != delegate){
            delegate.putParam(key, param);
        }
    }

    @Override
    public void updateAudioTrackPingback(int audioTrack) {
        if(null != delegate) {
            delegate.updateAudioTrackPingback(audioTrack);
        }
    }



    /**
     * Also reached from handleSessionEvent for pingback-type events. The same map object is handed
     * on, not a copy.
     */
    @Override
    public void addPingbackParams(HashMap<String, String> pingbackParams) {
        if(null != delegate){
            delegate.addPingbackParams(pingbackParams);
        }
    }

    @Override
    public void resetState() {
        if(null != delegate){
            PlayerLog.verboseArgs("PLAY_SDK_VV", logTag, "on Begin Request Play Address Event.");
            delegate.resetState();
        }
    }

    /**
     * Reached from handleConfigEvent with the event's tag key and tag.
     */
    @Override
    public void putTag(String key, String tag) {
        if(null != delegate){
            delegate.putTag(key, tag);
        }
    }

    @Override
    public void release() {
        if(null != delegate){
            delegate.release();
        }
    }

    @Override
    public void setStatisticsConfig(QYPlayerStatisticsConfig statisticsConfig) {
        if(null != delegate){
            PlayerLog.verboseArgs("PLAY_SDK_VV", logTag, "send start video statistics （t=15)");
            delegate.setStatisticsConfig(statisticsConfig);
        }
    }

    @Override
    public void putUrlParam(String key, String value) {
        if(null != delegate){
            delegate.putUrlParam(key, value);
        }
    }



    /**
     * Called from handleConfigEvent only when the array is non-empty.
     */
    @Override
    public void setRcParams(SparseArray<String> rcParams) {
        if(null != delegate){
            delegate.setRcParams(rcParams);
        }
    }

    /**
     * Type 3200 supplies the five longs in this order: startPlay, pausePlay, startSeek, endSeek,
     * onPrepareTime.
     */
    @Override
    public void updateProgress(long startPlay, long pausePlay, long startSeek, long endSeek, long onPrepareTime) {
        if(null != delegate){
            PlayerLog.verboseArgs("PLAY_SDK_VV", logTag, "upload Yunbaochang vv.");
            delegate.updateProgress(startPlay, pausePlay, startSeek, endSeek, onPrepareTime);
        }
    }

    @Override
    public void sendPingback(PlayerInfo playerInfo, int vvType, int videoType, String firstRealPlayUrl, long bufferPlay, PlayerDataSource playerDataSource) {
        if(null != delegate){
            PlayerLog.verboseArgs("PLAY_SDK_VV", logTag, "VV handle onPrepardEvent.");
            delegate.sendPingback(playerInfo, vvType, videoType, firstRealPlayUrl, bufferPlay, playerDataSource);
        }
    }

    @Override
    public void sendStartPingback(final PlayerInfo playerInfo, final long startPlay, final long pausePlay, final QYPlayerStatisticsConfig statisticsConfig, boolean isLive, boolean immediate, long onPrepareTime) {
        if(null != delegate){
            PlayerLog.verboseArgs("PLAY_SDK_VV", logTag, "upload CountDown VV.");
            delegate.sendStartPingback(playerInfo, startPlay, pausePlay, statisticsConfig, isLive, immediate, onPrepareTime);
        }
    }

    /**
     * Type 2300 lands here; isPoll comes first, ahead of the same fields that sendStartPingback
     * receives.
     */
    @Override
    public void sendPlayPingback(boolean isPoll, PlayerInfo playerInfo, long startPlay, long pausePlay, QYPlayerStatisticsConfig statisticsConfig, boolean isLive, boolean immediate, long onPrepareTime) {
        if(null != delegate){
            PlayerLog.verboseArgs("PLAY_SDK_VV", logTag, "upload VVdata on endPlayVideo.");
            delegate.sendPlayPingback(isPoll, playerInfo, startPlay, pausePlay, statisticsConfig, isLive, immediate, onPrepareTime);
        }
    }

    @Override
    public void sendPausePingback(PlayerInfo playerInfo, long startPlay, long pausePlay, QYPlayerStatisticsConfig statisticsConfig) {
        if(null != delegate){
            PlayerLog.verboseArgs("PLAY_SDK_VV", logTag, "upload VVdata on LazyCatVideo Completion.");
            delegate.sendPausePingback(playerInfo, startPlay, pausePlay, statisticsConfig);
        }
    }

    @Override
    public void startPlayback(boolean isLive, IDeviceInfoAdapter deviceInfo, IPassportAdapter passportAdapter, PlayData playData, PlayerInfo playerInfo, int chipInfo, int userInfo, boolean isPlayQuick, PlayVVSource vvSource, String requestVVId, String responseVVId, boolean needRecord) {
        if(null != delegate) {
            PlayerLog.verboseArgs("PLAY_SDK_VV", logTag, "VV handle BeginPlayVideo event, init VV Data.");
            delegate.startPlayback(isLive, deviceInfo, passportAdapter, playData, playerInfo, chipInfo, userInfo, isPlayQuick, vvSource, requestVVId, responseVVId, needRecord);
        }
    }

    @Override
    public void startTimer() {
        if(null != delegate){
            PlayerLog.verboseArgs("PLAY_SDK_VV", logTag, "send not yet upload VVStatistics.");
            delegate.startTimer();
        }
    }

    @Override
    public void sendStopPingback(PlayerInfo playerInfo, long startPlay, long pausePlay, QYPlayerStatisticsConfig statisticsConfig) {
        if(null != delegate) {
            PlayerLog.verboseArgs("PLAY_SDK_VV", logTag, "save VVData onActivityPause.");
            delegate.sendStopPingback(playerInfo, startPlay, pausePlay, statisticsConfig);
        }
    }

    @Override
    public void sendSeekPingback(PlayerInfo playerInfo, long startPlay, long pausePlay, QYPlayerStatisticsConfig statisticsConfig) {
        if(null != delegate) {
            PlayerLog.verboseArgs("PLAY_SDK_VV", logTag, "save VVData onActivityStop.");
            delegate.sendSeekPingback(playerInfo, startPlay, pausePlay, statisticsConfig);
        }
    }

    /**
     * 根据事件类型分发到对应的处理方法.
     */
    private void dispatchEvent(BeatEventCallback event) {
        // Each case casts event to the class tied to its type code, so an event whose class does
        // not match its code throws ClassCastException inside the posted Runnable, not in
        // registerListener. Codes with no case fall to default and are dropped silently.
        switch (event.getType()) {
            case 100:
                startTimer();
                break;
            case 200:
                BeginPlayVideoEvent beginPlayVideoEvent = (BeginPlayVideoEvent) event;
                // The twelve getters map one-to-one onto startPlayback's parameters in declared
                // order.
                startPlayback(beginPlayVideoEvent.isLive(), beginPlayVideoEvent.getDeviceInfo(), beginPlayVideoEvent.getPassportAdapter(), beginPlayVideoEvent.getPlayData(), beginPlayVideoEvent.getPlayerInfo(), beginPlayVideoEvent.getChipInfo(), beginPlayVideoEvent.getUserInfo(), beginPlayVideoEvent.isPlayQuick(), beginPlayVideoEvent.getVvSource(), beginPlayVideoEvent.getRequestVvId(), beginPlayVideoEvent.getResponseVvId(), beginPlayVideoEvent.isNeedRecord());
                break;
            case 800:
                MovieStartEvent movieStartEvent = (MovieStartEvent) event;
                initPlayerData(movieStartEvent.getPlayerInfo(), movieStartEvent.getBitRateInfo(), movieStartEvent.getAudioTrackInfo(), movieStartEvent.getSubtitle(), movieStartEvent.getMovieJsonEntity(), movieStartEvent.getParam(), movieStartEvent.getStartTime(), movieStartEvent.getEndTime(), movieStartEvent.getEnergy(), movieStartEvent.getPosition(), movieStartEvent.getStatisticsConfig(), movieStartEvent.getDeviceInfo());
                break;
            case 2300:
                EndPlayVideoEvent endPlayVideoEvent = (EndPlayVideoEvent) event;
                sendPlayPingback(endPlayVideoEvent.isPoll(), endPlayVideoEvent.getPlayerInfo(), endPlayVideoEvent.getStartPlay(), endPlayVideoEvent.getPausePlay(), endPlayVideoEvent.getStatisticsConfig(), endPlayVideoEvent.isLive(), endPlayVideoEvent.isImmediate(), endPlayVideoEvent.getOnPrepareTime());
                break;
            case 700:
                PlayerSessionStartEvent sendPingbackEvent = (PlayerSessionStartEvent) event;
                sendPingback(sendPingbackEvent.getPlayerInfo(), sendPingbackEvent.getVvType(), sendPingbackEvent.getVideoType(), sendPingbackEvent.getFirstRealPlayUrl(), sendPingbackEvent.getBufferPlay(), sendPingbackEvent.getPlayerDataSource());
                break;
            case 1500:
                // The pairing here goes by code, not by name: type 1500 (ActivityStopEvent) calls
                // sendSeekPingback, and type 1400 below (ActivityPauseEvent) calls
                // sendStopPingback.
                ActivityStopEvent activityStopEvent = (ActivityStopEvent) event;
                sendSeekPingback(activityStopEvent.getPlayerInfo(), activityStopEvent.getStartPlay(), activityStopEvent.getPausePlay(), activityStopEvent.getStatisticsConfig());
                break;
            case 1400:
                ActivityPauseEvent activityPauseEvent = (ActivityPauseEvent) event;
                sendStopPingback(activityPauseEvent.getPlayerInfo(), activityPauseEvent.getStartPlay(), activityPauseEvent.getPausePlay(), activityPauseEvent.getStatisticsConfig());
                break;
            case 2800:
                BeatEvent countDownEvent = (BeatEvent) event;
                sendStartPingback(countDownEvent.getPlayerInfo(), countDownEvent.getStartPlay(), countDownEvent.getPausePlay(), countDownEvent.getStatisticsConfig(), countDownEvent.isLive(), countDownEvent.isImmediate(), countDownEvent.getOnPrepareTime());
                break;
            case 400:
                FetchDetailEvent fetchDetailEvent = (FetchDetailEvent) event;
                updatePlayerInfo(fetchDetailEvent.getPlayerInfo());
                break;
            case 500:
                resetState();
                break;
            case 300:
                clearState();
                break;
            case 600:
                FetchAddressEvent fetchAddressEvent = (FetchAddressEvent) event;
                setEventTag(fetchAddressEvent.getAddress());
                break;
            case 1100:
                BufferEvent bufferEvent = (BufferEvent) event;
                // Only the boolean from the buffering state is passed on, so getBufferingState()
                // must return a non-null state.
                setBackground(bufferEvent.getBufferingState().isBuffering());
                break;
            case 1300:
                AdStateEvent adStateEvent = (AdStateEvent) event;
                onAdStateChanged(adStateEvent.getAdState());
                break;
            case 1200:
                SeekEvent2 seekEvent = (SeekEvent2) event;
                // Only the seeking flag of the event is used; the rest of SeekEvent2 is ignored.
                setAutoPlay(seekEvent.isSeeking());
                break;
            case 2500:
                LazyCatCompletionEvent lazyCatCompletionEvent = (LazyCatCompletionEvent) event;
                sendPausePingback(lazyCatCompletionEvent.getPlayerInfo(), lazyCatCompletionEvent.getStartPlay(), lazyCatCompletionEvent.getPausePlay(), lazyCatCompletionEvent.getStatisticsConfig());
                break;
            case 3200:
                CupidLoadEvent cupidLoadEvent = (CupidLoadEvent)event;
                updateProgress(cupidLoadEvent.getStartPlay(), cupidLoadEvent.getPausePlay(), cupidLoadEvent.getStartSeek(), cupidLoadEvent.getEndSeek(), cupidLoadEvent.getOnPrepareTime());
                break;
            case 3000:
                // The event itself becomes the listener argument; no field is read from it.
                setAdListener((AdAdapterUtils) event);
                break;
            case 2700:
                ConfigEvent statisticsEvent = (ConfigEvent) event;
                setStatisticsConfig(statisticsEvent.getStatisticsConfig());
                break;
            case 2200:
                // These two types are not forwarded as a whole. Their helpers split one event into
                // several delegate calls, each with its own emptiness check.
                handleConfigEvent((ConfigEvent2) event);
                break;
            case 2400:
                handleSessionEvent((BizDataEvent) event);
                break;
            default:
                break;
        }
    }

    @Override
    public void registerListener(final BeatEventCallback event) {

        // The event parameter is final so that the anonymous Runnable can capture it. It is
        // handled only when MessageLock runs the posted work, in the order that MessageLock
        // chooses.
        executor.post(new Runnable(){

            @Override
            public void run() {
                dispatchEvent(event);
            }
        });
    }
}
