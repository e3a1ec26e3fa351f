/*
 * Wraps a SearchPlayer in an inflated mini window whose visibility, mute icon and progress bar
 * follow the player's PlaybackListener callbacks. The soundOn, paused and currentTid flags are
 * shared between the public methods and those callbacks. play loads new data only when the tid
 * changes. onCompletion and onError clear currentTid so that the same tid can start again. The
 * soundOn setting is reapplied on start, prepare and playing.
 */
package com.galrivan.iv.home.main.new_movie

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.widget.ContentLoadingProgressBar
import com.iqiyi.videoview.util.PlayTools
import org.teldetix.video.data.PlayerError
import org.teldetix.video.mode.PlayData
import app.player3.PlaybackListener
import app.player3.SearchPlayer
import res.R

class MiniWindowPlayer(context: Context) : View.OnAttachStateChangeListener {
    private val TAG = "MiniWindowPlayer"
    val rootView: View
    private val container: FrameLayout
    val soundIcon: ImageView
    val progressBar: ContentLoadingProgressBar
    val player: SearchPlayer

    private var playing = false
    private var paused = false
    private var soundOn = true
    /**
     * An empty value means nothing is loaded; play compares each incoming tid against it.
     */
    private var currentTid = ""

    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.new_movie_mini_window, null)
        rootView.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        rootView.addOnAttachStateChangeListener(this)
        soundIcon = rootView.findViewById(R.id.image_sound)
        container = rootView.findViewById(R.id.player_container)
        progressBar = rootView.findViewById(R.id.seek_progress)

        val appContext = rootView.getContext().getApplicationContext()
        player = SearchPlayer(appContext)
        player.attachTo(container)
        player.setPlayerCallback(PlayerListener())
        // The icon's selected state mirrors soundOn, which starts as true.
        soundIcon.setSelected(soundOn)
    }

    val isSoundOn: Boolean
        get() = soundOn

    val isPaused: Boolean
        get() = paused

    /**
     * Example: play with tid "t1" builds new PlayData and plays it; a second call with "t1" pauses
     * if the paused flag is set and resumes otherwise; a call with "t2" loads fresh data.
     */
    fun play(aid: String, tid: String, cid: Int, title: String) {
        Log.i(
            TAG,
            "doPlay: aid: " + aid + ",tid: " + tid + ",cid: " + cid + ",title: " + title + " isPlaying: " + playing
        )
        if (currentTid != tid) {
            val playData = PlayTools.getPlayData(aid, tid, cid, title)
            // Copies the PlayTools data and changes only isSaveRC, to false.
            val data = PlayData.Builder().copyFrom(playData).isSaveRC(false).build()
            player.doPlay(data)
            currentTid = tid
        } else {
            if (paused) {
                player.pause()
            } else {
                player.resume()
            }
        }
    }

    fun setCurrentTid(tid: String) {
        this.currentTid = tid
    }

    /**
     * Mutes the player at once; the icon is only updated on the next onStart, onPrepared or
     * onPlaying.
     */
    fun setSoundOn(soundOn: Boolean) {
        this.soundOn = soundOn
        player.setMute(!soundOn)
    }

    fun setPlaying(playing: Boolean) {
        this.playing = playing
    }

    /**
     * Only records the flag; it takes effect on the next play call with the same tid or the next
     * onStart.
     */
    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    fun pause() {
        player.pause()
    }

    fun resume() {
        player.resume()
        player.onHostResume()
    }

    /**
     * Pauses, then destroys the player, whereas stop notifies a host stop and then releases it.
     */
    fun release() {
        player.pause()
        player.destroy()
    }

    fun stop() {
        player.onHostStop()
        player.release()
    }

    /**
     * Attach and detach are registered in init but take no action.
     */
    override fun onViewAttachedToWindow(v: View) {
    }

    override fun onViewDetachedFromWindow(v: View) {
    }

    inner class PlayerListener : PlaybackListener {
        override fun onProgress(progress: Long, max: Long) {
            progressBar.setMax(max.toInt())
            progressBar.setProgress(progress.toInt())
        }

        override fun onStart() {
            Log.i(TAG, "onStart: ")
            rootView.setVisibility(View.VISIBLE)
            player.setMute(!soundOn)
            soundIcon.setSelected(soundOn)
            setPlaying(true)
            // A playback that starts while the paused flag is set is paused right away.
            if (isPaused) {
                player.pause()
            }
        }

        override fun onCompletion() {
            Log.i(TAG, "onCompletion: ")
            rootView.setVisibility(View.INVISIBLE)
            setPlaying(false)
            // Clearing the tid makes the next play call with the same tid reload instead of
            // resuming.
            setCurrentTid("")
        }

        override fun onError(error: PlayerError?) {
            rootView.setVisibility(View.INVISIBLE)
            setPlaying(false)
            setCurrentTid("")
        }

        override fun onPrepared() {
            Log.i(TAG, "onPrepared: ")
            player.setMute(!soundOn)
            soundIcon.setSelected(soundOn)
            setPlaying(true)
        }

        override fun onPlaying() {
            Log.i(TAG, "onPlaying: ")
            rootView.setVisibility(View.VISIBLE)
            player.setMute(!soundOn)
            soundIcon.setSelected(soundOn)
            setPlaying(true)
        }

        /**
         * Hides the window but leaves the playing flag unchanged, unlike onStop.
         */
        override fun onPaused() {
            Log.i(TAG, "onPaused: ")
            rootView.setVisibility(View.INVISIBLE)
        }

        override fun onStop() {
            Log.i(TAG, "onStop: ")
            rootView.setVisibility(View.INVISIBLE)
            setPlaying(false)
        }
    }
}
