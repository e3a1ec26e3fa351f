/*
 * Starts preloading the next video when playback events suggest it, and stops it when they don't.
 * The constructor builds a PreloadManager and registers two observers, one with the ad listener
 * holder and one with the state listener holder. Movie start, seek complete and entering Playing
 * all go through tryPreload, which hands the manager the current position and a trigger position.
 * Pause, stop and preload success stop the preload, and success also resets it. Most interface
 * methods just delegate to the manager, and release() must run to unregister both observers before
 * the instance is dropped.
 */
package app.preload;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.AdListenerHolder;
import com.iqiyi.video.qyplayersdk.player.AdPlayerListener;
import com.iqiyi.video.qyplayersdk.player.BasePlayStateObserver;
import com.iqiyi.video.qyplayersdk.player.BasePlayerBusinessEventObserver;
import com.iqiyi.video.qyplayersdk.player.NextVideoProvider;
import com.iqiyi.video.qyplayersdk.player.PlayerStateListenerHolder;
import com.iqiyi.video.qyplayersdk.player.PlayerStateVisitor;
import com.iqiyi.video.qyplayersdk.player.PreloadInvoker;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;

import com.iqiyi.video.qyplayersdk.core.PlayerCallback;

import org.teldetix.video.mode.PlayData;

public final class PreloadController2 implements PreloadController
{
    private PreloadInvoker player;
    private final PreloadManager controller;
    /**
     * Decides whether computePreloadTime uses the trailer time. It starts from the default control
     * config and is replaced in setControlConfig.
     */
    private boolean autoSkipTrailer;
    private AdListenerHolder playerListener;
    private PlayerStateListenerHolder stateHolder;

    public PreloadController2(int channelId,
                              PreloadInvoker player,
                              AdListenerHolder holder,
                              PlayerStateListenerHolder stateHolder,
                              IPassportAdapter passportAdapter,
                              PlayerCallback holderCallback,
                              PlayerCallback callback,
                              String playerTag)
    {
        this.autoSkipTrailer = QYPlayerControlConfig.getDefault().isAutoSkipTrailer();

        this.player = player;
        ScheduledAsyncTask playerCore = player.getPlayerCore();
        this.controller = new PreloadManager(channelId, player, playerCore, passportAdapter, holderCallback, callback, playerTag);

        playerListener = holder;
        // Java runs field initializers before the constructor body, so preloadObserver and
        // stateObserver already exist when they are registered here.
        playerListener.addAdListener(preloadObserver);
        this.stateHolder = stateHolder;
        this.stateHolder.addStateListener(stateObserver);

    }

    private AdPlayerListener preloadObserver = new BasePlayerBusinessEventObserver() {
        @Override
        protected String getTag() {
            return "PreloadController";
        }

        @Override
        public boolean isAdPlayable(int type) {
            // Only ad types 1 and 2 are accepted.
            return type == 1 || type == 2;
        }

        @Override
        public void onMovieStart() {
            super.onMovieStart();
            tryPreload();
        }

        @Override
        public void onSeekComplete() {
            super.onSeekComplete();
            tryPreload();
        }
    };

    private PlayerStateVisitor stateObserver = new BasePlayStateObserver() {
        @Override
        public String getTag() {
            return "STATE_OBSERVER_PRELOAD";
        }

        @Override
        public boolean isStateAllowed(BaseState state) {
            // This state filter admits four states: playing, paused, stopped and preload success.
            return state.isOnPlaying()
                    || state.isOnPaused()
                    || state.isOnStopped()
                    || state.isOnPreloadSuccess();
        }

        @Override
        public void visitPlaying(Playing state) {
            super.visitPlaying(state);
            tryPreload();
        }

        @Override
        public void visitPause(Pause state) {
            super.visitPause(state);
            controller.stopPreload();
        }

        @Override
        public void visitStopped(Stopped state) {
            super.visitStopped(state);
            controller.stopPreload();
        }

        @Override
        public void onPreloadSuccess() {
            super.onPreloadSuccess();
            app.log4.PlayerLog.infoArgs("PLAY_SDK", "PreloadController", " onPreloadSuccess clearPreloadData ");
            // Stops first and then resets, so no preload keeps running against data that has just
            // been cleared.
            controller.stopPreload();
            controller.resetPreloader();
        }
    };

    private void tryPreload() {
        // When the control config has the hang-up-callback flag set, progress is not reported at
        // all.
        if (player != null && player.getPlayerConfig() != null
                && player.getPlayerConfig().getControlConfig().isHangUpCallback()) {
            return;
        }
        // With no player (for example after release) both values are 0.
        long position = player == null ? 0 : player.getCurrentPosition();
        long triggerPosition = computePreloadTime();
        // The manager compares position with triggerPosition. For example, position 30000 with a
        // trigger of 120000 is passed through unchanged.
        controller.onPlaybackProgress(position, triggerPosition);
    }

    private long computePreloadTime() {
        if (player == null) {
            return 0;
        }

        // The trailer time replaces the duration only when auto-skip is on and the value is
        // positive. For example, a trailer time of 120000 gives 120000, while 0 falls back to a
        // duration such as 2700000.
        if (autoSkipTrailer) {
            final long time = PlayerInfoUtils.getTrialerTime(player.getVideoInfo(), player.getCurrentPlayerInfo());
            if (time > 0) return time;
        }

        return player.getDuration();
    }

    @Override
    public PlayData getPlayData() {
        return this.controller.getPreloadData();
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        return this.controller.getPlayerInfo();
    }

    @Override
    public void clearPending() {
        this.controller.resetPreloader();
    }

    @Override
    public void attachListener(PlayerCallback callback) {
        if (this.controller != null) {
            this.controller.attachCallback(callback);
        }
    }

    @Override
    public void setPreloadOptions(PreloadOptions options) {
        this.controller.setPreloadOptions(options);
        // Runs a preload check right away, so new options take effect without waiting for the next
        // playback event.
        tryPreload();
    }

    @Override
    public void preload(PlayData data, QYPlayerConfig playerConfig, IVPlay.IVPlayCallback callback) {
        if (this.controller != null) {
            this.controller.preload(data, playerConfig, callback);
        }
    }

    @Override
    public void setControlConfig(QYPlayerControlConfig playerControlConfig) {
        this.controller.updateControlConfig(playerControlConfig);
        // The flag is refreshed before tryPreload, so the trigger position is computed with the
        // new setting.
        this.autoSkipTrailer = playerControlConfig.isAutoSkipTrailer();
        tryPreload();
    }

    @Override
    public void setNextProvider(NextVideoProvider nextProvider) {
        this.controller.setNextProvider(nextProvider);
    }

    @Override
    public String getCurrentPreloadId() {
        return this.controller.getPreloadId();
    }

    @Override
    public QYPlayerConfig getControlConfig3() {
        return this.controller.getConfig();
    }

    @Override
    public void pausePreload() {
        this.controller.stopPreload();
    }

    @Override
    public void release() {
        // 需要明确的取消注册
        playerListener.removeAdListener(preloadObserver);
        playerListener = null;
        preloadObserver = null;
        stateHolder.removeStateListener(stateObserver);
        stateHolder = null;
        stateObserver = null;

        // The observers are removed before this point, so no further event can reach the released
        // manager through tryPreload.
        this.controller.release();
        this.player = null;
    }

    @Override
    public boolean updateIfObsolete(PlayerInfo playerInfo, IVPlay.IVPlayCallback callback) {
        if (this.controller != null && playerInfo != null) {
            // A null playerInfo never reaches the manager and gives false.
            return this.controller.updateIfObsolete(playerInfo, callback);
        }

        return false;
    }

    @Override
    public void detachListener(PlayerCallback callback) {
        if (this.controller != null) {
            // Hands the callback to the manager's refreshCallback.
            this.controller.refreshCallback(callback);
        }
    }

    @Override
    public String getNextTvId() {
        return this.controller.getNextTvId();
    }

    @Override
    public void invalidate() {
        // After release() player is null, so this does nothing.
        if (this.controller == null || this.player == null) {
            return;
        }
        // The player's current state code decides which preloader the manager switches to.
        this.controller.switchPreloader(this.player.getStateCode());
    }
}
