/*
 * Wraps a QYVideoView for audio-only playback. The player is created by init and torn down by
 * release. One listener object receives the SDK's playback and play-info callbacks, logs each one
 * and forwards it to the PlaybackListener given by the caller. Every control and getter goes
 * through a null-safe player reference. Before init or after release, controls do nothing and
 * getters return 0 or null. Because init checks only for null, calling it after release builds a
 * fresh player.
 */
package com.velreren.video.iv.home.audio

import android.content.Context
import android.widget.RelativeLayout
import com.iqiyi.video.qyplayersdk.model.PlayerInfo
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener
import com.iqiyi.video.qyplayersdk.player.state.IState
import com.iqiyi.video.qyplayersdk.view.QYVideoView
import error.PlayerErrorV2
import app.logging.Logger2
import org.teldetix.video.mode.PlayData

class AiAudioPlayer(
    private val context: Context,
    private val parentLayout: RelativeLayout?,
    private val listener: PlaybackListener
) {

    private var player: QYVideoView? = null
    private var released = false

    /**
     * This object is registered in init both as the player listener and as the fetch-play-info
     * callback, so one object carries both kinds of callback.
     */
    private val playerListener = object : PlayerDefaultListener() {
        override fun onPlaying() {
            Logger2.info(TAG, "onPlaying")
            listener.onPlaying()
        }

        override fun onPaused() {
            Logger2.info(TAG, "onPaused")
            listener.onPaused()
        }

        // A stop is reported to the caller as reset, not as a separate stopped event.
        override fun onStopped() {
            Logger2.info(TAG, "onStopped")
            listener.reset()
        }

        override fun onCompletion() {
            Logger2.info(TAG, "onCompletion")
            listener.onCompletion()
        }

        // A null error is dropped without logging or forwarding.
        override fun onErrorV2WithoutIntercept(playerError: PlayerErrorV2?) {
            playerError?.let {
                Logger2.info(TAG, "onErrorV2: $it")
                listener.onError(it)
            }
        }

        override fun onPrepared() {
            Logger2.info(TAG, "onPrepared")
            listener.onPrepared()
        }

        // The base handler runs before forwarding, and every progress tick is logged at info
        // level.
        override fun onProgressChanged(progress: Long) {
            Logger2.info(TAG, "onProgressChanged: $progress")
            super.onProgressChanged(progress)
            listener.onProgressChanged(progress)
        }

        override fun fetchCurrentPlayDetailSuccess(info: PlayerInfo?) {
            Logger2.info(TAG, "fetchNextPlayDetailSuccess")
            listener.fetchCurrentPlayDetailSuccess(info)
        }

        override fun onMovieStart() {
            Logger2.info(TAG, "onMovieStart")
            listener.onMovieStart()
        }

        override fun onTrialWatchingEnd() {
            Logger2.info(TAG, "onTrialWatchingEnd")
            listener.onTrialWatchingEnd()
        }
    }

    /**
     * Position and duration read 0 when no player exists, so callers cannot tell a missing player
     * from one at the start.
     */
    val position: Long get() = player?.currentPosition ?: 0

    val currentState: IState?
        get() {
            val state = player?.currentState
            Logger2.debug(TAG, "getCurrentState: $state")
            return state
        }

    val duration: Long
        get() = player?.duration ?: 0

    /**
     * While a player exists, further calls keep it and ignore the new flags. The player is
     * assigned only after the also block finishes, so initQYPlayerConfig still sees a null player
     * and builds from defaults.
     */
    fun init(useSurfaceView: Boolean, useBigCore: Boolean) {
        if (player == null) {
            player = QYVideoView(context).also {
                it.updatePlayerConfig(initQYPlayerConfig(useSurfaceView, useBigCore))
                it.setParentAnchor(parentLayout)
                it.setPlayerListener(playerListener)
                it.setFetchPlayInfoCallback(playerListener)
            }
            Logger2.debug(TAG, "init: useSurfaceView=$useSurfaceView, useBigCore=$useBigCore")
        }
    }

    val isPlaying: Boolean
        get() = player?.isPlaying == true

    /**
     * Only saveRc is called here; playback is not paused.
     */
    fun onLifecyclePause() {
        player?.saveRc()
        Logger2.info(TAG, "onLifeCyclePause")
    }

    /**
     * Unlike release, this keeps the player reference and its view, so later calls still reach the
     * same instance.
     */
    fun destroy() {
        player?.onActivityDestroyed()
        Logger2.info(TAG, "onUIDestroy")
    }

    fun pause() {
        player?.pause()
        Logger2.debug(TAG, "pause")
    }

    /**
     * saveRc runs on the current player before doPlay starts the new data, and null data is passed
     * through unchanged.
     */
    fun play(data: PlayData?) {
        player?.saveRc()
        player?.doPlay(data)
    }

    /**
     * Playback is stopped and destroy is signalled before the view is detached and the reference
     * dropped. removeAllViews clears every child of the parent, not only the player's view. With
     * no player, the call does nothing.
     */
    fun release() {
        player?.let {
            released = true
            it.stopPlayback(true)
            it.onActivityDestroyed()
            val parent = it.parentView
            parent?.removeAllViews()
            player = null
            Logger2.info(TAG, "release")
        }
    }

    /**
     * The Int is widened to Long for the SDK, so 30000 becomes 30000L.
     */
    fun seekTo(position: Int) {
        player?.seekTo(position.toLong())
        Logger2.debug(TAG, "seekTo: $position")
    }

    fun setMute(mute: Boolean) {
        player?.setMute(mute)
        Logger2.debug(TAG, "setMute: $mute")
    }

    /**
     * The speed value goes to changeVideoSpeed unchanged, and its scale is defined by the SDK.
     */
    fun setPlaybackSpeed(speed: Int) {
        player?.changeVideoSpeed(speed)
        Logger2.debug(TAG, "setPlaybackSpeed: $speed")
    }

    fun start() {
        player?.start()
        Logger2.debug(TAG, "start")
    }

    /**
     * Unlike the other controls, this logs only when a player exists.
     */
    fun stop() {
        player?.let {
            Logger2.debug(TAG, "stop")
            it.stopPlayback(true)
        }
    }

    /**
     * Starts from a copy of any existing player and control config, then overrides surface type,
     * audio-only mode and core choice. For example, useBigCore=false gives
     * forceUseSystemCore(true).
     */
    private fun initQYPlayerConfig(useSurfaceView: Boolean, useBigCore: Boolean): QYPlayerConfig {
        Logger2.info(TAG, "initQYPlayerConfig: useSurfaceView=$useSurfaceView, useBigCore=$useBigCore")
        val cfg = player?.playerConfig
        return QYPlayerConfig.Builder()
            .let { builder -> cfg?.let { builder.copyFrom(it); builder } ?: builder }
            .controlConfig(
                QYPlayerControlConfig.Builder()
                    .let { builder ->
                        cfg?.controlConfig?.let { builder.copyFrom(it); builder } ?: builder
                    }
                    .apply {
                        // surface type 1 when a SurfaceView is used, otherwise 2
                        surfaceType(if (useSurfaceView) 1 else 2)
                        // onlyPlayAudio is set to 1 on every config built here, whatever the two
                        // flags are.
                        onlyPlayAudio(1)
                        forceUseSystemCore(!useBigCore)
                    }
                    .build()
            )
            .build()
    }

    companion object {
        private const val TAG = "AiAudioPlayer"
    }
}
