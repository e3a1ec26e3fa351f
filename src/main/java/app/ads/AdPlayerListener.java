package app.ads;

import android.util.Pair;
import android.util.SparseArray;

import app.statistics.events.AdAdapterUtils;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;

import app.tallara.PlayEvent;
import app.playtime.PlayerDataSource;

import java.util.HashMap;

import org.teldetix.video.mode.PlayData;

/**
 * Many methods share identical parameter lists, so the compiler cannot catch a call routed to the
 * wrong one.
 */
public interface AdPlayerListener {
    /**
     * A value the listener keeps for the play under the given key (35: the player core's name);
     * null when it keeps none.
     */
    default String getValue(int key) {
        return null;
    }

    void setAutoPlay(boolean z);

    void addPingbackParams(HashMap<String, String> params);

    /**
     * The same as initPlayerData.
     */
    default void updateMovieInfo(PlayerInfo playerInfo, BitRateInfo bitRateInfo, AudioTrackInfo audioTrackInfo, Subtitle subtitle,
                         MovieJsonEntity movieJsonEntity, int firstValue, long firstTime, long secondTime,
                         int secondValue, Pair<Integer, Integer> size, QYPlayerStatisticsConfig statisticsConfig,
                         IDeviceInfoAdapter devInfoAdapter) {
        initPlayerData(playerInfo, bitRateInfo, audioTrackInfo, subtitle, movieJsonEntity, firstValue, firstTime,
                secondTime, secondValue, size, statisticsConfig, devInfoAdapter);
    }

    /**
     * Takes the play's data once the movie is known: album and episode, rates, audio track,
     * subtitle, the movie JSON, core type, position, duration, error stack code, resolution,
     * statistics config and device info.
     */
    void initPlayerData(PlayerInfo playerInfo, BitRateInfo bitRateInfo, AudioTrackInfo audioTrackInfo, Subtitle subtitle,
                        MovieJsonEntity movieJsonEntity, int playerCoreType, long currentPosition, long totalDuration,
                        int stackErrorCode, Pair<Integer, Integer> resolution, QYPlayerStatisticsConfig config,
                        IDeviceInfoAdapter deviceInfo);

    /** The pause log. */
    void sendPausePingback(PlayerInfo playerInfo, long playTime, long totalDuration, QYPlayerStatisticsConfig config);

    /** The stop log, with the time played. */
    void sendStopPingback(PlayerInfo playerInfo, long playTime, long totalDuration, QYPlayerStatisticsConfig config);

    /** The seek log. */
    void sendSeekPingback(PlayerInfo playerInfo, long playTime, long totalDuration, QYPlayerStatisticsConfig config);

    void setSubtitle(Subtitle subtitle);

    /** Starts the play-time beat. */
    void startTimer();

    void updateProgress(long playTime, long duration, long bufferTime, long bufferCount, long bufferInterval);

    /** The parameter, encrypted for the pingback. */
    String getEncryptedParam(String key);

    /**
     * The rc (resume) parameters by int key; by default handed to updateFromSparseArray.
     */
    default void setRcParams(SparseArray<String> rcParams) {
        updateFromSparseArray(rcParams);
    }

    /**
     * Merges int-keyed extra parameters into the play's record; nothing by default.
     */
    default void updateFromSparseArray(SparseArray<String> sparseArray) {
    }

    void reportError(int nError, String errInfo);

    String describeCode(int i);

    void updateExtraParams(HashMap<String, String> extraParams);

    /**
     * The boolean sits after the config here but comes first in sendPlayPingback; argument order
     * is not interchangeable between the two.
     */
    default void sendPingback(PlayerInfo playerInfo, long j, long j2, QYPlayerStatisticsConfig qYPlayerStatisticsConfig,
                      boolean z, boolean z2, long j3) {
        // The same arguments as the start-of-play log.
        sendStartPingback(playerInfo, j, j2, qYPlayerStatisticsConfig, z, z2, j3);
    }

    String getAdParam(String str);

    /**
     * The start-of-play log (t=2) once the count-down to it ended.
     */
    void sendStartPingback(PlayerInfo playerInfo, long playTime, long totalDuration, QYPlayerStatisticsConfig config,
                           boolean isSetSubtitle, boolean isSkipOpeningEnd, long keyDuration);

    /**
     * The play session's first log: ids, core type, the error stack code, the first real play
     * path and load time, with the data source that collected them.
     */
    void sendPingback(PlayerInfo playerInfo, int playerCoreType, int stackErrorCode, String path, long loadtime,
                      PlayerDataSource playerDataSource);

    /**
     * reportPlayState, reportPlayProgress and reportPlayTime take the same four arguments, so
     * choosing between them depends only on the method name.
     */
    default void reportPlayState(PlayerInfo playerInfo, long j, long j2, QYPlayerStatisticsConfig qYPlayerStatisticsConfig) {
        // A pause is the play state change this reports.
        sendPausePingback(playerInfo, j, j2, qYPlayerStatisticsConfig);
    }

    default void reportPlayProgress(PlayerInfo playerInfo, long j, long j2, QYPlayerStatisticsConfig qYPlayerStatisticsConfig) {
        // A seek is the progress change this reports.
        sendSeekPingback(playerInfo, j, j2, qYPlayerStatisticsConfig);
    }

    String decodeParam(String params);

    default void reportPlayTime(PlayerInfo playerInfo, long j, long j2, QYPlayerStatisticsConfig qYPlayerStatisticsConfig) {
        // The stop log is the one that carries the time played.
        sendStopPingback(playerInfo, j, j2, qYPlayerStatisticsConfig);
    }

    void startPlayback(boolean needPlay, IDeviceInfoAdapter devInfoAdapter, IPassportAdapter passportAdapter, PlayData playdata,
                       PlayerInfo playerInfo, int mutilRate, int playStartTime,
                       boolean drm, PlayVVSource playIntentSource, String TVID, String AlbumId, boolean isPlayer);

    void setAdListener(AdAdapterUtils adAdapterUtils);

    void setBackground(boolean z);

    /**
     * A play event for listeners that log them; nothing by default.
     */
    default void onPlayEvent(PlayerInfo playerInfo, int type, int value, String info, long time, PlayEvent playEvent) {
    }

    void setStatisticsConfig(QYPlayerStatisticsConfig statisticsConfig);

    /**
     * Keys are int, unlike the String-keyed maps taken by addPingbackParams and updateExtraParams.
     */
    default void putExtraInfo(SparseArray<String> sparseArray) {
        setRcParams(sparseArray);
    }

    void sendPlayPingback(boolean z, PlayerInfo playerInfo, long j, long j2, QYPlayerStatisticsConfig qYPlayerStatisticsConfig,
                          boolean z2, boolean z3, long j3);

    String encodeParam(String params);

    void onAdStateChanged(CupidAdState adState);

    void setEventTag(String str);

    default void updateSubtitle(Subtitle subtitle) {
        setSubtitle(subtitle);
    }

    void putParam(String key, String value);

    void resetState();

    void putHeader(String key, String value);

    void updatePlayerInfo(PlayerInfo playerInfo);

    void putUrlParam(String param, String value);

    void release();

    void putTag(String previewStart, String key);

    void updateAudioTrackPingback(int type);

    void updateQosData(String key, String value);

    void clearState();

    default void clearData() {
        clearState();
    }

    /**
     * All five values are positional longs with no type distinction, so order must match exactly
     * at every call.
     */
    default void updateTimes(long time1, long time2, long time3, long time4, long time5) {
        updateProgress(time1, time2, time3, time4, time5);
    }

    default String queryParam(String key) {
        return getEncryptedParam(key);
    }

    /**
     * One pingback parameter: the single-entry form of addPingbackParams (the vv2 ext values).
     */
    default void addPingback(String key, String value) {
        HashMap<String, String> params = new HashMap<>();
        params.put(key, value);
        addPingbackParams(params);
    }

    /**
     * A QoS value of the play, kept like updateQosData keeps it.
     */
    default void sendQosEvent(String key, String value) {
        updateQosData(key, value);
    }

    /**
     * The biz value the controller's updateStatistics2BizData put in (addPingbackParams writes
     * those to the vv2 ext values): the same as decodeParam.
     */
    default String retrieveStatistics2BizNew(String key) {
        return decodeParam(key);
    }

    /**
     * The vv2 value of the key ("retrieve vv2 data"): the same as encodeParam.
     */
    default String retrieveVv2Statistic(String key) {
        return encodeParam(key);
    }
}
