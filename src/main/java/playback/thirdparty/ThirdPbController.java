/*
 * Links an IVideoPlayerModel to three consumers: a PlayDurationRecord fed through a
 * PlayerModelAdapter, a ThirdBeatTimeController session that beats progress, and a
 * PlayVvController that sends play pingbacks. The constructor builds the statistics and player
 * configs once, and both the session and the sender reuse them. start() must come before pause,
 * notifyEvent and onProgressChange, because they use the session without a null check. Session
 * beats come back through seekListener into sendProgress. pause and stop set the paused flag,
 * which makes onProgressChange ignore progress until the next start. release clears the model,
 * presenter and sender, so later calls that use them throw NullPointerException.
 */
package playback.thirdparty;

import app.ads.PlayVVSource;
import app.ads.PlayVvController;

import android.util.Pair;

import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.Random;

import org.velreren.context.QyContext;

import app.countdown.BeatListener;
import app.countdown.ThirdBeatTimeController;
import app.playtime.PlayDurationRecord;
import player.adapter.DeviceInfoAdapter;
import player.adapter.PlayerPassportAdapter;
import app.hash.FileHashUtil;
import app.logging.Logger2;

public class ThirdPbController {

    IVideoPlayerModel playerModel;
    PlayDurationRecord playbackPresenter;
    private String logTag = "ThirdPbController";

    /**
     * Built with a null first argument and this instance's hashCode as a string; reportPlayStart,
     * reportProgress and sendProgress all send through it.
     */
    PlayVvController sender;

    /**
     * Null until start(); only stop() checks it before use.
     */
    ThirdBeatTimeController session;

    QYPlayerStatisticsConfig statisticsConfig;
    /**
     * Built once in initConfigs; start passes it to the session, and onProgressChange passes it
     * again on every progress event.
     */
    QYPlayerConfig playerConfig;


    public ThirdPbController(IVideoPlayerModel model) {

        this.playerModel = model;
        playbackPresenter = new PlayDurationRecord(new PlayerModelAdapter(model));
        sender = new PlayVvController(null, hashCode()+"");
        // Must run in the constructor so that playerConfig and statisticsConfig exist before start
        // or any report method reads them.
        initConfigs();
    }

    private void initConfigs() {

        statisticsConfig = new QYPlayerStatisticsConfig.Builder()
                .isNeedUploadVV(true)
                .isNeedUploadNewVV(true)
                .lazyCatVideoType(0)
                .lazyCatBranchType(0)
                .build();

        // The refresh gap of 200 reaches the session only through playerConfig.
        QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder()
                .refreshProgressGap(200)
                .build();

        playerConfig = new QYPlayerConfig.Builder()
                .statisticsConfig(statisticsConfig)
                .controlConfig(controlConfig)
                .build();
    }

    /**
     * Hashes the concatenation of the device id, tvid, current millis and a random int, so
     * repeated calls for the same tvid differ; for example "A", "42", 1000 and 7 hash the string
     * "A4210007".
     */
    public String generateRequestId(String tvid){
        String qiyiId = QyContext.getQiyiId(QyContext.getAppContext());

        String requestId = FileHashUtil.hash(StringUtils2.toStr(qiyiId) + tvid + System.currentTimeMillis() + new Random().nextInt());

        return requestId;
    }

    /**
     * Each call builds a new session with the current tvid, replacing any earlier one without
     * ending it, and clears paused so progress flows again.
     */
    public void start() {
        session = new ThirdBeatTimeController(playbackPresenter, seekListener,
                playerConfig, playerModel.getCurrentTvId());
        session.onMovieStart();
        playbackPresenter.onMovieStart();
        paused = false;
    }

    public void pause() {
        // The anonymous Pause is built with null and overrides only getVideoType, returning 3;
        // stop uses the same pattern with Stopped.
        playbackPresenter.onPause(new Pause(null) {
            @Override
            public int getVideoType() {
                return 3;
            }
        });

        // Set before the event is forwarded, so progress arriving during the notification is
        // already ignored.
        paused = true;
        notifyEvent("pause");
    }

    /**
     * Forwards the raw event string; before start() the session is null and this throws.
     */
    public void notifyEvent(String event) {
        session.onVideoStatusChanged(event);
    }

    /**
     * Only start() clears it; both pause() and stop() set it.
     */
    boolean paused = false;

    public void onProgressChange(int position) {
        if(paused){
            Logger2.log(logTag, "onProgressChange pause");
            return;
        }
        // Progress goes to the session only while playing, together with the shared player config.
        session.onVideoProgressChanged(position, playerConfig);
    }

    public void stop() {
        if(session!=null){
            // The session is ended only if start() created one; the presenter is told to stop
            // either way.
            session.onVideoEndPlay();
        }

        playbackPresenter.onStop(new Stopped(null) {
            @Override
            public int getVideoType() {
                return 3;
            }
        });
        // Marking paused after stop makes late progress callbacks no-ops instead of feeding the
        // ended session.
        paused = true;
    }

    /**
     * The session and configs are kept, but the report methods and progress callbacks need the
     * fields cleared here and will fail after release.
     */
    public void release() {
        playerModel = null;
        playbackPresenter = null;
        sender = null;
    }


    /**
     * Sends the play-start pingback with empty source fields, a fresh request id and the speed as
     * a string, then sends player data. The order matters: startPlayback is called before
     * initPlayerData.
     */
    public void reportPlayStart() {
        PlayVVSource vvSource = new PlayVVSource();
        vvSource.setFromType("");
        vvSource.setFromSubType("");
        vvSource.setFromCategory("");

        sender.startPlayback(false,
                new DeviceInfoAdapter(), new PlayerPassportAdapter(),
                playerModel.getCurrentPlayData(), playerModel.getCurrentPlayerInfo(), 4, 0, playerModel.isSkipSlide(),
                vvSource, generateRequestId(playerModel.getCurrentTvId()),
                playerModel.getPlaybackSpeed()+"", false);

        sender.initPlayerData(playerModel.getCurrentPlayerInfo(),
                playerModel.getCurrentCodeRates(),
                playerModel.getAudioTrackInfo(),
                playerModel.getSubtitleInfo().getCurrentSubtitle(), null, 4, 1,
                playerModel.getDuration(), 0,
                new Pair<>(playerModel.getRenderWidth(), playerModel.getRenderHeight()),
                statisticsConfig, new DeviceInfoAdapter());

    }

    /**
     * Uses the duration recorded by the presenter, not the model's duration, next to the model's
     * live position.
     */
    public void reportProgress() {
        sender.sendPlayPingback(false, playerModel.getCurrentPlayerInfo(), playerModel.getCurrentPosition(),
                playbackPresenter.getVideoDuration(),
                statisticsConfig, false, playerModel.isSkipSlide(), 0);
    }


    /**
     * Field initializers run before the constructor body, so this listener exists by the time
     * start() hands it to the session; both regular and end beats go to sendProgress.
     */
    BeatListener seekListener = new BeatListener() {
        @Override
        public void onBeat(int beat) {
            sendProgress(beat);
        }

        @Override
        public void onEndBeat(int endBeat) {
            sendProgress(endBeat);
        }
    };

    /**
     * Sends the beat value as progress alongside the model's current position, skip flag and
     * buffer length.
     */
    public void sendProgress(int progress) {
        sender.sendStartPingback(playerModel.getCurrentPlayerInfo(),
                playerModel.getCurrentPosition(),
                progress, statisticsConfig, false, playerModel.isSkipSlide(), playerModel.getBufferLength()
        );
    }


}
