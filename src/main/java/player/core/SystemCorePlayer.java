/*
 * Wraps a QYSystemPlayer behind the BasePlayer contract, forwarding playback, seek, surface and
 * volume calls to it. The constructor builds a SystemCoreCallback from the given
 * PlayerCoreCallback, creates the core with that callback and the callback's bit-stream info, and
 * registers itself with PlayerRecordManager. release stops and frees the core and then
 * unregisters. Most view and layout calls are no-ops here. The muted flag mirrors whatever volume
 * setBitStream or setVolume last applied.
 */
package player.core;

import android.content.Context;
import android.util.Pair;
import android.view.Surface;

import app.player.model.VideoRequest;
import com.iqiyi.video.qyplayersdk.core.QYSystemPlayer;
import com.iqiyi.video.qyplayersdk.core.SystemCoreCallback;
import com.iqiyi.video.qyplayersdk.player.PlayerCoreCallback;

import recorder.PlayerRecordManager;

public class SystemCorePlayer extends BasePlayer {

    private final String logTag;
    private final String playerId;
    private final QYSystemPlayer corePlayer;
    private final SystemCoreCallback coreHelper;
    private final Context context;
    private final PlayerCoreCallback config;
    /**
     * Written by both setBitStream and setVolume; volatile, so a read on another thread sees the
     * latest write.
     */
    public volatile boolean muted = false;

    public SystemCorePlayer(Context context, PlayerCoreCallback playerConfig, String playerId) {
        super(context, playerConfig);
        this.playerId = playerId;
        logTag = "{Id:" + playerId + "} {QYSystemCore}";
        this.context = context;
        this.config = playerConfig;
        coreHelper = new SystemCoreCallback(playerConfig);
        corePlayer = new QYSystemPlayer(context, coreHelper, playerConfig.getBitStreamInfo());
        // Registration here is paired with PlayerRecordManager.remove in release.
        PlayerRecordManager.add(this, context);
    }

    @Override
    public void setListener2(VideoRequest options) {
        // Type 5 requests are rejected by the system core
        if (options.getType() == 5) {
            // The callback gets code 1 instead, and prepareMovie is skipped, so nothing is loaded
            // into the core for this request.
            config.onEpisodeMessage(1, "");
        } else {
            corePlayer.prepareMovie(options);
        }
    }

    @Override
    public int getCoreType() {
        // Core type 0 identifies this system core to callers.
        return 0;
    }

    @Override
    public void setFullScreen(boolean full) {
    }

    @Override
    public void onViewPause() {
    }

    @Override
    public void Zoom(int zoom_center, String ratio) {
    }

    @Override
    public void setSurface(Surface surface, int surfaceWidth, int surfaceHeight) {
        corePlayer.onSurfaceCreated(surface, surfaceWidth, surfaceHeight);
    }

    @Override
    public void setScaleType(int scaleType) {
    }

    /**
     * Values 1, 2 and 3 mute the core, and any other value restores full volume; for example, 2
     * gives volume 0 and muted true, and 0 gives volume 1.0 and muted false. Either way this
     * replaces any level set earlier through setVolume.
     */
    @Override
    public void setBitStream(int audioBit) {
        boolean isMute;
        switch (audioBit) {
            case 1:
            case 2:
            case 3:
                isMute = true;
                break;
            default:
                isMute = false;
        }
        if (isMute) {
            corePlayer.setVolume(0f, 0f);
            muted = true;
        } else {
            corePlayer.setVolume(1f, 1f);
            muted = false;
        }
    }

    @Override
    public int getBufferLength() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return corePlayer.getCurrentPosition();
    }

    @Override
    public long getCurrentPts() {
        return 0;
    }

    @Override
    public Pair<Integer, Integer> getCurrentVideoWidthHeight() {
        return null;
    }

    @Override
    public void resetPlayer() {
        // Pairs with setSurface: the core is told its surface is gone, matching the
        // onSurfaceCreated call made there.
        corePlayer.onSurfaceDestroyed();
    }

    public String getPlayerId() {
        return playerId;
    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityStop() {
    }

    @Override
    public long getDuration() {
        return corePlayer.getDuration();
    }

    @Override
    public void stop() {
        corePlayer.stop();
    }

    @Override
    public void pause() {
        corePlayer.pause();
    }

    /**
     * An IllegalStateException from the core's isPlaying is reported as not playing, so callers
     * get a plain boolean in any core state.
     */
    public boolean isPlayingSafely() {
        try {
            return corePlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public void release() {
        // The core is stopped before it is released, and only then is this instance unregistered.
        corePlayer.stop();
        corePlayer.release();
        PlayerRecordManager.remove(null, this);
    }

    @Override
    public void setFixedSize(int width, int height) {
    }

    @Override
    public void start() {
        corePlayer.start();
    }

    @Override
    public void seekTo(long msec) {
        corePlayer.seekTo((int) msec);
    }

    @Override
    public void setVolume(int leftVolume, int rightVolume) {
        // Levels on a 0 to 100 scale become 0.0 to 1.0 for the core; for example, 50 becomes 0.5.
        // Only (0, 0) counts as muted, so (0, 30) leaves muted false.
        corePlayer.setVolume(leftVolume / 100.0f, rightVolume / 100.0f);
        if (leftVolume == 0 && rightVolume == 0) {
            muted = true;
        } else {
            muted = false;
        }
    }

    @Override
    public void onViewStop() {
    }
}
