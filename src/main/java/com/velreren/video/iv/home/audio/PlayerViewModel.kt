/*
 * Holds a swappable PlaybackController and republishes its state as a StateFlow of PlayerUiState.
 * Binding a controller registers a listener that replaces the whole UI state on each callback. It
 * then plays any PlayData queued while no controller was bound. Each command forwards to the
 * controller and does nothing when none is bound, except play, which queues its data. isReady is
 * only written through updateReady.
 */
package com.velreren.video.iv.home.audio

import androidx.lifecycle.ViewModel
import audio.AudioItemInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.teldetix.video.mode.PlayData

class PlayerViewModel : ViewModel() {

    @Volatile
    private var controller: PlaybackController? = null
    @Volatile
    private var pendingPlayData: PlayData? = null
    @Volatile
    var isReady = false
        private set

    private val mutableUiState = MutableStateFlow(PlayerUiState())
    val uiState: StateFlow<PlayerUiState> = mutableUiState

    interface PlaybackController {
        fun bindStateListener(listener: (Boolean, Long, Long, AudioItemInfo, String, Boolean, Boolean) -> Unit)
        fun play(data: PlayData)
        fun start()
        fun stop()
        fun pause()
        fun toggle()
        fun next()
        fun onLifecyclePause()
        fun release()
        fun destroy()
    }

    /**
     * Passing null unbinds the controller and discards queued data. Queued data is cleared before
     * play is called, so it runs at most once.
     */
    fun bindController(controller: PlaybackController?) {
        this.controller = controller
        controller?.let {
            it.bindStateListener { playing, position, duration, item, url, hasNext, hasPrev ->
                mutableUiState.value = PlayerUiState(
                    isPlaying = playing,
                    itemInfo = item,
                    position = position,
                    duration = duration,
                    coverUrl = url,
                    hasNext = hasNext,
                    hasPrev = hasPrev
                )
            }
            pendingPlayData?.let { data ->
                pendingPlayData = null
                it.play(data)
            }
        } ?: run {
            pendingPlayData = null
        }
    }

    fun playNext() {
        controller?.next()
    }

    fun release() {
        controller?.release()
    }

    fun destroy() {
        controller?.destroy()
    }

    /**
     * Only the last call made while unbound is kept: play(a), play(b), then a bind plays only b.
     */
    fun play(data: PlayData) {
        controller?.play(data) ?: run { pendingPlayData = data }
    }

    fun onLifecyclePause() {
        controller?.onLifecyclePause()
    }

    fun pause() {
        controller?.pause()
    }

    fun stop() {
        controller?.stop()
    }

    fun updateReady(ready: Boolean) {
        isReady = ready
    }

    fun start() {
        controller?.start()
    }

    fun togglePlayback() {
        controller?.toggle()
    }

}
