/*
 * Runs audio-only playback in a foreground service, driving an AiAudioPlayer and mirroring every
 * change to a media session controller and to one bound ServiceCallback. Playback can start in
 * four ways: a transfer intent, restoring PlayData saved in AudioPlayRepository, startPlayback
 * from episode navigation, or replay. Before playing, startPlayback and replay ask
 * AudioFocusCoordinator for focus. The episode list arrives page by page and is used to step to
 * the next or previous item. lastPauseReason records why playback stopped, so focus gain,
 * onPrepared and onMovieStart restart only after a focus-driven pause. When an error or the end of
 * a trial needs a purchase, needBuyVip blocks resuming, and a tip clip plays on a separate
 * MediaPlayer instead.
 */
package com.velreren.video.iv.home.audio.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Binder
import android.os.IBinder
import android.text.TextUtils
import android.util.Log
import android.widget.RelativeLayout
import androidx.core.app.NotificationCompat
import audio.AudioItemInfo
import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.video.qyplayersdk.model.PlayerInfo
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils
import com.iqiyi.video.qyplayersdk.player.state.BaseState
import com.iqiyi.video.qyplayersdk.util.PlayErrorJumpUtils
import com.galrivan.iv.home.model.EpisodeInfo
import com.galrivan.iv.home.model.EpisodeListResponse
import com.galrivan.iv.home.page.data.AiAudioModeModel
import com.galrivan.iv.home.utils.EpisodeListParser
import com.velreren.video.iv.home.audio.AiAudioPlayer
import com.velreren.video.iv.home.audio.PlaybackListener
import error.PlayerErrorV2
import app.logging.Logger2
import app.media.notification.MediaStyleBuilder
import org.teldetix.video.mode.PlayData
import com.velreren.vertical.player.model.PlayerRate
import org.velreren.basecore.jobquequ.JobManagerUtils
import org.velreren.basecore.utils.SharedPreferencesFactory
import org.velreren.context.QyContext
import org.velreren.speaker.AudioFocusCoordinator
import org.velreren.video.module.event.passport.UserTracker
import audio.play.AudioPlayRepository
import player2.PlayerController
import app.startup.ActivityStackManager

/**
 * onCreate builds the player, the session and the focus registration, then enters the foreground;
 * onDestroy tears these down again, and clients reach the instance through onBind and
 * ServiceBinder.
 */
class AiAudioPlayerService : Service() {

    /**
     * Every state report carries a full snapshot: playing flag, position and duration from the
     * player, item info, cover URL or an empty string, and whether next and previous episodes
     * exist.
     */
    interface ServiceCallback {
        fun onPlayStateChanged(isPlaying: Boolean, currentPosition: Long, totalDuration: Long, playInfo: AudioItemInfo, coverImage: String, hasEpisode: Boolean, hasPrevious: Boolean)
        fun onVipTipStart()
    }

    /**
     * Focus gain resumes playback only after AUDIO_FOCUS_LOSS; the other non-NONE values mark
     * deliberate pauses, which a later focus loss does not overwrite.
     */
    private enum class PauseReason {
        NONE,
        USER_MANUAL,
        MEDIA_SESSION,
        AUDIO_FOCUS_LOSS,
        NOISY_RECEIVER
    }

    /**
     * Gives in-process clients that bind a direct reference to the running service.
     */
    inner class ServiceBinder : Binder() {
        val service: AiAudioPlayerService
            get() = this@AiAudioPlayerService
    }

    private val binder = ServiceBinder()

    /**
     * Created in onCreate and set to null in onDestroy, so every use goes through a safe call.
     */
    private var player: AiAudioPlayer? = null
    private var playerInfo: PlayerInfo? = null
    private var sessionHelper: AiAudioMediaSessionController? = null
    /**
     * The item last started; replay and episode navigation copy from it, and while it is null
     * replay, playNextEpisode and playPreviousEpisode do nothing.
     */
    private var playData: PlayData? = null
    private var listener: ServiceCallback? = null
    /**
     * Set when playback ends and playNextEpisode returns false; until a new playback resets it,
     * resume and toggle do nothing and notifyStateChanged stays silent.
     */
    private var isCompleted: Boolean? = false
    private var model: AiAudioModeModel = AiAudioModeModel()
    /**
     * The latest page response, used for hasEpisodes checks; episodeList below accumulates the
     * items of all pages for neighbor lookups.
     */
    private var episodeResponse: EpisodeListResponse? = null
    private var episodeList: List<EpisodeInfo>? = null

    /**
     * Separate player for the purchase tip clip, created lazily on a background job and freed by
     * releasePlayer.
     */
    private var tipMediaPlayer: MediaPlayer? = null
    /**
     * Play id whose episode list is loaded; responses for any other id are dropped.
     */
    private var currentPlayId: String? = null
    /**
     * True after an error that needs a purchase or after a trial ends; resume and toggle then play
     * the tip instead of the content.
     */
    private var needBuyVip: Boolean? = false
    /**
     * Taken from the transfer intent's is-playing extra. While it is false, focus gain does not
     * resume, and the next onMovieStart pauses once as USER_MANUAL and sets it back to true.
     */
    private var allowTogglePlay: Boolean = true
    /**
     * Also from the is-playing extra; lets the first onPrepared and onMovieStart after a transfer
     * start playback even after a focus-loss pause, and onMovieStart clears it.
     */
    private var keepPlay: Boolean = false
    /**
     * Last progress value reported; updateProgress uses it as the duration when the player reports
     * zero.
     */
    private var lastProgress: Long = 0
    private var lastPauseReason: PauseReason = PauseReason.NONE

    /**
     * Every branch of the when evaluates the same test, so a login-state change replays the
     * current item whenever neither player activity name appears in the stack dump.
     */
    private val userTracker = object : UserTracker() {
        override fun onCurrentUserChanged(newUser: UserInfo, lastUser: UserInfo) {
            val needReplay = when {
                newUser.userStatus == UserInfo.USER_STATUS.LOGIN && lastUser.userStatus == UserInfo.USER_STATUS.LOGOUT ->
                    !isTopActivityIsPlayer()
                newUser.userStatus == UserInfo.USER_STATUS.LOGOUT && lastUser.userStatus == UserInfo.USER_STATUS.LOGIN ->
                    !isTopActivityIsPlayer()
                else ->
                    !isTopActivityIsPlayer()
            }
            if (needReplay) replay()
        }
    }

    /**
     * Registered under AUDIO_SOURCE_ID in onCreate. On gain, the four early returns are checked in
     * order: the quit preference, video playback, a recorded manual pause, and a login or pay
     * screen in the stack.
     */
    private val audioFocusListener = object : AudioFocusCoordinator.AudioFocusListener {
        override fun onAudioFocusGain() {
            Log.i(TAG, "audioFocusListener onAudioFocusGain, lastPauseReason=$lastPauseReason")
            if (SharedPreferencesFactory.get(QyContext.getAppContext(), "player_quit_audio_player", false)) {
                Log.i(TAG, "audioFocusListener onAudioFocusGain, need quit audio player")
                return
            }
            if (AudioPlayRepository.getInstance().isPlayVideo()) {
                Log.i(TAG, "audioFocusListener onAudioFocusGain, isPlayVideo")
                return
            }
            if (AudioPlayRepository.getInstance().isManualPause()) {
                Log.i(TAG, "audioFocusListener onAudioFocusGain, isManualPause")
                return
            }
            if (isLoginOrBuyActivityOnTop()) {
                Log.i(TAG, "audioFocusListener onAudioFocusGain, isLoginOrBuyActivityOnTop=true")
                return
            }
            // Unmuting here undoes onAudioFocusLossDuck and the mute that onPrepared applies when
            // it skips starting.
            if (allowTogglePlay) {
                player?.setMute(false)
                sessionHelper?.setActive(true)

                if (lastPauseReason == PauseReason.AUDIO_FOCUS_LOSS) {
                    Log.i(TAG, "恢复播放（因为之前是音频焦点丢失导致的暂停）")
                    if (!needBuyVip!!) {
                        resume()
                        // Cleared even when resume returned early because it could not get focus.
                        lastPauseReason = PauseReason.NONE
                    }
                } else {
                    Log.i(TAG, "不自动恢复播放，lastPauseReason=$lastPauseReason")
                }
            } else {
                Log.i(TAG, "audioFocusListener onAudioFocusGain, isVideoPlayerPlaying=false")
            }
        }

        // Ducking mutes completely instead of lowering the volume; the next gain unmutes.
        override fun onAudioFocusLossDuck() {
            Log.i(TAG, "audioFocusListener onAudioFocusLossDuck")
            player?.setMute(true)
        }

        override fun onAudioFocusLoss() {
            Log.i(TAG, "audioFocusListener onAudioFocusLoss, lastPauseReason=$lastPauseReason")
            // Read before overwriting. A pause the user or the headphones already made is not
            // repeated and keeps its reason, so a later focus gain will not resume it.
            val currentIsManualPause = lastPauseReason == PauseReason.USER_MANUAL || lastPauseReason == PauseReason.MEDIA_SESSION || lastPauseReason == PauseReason.NOISY_RECEIVER
            sessionHelper?.setActive(false)
            if (!currentIsManualPause) {
                lastPauseReason = PauseReason.AUDIO_FOCUS_LOSS
                pause()
            }
        }

        // Handled exactly like a permanent loss, so both kinds are resumed on gain.
        override fun onAudioFocusLossTransient() {
            Log.i(TAG, "audioFocusListener onAudioFocusLossTransient, lastPauseReason=$lastPauseReason")
            val currentIsManualPause = lastPauseReason == PauseReason.USER_MANUAL || lastPauseReason == PauseReason.MEDIA_SESSION || lastPauseReason == PauseReason.NOISY_RECEIVER
            sessionHelper?.setActive(false)
            if (!currentIsManualPause) {
                lastPauseReason = PauseReason.AUDIO_FOCUS_LOSS
                pause()
            }
        }
    }

    /**
     * Registered for ACTION_AUDIO_BECOMING_NOISY (headphones unplugged); the NOISY_RECEIVER reason
     * keeps focus gain from resuming afterwards.
     */
    private val noisyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.i(TAG, "noisyReceiver onReceive - 耳机拔出")
            lastPauseReason = PauseReason.NOISY_RECEIVER
            pause()
        }
    }

    /**
     * Receives the AiAudioPlayer's events; each handler refreshes the callback, the session, or
     * both.
     */
    private val playerListener = object : PlaybackListener {
        override fun reset() {
            updateProgress(true, false)
        }

        override fun fetchCurrentPlayDetailSuccess(info: PlayerInfo?) {
            playerInfo = info
            val playId = resolvePlayId()

            // A new id clears the episode list and loads its first page. Details that resolve to
            // the same id keep the loaded list.
            if (playId != currentPlayId) {
                episodeList = null
                currentPlayId = playId
                // Only contentType 1 or 2 loads episodes; any other type leaves both episode
                // fields null, so next falls back to replay.
                when (playerInfo?.videoInfo?.contentType) {
                    1 -> requestEpisodeList(0)
                    2 -> requestEpisodeList(0)
                    else -> {
                        episodeList = null
                        episodeResponse = null
                    }
                }
            }
            notifyStateChanged()
            syncPlaybackState()
            pushSessionState(buildPlayInfo(needBuyVip == true))
        }

        // playNextEpisode either advances or replays and returns false only without playData or a
        // tv id; only then is the item treated as finished.
        override fun onCompletion() {
            if (!playNextEpisode()) {
                updateProgress(true, false)
                isCompleted = true
                clearTvId()
            }
        }

        // Installs ErrorRecovery on the session. It first reports a stop with the purchase flag
        // set, then reports again with the flag computed below.
        override fun onError(playerError: PlayerErrorV2?) {
            sessionHelper?.setObserver(ErrorRecovery())
            updateProgress(false, true)
            val code = playerError?.getErrorCode()
            val jumpType = PlayErrorJumpUtils.getJumpType(code)
            Log.i(TAG, "onErrorV2Callback. error: $playerError, jumpType is $jumpType")
            // Purchase is needed for jump type 1, for type 2 only with that exact code, or for
            // type 6 when the error is not already handled; for example, type 2 with any other
            // code yields false and the second report clears the flag.
            needBuyVip = jumpType == 1 || (jumpType == 2 && code == "3-3-Q00508") || (jumpType == 6 && playerError?.isHandled() != true)
            allowTogglePlay = true
            updateProgress(false, needBuyVip == true)
            // The tip plays only when no player activity is in the stack; onTrialWatchingEnd plays
            // it unconditionally.
            if (!isTopActivityIsPlayer()) {
                playVipTip()
            }
        }

        // Pauses right away if the repository records a manual pause, or if the last pause was a
        // focus loss and no transfer asked to keep playing.
        override fun onMovieStart() {
            if (AudioPlayRepository.getInstance().isManualPause() || (lastPauseReason == PauseReason.AUDIO_FOCUS_LOSS && !keepPlay)) {
                Log.i(TAG, "onMovieStart: pausing, isManualPause=${AudioPlayRepository.getInstance().isManualPause()}, lastPauseReason=$lastPauseReason")
                pause()
            }
            // keepPlay applies to one start only.
            keepPlay = false
            player?.setMute(false)
            // A transfer that arrived paused gets exactly one forced pause here, recorded as the
            // user's, after which toggling works normally.
            if (!allowTogglePlay) {
                lastPauseReason = PauseReason.USER_MANUAL
                allowTogglePlay = true
                pause()
            }
            // The session gets the player's real state unless a manual pause is recorded.
            if (!AudioPlayRepository.getInstance().isManualPause()) {
                val isPlaying = (player?.currentState as? BaseState)?.isOnPlaying() == true
                sessionHelper?.setPlaybackFlags(isPlaying, false, true)
            }
            notifyStateChanged()
            pushSessionState(buildPlayInfo(needBuyVip == true))
        }

        override fun onPaused() {
            sessionHelper?.setPlaybackFlags(false, false, true)
            notifyStateChanged()
        }

        override fun onPlaying() {
            sessionHelper?.setPlaybackFlags(true, false, true)
            notifyStateChanged()
        }

        // Starts only without a recorded manual pause, and after a focus-loss pause only when
        // keepPlay is set; otherwise the prepared item stays muted, and resume later unmutes it.
        override fun onPrepared() {
            if (!AudioPlayRepository.getInstance().isManualPause() && (lastPauseReason != PauseReason.AUDIO_FOCUS_LOSS || keepPlay)) {
                player?.start()
            } else {
                Log.i(TAG, "onPrepared: skip start, isManualPause=${AudioPlayRepository.getInstance().isManualPause()}, lastPauseReason=$lastPauseReason")
                player?.setMute(true)
            }
        }

        // Called per progress tick; each call sends a full snapshot to the callback.
        override fun onProgressChanged(progress: Long) {
            lastProgress = progress
            notifyStateChanged()
        }

        // Installs TrialEndRecovery, blocks resuming through needBuyVip, reports a stop with the
        // purchase flag, and plays the tip.
        override fun onTrialWatchingEnd() {
            sessionHelper?.setObserver(TrialEndRecovery())
            needBuyVip = true
            updateProgress(false, needBuyVip == true)
            playVipTip()
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onCreate() {
        super.onCreate()
        Log.i(TAG, "onCreate AiAudioPlayerService")
        // The player gets a freshly created RelativeLayout, which the service never adds to any
        // window.
        player = AiAudioPlayer(this, RelativeLayout(this), playerListener).apply {
            init(false, true)
        }
        // The session controller wraps the player; the controls below map session commands onto
        // service methods.
        player?.let { p ->
            sessionHelper = AiAudioMediaSessionController(this, p).apply {
                attachControls(object : PlayerController.PlaybackControls {
                    override fun onSkipToPrevious() {
                        Log.i(TAG, "MediaSession onSkipToPrevious")
                        playPreviousEpisode()
                    }

                    // seekByOffset is wired as play and resumes; setScale is wired as pause and
                    // records MEDIA_SESSION, so focus gain will not undo it.
                    override fun seekByOffset(n: Int) {
                        Log.i(TAG, "MediaSession onPlay")
                        resume()
                    }

                    override fun setScale(n: Int) {
                        Log.i(TAG, "MediaSession onPause")
                        lastPauseReason = PauseReason.MEDIA_SESSION
                        pause()
                    }

                    override fun onSkipToNext() {
                        Log.i(TAG, "MediaSession onSkipToNext")
                        playNextEpisode()
                    }

                    // Steps back 15_000 in the player's position units, clamped at 0; for example,
                    // position 9000 goes to 0 and 40000 goes to 25000.
                    override fun onRewind() {
                        Log.i(TAG, "MediaSession onRewind")
                        val audioPlayer = this@AiAudioPlayerService.player
                        if (audioPlayer != null) {
                            val current = audioPlayer.position
                            val newPos = maxOf(current.minus(15_000), 0L)
                            audioPlayer.seekTo(newPos.toInt())
                        }
                    }

                    // Steps forward 15_000, clamped at the duration; for example, duration 100000
                    // with position 90000 goes to 100000.
                    override fun onFastForward() {
                        Log.i(TAG, "MediaSession onFastForward")
                        val audioPlayer = this@AiAudioPlayerService.player
                        if (audioPlayer != null) {
                            val max = audioPlayer.duration
                            val current = audioPlayer.position
                            val newPos = minOf(current.plus(15_000), max)
                            audioPlayer.seekTo(newPos.toInt())
                        }
                    }

                    // These commands are accepted but have no effect.
                    override fun onSetDanmaku(z: Boolean) {
                    }

                    // Becomes false once onDestroy has nulled the player.
                    override fun isValid(): Boolean = this@AiAudioPlayerService.player != null

                    override fun play() {
                    }

                    fun onStop() {
                    }

                    override fun getMediaInfo(): PlayerController.PlayerMediaInfo? = null

                    override fun getShareIntent(): Intent? = null

                    override fun setVolume(vol: Int) {
                    }

                    override fun toggleMute() {
                    }

                    override fun changeAudioTrack(track: AudioTrack?) {
                    }

                    override fun setRate(rate: PlayerRate?) {
                    }

                    fun onSetPlaySpeed(n: Int) {
                        Log.i(TAG, "MediaSession onSetPlaySpeed: $n")
                        this@AiAudioPlayerService.player?.setPlaybackSpeed(n)
                    }

                    override fun onSeekTo(n: Long) {
                        Log.i(TAG, "MediaSession onSeekTo: $n")
                        this@AiAudioPlayerService.player?.seekTo(n.toInt())
                    }
                })
                // Controls are attached before init, and the session is made active only after
                // that.
                init()
                setActive(true)
            }
        }
        // The coordinator is initialized before the source is registered; requestFocus and
        // unregisterSource later use the same AUDIO_SOURCE_ID.
        AudioFocusCoordinator.initialize2(this)
        AudioFocusCoordinator.registerSource(AUDIO_SOURCE_ID, 90, audioFocusListener)
        Log.i(TAG, "registerAudioSource: $AUDIO_SOURCE_ID, priority: 90")

        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(noisyReceiver, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        // playerInfo is still null at this point, so the notification title is the given text; the
        // session token is attached when the controller exists.
        startForeground(NOTIF_ID, buildNotification("Now Playing"))
        // Publishes this instance to the shared playback state; onDestroy clears it only if it
        // still points here.
        AiAudioPlaybackState.INSTANCE.setService(this)
    }

    /**
     * Teardown order: receiver and focus source first, then the repository running flag, a final
     * zeroed report while the player still exists, then player stop, destroy and release before
     * the session is released.
     */
    override fun onDestroy() {
        Log.i(TAG, "onDestroy AiAudioPlayerService")
        unregisterReceiver(noisyReceiver)
        AudioFocusCoordinator.unregisterSource(AUDIO_SOURCE_ID)
        Log.i(TAG, "注销音频源: $AUDIO_SOURCE_ID")
        AudioPlayRepository.getInstance().setServiceRunning(false)
        updateProgress(true, false)
        player?.stop()
        player?.destroy()
        player?.release()
        player = null
        playerInfo = null
        playData = null
        currentPlayId = null
        episodeResponse = null
        sessionHelper?.release()
        sessionHelper = null
        userTracker.stopTracking()
        super.onDestroy()
        // Comparing with this keeps a newer service instance that has already registered itself
        // from being unset.
        if (AiAudioPlaybackState.INSTANCE.getService() == this) AiAudioPlaybackState.INSTANCE.setService(null)
    }

    /**
     * START_STICKY lets the system restart the service with a null intent; a null action takes the
     * restore path below.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger2.debug(TAG, "onStartCommand: action=${intent?.action}")
        when (intent?.action) {
            ACTION_TRANSFER_FROM_PLAYER -> handleTransferIntent(intent)
        }
        // Runs on every start command except a transfer, which has already started playback.
        if (intent?.action != ACTION_TRANSFER_FROM_PLAYER) restoreSavedPlayback()

        return START_STICKY
    }

    /**
     * Counts state types 6 and 7 as playing; syncPlaybackState instead asks BaseState.isOnPlaying.
     * A null player gives false.
     */
    fun isOnPlayingState(): Boolean {
        return player?.currentState?.let { state ->
            state.getStateType() == 6 || state.getStateType() == 7
        } ?: false
    }

    fun hasPlayData(): Boolean {
        return playData != null
    }

    /**
     * Restarts the stored item with its own play time left as it is, and does not save it to the
     * repository as startPlayback does.
     */
    fun replay() {
        if (playData == null) {
            Log.i(TAG, "replay playData is null")
            return
        }
        lastProgress = 0
        isCompleted = false
        needBuyVip = false
        releasePlayer()
        AudioPlayRepository.getInstance().setPlayVideo(false)
        // If focus is denied, the progress, completion and purchase state are already reset but
        // nothing plays.
        if (!AudioFocusCoordinator.requestFocus(AUDIO_SOURCE_ID)) {
            Log.i(TAG, "playback can't get AudioFocus")
            return
        }
        Log.i(TAG, "playback get AudioFocus")
        lastPauseReason = PauseReason.NONE
        player?.play(playData!!)
    }

    /**
     * Sets no pause reason; callers set lastPauseReason first so the focus listener and later
     * starts see it.
     */
    fun pause() {
        player?.pause()
        syncPlaybackState()
    }

    /**
     * Returns true for both outcomes: stepping to a neighbor when the response reports episodes,
     * or replaying otherwise; false only without playData or a tv id.
     */
    fun playNextEpisode(): Boolean {
        if (playData == null) return false
        val currentEpisodeId = playerInfo?.videoInfo?.id
        val hasEpisode = if (currentEpisodeId != null) {
            EpisodeListParser.hasEpisodes(episodeResponse, currentEpisodeId.toLong())
        } else {
            false
        }

        if (hasEpisode) {
            val repo = AudioPlayRepository.getInstance()
            // Clearing the manual pause lets onPrepared start the new item.
            repo.setManualPause(false)
            val currentTvId = PlayerInfoUtils.getTvId(playerInfo)?.toLong() ?: return false
            val nextEpisode = EpisodeListParser.getCircularNeighbor(episodeList, currentTvId)
            val albumId = nextEpisode?.albumId
            val qipuId = nextEpisode?.qipuId

            // Copies the current item's settings and replaces only the ids and the start time, so
            // the neighbor starts from its beginning.
            val nextPlayData = PlayData.Builder()
                .copyFrom(playData)
                .playTime(-1)
                .resetPlayTime()
                .albumId("$albumId")
                .tvId("$qipuId")
                .rcCheckPolicy(0)
                .build()

            startPlayback(nextPlayData)
            // The saved tv id is cleared again in onCompletion when playback finishes.
            if (repo.shouldSaveTvId()) saveCurrentTvId("$qipuId")
            return true
        } else {
            val repo = AudioPlayRepository.getInstance()
            repo.setManualPause(false)
            replay()
            return true
        }
    }

    /**
     * Checks episodeList rather than episodeResponse and has no replay fallback, so without a
     * previous neighbor nothing changes and it returns false.
     */
    fun playPreviousEpisode(): Boolean {
        if (playData == null) return false
        val hasPrevious = playerInfo?.videoInfo?.id?.let {
            EpisodeListParser.hasNeighborEpisode(episodeList, it.toLong())
        } ?: false

        if (hasPrevious) {
            val repo = AudioPlayRepository.getInstance()
            repo.setManualPause(false)
            val currentTvId = PlayerInfoUtils.getTvId(playerInfo)?.toLong() ?: return false
            val prevEpisode = EpisodeListParser.getNeighborEpisode(episodeList, currentTvId)
            val albumId = prevEpisode?.albumId
            val qipuId = prevEpisode?.qipuId

            val prevPlayData = PlayData.Builder()
                .copyFrom(playData)
                .albumId("$albumId")
                .tvId("$qipuId")
                .playTime(-1)
                .resetPlayTime()
                .rcCheckPolicy(0)
                .build()

            startPlayback(prevPlayData)
            if (repo.shouldSaveTvId()) saveCurrentTvId("$qipuId")
            return true
        }
        return false
    }

    /**
     * Any pause present at this moment is recorded as manual, so neither focus gain nor onPrepared
     * will start playback afterwards.
     */
    fun refreshPausedState() {
        val isCurrentlyPaused = (player?.currentState as? BaseState)?.isOnPaused() == true
        AudioPlayRepository.getInstance().setManualPause(isCurrentlyPaused)
        player?.onLifecyclePause()
    }

    /**
     * releasePlayer only stops and frees the tip MediaPlayer; the AiAudioPlayer keeps its state.
     */
    fun releasePlayerSafely() {
        releasePlayer()
    }

    /**
     * Resumes after a media-session, noisy or focus pause, but never after the user's own pause.
     */
    fun resumeIfPaused() {
        val isCurrentlyPaused = (player?.currentState as? BaseState)?.isOnPaused() == true
        if (lastPauseReason != PauseReason.USER_MANUAL && isCurrentlyPaused) {
            resume()
        }
    }

    /**
     * Only one callback is held; a new one replaces the old, and null stops state reports.
     */
    fun setServiceCallback(serviceCallback: ServiceCallback?) {
        listener = serviceCallback
    }

    /**
     * The user's pause from the playback dialog (AiAudioPlaybackState): the toggle's pause branch,
     * so focus gain and a new item keep playback paused. Does nothing when already paused.
     */
    fun pausePlayback() {
        if ((player?.currentState as? BaseState)?.isOnPaused() == true) return
        lastPauseReason = PauseReason.USER_MANUAL
        pause()
        AudioPlayRepository.getInstance().setManualPause(true)
    }

    /**
     * The user's play from the playback dialog: the toggle's resume branch (unmute after a manual
     * pause, then resume). Does nothing unless paused.
     */
    fun resumePlayback() {
        if (needBuyVip == true || isCompleted == true) {
            // resume() plays the purchase tip or refuses after completion
            resume()
            return
        }
        if ((player?.currentState as? BaseState)?.isOnPaused() != true) return
        val repo = AudioPlayRepository.getInstance()
        // Unmuting is needed because onPrepared mutes an item that arrived while a manual pause
        // was recorded.
        if (repo.isManualPause()) {
            player?.setMute(false)
            repo.setManualPause(false)
        }
        resume()
        lastPauseReason = PauseReason.NONE
    }

    /**
     * Checks run in order: purchase tip first, then no action once completed, then a choice by the
     * player's paused state.
     */
    fun togglePlayPause() {
        if (needBuyVip == true) {
            playVipTip()
            return
        }
        if (isCompleted == true) return
        // A null player or a state that is not a BaseState counts as not paused, so toggling takes
        // the pause branch.
        val state = (player?.currentState as? BaseState)?.isOnPaused() == true
        if (state) {
            Log.i(TAG, "toggle - 用户手动恢复播放")
            val repo = AudioPlayRepository.getInstance()
            if (repo.isManualPause()) {
                player?.setMute(false)
                repo.setManualPause(false)
            }
            resume()
            lastPauseReason = PauseReason.NONE
        } else {
            Log.i(TAG, "toggle - 用户手动暂停")
            lastPauseReason = PauseReason.USER_MANUAL
            pause()
            AudioPlayRepository.getInstance().setManualPause(true)
        }
    }

    /**
     * Ensures the channel exists on each call; title and subtitle come from the video info when
     * present, otherwise the given text and an empty subtitle.
     */
    private fun buildNotification(text: String): Notification {
        createNotificationChannel()
        val title = playerInfo?.videoInfo?.title ?: text
        val desc = playerInfo?.videoInfo?.subtitle ?: ""
        val builder = NotificationCompat.Builder(this, "ai_audio_player_channel")
            .setContentTitle(title)
            .setContentText(desc)
            .setSmallIcon(android.R.drawable.sym_def_app_icon)
            .setOngoing(true)
        val token = sessionHelper?.getSessionToken()
        if (token != null) {
            builder.setStyle(MediaStyleBuilder().setSessionToken(token))
        }
        return builder.build()
    }

    /**
     * Builds the item info shown to the callback; the title falls back from the display title to
     * the album title, and the subtitle falls back from the phase name to a label made from the
     * episode order.
     */
    private fun buildPlayInfo(isShowVip: Boolean): AudioItemInfo {
        var title = playerInfo?.videoInfo?.displayMainTitle ?: ""
        // A title of zero or one character is replaced by the album title.
        if (title.isEmpty() || title.length <= 1) {
            title = playerInfo?.albumInfo?.title ?: ""
        }
        // Category 35 always uses the album short title, overriding the steps above.
        if (PlayerInfoUtils.getCid(playerInfo) == 35) {
            title = playerInfo?.albumInfo?.shortTitle ?: ""
        }
        // For example, with an empty phase name and order 3, the subtitle becomes the order label
        // containing 3, in one wording for cid 6 and another otherwise.
        var subTitleStr = playerInfo?.videoInfo?.phaseName ?: ""
        if (subTitleStr.isEmpty()) {
            val videoOrder = playerInfo?.videoInfo?.order ?: 0
            if (videoOrder > 0) {
                val cid = playerInfo?.albumInfo?.cid ?: 0
                subTitleStr = if (cid == 6) "第${videoOrder}期" else "第${videoOrder}集"
            }
        }
        val playId = resolvePlayId()
        // A subtitle identical to the title is blanked so the same text is not shown twice.
        subTitleStr = if (title == subTitleStr) "" else subTitleStr
        return AudioItemInfo(
            title,
            subTitleStr,
            playId,
            PlayerInfoUtils.getTvId(playerInfo),
            playerInfo?.albumInfo?.cid ?: 0,
            playerInfo?.videoInfo?.contentType ?: 0,
            isShowVip
        )
    }

    /**
     * Prefers v2Img and otherwise takes audioModeAlbumImg; with no playerInfo it returns null,
     * which callers turn into an empty string.
     */
    private fun getCoverImage(playerInfo: PlayerInfo?): String? {
        return if (!playerInfo?.albumInfo?.v2Img.isNullOrEmpty()) {
            playerInfo?.albumInfo?.v2Img
        } else {
            playerInfo?.albumInfo?.audioModeAlbumImg
        }
    }

    /**
     * Every extra has a default. Playback starts only when both album id and tv id are non-empty;
     * otherwise current playback is left untouched. Any exception is logged and swallowed.
     */
    private fun handleTransferIntent(intent: Intent) {
        try {
            val albumId = intent.getStringExtra(ACTION_TRANSFER_EXTRA_ALBUM_ID)
            val tvId = intent.getStringExtra(ACTION_TRANSFER_EXTRA_TV_ID)
            val cid = intent.getIntExtra(ACTION_TRANSFER_EXTRA_CID, 0)
            val position = intent.getLongExtra(ACTION_TRANSFER_EXTRA_CURRENT_POSITION, 0)
            val audioType = intent.getIntExtra(ACTION_TRANSFER_EXTRA_AUDIO_TYPE, 2)
            val channelType = intent.getIntExtra(ACTION_TRANSFER_EXTRA_CHANNEL_TYPE, 1)
            val s2 = intent.getStringExtra(ACTION_TRANSFER_EXTRA_S2) ?: ""
            val s3 = intent.getStringExtra(ACTION_TRANSFER_EXTRA_S3) ?: ""
            val s4 = intent.getStringExtra(ACTION_TRANSFER_EXTRA_S4) ?: ""
            // One extra feeds both flags; a transfer with it false arrives paused via
            // onMovieStart, and with it true the recorded manual pause is cleared.
            allowTogglePlay = intent.getBooleanExtra(ACTION_TRANSFER_EXTRA_IS_PLAYING, false)
            keepPlay = intent.getBooleanExtra(ACTION_TRANSFER_EXTRA_IS_PLAYING, false)
            if (allowTogglePlay == true) {
                AudioPlayRepository.getInstance().setManualPause(false)
            }
            Log.i(TAG, "handleTransferFromPlayer: albumId=$albumId, tvId=$tvId, audioType=$audioType, channelType=$channelType, cid=$cid, position=$position, isPlaying=$allowTogglePlay, s2=$s2, s3=$s3, s4=$s4")
            if (!albumId.isNullOrEmpty() && !tvId.isNullOrEmpty()) {
                // The same three statistics values fill both statistics maps.
                val vv2NewMap = HashMap<String, String>().apply {
                    put("s2", s2)
                    put("s3", s3)
                    put("s4", s4)
                }

                val vv2BizNewMap = HashMap<String, String>().apply {
                    put("s2", s2)
                    put("s3", s3)
                    put("s4", s4)
                }

                val playerStatistics = PlayerStatistics.Builder().vv2Map(vv2NewMap).vv2BizNewMap(vv2BizNewMap).build()
                val playData = PlayData.Builder()
                    .albumId(albumId)
                    .tvId(tvId)
                    .cid(cid)
                    .audioType(audioType)
                    .audioChannelType(channelType)
                    .playTime(position.toInt())
                    .rcCheckPolicy(0)
                    .playerStatistics(playerStatistics).build()

                Logger2.debug(TAG, "handleTransferFromPlayer: start playback")
                lastProgress = 0
                isCompleted = false
                needBuyVip = false
                releasePlayer()
                this.playData = playData
                lastPauseReason = PauseReason.NONE
                // Unlike startPlayback and replay, this path plays without a requestFocus call.
                player?.play(this.playData!!)

                val repo = AudioPlayRepository.getInstance()
                repo.savePlayData(this.playData!!)

                // Records in preferences that this playback arrived by transfer.
                SharedPreferencesFactory.set(getApplicationContext(), "audio_player_transfer_from_player", true, true)

                if (repo.shouldSaveTvId()) {
                    saveCurrentTvId(tvId)
                }
            } else {
                Logger2.debug(TAG, "handleTransferFromPlayer: invalid parameters")
            }
        } catch (e: Exception) {
            Logger2.error(TAG, "handleTransferFromPlayer: error", e)
        }
    }

    /**
     * Matches by substring on the text of the stack dump, so any dumped name containing these
     * strings counts.
     */
    private fun isLoginOrBuyActivityOnTop(): Boolean {
        val stacks = ActivityStackManager.getInstance().dumpActivityStack()
        return stacks.contains("IVPayActivity") || stacks.contains("LoginDialogActivity")
    }

    /**
     * Used to decide whether to replay on login changes and whether to play the purchase tip after
     * an error.
     */
    private fun isTopActivityIsPlayer(): Boolean {
        val stacks = ActivityStackManager.getInstance().dumpActivityStack()
        return stacks.contains("PlayerActivity") || stacks.contains("MicroActivity")
    }

    /**
     * Stores an empty string under the same key that saveCurrentTvId writes.
     */
    private fun clearTvId() {
        SharedPreferencesFactory.set(QyContext.getAppContext(), "current_play_tv_id", "", true)
    }

    /**
     * Creates the low-importance channel only once; later calls find it and skip creation.
     */
    private fun createNotificationChannel() {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (manager.getNotificationChannel("ai_audio_player_channel") == null) {
            manager.createNotificationChannel(NotificationChannel("ai_audio_player_channel", "爱听播放", NotificationManager.IMPORTANCE_LOW))
        }
    }

    /**
     * Silent after completion, so the zeroed report from onCompletion stays the last one; it reads
     * player.isPlaying, whereas syncPlaybackState reads the BaseState.
     */
    private fun notifyStateChanged() {
        if (isCompleted == true) return
        val playing = player?.isPlaying ?: false
        val position = player?.position ?: 0L
        val duration = player?.duration ?: 0L
        val cover = getCoverImage(playerInfo) ?: ""
        val hasEpisode = playerInfo?.videoInfo?.id?.let {
            EpisodeListParser.hasEpisodes(episodeResponse, it.toLong())
        } ?: false
        val hasPrevious = playerInfo?.videoInfo?.id?.let {
            EpisodeListParser.hasNeighborEpisode(episodeList, it.toLong())
        } ?: false
        listener?.onPlayStateChanged(playing, position, duration, buildPlayInfo(needBuyVip == true), cover, hasEpisode, hasPrevious)
    }

    /**
     * Forwards the current playerInfo to the session and does nothing while it is null.
     */
    private fun pushSessionState(playInfo: AudioItemInfo) {
        playerInfo?.let { sessionHelper?.onPlayerInfoChanged(true, it) }
    }

    /**
     * Requests one page and, when the response reports more, chains the next request from
     * response.pos; an empty play id sends nothing. A failure stops the chain, and the pages
     * loaded so far are kept.
     */
    private fun requestEpisodeList(pos: Int) {
        val playId = resolvePlayId()
        if (!TextUtils.isEmpty(playId)) {
            model.requestEpisodeListData(pos, playId, object : AiAudioModeModel.AiAudioEpisodeListCallback {
                override fun success(response: EpisodeListResponse) {
                    // Drops pages that arrive after the item has changed.
                    if (playId != currentPlayId) return
                    episodeResponse = response
                    val episodes = episodeList
                    // The first page replaces the list; for example, with three pages the first
                    // sets it, and the second and third are appended when the list is mutable.
                    if (episodes == null) {
                        response?.epg?.let { epgList ->
                            episodeList = epgList
                        }
                    } else {
                        val epgList = response?.epg
                        // Only a mutable list can take the next page
                        if (epgList != null && episodes is MutableList<*>) {
                            @Suppress("UNCHECKED_CAST")
                            (episodes as MutableList<EpisodeInfo>).addAll(epgList)
                        }
                    }

                    if (response != null && response.hasMore) {
                        requestEpisodeList(response.pos)
                    }
                    Logger2.debug(TAG, "requestEpisodeListData success: $response")
                    notifyStateChanged()
                }

                override fun fail(error: String) {
                    Logger2.debug(TAG, "requestEpisodeListData fail: $error")
                }
            })
        }
    }

    /**
     * Falls back from play pid to source id to album id, returning the last value even if it is
     * empty.
     */
    private fun resolvePlayId(): String {
        var id = PlayerInfoUtils.getPlayPid(playerInfo)
        if (TextUtils.isEmpty(id)) id = PlayerInfoUtils.getSourceId(playerInfo)
        if (TextUtils.isEmpty(id)) id = PlayerInfoUtils.getAlbumId(playerInfo)
        return id
    }

    /**
     * The purchase tip takes priority and a completed item does nothing. If focus is denied,
     * lastPauseReason is left as it was and nothing starts.
     */
    fun resume() {
        if (needBuyVip == true) {
            playVipTip()
            return
        }
        if (isCompleted == true) return
        AudioPlayRepository.getInstance().setPlayVideo(false)
        if (!AudioFocusCoordinator.requestFocus(AUDIO_SOURCE_ID)) {
            Log.i(TAG, "playback can't get AudioFocus")
            return
        }
        player?.start()
        player?.setMute(false)
        lastPauseReason = PauseReason.NONE
        syncPlaybackState()
    }

    /**
     * Null or empty ids are not written.
     */
    private fun saveCurrentTvId(tvId: String?) {
        if (!tvId.isNullOrEmpty()) {
            SharedPreferencesFactory.set(QyContext.getAppContext(), "current_play_tv_id", tvId, true)
        }
    }

    /**
     * Unlike notifyStateChanged, this runs even after completion and also updates the session
     * flags.
     */
    private fun syncPlaybackState() {
        val basePlaying = (player?.currentState as? BaseState)?.isOnPlaying() == true
        val position = player?.position ?: 0L
        val duration = player?.duration ?: 0L
        sessionHelper?.setPlaybackFlags(basePlaying, false, true)
        val cover = getCoverImage(playerInfo) ?: ""
        val hasEpisode = playerInfo?.videoInfo?.id?.let {
            EpisodeListParser.hasEpisodes(episodeResponse, it.toLong())
        } ?: false
        val hasPrevious = playerInfo?.videoInfo?.id?.let {
            EpisodeListParser.hasNeighborEpisode(episodeList, it.toLong())
        } ?: false
        listener?.onPlayStateChanged(basePlaying, position, duration, buildPlayInfo(needBuyVip == true), cover, hasEpisode, hasPrevious)
    }

    /**
     * Always reports not playing. reset forces the duration to 0; otherwise, for example, a player
     * duration of 0 with lastProgress 42000 reports 42000 as the duration.
     */
    private fun updateProgress(reset: Boolean, showVip: Boolean) {
        val position = player?.position ?: 0L
        var duration = player?.duration ?: 0L
        if (reset) {
            duration = 0
        } else if (lastProgress != 0.toLong() && duration == 0.toLong()) {
            duration = lastProgress
        }
        val cover = getCoverImage(playerInfo) ?: ""
        val hasEpisode = playerInfo?.videoInfo?.id?.let {
            EpisodeListParser.hasEpisodes(episodeResponse, it.toLong())
        } ?: false
        val hasPrevious = playerInfo?.videoInfo?.id?.let {
            EpisodeListParser.hasNeighborEpisode(episodeList, it.toLong())
        } ?: false
        listener?.onPlayStateChanged(false, position, duration, buildPlayInfo(showVip), cover, hasEpisode, hasPrevious)
    }

    /**
     * Restarts the saved item from a reset play time unless the same tv id is already playing; a
     * recorded manual pause keeps the new item muted.
     */
    private fun restoreSavedPlayback() {
        val repo = AudioPlayRepository.getInstance()
        val pendingPlayData = repo.getSavedPlayData()
        pendingPlayData?.let { saved ->
            val currentTvId = PlayerInfoUtils.getTvId(playerInfo)
            val targetPlayData = PlayData.Builder(saved.albumId, saved.tvId)
                .copyFrom(saved)
                .resetPlayTime()
                .build()

            // Only an actively playing match is kept, so a paused player showing the same item is
            // restarted.
            val sameContent = currentTvId == saved.tvId && player?.isPlaying == true
            if (sameContent) {
                Logger2.debug(TAG, "checkIfNeedPlaySavedData: same content already playing")
                notifyStateChanged()
                return@let
            }
            startPlayback(targetPlayData)
            if (repo.isManualPause()) {
                player?.setMute(true)
            }
        }
    }

    /**
     * Stopping a player in a state that disallows stop throws IllegalStateException, so the catch
     * only logs it and the field is already null.
     */
    fun releasePlayer() {
        try {
            tipMediaPlayer?.apply {
                stop()
                release()
            }
            tipMediaPlayer = null
        } catch (e: Exception) {
            Logger2.warn(TAG, "Failed to stop media player", e)
        }
    }

    /**
     * playData is stored before the focus request, so a denied request still leaves this item for
     * a later replay; it is saved to the repository only after play starts.
     */
    fun startPlayback(data: PlayData) {
        lastProgress = 0
        isCompleted = false
        needBuyVip = false
        playData = data
        releasePlayer()
        AudioPlayRepository.getInstance().setPlayVideo(false)

        if (!AudioFocusCoordinator.requestFocus(AUDIO_SOURCE_ID)) {
            Log.i(TAG, "playback can't get AudioFocus")
            return
        }

        Log.i(TAG, "playback get AudioFocus")
        lastPauseReason = PauseReason.NONE
        player?.play(data)
        AudioPlayRepository.getInstance().savePlayData(data)
    }

    /**
     * Does nothing unless a purchase is needed; the listener hears onVipTipStart on the calling
     * thread, and the clip is prepared and started on a background job.
     */
    private fun playVipTip() {
        if (needBuyVip == true) {
            listener?.onVipTipStart()
            val audioUrl = "https://static.example/audio/buy_vip_tip.mp3"
            // Reuses the existing tip player after stop and reset, so repeated taps restart the
            // clip instead of stacking players.
            JobManagerUtils.postRunnable(Runnable {
                try {
                    if (tipMediaPlayer == null) {
                        tipMediaPlayer = MediaPlayer()
                    }
                    tipMediaPlayer?.stop()
                    tipMediaPlayer?.reset()
                    tipMediaPlayer?.setDataSource(audioUrl)
                    tipMediaPlayer?.prepareAsync()
                    tipMediaPlayer?.setOnPreparedListener { _ ->
                        tipMediaPlayer?.start()
                    }
                } catch (e: Exception) {
                    Logger2.error(TAG, "Failed to play buy VIP tip audio", e)
                }
            }, "playBuyVipTipAudio")
        }
    }

    /**
     * AUDIO_SOURCE_ID is the key used for focus registration, requests and unregistration; the
     * extra keys must match those the sending player activity writes.
     */
    companion object {
        private const val AUDIO_SOURCE_ID = "ai_audio_player_service"
        private const val NOTIF_ID = 10
        private const val TAG = "AiAudioPlayerService"
        private const val ACTION_TRANSFER_FROM_PLAYER = "com.velreren.video.ACTION_TRANSFER_FROM_PLAYER"
        private const val ACTION_TRANSFER_EXTRA_ALBUM_ID = "extra_album_id"
        private const val ACTION_TRANSFER_EXTRA_TV_ID = "extra_tv_id"
        private const val ACTION_TRANSFER_EXTRA_CID = "extra_cid"
        private const val ACTION_TRANSFER_EXTRA_CURRENT_POSITION = "extra_current_position"
        private const val ACTION_TRANSFER_EXTRA_AUDIO_TYPE = "extra_audio_type"
        private const val ACTION_TRANSFER_EXTRA_CHANNEL_TYPE = "extra_channel_type"
        private const val ACTION_TRANSFER_EXTRA_S2 = "extra_s2"
        private const val ACTION_TRANSFER_EXTRA_S3 = "extra_s3"
        private const val ACTION_TRANSFER_EXTRA_S4 = "extra_s4"
        private const val ACTION_TRANSFER_EXTRA_IS_PLAYING = "extra_is_playing"
    }
}
