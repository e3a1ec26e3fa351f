package app.statistics.events;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

import org.teldetix.video.mode.PlayData;

import app.ads.PlayVVSource;

/**
 * A play begins (StatisticsController.startPlay): the VV starts a new record from it and the QoS
 * controller a new session. Carries the PlayData and PlayerInfo, duration (ms), the login state,
 * the device and passport adapters, core type and error stack code (retry count), whether the
 * player starts paused (a preload), the VV source, the play path id (vv2 ve), the statistics
 * config, the play speed and whether it is buffering. The VV's names: isLive (login state),
 * getChipInfo (core type), getUserInfo (stack code), isPlayQuick (paused), getRequestVvId (ve),
 * getResponseVvId (speed), isNeedRecord (buffering).
 */
public class BeginPlayVideoEvent implements BeatEventCallback {

    public static final int TYPE = 200;

    private final PlayData playData;
    private final PlayerInfo playerInfo;
    private final long duration;
    private final boolean loggedIn;
    private final IDeviceInfoAdapter deviceInfo;
    private final IPassportAdapter passportAdapter;
    private final int coreType;
    private final int stackErrorCode;
    private final boolean paused;
    private final PlayVVSource vvSource;
    private final String ve;
    private final QYPlayerStatisticsConfig statisticsConfig;
    private final String speed;
    private final boolean buffering;

    public BeginPlayVideoEvent(PlayData playData, PlayerInfo playerInfo, long duration, boolean loggedIn,
            IDeviceInfoAdapter deviceInfo, IPassportAdapter passportAdapter, int coreType, int stackErrorCode,
            boolean paused, PlayVVSource vvSource, String ve, QYPlayerStatisticsConfig statisticsConfig,
            String speed, boolean buffering) {
        this.playData = playData;
        this.playerInfo = playerInfo;
        this.duration = duration;
        this.loggedIn = loggedIn;
        this.deviceInfo = deviceInfo;
        this.passportAdapter = passportAdapter;
        this.coreType = coreType;
        this.stackErrorCode = stackErrorCode;
        this.paused = paused;
        this.vvSource = vvSource;
        this.ve = ve;
        this.statisticsConfig = statisticsConfig;
        this.speed = speed;
        this.buffering = buffering;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    public PlayData getPlayData() {
        return playData;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isLive() {
        return loggedIn;
    }

    public IDeviceInfoAdapter getDeviceInfo() {
        return deviceInfo;
    }

    public IPassportAdapter getPassportAdapter() {
        return passportAdapter;
    }

    public int getChipInfo() {
        return coreType;
    }

    public int getUserInfo() {
        return stackErrorCode;
    }

    public boolean isPlayQuick() {
        return paused;
    }

    /**
     * A play that begins paused was started ahead of being shown.
     */
    public boolean isPreload() {
        return paused;
    }

    public PlayVVSource getVvSource() {
        return vvSource;
    }

    public String getVe() {
        return ve;
    }

    public String getRequestVvId() {
        return ve;
    }

    public String getResponseVvId() {
        return speed;
    }

    public QYPlayerStatisticsConfig getStatisticsConfig() {
        return statisticsConfig;
    }

    public boolean isNeedRecord() {
        return buffering;
    }
}
