package com.iqiyi.video.qyplayersdk.module.statistics.qiyistatistics;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

import app.log4.PlayerLog;
import app.playtime.ListenerRegistry;
import app.statistics.events.BeatEventCallback;
import app.statistics.events.PlayCompleteEvent;
import app.statistics.events.PlayRestartEvent;
import app.statistics.events.PlayStopEvent;
import app.statistics.events.PlaybackEndEvent;
import app.statistics.events.PlaybackResetEvent;
import app.statistics.events.PlayerInfoEvent;
import app.statistics.events.PlayingEvent;
import app.statistics.events.PauseEvent;

/**
 * The StatisticsController's first statistics observer: it takes the play-state events the VV,
 * QoS and traffic observers leave alone (playing 1600, pause 1000, stop 900, playback end 1700,
 * player info 1800, complete 1900, restart 2000, reset 2100) and keeps the play's current state,
 * its player info and the statistics config the controller hands on. It sends nothing itself;
 * its state is there for whoever reads it.
 */
public class QiyiStatisticsObserver implements ListenerRegistry {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 3;
    public static final int STATE_COMPLETED = 4;

    private static final String TAG = "{QiyiStatisticsObserver}";

    private final Context context;
    private volatile QYPlayerStatisticsConfig statisticsConfig = QYPlayerStatisticsConfig.getDefault();
    private volatile PlayerInfo playerInfo;
    private volatile int playState = STATE_IDLE;
    private volatile int bufferPercent;

    public QiyiStatisticsObserver(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** The config the controller got last; a null config keeps the one held. */
    public void updateStatisticsConfig(QYPlayerStatisticsConfig config) {
        if (config != null) {
            this.statisticsConfig = config;
        }
    }

    @Override
    public void registerListener(BeatEventCallback event) {
        if (event == null) {
            return;
        }
        switch (event.getType()) {
            case PlayingEvent.TYPE:
                playState = STATE_PLAYING;
                bufferPercent = ((PlayingEvent) event).getBufferPercent();
                break;
            case PauseEvent.TYPE:
                playState = STATE_PAUSED;
                break;
            case PlayStopEvent.TYPE:
            case PlaybackEndEvent.TYPE:
                playState = STATE_STOPPED;
                break;
            case PlayerInfoEvent.TYPE:
                playerInfo = ((PlayerInfoEvent) event).getPlayerInfo();
                break;
            case PlayCompleteEvent.TYPE:
                playState = STATE_COMPLETED;
                break;
            case PlayRestartEvent.TYPE:
                playState = STATE_PLAYING;
                break;
            case PlaybackResetEvent.TYPE:
                playState = STATE_IDLE;
                playerInfo = null;
                bufferPercent = 0;
                break;
            default:
                return;
        }
        PlayerLog.verboseArgs("PLAY_SDK_ST", TAG, " event = ", event.getType(), ", state = ", playState);
    }

    public int getPlayState() {
        return playState;
    }

    public int getBufferPercent() {
        return bufferPercent;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public QYPlayerStatisticsConfig getStatisticsConfig() {
        return statisticsConfig;
    }

    public Context getContext() {
        return context;
    }
}
