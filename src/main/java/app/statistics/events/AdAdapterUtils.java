package app.statistics.events;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;
import com.velreren.vertical.player.model.PlayerRate;

import app.player.model.RenderEffectInfo;
import app.playtime.PlayDurationRecord;

/**
 * A change for the play's duration record (PlayDurationRecord), handed to the VV, which applies
 * it on its own thread. Its type is 3000; getEventType says which change it is:
 * 100 reset the records, 200 playing (with rate, audio track and configs), 300 HDR max+ rate
 * JSON, 400 ad state, 500 one more record, 600 movie start (with rate, audio track and configs),
 * 700 pause, 800 stop, 900 report the bit-rate figures, 1000 VR on/off, 1100 rate changed,
 * 1200 audio track changed, 1300 iQ Himero audio on/off, 1400 background play on/off,
 * 1500 surface created, 1600 surface destroyed, 1700 a flag on/off (normal play speed).
 */
public class AdAdapterUtils implements BeatEventCallback {

    public static final int TYPE = 3000;

    private final int eventType;
    private final PlayDurationRecord durationRecord;
    private Playing playingParam;
    private PlayerRate playerRate;
    private boolean manualSwitch;
    private RenderEffectInfo rateParam;
    private AudioTrack audioTrack;
    private boolean trackParam;
    private QYPlayerStatisticsConfig extraParam;
    private QYPlayerControlConfig configParam;
    private String rateChangeJson;
    private CupidAdState adState;
    private Pause pauseParam;
    private Stopped stopParam;
    private boolean enabled;

    public AdAdapterUtils(int eventType, PlayDurationRecord durationRecord) {
        this.eventType = eventType;
        this.durationRecord = durationRecord;
    }

    public AdAdapterUtils(int eventType, PlayDurationRecord durationRecord, boolean enabled) {
        this(eventType, durationRecord);
        this.enabled = enabled;
    }

    public AdAdapterUtils(int eventType, PlayDurationRecord durationRecord, String rateChangeJson) {
        this(eventType, durationRecord);
        this.rateChangeJson = rateChangeJson;
    }

    public AdAdapterUtils(int eventType, PlayDurationRecord durationRecord, CupidAdState adState) {
        this(eventType, durationRecord);
        this.adState = adState;
    }

    public AdAdapterUtils(int eventType, PlayDurationRecord durationRecord, Pause pause) {
        this(eventType, durationRecord);
        this.pauseParam = pause;
    }

    public AdAdapterUtils(int eventType, PlayDurationRecord durationRecord, Stopped stopped) {
        this(eventType, durationRecord);
        this.stopParam = stopped;
    }

    public AdAdapterUtils(int eventType, PlayDurationRecord durationRecord, AudioTrack audioTrack) {
        this(eventType, durationRecord);
        this.audioTrack = audioTrack;
    }

    public AdAdapterUtils(int eventType, PlayDurationRecord durationRecord, PlayerRate playerRate,
            boolean manualSwitch) {
        this(eventType, durationRecord);
        this.playerRate = playerRate;
        this.manualSwitch = manualSwitch;
    }

    /**
     * Playing (200) or movie start (600, with a null Playing): rate, whether the stream is
     * switched by hand, render effects, audio track, whether the play is offline, and configs.
     */
    public AdAdapterUtils(int eventType, PlayDurationRecord durationRecord, Playing playing, PlayerRate playerRate,
            boolean manualSwitch, RenderEffectInfo renderEffectInfo, AudioTrack audioTrack, boolean offline,
            QYPlayerStatisticsConfig statisticsConfig, QYPlayerControlConfig controlConfig) {
        this(eventType, durationRecord);
        this.playingParam = playing;
        this.playerRate = playerRate;
        this.manualSwitch = manualSwitch;
        this.rateParam = renderEffectInfo;
        this.audioTrack = audioTrack;
        this.trackParam = offline;
        this.extraParam = statisticsConfig;
        this.configParam = controlConfig;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public int getEventType() {
        return eventType;
    }

    public PlayDurationRecord getDurationRecord() {
        return durationRecord;
    }

    public Playing getPlayingParam() {
        return playingParam;
    }

    public PlayerRate getPlayerRate() {
        return playerRate;
    }

    public boolean isManualSwitch() {
        return manualSwitch;
    }

    public RenderEffectInfo getRateParam() {
        return rateParam;
    }

    public AudioTrack getAudioTrack() {
        return audioTrack;
    }

    /**
     * Whether the play is offline (from a download).
     */
    public boolean getTrackParam() {
        return trackParam;
    }

    public QYPlayerStatisticsConfig getExtraParam() {
        return extraParam;
    }

    public QYPlayerControlConfig getConfigParam() {
        return configParam;
    }

    public String getRateChangeJson() {
        return rateChangeJson;
    }

    public CupidAdState getAdState() {
        return adState;
    }

    public Pause getPauseParam() {
        return pauseParam;
    }

    public Stopped getStopParam() {
        return stopParam;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
