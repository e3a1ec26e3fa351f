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

import java.util.HashMap;

import org.teldetix.video.mode.PlayData;

/**
 * Many methods share identical parameter lists, so the compiler cannot catch a call routed to the
 * wrong one.
 */
public interface AdPlayerListener {
    void setAutoPlay(boolean z);

    void addPingbackParams(HashMap<String, String> params);

    void updateMovieInfo(PlayerInfo playerInfo, BitRateInfo bitRateInfo, AudioTrackInfo audioTrackInfo, Subtitle subtitle,
                         MovieJsonEntity movieJsonEntity, int firstValue, long firstTime, long secondTime,
                         int secondValue, Pair<Integer, Integer> size, QYPlayerStatisticsConfig statisticsConfig,
                         IDeviceInfoAdapter devInfoAdapter);

    void reportError(int nError, String errInfo);

    String describeCode(int i);

    void updateExtraParams(HashMap<String, String> extraParams);

    /**
     * The boolean sits after the config here but comes first in sendPlayPingback; argument order
     * is not interchangeable between the two.
     */
    void sendPingback(PlayerInfo playerInfo, long j, long j2, QYPlayerStatisticsConfig qYPlayerStatisticsConfig,
                      boolean z, boolean z2, long j3);

    String getAdParam(String str);

    /**
     * reportPlayState, reportPlayProgress and reportPlayTime take the same four arguments, so
     * choosing between them depends only on the method name.
     */
    void reportPlayState(PlayerInfo playerInfo, long j, long j2, QYPlayerStatisticsConfig qYPlayerStatisticsConfig);

    void reportPlayProgress(PlayerInfo playerInfo, long j, long j2, QYPlayerStatisticsConfig qYPlayerStatisticsConfig);

    String decodeParam(String params);

    void reportPlayTime(PlayerInfo playerInfo, long j, long j2, QYPlayerStatisticsConfig qYPlayerStatisticsConfig);

    void startPlayback(boolean needPlay, IDeviceInfoAdapter devInfoAdapter, IPassportAdapter passportAdapter, PlayData playdata,
                       PlayerInfo playerInfo, int mutilRate, int playStartTime,
                       boolean drm, PlayVVSource playIntentSource, String TVID, String AlbumId, boolean isPlayer);

    void setAdListener(AdAdapterUtils adAdapterUtils);

    void setBackground(boolean z);

    void onPlayEvent(PlayerInfo playerInfo, int type, int value, String info, long time, PlayEvent playEvent);

    void setStatisticsConfig(QYPlayerStatisticsConfig statisticsConfig);

    /**
     * Keys are int, unlike the String-keyed maps taken by addPingbackParams and updateExtraParams.
     */
    void putExtraInfo(SparseArray<String> sparseArray);

    void sendPlayPingback(boolean z, PlayerInfo playerInfo, long j, long j2, QYPlayerStatisticsConfig qYPlayerStatisticsConfig,
                          boolean z2, boolean z3, long j3);

    String encodeParam(String params);

    void onAdStateChanged(CupidAdState adState);

    void setEventTag(String str);

    void updateSubtitle(Subtitle subtitle);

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

    void clearData();

    /**
     * All five values are positional longs with no type distinction, so order must match exactly
     * at every call.
     */
    void updateTimes(long time1, long time2, long time3, long time4, long time5);

    String queryParam(String key);
}
