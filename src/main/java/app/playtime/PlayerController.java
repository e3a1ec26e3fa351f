/*
 * Declares the control surface of a player. It covers playback commands such as start, pause,
 * resume, stop, release, seek, speed and loop, as well as audio track, subtitle and rate
 * selection. It also carries a large group of statistics, pingback, QoS and ad reporting setters
 * and getters. Because it extends PlayerConfigObserver and ControlConfigObserver, an implementer
 * receives config changes as well. The final callbacks take player events and data events such as
 * start, error, progress and end of play.
 */
package app.playtime;

import app.ads.PlayVVSource;
import app.ads.VVCollector;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.velreren.baselib.net.NetworkStatus;

import error.PlayerErrorV2;
import statistics.StatisticBizInjector;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.mode.PlayData;
import com.velreren.vertical.player.model.PlayerRate;

import player.config.ControlConfigObserver;
import player.config.PlayerConfigObserver;

public interface PlayerController extends PlayerConfigObserver, ControlConfigObserver {

    /**
     * addBizEvent, addPingback and recordEvent each take a single string key-value pair, while
     * updateStatistics2BizData and setExtraStatistics take a whole HashMap at once.
     */
    void addBizEvent(String key, String value);

    void addPingback(String key, String value);

    // 增加播放器统计数据
    void updateStatistics2BizData(HashMap<String, String> pingbackStatistics);

    /**
     * 切换音轨
     * @param audioTrack {@link AudioTrack}
     */
    void selectAudioTrack(AudioTrack audioTrack);

    void setPlayerRate(PlayerRate playerRate);

    boolean isPlaying();
    void pauseVideo();
    void resume();
    void start();
    void stop();
    void release();

    int retrievePlayDuration();
    PlayVVSource retrievePlayVVSource();
    /**
     * Lookups come in an int-keyed form, retrieveStatistics, and several String-keyed forms, each
     * returning a String.
     */
    String retrieveStatistics(int key);
    String retrieveStatistics2(String key);
    String retrieveStatisticsBiz2(String key);
    String retrieveStatistics2BizNew(String key);
    String retrieveVV2VeString();

    /**
     * 设置新的播放地址
     * @param newAddress 新的地址
     */
    void setPlayUrl(String newAddress);

    /**
     * The update methods mirror the lookups by key type: an int key for updateStatistics and a
     * String key for updateStatistics2.
     */
    void updateStatistics(int key, String value);
    void updateStatistics2(String key, String value);
    void updateAudioTrackPingback(int id);
    void updateQosData(String k, String v);
    void sendQosEvent(String k, String v);

    void setVideoLayout(int w, int h, int type);
    void setExtraStatistics(HashMap<String, String> pingbackStatistics);
    void setStatisticsBizInjector(StatisticBizInjector statisticsBizInjector);
    void setPlayerInfo(PlayerInfo playerInfo);
    void setPlayVVSource(PlayVVSource playVVSource);
    void setVVCollector(VVCollector vvCollector);
    void onNetWorkStatusChange(NetworkStatus networkStatus);
    /**
     * seekTo takes the position as an int, while onVideoProgressChanged receives one as a long.
     */
    void seekTo(int playerPosition);
    void setPlaySpeed(int speed);

    /**
     * 播放
     */
    void startPlay(PlayData playData, boolean isFullScrean, String mWaterMarkPara);

    /**
     * 选择字幕
     * @param subtitle {@link Subtitle}
     */
    void selectSubtitle(Subtitle subtitle);

    void invokeQYPlayerCommand(int key, String others);

    /**
     * 播放事件上报
     * @param key    字段名
     * @param value  字段值
     */
    public void recordEvent(String key, String value);
    /**
     * Takes a Map, where the other bulk statistics setters take a HashMap.
     */
    void sendPlayTimeCostQos(Map<String, String> mctoPlayerLitePlayerMap);
    void sendAdPingback(String ad_id, String er);
    void setLoop(boolean loop);
    void reloadPlayer();
    void setSilentMode(boolean flag);
    void setBackgroundPlay(boolean flag);
    void setPlayMode(int newPlayModel);
    void onAdCallback(int event, String mes);
    void onBusinessLogicEvent(int event, String state);
    void onSurfaceDestroy();

    // 处理player相关事件
    void onVideoStart();
    void onIQHimeroModeChanged(boolean isIqHimero);
    void onError(PlayerErrorV2 playerError);
    // 处理data相关事件
    void onVideoProgressChanged(long position);
    void onEndPlayVideo();
}
