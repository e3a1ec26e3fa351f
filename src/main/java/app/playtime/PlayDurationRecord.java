/*
 * Tracks how long each of several playback features ran, in milliseconds, keyed by the KEY_
 * constants. beginRecord stores a start time for a key if none is open, endRecord adds the elapsed
 * time to that key's total and clears the start, and getKeyDuration returns the stored total plus
 * any segment still running. Player events (onMovieStart, onPlaying, onPause, onStop,
 * onAdStateChanged, onRateChanged, onControlParamChanged, surface changes) open and close groups
 * of keys, and the set*Enabled methods toggle single keys. A RecordTask posted on the player core
 * reports one minute to a listener and re-posts itself until onPlayTimeStop removes it.
 * resetRecords clears all totals and open segments.
 */
package app.playtime;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.iqiyi.video.qyplayersdk.adapter.CommonParameterHelper;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayRecordTimeListener;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;

import java.lang.ref.WeakReference;

import app.error.ErrorReporter;
import app.log4.PlayerLog;
import app.player.model.RenderEffectInfo;
import com.velreren.vertical.player.model.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放相关时间记录
 */
public class PlayDurationRecord {
    /**
     * Keys into beginTimes and durations, one per timed feature. The values are not contiguous and
     * serve only as map keys and as cases in keyName.
     */
    private static final int KEY_PRE_ROLL_AD     = 1;
    private static final int KEY_MID_ROLL_AD     = 2;
    private static final int KEY_POST_ROLL_AD    = 3;
    private static final int KEY_VIDEO_DURATION  = 4;
    private static final int KEY_VR_DURATION     = 5;
    private static final int KEY_DOLBY_AUDIO     = 6;
    private static final int KEY_DOLBY_VISION    = 7;
    private static final int KEY_DOLBY_ATMOS     = 8;
    private static final int KEY_BUFFERING       = 12;
    private static final int KEY_HDR_RATE        = 11;
    private static final int KEY_BACK_STAGE      = 13;
    private static final int KEY_HIRES_AUDIO     = 26;
    private static final int KEY_VOLUME_UP       = 32;
    private static final int KEY_4K50FPS_RATE    = 31;
    private static final int KEY_4K_SDR_RATE     = 30;
    private static final int KEY_PLAY_BACKGROUND = 25;
    private static final int KEY_AUDIO_MODE      = 27;
    private static final int KEY_IQHIMERO_AUDIO = 9;
    private static final int KEY_IQHIMERO_SURROUND = 10;
    private static final int KEY_IQHIMERO_AUDIO_VIVID = 33;
    private static final int KEY_CLOUD_BLUE_RAY_RATE = 15;
    private static final int KEY_CLOUD_SUPER_RATE = 16;
    private static final int KEY_CLOUD_HIGH_RATE = 17;
    private static final int KEY_LOCAL_SHOW_RATE = 18;
    private static final int KEY_LOCAL_BLUE_RAY_RATE = 19;
    private static final int KEY_LOCAL_SUPER_RATE = 20;
    private static final int KEY_LOCAL_HIGH_RATE = 21;
    private static final int KEY_CLOUD_ZOOM_RATE = 22;
    private static final int KEY_ZQYH_RATE = 23;
    private static final int KEY_LOCAL_ZQYH_RATE = 28;
    private static final int KEY_ZQYH_HIGH_FPS_RATE = 29;
    /** Time played at a speed other than the default one; 14 was a free key. */
    private static final int KEY_SPEED_PLAY = 14;

    /**
     * Sizes the lock array and the record arrays, so every KEY_ value must stay below 34. The
     * largest key used is KEY_IQHIMERO_AUDIO_VIVID at 33.
     */
    private static final int RECORDS_COUNT = 34;

    /**
     * Start time in System.currentTimeMillis of each key's open segment. A key is present only
     * while its segment runs, and that presence decides whether beginRecord acts and whether
     * endRecord does anything.
     */
    private SparseArray<Long> beginTimes  = new SparseArray<>(RECORDS_COUNT);
    /**
     * Total of closed segments in ms per key. A key never written reads as 0 from
     * SparseIntArray.get, so every total starts at 0 without setup.
     */
    private SparseIntArray durations = new SparseIntArray(RECORDS_COUNT);
    private Object[] locks;

    /**
     * Source of player state read when records begin: player config, bit rate, audio track, movie
     * settings, player core and listeners. Several methods dereference it without a null check, so
     * it must be non-null for those paths.
     */
    private PlayerDataSource host;

    /**
     * Set by control type 2022. While true, and the adaptive case does not apply, rate selection
     * picks KEY_CLOUD_ZOOM_RATE ahead of the rate and frame-rate cases.
     */
    private boolean zoomAiEnabled = false;

    /**
     * Set by control type 18. When true together with the caller's adaptive flag, selection picks
     * KEY_LOCAL_HIGH_RATE. While true, KEY_LOCAL_SHOW_RATE and KEY_LOCAL_SUPER_RATE are not begun
     * by any rate path.
     */
    private volatile boolean autoRateEnabled = false;

    private static final String TAG = "{PlayDurationRecord}";
    /**
     * Player core fetched from host the first time a tick is scheduled, then cached. The record
     * task is posted on it and removed from it.
     */
    private ScheduledAsyncTask player;
    /**
     * Cached after the first non-null fetch in isRecordPlayTimeEnabled. A null fetch is retried on
     * the next call.
     */
    private QYPlayerStatisticsConfig statisticsConfig;
    /**
     * Fetched from host on the first tick that finds it null, then cached. onPlayTimeStop notifies
     * it only once it has been fetched.
     */
    private IPlayRecordTimeListener recordTimeListener;
    /**
     * Bumped by increaseRecordCount, zeroed by resetRecords and read by getRecordCount. No
     * duration logic uses it.
     */
    private int recordCount;
    /**
     * One instance is passed to every removeCallbacks and postDelayed call, so scheduling always
     * refers to the same task.
     */
    private RecordTask recordTask;

    /**
     * One lock object per possible key index, created once; begin, end and read of every key
     * serialize on the lock array itself, since the record arrays are shared.
     */
    public PlayDurationRecord(PlayerDataSource host) {
        this.host = host;
        // Created once here and reused for every scheduling. It holds this object only weakly.
        recordTask = new RecordTask(this);
        locks = new Object[RECORDS_COUNT];
        for (int i = 0; i < locks.length; ++i) {
            locks[i] = new Object();
        }
    }

    /**
     * Picks keys from the track passed in rather than from host. Type 1 begins KEY_DOLBY_AUDIO,
     * plus KEY_DOLBY_ATMOS when the sound channel is 4. Type 6 begins KEY_IQHIMERO_AUDIO_VIVID,
     * the AudioTrackUtils checks begin KEY_IQHIMERO_AUDIO, and type 4 begins KEY_HIRES_AUDIO. The
     * branches exclude each other, so a type 1 track never starts the IQHIMERO keys. A null track
     * returns before the background check, so KEY_PLAY_BACKGROUND is not begun then either.
     */
    private void beginAudioTrackRecords(String source, AudioTrack audioTrack, boolean playBackground) {
        if (audioTrack == null) {
            return;
        }

        if (audioTrack.getType() == 1) {
            // 杜比音轨
            beginRecord(KEY_DOLBY_AUDIO, source);
            if (audioTrack.getSoundChannel() == 4) {
                // 杜比全景声声道
                beginRecord(KEY_DOLBY_ATMOS, source);
            }
        } else if (audioTrack.getType() == 6) {
            // Audio Vivid
            beginRecord(KEY_IQHIMERO_AUDIO_VIVID, source);
        } else if (AudioTrackUtils.isPlayIQHimeroAudio(audioTrack) || AudioTrackUtils.isYueyin51AudioTrack(audioTrack)) {
            // 愛奇藝英雄音效
            beginRecord(KEY_IQHIMERO_AUDIO, source);
            if (AudioTrackUtils.isYueyin51AudioTrack(audioTrack)) {
                // 愛奇藝英雄全景擎(5.1声道) 依赖于愛奇藝英雄音效
                beginRecord(KEY_IQHIMERO_SURROUND, source);
            }
        } else if (audioTrack.getType() == 4) {
            // 高解析音轨
            beginRecord(KEY_HIRES_AUDIO, source);
        }

        // 视频的播放后台
        if (playBackground) {
            // Unlike beginPlayBackgroundRecord, the flag comes from the caller rather than from
            // host.isOffline().
            beginRecord(KEY_PLAY_BACKGROUND, source);
        }
    }

    /**
     * 结束后台播放统计
     */
    private void endBackstageRecord(String source) {
        endRecord(KEY_BACK_STAGE, source);
    }

    /**
     * 满足条件时开启后台播放统计
     */
    private void beginBackstageRecord(String source) {
        // Any one of the three flags is enough. A null player config skips the record, but
        // getControlConfig() is dereferenced unchecked, so it must be non-null whenever the config
        // is.
        if (host.getPlayerConfig() != null
                && (host.getPlayerConfig().getControlConfig().isBackstagePlay()
                || host.getPlayerConfig().getControlConfig().isBackstagePlay4Unlive()
                || host.isAudioMode())) {
            beginRecord(KEY_BACK_STAGE, source);
        }
    }

    /**
     * Same rule as beginBackstageRecord, built from arguments: audio mode is parseAudioMode(track)
     * == 1 instead of host.isAudioMode(). A null config skips the record whatever the track is.
     */
    private void beginBackstageRecordByConfig(String source, QYPlayerControlConfig config, AudioTrack audioTrack) {
        if (config != null
                && (config.isBackstagePlay()
                || config.isBackstagePlay4Unlive()
                || AudioTrackUtils.parseAudioMode(audioTrack) == 1)) {
            beginRecord(KEY_BACK_STAGE, source);
        }
    }

    /**
     * Opens a segment only when none is open for the key, so repeated begins keep the earliest
     * start. For example, a begin at t=1000, another at t=4000 and an end at 6000 add 5000.
     * callerInfo only feeds the log line.
     */
    private void beginRecord(int key, String callerInfo) {
        synchronized (locks) {
            Long beginTime = beginTimes.get(key);
            if (beginTime == null) {
                try {
                    // If the put throws, the exception is reported and swallowed, and the key
                    // stays closed.
                    beginTimes.put(key, System.currentTimeMillis());
                } catch (ArrayIndexOutOfBoundsException ex) {
                    ErrorReporter.report(ex);
                }

                // The log line is built only when isLogSuppressed() returns true, which spares the
                // String.format cost otherwise.
                if (PlayerLog.isLogSuppressed()) {
                    PlayerLog.verboseArgs("PLAY_SDK", TAG, String.format("record begin; key=%s, source=%s", keyName(key), callerInfo));
                }
            }
        }
    }

    /**
     * 按当前码率开启相关记录
     */
    private void beginBitRateRecords(String source) {
        // Reads the bit rate info and the interrupted flag from host. The interrupted flag serves
        // as the adaptive condition in rate selection. Nothing begins when the info or its current
        // rate is null.
        BitRateInfo bitRateInfo = host.getBitRateInfo();
        boolean interrupt = host.isInterrupted();
        if (bitRateInfo != null) {
            PlayerRate currentRate = bitRateInfo.getCurrentBitRate();
            if (currentRate == null) {
                return;
            }

            beginRateRecordsForInfo(source, currentRate, interrupt);

            // 杜比视界
            if (currentRate.getHdrType() == 1) {
                // Here KEY_DOLBY_VISION follows getHdrType() == 1, while beginHdrRecords uses
                // PlayerRateUtils.isDolbyVisionRate.
                beginRecord(KEY_DOLBY_VISION, source);
            }

            // HDR
            if (PlayerRateUtils.isHDRMaxBasicRate(currentRate)) {
                beginRecord(KEY_HDR_RATE, source);
            }

            // These checks are separate ifs, so one rate can start several keys together.
            // endZqyhRecords closes exactly these seven keys.
            if (PlayerRateUtils.isZqyhBasicRate(currentRate)) {
                beginRecord(KEY_ZQYH_RATE, source);
            }

            if (PlayerRateUtils.isLocalZqyhBasicRate(currentRate)) {
                beginRecord(KEY_LOCAL_ZQYH_RATE, source);
            }

            if (PlayerRateUtils.isZqyhHighFpsRate(currentRate)) {
                beginRecord(KEY_ZQYH_HIGH_FPS_RATE, source);
            }

            // 4K50fps
            if (PlayerRateUtils.is4K50fpsRate(currentRate)) {
                beginRecord(KEY_4K50FPS_RATE, source);
            }

            // SDR4K
            if (PlayerRateUtils.isNormal4KRate(currentRate)) {
                beginRecord(KEY_4K_SDR_RATE, source);
            }
        }
    }

    /**
     * Ends both keys unconditionally. endRecord does nothing for a key that is not open, so this
     * is a no-op when the track was of another type.
     */
    private void endDolbyAudioRecords(String source) {
        endRecord(KEY_DOLBY_AUDIO, source);
        endRecord(KEY_DOLBY_ATMOS, source);
    }

    /**
     * Host-based form of the type 1 branch in beginAudioTrackRecords. No other track type begins
     * anything here.
     */
    private void beginDolbyAudioRecords(String source) {
        AudioTrack audioTrack = host.getCurrentAudioTrack();
        if (audioTrack != null) {
            if (audioTrack.getType() == 1) {
                // 杜比音轨
                beginRecord(KEY_DOLBY_AUDIO, source);
                if (audioTrack.getSoundChannel() == 4) {
                    // 杜比全景声声道
                    beginRecord(KEY_DOLBY_ATMOS, source);
                }
            }
        }
    }

    /**
     * Adds the open segment to the key's total and removes the start, so a second end without a
     * new begin does nothing. For example, begun at 10000, ended at 12500, with a prior total of
     * 4000, gives 6500. The elapsed ms is cast to int, so one segment longer than
     * Integer.MAX_VALUE ms (about 24.8 days) wraps.
     */
    private void endRecord(int key, String callerInfo) {
        synchronized (locks) {
            Long beginTime = beginTimes.get(key);
            if (beginTime == null) {
                return;
            }

            int duration = (int) (System.currentTimeMillis() - beginTime);

            // The start is removed before the total is written, so if the put throws, this
            // segment's time is dropped and the key is closed.
            beginTimes.delete(key);

            int totalDuration = durations.get(key) + duration;

            if (PlayerLog.isLogSuppressed()) {
                PlayerLog.verboseArgs("PLAY_SDK", TAG, String.format("record end; key=%s, current=%dms, total=%dms, source=%s", keyName(key), duration, totalDuration, callerInfo));
            }
            try {
                durations.put(key, totalDuration);
            } catch (ArrayIndexOutOfBoundsException ex) {
                ErrorReporter.report(ex);
            }
        }
    }

    /**
     * Same seven independent checks as the tail of beginBitRateRecords, applied to a rate passed
     * in. A null rate returns at once.
     */
    private void beginHdrRecords(String source, PlayerRate currentRate) {
        if (currentRate == null) {
            return;
        }

        // 杜比视界
        if (PlayerRateUtils.isDolbyVisionRate(currentRate)) {
            beginRecord(KEY_DOLBY_VISION, source);
        }

        // HDR
        if (PlayerRateUtils.isHDRMaxBasicRate(currentRate)) {
            beginRecord(KEY_HDR_RATE, source);
        }

        if (PlayerRateUtils.isZqyhBasicRate(currentRate)) {
            beginRecord(KEY_ZQYH_RATE, source);
        }

        if (PlayerRateUtils.isLocalZqyhBasicRate(currentRate)) {
            beginRecord(KEY_LOCAL_ZQYH_RATE, source);
        }

        if (PlayerRateUtils.isZqyhHighFpsRate(currentRate)) {
            beginRecord(KEY_ZQYH_HIGH_FPS_RATE, source);
        }

        // 4K50fps
        if (PlayerRateUtils.is4K50fpsRate(currentRate)) {
            beginRecord(KEY_4K50FPS_RATE, source);
        }

        // SDR4K
        if (PlayerRateUtils.isNormal4KRate(currentRate)) {
            beginRecord(KEY_4K_SDR_RATE, source);
        }
    }

    private void endHiresAudioRecord(String source) {
        endRecord(KEY_HIRES_AUDIO, source);
    }

    /**
     * Begins KEY_HIRES_AUDIO only for a host track of type 4.
     */
    private void beginHiresAudioRecord(String source) {
        AudioTrack audioTrack = host.getCurrentAudioTrack();
        if (audioTrack != null) {
            if (audioTrack.getType() == 4) {
                // 高解析音轨
                beginRecord(KEY_HIRES_AUDIO, source);
            }
        }
    }

    /**
     * Type 6 takes precedence over the other checks. A null track skips the first branch and is
     * still passed to the AudioTrackUtils checks.
     */
    private void beginIqHimeroRecords(String source) {
        AudioTrack audioTrack = host.getCurrentAudioTrack();
        if (audioTrack != null && audioTrack.getType() == 6) {
            // Audio Vivid
            beginRecord(KEY_IQHIMERO_AUDIO_VIVID, source);
        } else if (AudioTrackUtils.isPlayIQHimeroAudio(audioTrack) || AudioTrackUtils.isYueyin51AudioTrack(audioTrack)) {
            // 愛奇藝英雄音效
            beginRecord(KEY_IQHIMERO_AUDIO, source);
            if (AudioTrackUtils.isYueyin51AudioTrack(audioTrack)) {
                // 愛奇藝英雄全景擎
                beginRecord(KEY_IQHIMERO_SURROUND, source);
            }
        }
    }

    /**
     * Ends all three IQHIMERO keys, including the Audio Vivid key that beginIqHimeroRecords starts
     * on its own branch.
     */
    private void endIqHimeroRecords(String source) {
        endRecord(KEY_IQHIMERO_AUDIO, source);
        endRecord(KEY_IQHIMERO_SURROUND, source);
        endRecord(KEY_IQHIMERO_AUDIO_VIVID, source);
    }

    /**
     * Re-arms the one-minute tick by removing recordTask from the player core and posting it again
     * with the delay. Does nothing when host or the player core is null.
     */
    private void scheduleRecordTask(long delay) {

        if (host == null) {
            return;
        }

        if (player == null) {
            player = host.getPlayerCore();
        }

        if (player == null) {
            return;
        }

        if (player != null) {
            player.removeCallbacks(recordTask);                 //播放时间记录
            player.postDelayed(recordTask, delay);
        }
    }

    /**
     * Reports one minute per tick. The count passed is 1 and the log states 60 seconds, matching
     * the 60 * 1000 ms delay every caller of scheduleRecordTask uses. Nothing is reported while
     * the listener is null.
     */
    private void reportPlayTimeTick() {
        if (host == null) {
            return;
        }

        if (recordTimeListener == null) {
            recordTimeListener = host.getRecordTimeListener();
        }

        if (recordTimeListener == null) {
            return;
        }

        recordTimeListener.updatePlayTimePerMinute(1);

        if (PlayerLog.isLogSuppressed()) {
            PlayerLog.debugArgs("PLAY_SDK", TAG, "; play record time : ", 60, " seconds");
        }
    }

    /**
     * State 1 (ad begins) closes the movie keys and opens KEY_MID_ROLL_AD. State 0 does the
     * reverse, reopening the movie keys from current host state. Other states are ignored. Neither
     * list touches the IQHIMERO, background, audio-mode or backstage keys, so those keep running
     * across the ad if they were open.
     */
    private void handleMidRollAd(CupidAdState adState) {
        switch (adState.getAdState()) {
            case 0:
                // 广告播放结束
                endRecord(KEY_MID_ROLL_AD, "midRollAdEnd");

                // 开启正片统计
                beginRecord(KEY_VIDEO_DURATION, "midRollAdEnd");
                // VR
                beginVrRecord("midRollAdEnd");
                // 杜比音轨
                beginDolbyAudioRecords("midRollAdEnd");
                // 音量增强
                beginVolumeUpRecord("midRollAdEnd");
                // 高解析音轨
                beginHiresAudioRecord("midRollAdEnd");

                // 码率改变
                beginBitRateRecords("midRollAdEnd");
                break;
            case 1:
                // 广告播放开始
                endRecord(KEY_VIDEO_DURATION, "midRollAdBegin");
                // VR
                endVrRecord("midRollAdBegin");
                // 杜比音轨
                endDolbyAudioRecords("midRollAdBegin");
                // 音量增强
                endVolumeUpRecord("midRollAdBegin");
                // 高解析音轨
                endHiresAudioRecord("midRollAdBegin");
                // 结束当前码率对应的播放时间记录
                endRateRecords("midRollAdBegin");
                endZqyhRecords("midRollAdBegin");

                // 开启中插广告统计
                beginRecord(KEY_MID_ROLL_AD, "midRollAdBegin");
                break;
        }
    }

    /**
     * State 1 closes the same movie keys as the mid-roll case plus KEY_PLAY_BACKGROUND, then opens
     * the ad key. State 0 only ends KEY_POST_ROLL_AD and reopens no movie keys.
     */
    private void handlePostRollAd(CupidAdState adState) {
        int adStateType = adState.getAdState();
        switch (adStateType) {
            case 0:
                // 广告播放结束
                endRecord(KEY_POST_ROLL_AD, "postRollAdBegin");
                break;
            case 1:
                // 广告开始
                endRecord(KEY_VIDEO_DURATION, "postRollAdBegin");
                endVrRecord("postRollAdBegin");
                endDolbyAudioRecords("postRollAdBegin");
                endVolumeUpRecord("postRollAdBegin");
                endHiresAudioRecord("postRollAdBegin");
                endPlayBackgroundRecord("postRollAdBegin");

                endRateRecords("postRollAdBegin");
                endZqyhRecords("postRollAdBegin");

                beginRecord(KEY_POST_ROLL_AD, "postRollAdBegin");
                break;
        }
    }

    /**
     * Only the pre-roll key is toggled here. Movie keys are not touched.
     */
    private void handlePreRollAd(CupidAdState adState) {
        int adStateType = adState.getAdState();
        switch (adStateType) {
            case 0:
                // 广告播放结束
                endRecord(KEY_PRE_ROLL_AD, "preRollAdEnd");
                break;
            case 1:
                // 广告开始
                beginRecord(KEY_PRE_ROLL_AD, "preRollAdBegin");
                break;
        }
    }

    /**
     * Returns true when host supplies no statistics config. Returns false only for a null host or
     * a config that says no.
     */
    private boolean isRecordPlayTimeEnabled() {
        if (host == null) {
            return false;
        }

        if (statisticsConfig == null) {
            statisticsConfig = host.getVVStatisticsConfig();
        }

        if (statisticsConfig == null) {
            return true;
        }

        return statisticsConfig.isNeedRecordPlayTime();
    }

    /**
     * Unlike isRecordPlayTimeEnabled, there is no default here: the config passed must be
     * non-null.
     */
    private boolean needRecordPlayTime(QYPlayerStatisticsConfig statisticsConfig) {
        return statisticsConfig.isNeedRecordPlayTime();
    }

    /**
     * KEY_PLAY_BACKGROUND begins here only while host reports offline play.
     */
    private void beginPlayBackgroundRecord(String source) {
        if (host.isOffline()) {
            beginRecord(KEY_PLAY_BACKGROUND, source);
        }
    }

    private void endPlayBackgroundRecord(String source) {
        endRecord(KEY_PLAY_BACKGROUND, source);
    }

    /**
     * Only the five ad and movie keys get a name. Every other key logs with the fallback return
     * value.
     */
    private String keyName(int key) {
        switch (key) {
            case KEY_PRE_ROLL_AD:
                return "KEY_PRE_ROLL_AD";
            case KEY_MID_ROLL_AD:
                return "KEY_MID_ROLL_AD";
            case KEY_POST_ROLL_AD:
                return "KEY_POST_ROLL_AD";
            case KEY_VIDEO_DURATION:
                return "KEY_VIDEO_DURATION";
            case KEY_VR_DURATION:
                return "KEY_VR_DURATION";
        }

        return "";
    }

    /**
     * Movie start driven by arguments: nothing is read from host, and isAutoStream serves as the
     * adaptive flag in rate selection. It begins the movie, rate, VR, HDR-family and audio-track
     * keys, then arms the tick when the config asks. statisticsConfig must be non-null because
     * needRecordPlayTime reads it directly.
     */
    private void beginMovieRecords(PlayerRate currentBitRate, boolean isAutoStream, RenderEffectInfo renderEffectInfo, AudioTrack currentAudioTrack, boolean isPlayBack, QYPlayerStatisticsConfig statisticsConfig) {
        beginRecord(KEY_VIDEO_DURATION, "moviePlaying");

        // 码率改变
        beginRateRecordsForRate("moviePlaying", currentBitRate, isAutoStream);

        // VR
        beginVrRecordForInfo("moviePlaying", renderEffectInfo);

        // HDR
        beginHdrRecords("moviePlaying", currentBitRate);

        // 音轨
        beginAudioTrackRecords("moviePlaying", currentAudioTrack, isPlayBack);

        if (needRecordPlayTime(statisticsConfig)) {
            scheduleRecordTask(60 * 1000);
        }
    }

    /**
     * Host-based rate selection. The first chain begins at most one key, tried in this order:
     * adaptive, zoom, rate 512 at 120, 90 or 60 fps, then rate 16. The second step begins
     * KEY_LOCAL_SHOW_RATE for 512 or KEY_LOCAL_SUPER_RATE for 8, unless auto rate is on. For
     * example, 512 at 60 fps with both flags off begins KEY_CLOUD_HIGH_RATE and
     * KEY_LOCAL_SHOW_RATE.
     */
    private void beginCurrentRateRecords(String source) {
        BitRateInfo bitRateInfo = host.getBitRateInfo();
        boolean interrupt = host.isInterrupted();
        if (bitRateInfo != null) {
            PlayerRate currentRate = bitRateInfo.getCurrentBitRate();
            if (currentRate == null) {
                return;
            }
            int rate = currentRate.getRate();
            int frameRate = currentRate.getFrameRate();
            // With auto rate on but host not interrupted, the chain falls through to the zoom and
            // rate cases.
            if (autoRateEnabled && interrupt) {
                // 当前处于自动码率自适应过程中
                beginRecord(KEY_LOCAL_HIGH_RATE, source);
            } else if (zoomAiEnabled) {
                beginRecord(KEY_CLOUD_ZOOM_RATE, source);
            } else if (rate == 512 && frameRate == 120) {
                beginRecord(KEY_CLOUD_BLUE_RAY_RATE, source);
            } else if (rate == 512 && frameRate == 90) {
                beginRecord(KEY_CLOUD_SUPER_RATE, source);
            } else if (rate == 512 && frameRate == 60) {
                beginRecord(KEY_CLOUD_HIGH_RATE, source);
            } else if (rate == 16) {
                beginRecord(KEY_LOCAL_BLUE_RAY_RATE, source);
            }

            if (!autoRateEnabled) {
                if (rate == 512) {
                    beginRecord(KEY_LOCAL_SHOW_RATE, source);
                } else if (rate == 8) {
                    beginRecord(KEY_LOCAL_SUPER_RATE, source);
                }
            }
        }
    }

    /**
     * Same selection as beginCurrentRateRecords, applied to a rate passed in with the caller's
     * flag. For example, rate 8 with autoRateEnabled true and isAutoRate false begins nothing: the
     * chain has no case for 8 and the second step is skipped.
     */
    private void beginRateRecordsForInfo(String source, PlayerRate playerRate, boolean isAutoRate) {
        if (playerRate == null) {
            return;
        }

        int rate = playerRate.getRate();
        int frameRate = playerRate.getFrameRate();
        if (autoRateEnabled && isAutoRate) {
            // 当前处于自动码率自适应过程中
            beginRecord(KEY_LOCAL_HIGH_RATE, source);
        } else if (zoomAiEnabled) {
            beginRecord(KEY_CLOUD_ZOOM_RATE, source);
        } else if (rate == 512 && frameRate == 120) {
            beginRecord(KEY_CLOUD_BLUE_RAY_RATE, source);
        } else if (rate == 512 && frameRate == 90) {
            beginRecord(KEY_CLOUD_SUPER_RATE, source);
        } else if (rate == 512 && frameRate == 60) {
            beginRecord(KEY_CLOUD_HIGH_RATE, source);
        } else if (rate == 16) {
            beginRecord(KEY_LOCAL_BLUE_RAY_RATE, source);
        }

        if (!autoRateEnabled) {
            if (rate == 512) {
                beginRecord(KEY_LOCAL_SHOW_RATE, source);
            } else if (rate == 8) {
                beginRecord(KEY_LOCAL_SUPER_RATE, source);
            }
        }
    }

    /**
     * Render effect 2 or 4 begins KEY_VR_DURATION. getMovieSettings() is dereferenced without a
     * null check.
     */
    private void beginVrRecord(String source) {
        int currentRenderEffect = host.getMovieSettings().getRenderEffect();
        if (currentRenderEffect == 2 || currentRenderEffect == 4) {
            // VR
            beginRecord(KEY_VR_DURATION, source);
        }
    }

    /**
     * Argument form of beginVrRecord. A null info begins nothing.
     */
    private void beginVrRecordForInfo(String source, RenderEffectInfo renderEffectInfo) {
        if (renderEffectInfo == null) {
            return;
        }

        int currentRenderEffect = renderEffectInfo.getRenderEffect();
        if (currentRenderEffect == 2 || currentRenderEffect == 4) {
            // VR
            beginRecord(KEY_VR_DURATION, source);
        }
    }

    private void endVrRecord(String source) {
        endRecord(KEY_VR_DURATION, source);
    }

    /**
     * Begins only when CommonParameterHelper reports volume increase on at this moment.
     * setVolumeUpEnabled toggles the same key directly.
     */
    private void beginVolumeUpRecord(String source) {
        if (CommonParameterHelper.isVolumeIncreaseOpen()) {
            beginRecord(KEY_VOLUME_UP, source);
        }
    }

    private void endVolumeUpRecord(String source) {
        endRecord(KEY_VOLUME_UP, source);
    }

    /**
     * Ends the seven keys begun by beginHdrRecords and the tail of beginBitRateRecords. The rate
     * keys are ended separately by endRateRecords, so the pause, stop and ad paths call both.
     */
    private void endZqyhRecords(String source) {
        // 杜比视界
        endRecord(KEY_DOLBY_VISION, source);
        // HDR
        endRecord(KEY_HDR_RATE, source);
        endRecord(KEY_ZQYH_RATE, source);
        endRecord(KEY_LOCAL_ZQYH_RATE, source);
        endRecord(KEY_ZQYH_HIGH_FPS_RATE, source);
        // 4K50fps
        endRecord(KEY_4K50FPS_RATE, source);
        //SDR4K
        endRecord(KEY_4K_SDR_RATE, source);
    }

    private void beginAudioModeRecord(String source) {
        if (host.isAudioMode()) {
            beginRecord(KEY_AUDIO_MODE, source);
        }
    }

    private void beginAudioModeRecordForTrack(String source, AudioTrack track) {
        if (AudioTrackUtils.parseAudioMode(track) == 1) {
            beginRecord(KEY_AUDIO_MODE, source);
        }
    }

    /**
     * Ends KEY_AUDIO_MODE only while host still reports audio mode. Otherwise only
     * onAudioModeChanged(false) closes it.
     */
    private void endAudioModeRecord(String source) {
        if (host.isAudioMode()) {
            endRecord(KEY_AUDIO_MODE, source);
        }
    }

    /**
     * Like the other single-key getters, returns the closed total plus any running segment, in ms.
     */
    public int getDolbyAtmosDuration() {
        return getKeyDuration(KEY_DOLBY_ATMOS);
    }

    public int getDolbyAudioDuration() {
        return getKeyDuration(KEY_DOLBY_AUDIO);
    }

    public int getDolbyVisionDuration() {
        return getKeyDuration(KEY_DOLBY_VISION);
    }

    public int getHdrDuration() {
        return getKeyDuration(KEY_HDR_RATE);
    }

    public int getHiresAudioDuration() {
        return getKeyDuration(KEY_HIRES_AUDIO);
    }

    public int getIqHimeroAudioDuration() {
        return getKeyDuration(KEY_IQHIMERO_AUDIO);
    }

    public int getIqHimeroSurroundDuration() {
        return getKeyDuration(KEY_IQHIMERO_SURROUND);
    }

    public int getPlayBackgroundDuration() {
        return getKeyDuration(KEY_PLAY_BACKGROUND);
    }

    public int getVideoDuration() {
        return getKeyDuration(KEY_VIDEO_DURATION);
    }

    /**
     * The time the video itself played (ms), ads left out: the same as getVideoDuration. The
     * StatisticsController sends it in seconds as VV key 76.
     */
    public int getValidPlayDuration() {
        return getVideoDuration();
    }

    /**
     * Sums the three ad keys and the movie key, each including any running segment. For example,
     * pre 15000, mid 0, post 5000 and video 600000 give 620000 ms. Each key takes the lock
     * separately, so the four reads are not one snapshot.
     */
    public int getTotalPlayDuration() {
        int videoDuration = getKeyDuration(KEY_VIDEO_DURATION);
        int preAdDuration = getKeyDuration(KEY_PRE_ROLL_AD);
        int midAdDuration = getKeyDuration(KEY_MID_ROLL_AD);
        int postAdDuration = getKeyDuration(KEY_POST_ROLL_AD);
        int totalDuration = preAdDuration + midAdDuration + postAdDuration + videoDuration;

        if (PlayerLog.isLogSuppressed()) {
             PlayerLog.verboseArgs("PLAY_SDK", TAG, String.format("play duration with ad, duration=%dms{preAd=%d,midAd=%d,postAd=%d,video=%d}", totalDuration, preAdDuration, midAdDuration, postAdDuration, videoDuration));
        }
        return totalDuration;
    }

    public int getVrDuration() {
        return getKeyDuration(KEY_VR_DURATION);
    }

    public int getVolumeUpDuration() {
        return getKeyDuration(KEY_VOLUME_UP);
    }

    public int getLocalZqyhDuration() {
        return getKeyDuration(KEY_LOCAL_ZQYH_RATE);
    }

    public int getZqyhHighFpsDuration() {
        return getKeyDuration(KEY_ZQYH_HIGH_FPS_RATE);
    }

    public void increaseRecordCount() {
        ++recordCount;
    }

    public int getZqyhDuration() {
        return getKeyDuration(KEY_ZQYH_RATE);
    }

    /**
     * 广告状态变化时的处理
     *
     * @param adState 广告状态
     */
    public void onAdStateChanged(CupidAdState adState) {
        if (adState == null) {
            return;
        }

        int adType = adState.getAdType();
        switch (adType) {
            case 0:      // 前贴片
                handlePreRollAd(adState);
                break;
            case 2:      // 中插
                handleMidRollAd(adState);
                break;
            case 4:      // 后贴片
                handlePostRollAd(adState);
                break;
        }
    }

    /**
     * 纯音频模式改变
     */
    public void onAudioModeChanged(int audioMode) {
        // An audioMode of 1 begins the record; any other value ends it.
        onAudioModeChanged(audioMode == 1);
    }

    /**
     * 暂停/停止时需要处理播放时间记录
     */
    public void onPlayTimeStop() {
        // Cancels the pending tick only if an earlier schedule fetched the player core. Notifies
        // the listener only if an earlier tick fetched it. Before either has happened, the call
        // does nothing.
        if (player != null) {
            player.removeCallbacks(recordTask);                 //关闭播放时间记录
        }

        if (recordTimeListener != null) {
            recordTimeListener.updatePlayTimeOnPauseOrStop();
        }
    }

    /**
     * 纯音频模式改变
     *
     * @param isAudioMode 是否为纯音频模式
     */
    public void onAudioModeChanged(boolean isAudioMode) {
        if (isAudioMode) {
            beginRecord(KEY_AUDIO_MODE, "audioModeChange");
        } else {
            endRecord(KEY_AUDIO_MODE, "audioModeChange");
        }
    }

    /**
     * 正片开始播放
     */
    public void onMovieStart() {
        // Host-driven movie start: opens the movie key and each feature key whose host condition
        // holds now, then arms the one-minute tick. Unlike onPlaying, it also begins
        // KEY_AUDIO_MODE. Rate keys are chosen with host.isInterrupted() as the adaptive flag.
        beginRecord(KEY_VIDEO_DURATION, "movieStart");
        // VR 播放
        beginVrRecord("movieStart");
        // 杜比音轨
        beginDolbyAudioRecords("movieStart");

        beginVolumeUpRecord("movieStart");

        // 愛奇藝英雄音效
        beginIqHimeroRecords("movieStart");
        // 高解析音轨
        beginHiresAudioRecord("movieStart");
        // VV统计，播放后台标识
        beginPlayBackgroundRecord("movieStart");

        // 纯音频模式
        beginAudioModeRecord("movieStart");

        // 码率改变
        beginBitRateRecords("movieStart");

        //切换应用，开启后台播放判断的统计
        beginBackstageRecord("movieStart");

        if (isRecordPlayTimeEnabled()) {
            scheduleRecordTask(60 * 1000);
        }

    }

    /**
     * Argument form of onMovieStart, so statisticsConfig must be non-null. Backstage uses the
     * control config and the track's audio mode rather than host.
     */
    public void onMovieStartWithConfig(PlayerRate currentBitRate,
                                       boolean isAutoStream,
                                       RenderEffectInfo renderEffectInfo,
                                       AudioTrack currentAudioTrack,
                                       boolean isPlayBack,
                                       QYPlayerStatisticsConfig statisticsConfig,
                                       QYPlayerControlConfig controlConfig) {
        beginMovieRecords(currentBitRate, isAutoStream, renderEffectInfo, currentAudioTrack, isPlayBack, statisticsConfig);
        //切换应用，开启后台播放判断的统计
        beginBackstageRecordByConfig("movieStart", controlConfig, currentAudioTrack);

        // 纯音频模式
        beginAudioModeRecordForTrack("movieStart", currentAudioTrack);
    }

    /**
     * 暂停时处理播放相关时间记录
     *
     * @param pause visit Pause#getVideoType
     */
    public void onPause(Pause pause) {
        // These video types (1 pre, 2 mid, 3 movie, 4 post) are numbered differently from the ad
        // types in onAdStateChanged. Ad types close only their own key. Type 3 closes the movie
        // and feature keys and stops the tick. KEY_BACK_STAGE is ended for every type, while
        // KEY_BUFFERING and KEY_SPEED_PLAY stay open.
        int adType = pause.getVideoType();
        if (adType == 1) {
            endRecord(KEY_PRE_ROLL_AD, "preRollAdPause");
        } else if (adType == 2) {
            endRecord(KEY_MID_ROLL_AD, "midRollAdPause");
        } else if (adType == 3) {
            endRecord(KEY_VIDEO_DURATION, "moviePause");

            // VR
            endVrRecord("moviePause");

            // 杜比音效
            endDolbyAudioRecords("moviePause");

            // 音量增强
            endVolumeUpRecord("moviePause");

            // 愛奇藝英雄音效
            endIqHimeroRecords("moviePause");

            // 高解析音轨
            endHiresAudioRecord("moviePause");

            // 视频的播放后台
            endPlayBackgroundRecord("moviePause");

            // 纯音频模式
            endAudioModeRecord("moviePause");
            // 结束当前码率对应的播放时间记录
            endRateRecords("moviePause");
            endZqyhRecords("moviePause");
            // Cancels the next tick so no further minutes are reported while paused, and tells the
            // listener playback paused.
            onPlayTimeStop();
        } else if (adType == 4) {
            endRecord(KEY_POST_ROLL_AD, "postRollAdPause");
        }

        //切换应用，开启后台播放判断的统计
        endBackstageRecord("onPause");
    }

    /**
     * 开始播放时处理播放相关时间记录
     */
    public void onPlaying(Playing playing) {
        // Mirrors onPause. Type 3 reopens the movie keys from host state and re-arms the tick, but
        // does not begin KEY_AUDIO_MODE. beginRecord keeps any segment already open, so a repeated
        // playing event does not move its start.
        int adType = playing.getVideoType();
        if (adType == 1) {
            beginRecord(KEY_PRE_ROLL_AD, "preRollAdPlaying");
        } else if (adType == 2) {
            beginRecord(KEY_MID_ROLL_AD, "midRollAdPlaying");
        } else if (adType == 3) {
            // 正片开始播放
            beginRecord(KEY_VIDEO_DURATION, "moviePlaying");
            // VR 播放
            beginVrRecord("moviePlaying");
            // 杜比音轨
            beginDolbyAudioRecords("moviePlaying");

            //开始音量增强
            beginVolumeUpRecord("moviePlaying");
            // 愛奇藝英雄音效
            beginIqHimeroRecords("moviePlaying");
            // 高解析音轨
            beginHiresAudioRecord("moviePlaying");

            // VV统计，播放后台标识
            beginPlayBackgroundRecord("moviePlaying");

            // Begins the rate keys and the HDR-family keys together.
            beginBitRateRecords("moviePlaying");

            if (isRecordPlayTimeEnabled()) {
                scheduleRecordTask(60 * 1000);
            }
        } else if (adType == 4) {
            // 后贴片广告开始播放
            beginRecord(KEY_POST_ROLL_AD, "postRollAdPlaying");
        }

        //切换应用，开启后台播放判断的统计
        beginBackstageRecord("onPlaying");
    }

    /**
     * Argument form of onPlaying. Type 3 goes through beginMovieRecords, which also starts the
     * audio-track, IQHIMERO and background keys from the arguments. Backstage is checked for every
     * type.
     */
    public void onPlayingWithConfig(Playing playing, PlayerRate currentBitRate, boolean isAutoStream, RenderEffectInfo renderEffectInfo, AudioTrack currentAudioTrack, boolean isPlayBack, QYPlayerStatisticsConfig statisticsConfig, QYPlayerControlConfig controlConfig) {
        int adType = playing.getVideoType();
        if (adType == 1) {
            beginRecord(KEY_PRE_ROLL_AD, "preRollAdPlaying");
        } else if (adType == 2) {
            beginRecord(KEY_MID_ROLL_AD, "midRollAdPlaying");
        } else if (adType == 3) {
            // 正片开始播放
            beginMovieRecords(currentBitRate, isAutoStream, renderEffectInfo, currentAudioTrack, isPlayBack, statisticsConfig);
        } else if (adType == 4) {
            // 后贴片广告开始播放
            beginRecord(KEY_POST_ROLL_AD, "postRollAdPlaying");
        }

        beginBackstageRecordByConfig("onPlaying", controlConfig, currentAudioTrack);

    }

    /**
     * 码率改变
     */
    public void onRateChanged(PlayerRate newPlayerRate) {
        //结束上一码率的播放
        endRateRecords("rateChanged");

        //对新码率计时
        beginCurrentRateRecords("rateChanged");
    }

    /**
     * 停止播放时处理播放时间记录
     *
     * @param stopped visit Stopped#getVideoType
     */
    public void onStop(Stopped stopped) {
        // Closes the same key sets as onPause for each video type. Only type 3 cancels the tick.
        int adType = stopped.getVideoType();
        if (adType == 1) {
            endRecord(KEY_PRE_ROLL_AD, "preRollAdStop");
        } else if (adType == 2) {
            endRecord(KEY_MID_ROLL_AD, "midRollAdStop");
        } else if (adType == 3) {
            endRecord(KEY_VIDEO_DURATION, "movieStop");

            // VR
            endVrRecord("movieStop");

            // 杜比音效
            endDolbyAudioRecords("movieStop");

            // 音量增强
            endVolumeUpRecord("movieStop");

            // 愛奇藝英雄音效
            endIqHimeroRecords("movieStop");

            // 高解析音轨
            endHiresAudioRecord("movieStop");

            // 视频的播放后台
            endPlayBackgroundRecord("movieStop");

            // 纯音频模式
            endAudioModeRecord("movieStop");
            // 结束当前码率对应的播放时间记录
            endRateRecords("movieStop");
            endZqyhRecords("movieStop");

            onPlayTimeStop();
        } else if (adType == 4) {
            endRecord(KEY_POST_ROLL_AD, "postRollAdStop");
        }
        //切换应用，开启后台播放判断的统计
        endBackstageRecord("onStop");
    }

    /**
     * Type 2022 sets zoom and type 18 sets adaptive rate, each from a JSON flag. After a flag
     * changes, the rate keys are closed and reopened from host, so time moves to the key the new
     * flags select. A missing field, or a numeric value other than 0 or 1, changes nothing.
     * Malformed JSON is printed and ignored.
     */
    public void onControlParamChanged(int type, String data) {
        switch (type) {
            case 2022:
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.has("enabled")) {
                        int enabled = object.optInt("enabled");
                        // For example, {"enabled":1} at rate 512, 60 fps, with auto rate off, ends
                        // KEY_CLOUD_HIGH_RATE and begins KEY_CLOUD_ZOOM_RATE. KEY_LOCAL_SHOW_RATE
                        // is closed and reopened.
                        if (enabled == 1) {
                            // zoom ai开启
                            zoomAiEnabled = true;

                            // 结束当前显示码率
                            endRateRecords("zoomAiStart");
                            // 开始计时云端zoom码率
                            beginCurrentRateRecords("zoomAiStart");
                        } else if (enabled == 0) {
                            // zoom ai关闭
                            zoomAiEnabled = false;

                            // 结束云端zoom码率
                            endRateRecords("zoomAiEnd");
                            // 开始显示当前显示码率
                            beginCurrentRateRecords("zoomAiEnd");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 18:
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.has("set_abs_open")) {
                        int autoStreamEnabled = object.optInt("set_abs_open");
                        // Turning adaptive rate on also clears zoom. Turning it off leaves zoom as
                        // it was.
                        if (autoStreamEnabled == 0) {
                            // 关闭码率自动自适应
                            autoRateEnabled = false;

                            // 结束计时
                            endRateRecords("autoRateEnd");

                            // 开始记录当前码率
                            beginCurrentRateRecords("autoRateEnd");
                        } else if (autoStreamEnabled == 1) {
                            // 开启码率自动自适应
                            autoRateEnabled = true;

                            // zoom ai 关闭
                            zoomAiEnabled = false;

                            // 结束计时
                            endRateRecords("autoRateStart");
                            // 开始记录当前码率
                            beginCurrentRateRecords("autoRateStart");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Pairs with onSurfaceDestroyed. KEY_BACK_STAGE spans the time without a surface, if backstage
     * play was allowed when it began.
     */
    public void onSurfaceCreated() {
        //切换前台，结束后台播放判断的统计
        endBackstageRecord("surfaceCreate");
    }

    public void onSurfaceDestroyed() {
        //切换后台，开始后台播放判断的统计
        beginBackstageRecord("surfaceDestroy");
    }

    /**
     * Each set*Enabled method opens or closes one key directly, skipping the track and rate
     * checks. Opening a key that is already open keeps its original start.
     */
    public void setFourK50fpsRateEnabled(boolean isOpen4k50frpRate) {
        if (isOpen4k50frpRate) {
            beginRecord(KEY_4K50FPS_RATE, "open4K50fpsRate");
        } else {
            endRecord(KEY_4K50FPS_RATE, "open4K50fpsRate");
        }
    }

    public void setFourKSdrRateEnabled(boolean enabled) {
        if (enabled) {
            beginRecord(KEY_4K_SDR_RATE, "open4KSdrRate");
        } else {
            endRecord(KEY_4K_SDR_RATE, "close4KSdrRate");
        }
    }

    public void setAudioVividEnabled(boolean enabled) {
        if (enabled) {
            beginRecord(KEY_IQHIMERO_AUDIO_VIVID, "openAudioVivid");
        } else {
            endRecord(KEY_IQHIMERO_AUDIO_VIVID, "openAudioVivid");
        }
    }

    /**
     * The total is read and zeroed by takeBufferingDuration.
     */
    public void setBufferingEnabled(boolean enabled) {
        if (enabled) {
            // 开启
            beginRecord(KEY_BUFFERING, "onBuffer");
        } else {
            // 结束
            endRecord(KEY_BUFFERING, "offBuffer");
        }
    }

    /**
     * Public copy of the rate selection, with an early return in place of the guarded block. For
     * example, rate 16 with both flags off begins only KEY_LOCAL_BLUE_RAY_RATE, because the second
     * step matches only 512 and 8.
     */
    public void beginRateRecordsForRate(String source, PlayerRate playerRate, boolean isAutoStream) {
        if (playerRate == null) {
            return;
        }

        int rate = playerRate.getRate();
        int frameRate = playerRate.getFrameRate();
        if (autoRateEnabled && isAutoStream) {
            // 当前处于自动码率自适应过程中
            beginRecord(KEY_LOCAL_HIGH_RATE, source);
        } else if (zoomAiEnabled) {
            beginRecord(KEY_CLOUD_ZOOM_RATE, source);
        } else if (rate == 512 && frameRate == 120) {
            beginRecord(KEY_CLOUD_BLUE_RAY_RATE, source);
        } else if (rate == 512 && frameRate == 90) {
            beginRecord(KEY_CLOUD_SUPER_RATE, source);
        } else if (rate == 512 && frameRate == 60) {
            beginRecord(KEY_CLOUD_HIGH_RATE, source);
        } else if (rate == 16) {
            beginRecord(KEY_LOCAL_BLUE_RAY_RATE, source);
        }

        if (autoRateEnabled) {
            return;
        }

        if (rate == 512) {
            beginRecord(KEY_LOCAL_SHOW_RATE, source);
        } else if (rate == 8) {
            beginRecord(KEY_LOCAL_SUPER_RATE, source);
        }
    }

    public void setDolbyAtmosEnabled(boolean open) {
        if (open) {
            beginRecord(KEY_DOLBY_ATMOS, "openDolbyAtmos");
        } else {
            endRecord(KEY_DOLBY_ATMOS, "closeDolbyAtmos");
        }
    }

    /**
     * Ends all eight keys the rate selection can begin. endRecord skips keys that are not open, so
     * this works whichever key was chosen.
     */
    public void endRateRecords(String source) {
        endRecord(KEY_CLOUD_ZOOM_RATE, source);
        endRecord(KEY_LOCAL_HIGH_RATE, source);
        endRecord(KEY_CLOUD_BLUE_RAY_RATE, source);
        endRecord(KEY_CLOUD_SUPER_RATE, source);
        endRecord(KEY_CLOUD_HIGH_RATE, source);
        endRecord(KEY_LOCAL_SHOW_RATE, source);
        endRecord(KEY_LOCAL_BLUE_RAY_RATE, source);
        endRecord(KEY_LOCAL_SUPER_RATE, source);
    }

    public void setDolbyAudioEnabled(boolean open) {
        if (open) {
            beginRecord(KEY_DOLBY_AUDIO, "openDolbyAudio");
        } else {
            endRecord(KEY_DOLBY_AUDIO, "closeDolbyAudio");
        }
    }

    public void setDolbyVisionEnabled(boolean open) {
        if (open) {
            beginRecord(KEY_DOLBY_VISION, "opeDolbyVision");
        } else {
            endRecord(KEY_DOLBY_VISION, "closeDolbyVision");
        }
    }

    public void setHdrRateEnabled(boolean enabled) {
        if (enabled) {
            beginRecord(KEY_HDR_RATE, "openHdrRate");
        } else {
            endRecord(KEY_HDR_RATE, "closeHdrRate");
        }
    }

    public void setHiresAudioEnabled(boolean enabled) {
        if (enabled) {
            beginRecord(KEY_HIRES_AUDIO, "openHiresAudio");
        } else {
            endRecord(KEY_HIRES_AUDIO, "closeHiresAudio");
        }
    }

    /**
     * Surround opens only together with KEY_IQHIMERO_AUDIO and only for a matching host track.
     * Closing ends both but leaves KEY_IQHIMERO_AUDIO_VIVID, which setAudioVividEnabled controls.
     */
    public void setIqHimeroAudioEnabled(boolean open) {
        if (open) {
            beginRecord(KEY_IQHIMERO_AUDIO, "openIQHimeroAudio");
            if (AudioTrackUtils.isYueyin51AudioTrack(host.getCurrentAudioTrack())) {
                beginRecord(KEY_IQHIMERO_SURROUND, "openIQHimeroSurround");
            }
        } else {
            endRecord(KEY_IQHIMERO_AUDIO, "closeIQHimeroAudio");
            endRecord(KEY_IQHIMERO_SURROUND, "closeIQHimeroSurround");
        }
    }

    public void setLocalZqyhEnabled(boolean enabled) {
        if (enabled) {
            beginRecord(KEY_LOCAL_ZQYH_RATE, "openLocalZqyh");
        } else {
            endRecord(KEY_LOCAL_ZQYH_RATE, "closeLocalZqyh");
        }
    }

    /**
     * Drops open segments and totals without adding running time first, so anything not ended
     * beforehand is lost. For example, a movie segment begun 20 s ago adds nothing. The tick and
     * the cached player, config and listener are left unchanged.
     */
    public void resetRecords() {
        beginTimes.clear();
        durations.clear();
        recordCount = 0;

        if (PlayerLog.isLogSuppressed()) {
            PlayerLog.info("PLAY_SDK", String.format("%s reset duration record; mBeginRecords=%d, durations=%d", TAG, beginTimes.size(), durations.size()));
        }
    }

    public void setPlayBackgroundEnabled(boolean enabled) {
        if (enabled) {
            beginRecord(KEY_PLAY_BACKGROUND, "openPlayBackground");
        } else {
            endRecord(KEY_PLAY_BACKGROUND, "closePlayBackground");
        }
    }

    /**
     * Returns the stored total plus the elapsed time of a segment still running, without ending
     * it. For example, 30000 ms stored and a segment begun 5000 ms ago gives 35000. Begin time and
     * total are read under the shared lock, so both come from the same state.
     */
    public int getKeyDuration(int key) {
        int duration;
        int delta = 0;
        synchronized (locks) {
            Long beginTime = beginTimes.get(key);
            duration = durations.get(key);
            if (beginTime != null) {
                delta = (int) (System.currentTimeMillis() - beginTime);
            }
        }

        // Running time is computed at read time, so two reads a second apart of an open key differ
        // by about 1000.
        int total = duration + delta;

        if (PlayerLog.isLogSuppressed()) {
            PlayerLog.verboseArgs("PLAY_SDK", TAG, String.format("retrieve key=%s, duration=%dms{%d+%d}", keyName(key), total, duration, delta));
        }
        return total;
    }

    public void setVrEnabled(boolean enabled) {
        if (enabled) {
            beginRecord(KEY_VR_DURATION, "openVR");
        } else {
            endRecord(KEY_VR_DURATION, "closeVR");
        }
    }

    public int getFourK50fpsDuration() {
        return getKeyDuration(KEY_4K50FPS_RATE);
    }

    public void setVolumeUpEnabled(boolean enabled) {
        if (enabled) {
            beginRecord(KEY_VOLUME_UP, "openVolumeUp");
        } else {
            endRecord(KEY_VOLUME_UP, "closeVolumeUp");
        }
    }

    public int getFourKSdrDuration() {
        return getKeyDuration(KEY_4K_SDR_RATE);
    }

    public void setZqyhHighFpsEnabled(boolean enabled) {
        if (enabled) {
            beginRecord(KEY_ZQYH_HIGH_FPS_RATE, "openZqyhHighFps");
        } else {
            endRecord(KEY_ZQYH_HIGH_FPS_RATE, "closeZqyhHighFps");
        }
    }

    /**
     * The play speed flag changed: true = back at the default speed (ends the speed record),
     * false = another speed (begins it). The statistics controller sends speed == 1 here.
     */
    public void onFlagChanged(boolean defaultSpeed) {
        if (defaultSpeed) {
            endRecord(KEY_SPEED_PLAY, "defaultSpeed");
        } else {
            beginRecord(KEY_SPEED_PLAY, "changeSpeed");
        }
    }

    /** The older players' path: speed 1 is the default speed, as in onFlagChanged. */
    public void onSpeedChanged(int speed) {
        onFlagChanged(speed == 1);
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setZqyhNormalEnabled(boolean enabled) {
        if (enabled) {
            beginRecord(KEY_ZQYH_RATE, "openZqyhNormal");
        } else {
            endRecord(KEY_ZQYH_RATE, "closeZqyhNormal");
        }
    }

    /**
     * Three separate reads, each including running time. For example, pre 15000 plus mid 30000
     * plus post 0 gives 45000 ms.
     */
    public int getAdDuration() {
        int adDuration = getKeyDuration(KEY_PRE_ROLL_AD)
                + getKeyDuration(KEY_MID_ROLL_AD)
                + getKeyDuration(KEY_POST_ROLL_AD);

        return adDuration;
    }

    public int getAudioModeDuration() {
        return getKeyDuration(KEY_AUDIO_MODE);
    }

    public int getAudioVividDuration() {
        return getKeyDuration(KEY_IQHIMERO_AUDIO_VIVID);
    }

    public int getBackstageDuration() {
        return getKeyDuration(KEY_BACK_STAGE);
    }

    /**
     * Returns the total including any running segment, then zeroes only the stored total. An open
     * segment keeps running from its original start.
     */
    public long takeBufferingDuration() {
        long duration = getKeyDuration(KEY_BUFFERING);
        durations.put(KEY_BUFFERING, 0);

        return duration;
    }

    /**
     * Holds the owner weakly, so a queued task does not keep it reachable. Once the owner is
     * collected, run does nothing and no further tick is posted.
     */
    public static class RecordTask implements Runnable {
        private WeakReference<PlayDurationRecord> ref;

        public RecordTask(PlayDurationRecord owner) {
            this.ref = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            PlayDurationRecord owner = ref.get();
            if (owner != null) {
                // Reports first, then posts the next run, so ticks repeat each minute until
                // onPlayTimeStop removes the task or the owner is gone.
                owner.reportPlayTimeTick();
                owner.scheduleRecordTask(60 * 1000);    // 下一次规划
            }
        }
    }
}
