/*
 * Shows one item of a vertical short-video feed on top of a player that every item fragment shares
 * through a static in the companion object. It keeps this item's cover, loading spinner, control
 * bar, seek bar, volume panel, login prompt and long-video card in step with playback. The parent
 * PlayerController forwards player events (onVideoStart, onPlayStateChanged, buffering,
 * onProgressUpdate, onPlayerError) and page events (onPageEnter, onPageExit), and isCurrentVideo
 * keeps another item's playback from hiding this cover. Touch seeking runs through
 * progressSeekListener, and key seeking runs through onSeekProgress and then resetSeekState, which
 * commits targetProgress; both paths drive a seek overlay that is built on first use. newInstance
 * needs a non-null player because it installs it as the shared one before the fragment exists.
 */
package app.shortvideo

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.view.children

import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.iqiyi.videoview.DrawableRes
import com.iqiyi.videoview.player.IWaterMarkController
import com.iqiyi.videoview.player.speed.ShortVideoSpeedVideoMask
import com.iqiyi.videoview.viewcomponent.micro.MicroVerticalSeekBar
import com.galrivan.iv.home.page.suike.model.FeedVideo
import com.galrivan.iv.ivbase.util.ClickThrottle
import com.galrivan.iv.ivbase.util.PlayerLauncher
import com.galrivan.iv.ivbase.util.ToastUtils2
import org.velreren.basecard.common.utils.StringUtils2
import com.velreren.ivsdk.pingback.PlayerPB2NextData
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import com.velreren.vertical.player.baseline.BaselineVPlayer
import com.velreren.vertical.view.TouchEventCatchView

import app.error.ErrorReporter
import density.DensityUtils
import app.pingback.PingbackStatistics
import app.pingback.PlayerPingbacks
import app.startup.DeviceFeatures
import app.util.DisplayUtils
import app.passport2.PassportHelper
import app.control.BaseMaskView
import app.control.LandscapeSeekView
import app.playerutil.PlayerResources
import app.playerutil.VolumeManager
import audio.play.AudioPlayRepository
import control.PlayerController
import player3.DrawableIds
import player3.LayoutIds
import player3.ViewIds
import pingback.PingbackSender
import app.util5.CashierUtils
import app.logging.Logger2

import org.teldetix.video.data.PlayerError
import org.velreren.basecore.widget.CircleLoadingView
import org.velreren.basecore.widget.QiyiDraweeView
import org.velreren.context.QyContext

/**
 * Handles its own clicks for the play/pause, previous, next and audio-switch views. As watermark
 * controller it returns a fixed mode and no drawables.
 */
open class ShortVideoItemFragment : ContentFragment(), View.OnClickListener, IWaterMarkController {
    /**
     * Set once onProgressUpdate has switched an audio-only player back to video during this page
     * visit. onPageEnter clears it, so the switch can happen again on the next visit.
     */
    private var audioFallbackDone: Boolean = false
    private var contentContainer: View? = null
    private var loginButton: TextView? = null
    private var controlPanel: View? = null
    private var volumeSeekBar: MicroVerticalSeekBar? = null
    private var volumeIcon: ImageView? = null
    private var volumeSeekListener: SeekBar.OnSeekBarChangeListener? = null
    /**
     * Becomes true once the short login prompt has replaced the full one. After that,
     * updateLoginHint(true) goes straight to the short text.
     */
    private var loginHintShown: Boolean = false
    /**
     * Duration and position in milliseconds, as last reported by onProgressUpdate. The progress
     * bar takes its max and progress from them.
     */
    var durationMs: Int = 0
        private set
    private var positionMs: Int = 0
    private var seekBarContainer: ViewGroup? = null
    /**
     * Progress value when a touch drag starts. onProgressChanged compares each later value with it
     * to choose the overlay direction.
     */
    protected var lastSeekProgress: Int = 0
    private var seekTouchProgress: Int = 0
    private var videoStarted: Boolean = false
    /**
     * Drag handler for the progress bar. Moving the thumb shows the seek overlay and updates both
     * time labels; releasing it seeks the shared player.
     */
    private var progressSeekListener: SeekBar.OnSeekBarChangeListener? = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                // The overlay is built on the first user move and stored, so later moves reuse it
                // and only the first one sets the duration and shows it.
                progressController = getOrCreateProgressController()
                val controller = progressController
                if (controller != null && !controller.isShowing()) {
                    controller.setDuration(durationMs)
                    controller.show()
                }
                // Direction is judged against the value at touch start, not the previous move. A
                // drag from 10000 to 12000 ms and back to 11000 ms therefore still counts as
                // forward.
                val forward = progress > lastSeekProgress
                progressController?.updatePosition(progress, forward, false)
                val currentTimeText = currentTimeText
                if (currentTimeText != null) {
                    currentTimeText.text = StringUtils2.formatTime(progress)
                }
                val remainingTimeText = remainingTimeText
                if (remainingTimeText != null) {
                    // Remaining time is duration minus the dragged position, e.g. 60000 - 15000
                    // gives 45000 ms before formatting.
                    remainingTimeText.text = StringUtils2.formatTime(durationMs - progress)
                }
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            // Records the start value, clears the secondary track and switches the bar to its
            // large drag size.
            seekTouchProgress = seekBar.progress
            seekBar.secondaryProgress = 0
            lastSeekProgress = seekTouchProgress
            applySeekBarDrawable(true, seekBar)
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            try {
                seekBar.secondaryProgress = 0
                // Seeks the player held by the companion, so the seek applies to whatever that
                // player is playing.
                val player = ShortVideoItemFragment.getPlayer()
                if (player != null) {
                    player.seekTo(seekBar.progress.toLong())
                    // A paused player resumes after the seek, and autoHideHandler message 0 is
                    // queued to hide the control bar one second later.
                    if (player.isPaused()) {
                        player.resumePlayback()
                        val autoHideHandler = autoHideHandler
                        if (autoHideHandler != null) {
                            autoHideHandler.sendEmptyMessageDelayed(0, 1000L)
                        }
                    }
                }
                // The overlay is hidden and the bar goes back to normal size even when there is no
                // player.
                stopProgressController()
                applySeekBarDrawable(false, seekBar)
            } catch (e: Exception) {
                // In debug builds the exception is rethrown; in other builds only its stack trace
                // is printed.
                if (Logger2.isDebug()) {
                    throw e
                }
                e.printStackTrace()
            }
        }
    }
    /**
     * Seek overlay used by touch and key seeking. It stays null until
     * getOrCreateProgressController first builds it.
     */
    var progressController: BaseMaskView? = null
    /**
     * Cover URL currently in use. loadCoverImage may replace it with feedVideo.videoImg after a
     * failed load.
     */
    private var coverUrl: String? = null
    private var playPauseButton: ImageView? = null
    private var audioSwitchPanel: View? = null
    private var nextButtonContainer: ViewGroup? = null
    private var previousButtonContainer: ViewGroup? = null
    private var fullScreenMode: Boolean = false
    /**
     * Item data. initArguments replaces the default empty object with the one stored under
     * VIDEO_DATA.
     */
    var feedVideo: FeedVideo = FeedVideo()
        private set
    private var touchCatchView: TouchEventCatchView? = null
    private var playerController: PlayerController? = null
    private var coverImage: QiyiDraweeView? = null
    private var playIcon: ImageView? = null
    private var loadingView: CircleLoadingView? = null
    private var thumbnailView: View? = null
    private var titleText: TextView? = null
    private var speedMask: ShortVideoSpeedVideoMask? = null
    private var controlBar: ViewGroup? = null
    protected var currentTimeText: TextView? = null
        private set
    protected var remainingTimeText: TextView? = null
        private set
    private var nickNameText: TextView? = null
    private var progressBar: SeekBar? = null
    private var longVideoCard: ViewGroup? = null
    private var longVideoTitle: TextView? = null
    private var longVideoFocus: TextView? = null
    private var longVideoImage: QiyiDraweeView? = null
    /**
     * Upper bound of the volume seek bar; initView overwrites it with the value from
     * VolumeManager.
     */
    private var maxVolume: Int = 200
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Runs showLoginHintIfNeeded on the main handler. scheduleLoginHintHide posts it 15 seconds
     * after the full prompt appears.
     */
    private val hideLoginHintRunnable: Runnable = Runnable { showLoginHintIfNeeded() }
    /**
     * Any message makes the volume panel INVISIBLE (4) and drops any queued message 1, so an
     * immediate hide also cancels a pending timed one.
     */
    private val hideControlsHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            removeMessages(1)
            controlPanel!!.visibility = 4
            super.handleMessage(msg)
        }
    }
    /**
     * Any message hides the control bar. showControlBar and hideControlBar remove pending message
     * 0, and onDestroy clears the handler and sets it to null.
     */
    var autoHideHandler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            hideControlBar()
            super.handleMessage(msg)
        }
    }
        private set
    /**
     * Position chosen by key seeking, or -1 when no key seek is in progress. Repeated
     * onSeekProgress calls build on it, and resetSeekState seeks to it and then resets it to -1.
     */
    private var targetProgress: Int = -1

    /**
     * A visible panel is hidden at once through hideControlsHandler. Otherwise the login prompt is
     * hidden, the volume bar and icon are synced with the current volume, and the panel is shown
     * with a 5 second hide timer.
     */
    private fun toggleControlPanel() {
        if (controlPanel!!.visibility == View.VISIBLE) {
            hideControlsHandler.sendEmptyMessage(1)
            return
        }
        updateLoginHint(false)
        volumeSeekBar?.let { it.setProgress(VolumeManager.getCurrentVolume()) }
        volumeIcon?.let {
            val activity = getActivity()
            val volumeSeekBar1 = volumeSeekBar
            // The mute icon appears only when the bar exists and reads 0; in every other case the
            // volume-on icon is used.
            it.background = activity?.getDrawable(if (volumeSeekBar1 != null && volumeSeekBar1.getProgress() == 0) DrawableRes.volume_mute else DrawableRes.volume_on)
        }
        controlPanel!!.visibility = View.VISIBLE
        hideControlsHandler.sendEmptyMessageDelayed(1, 5000L)
    }

    /**
     * Removing before posting keeps at most one pending run, so each call restarts the 15 second
     * delay.
     */
    private fun scheduleLoginHintHide() {
        hideLoginHintRunnable.let { mainHandler.removeCallbacks(it) }
        hideLoginHintRunnable.let { mainHandler.postDelayed(it, 15000L) }
    }

    private fun cancelLoginHintHide() {
        hideLoginHintRunnable.let { mainHandler.removeCallbacks(it) }
    }

    /**
     * Returns a fixed mode of 2. The two resource getters below return empty arrays, and no
     * replacement is requested.
     */
    override fun obtainWaterMarkMode(): Int {
        return 2
    }

    override fun getPotraitWaterMarkResource(): Array<Drawable> {
        return emptyArray()
    }

    override fun getLandWaterMarkResource(): Array<Drawable> {
        return emptyArray()
    }

    override fun isNeedReplaceWaterMarkResource(): Boolean {
        return false
    }

    /**
     * Many UI methods branch on whether this mask is showing; a null mask counts as not showing.
     */
    fun setSpeedMask(speedMask: ShortVideoSpeedVideoMask?) {
        this.speedMask = speedMask
    }

    override fun getContentLayoutId(): Int {
        return LayoutIds.fragment_short_video_item
    }

    /**
     * Callers pass 0 (VISIBLE) to cover the player and 4 (INVISIBLE) once video frames appear.
     * Each change is logged with a cover trace.
     */
    private fun setThumbnailVisibility(visibility: Int) {
        Log.i(TAG, "setThumbnailVisibility " + visibility + " " + feedVideo.feedTitle)
        logCoverTrace("setThumbnailVisibility", "target=" + visibility)
        if (thumbnailView != null) {
            thumbnailView!!.visibility = visibility
        }
    }

    /**
     * The spinner is made visible on a later frame through post, while the play icon is hidden at
     * once.
     */
    private fun showLoadingView() {
        if (loadingView != null) {
            loadingView!!.post { loadingView?.visibility = View.VISIBLE }
        }
        if (playIcon != null) {
            playIcon!!.visibility = View.GONE
        }
    }

    /**
     * Inside the posted block the play icon comes back only if the shared player reports paused,
     * so buffering that ends during playback leaves it hidden.
     */
    private fun hideLoadingView() {
        if (loadingView != null) {
            loadingView!!.post {
                loadingView?.visibility = View.GONE
                if (playIcon != null) {
                    val pausedState = sharedPlayer != null && sharedPlayer!!.isPaused()
                    playIcon!!.visibility = if (pausedState) View.VISIBLE else View.GONE
                }
            }
        }
    }

    /**
     * Colors characters 0 to 11 of the prompt in one color and characters 11 to 15 in another.
     * Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge of a span would not
     * take its color.
     */
    private fun showLoginHintFull() {
        val text = SpannableString("现在登录保存播放进度 立即登录")
        text.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFFFF")), 0, 11, 33)
        text.setSpan(ForegroundColorSpan(Color.parseColor("#FF08C242")), 11, 15, 33)
        loginButton?.text = text
    }

    /**
     * The short form gives all four characters the same color as the tail of the full prompt.
     */
    private fun showLoginHintShort() {
        val text = SpannableString("立即登录")
        text.setSpan(ForegroundColorSpan(Color.parseColor("#FF08C242")), 0, 4, 33)
        loginButton?.text = text
    }

    /**
     * While the speed mask shows, previous is hidden, next is shown and the audio switch is
     * hidden. Without a showing mask, previous is shown, next is hidden and the audio switch
     * appears only after videoStarted is set.
     */
    private fun updateSpeedUi() {
        Log.i(TAG, "updateSpeedUI() ")
        if (previousButtonContainer != null) {
            previousButtonContainer!!.visibility = if (speedMask != null && speedMask!!.isShowing()) View.GONE else View.VISIBLE
        }
        if (audioSwitchPanel != null) {
            audioSwitchPanel!!.visibility = if (speedMask == null || !speedMask!!.isShowing()) {
                if (videoStarted) View.VISIBLE else View.GONE
            } else {
                View.GONE
            }
        }
        if (nextButtonContainer != null) {
            nextButtonContainer!!.visibility = if (speedMask != null && speedMask!!.isShowing()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Sizes the cover to the player view and does nothing to the size when there is no
     * playerController.
     */
    private fun updateCoverLayout() {
        val coverLayoutParams = coverImage!!.layoutParams as RelativeLayout.LayoutParams
        var layoutHeight: Int
        var layoutWidth: Int
        // Without a screenSize, the cover copies the player view's measured size. It falls back to
        // the screen size when the view is missing or not yet measured (0).
        if (feedVideo.screenSize == null) {
            if (playerController != null) {
                layoutHeight = playerController!!.getPlayerView()?.measuredHeight ?: DisplayUtils.getScreenHeight()
                if (layoutHeight == 0) {
                    layoutHeight = DisplayUtils.getScreenHeight()
                }
                layoutWidth = playerController!!.getPlayerView()?.measuredWidth ?: DisplayUtils.getScreenWidth()
                if (layoutWidth == 0) {
                    layoutWidth = DisplayUtils.getScreenWidth()
                }
                coverLayoutParams.width = layoutWidth
                coverLayoutParams.height = layoutHeight
            }
        } else if (playerController != null) {
            layoutHeight = playerController!!.getPlayerView()?.measuredHeight ?: DisplayUtils.getScreenHeight()
            try {
                // A string that does not split into two numbers throws here. The error is
                // reported, the width keeps its previous value, and the height is still set below.
                val screenSize: Array<String> = feedVideo.screenSize!!.split("x").toTypedArray()
                val screenWidth: Float = screenSize[0].toFloat()
                coverLayoutParams.width = (screenWidth / screenSize[1].toFloat() * layoutHeight).toInt()
            } catch (e: Exception) {
                ErrorReporter.report(e)
            }
            coverLayoutParams.height = layoutHeight
        }
        coverImage!!.layoutParams = coverLayoutParams
    }

    /**
     * True when the shared player's tv id matches feedVideo.tId. It is also true when there is no
     * player, no id or the id "0", so callbacks pass through before the player has an id.
     */
    private val isCurrentVideo: Boolean
        get() {
            val playerTvId: String? = sharedPlayer?.getPlayData()?.getTvId()
            if (!TextUtils.isEmpty(playerTvId) && !TextUtils.equals("0", playerTvId)) {
                return TextUtils.equals(playerTvId, feedVideo.tId)
            }
            return true
        }

    /**
     * Sets the placeholder and then requests coverUrl. The listener picks a scale type from the
     * loaded size and, on failure, retries with feedVideo.videoImg. The cover mask is made visible
     * right after the request, whatever the outcome.
     */
    private fun loadCoverImage() {
        if (TextUtils.isEmpty(coverUrl)) {
            logCoverTrace("loadCoverImageSkip", "emptyImageUrl=true")
            return
        }
        val imageUri: Uri = Uri.parse(coverUrl)
        if (coverImage != null) {
            coverImage!!.setImageResource(DrawableIds.cover_placeholder)
        }
        if (coverImage != null) {
            coverImage!!.setImageURI(
                imageUri,
                null,
                object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                        this@ShortVideoItemFragment.logCoverTrace("onFinalImageSet", "uri=" + imageUri)
                        if (imageInfo != null) {
                            val imageHeight = imageInfo.height
                            val imageWidth = imageInfo.width
                            // Landscape or square images (height <= width, e.g. 1280x720) fit
                            // inside the view; portrait ones are cropped to fill it.
                            coverImage!!.scaleType = if (imageHeight <= imageWidth) {
                                ImageView.ScaleType.FIT_CENTER
                            } else {
                                ImageView.ScaleType.CENTER_CROP
                            }
                        }
                    }

                    override fun onFailure(id: String?, throwable: Throwable?) {
                        super.onFailure(id, throwable)
                        this@ShortVideoItemFragment.logCoverTrace(
                            "onCoverLoadFail",
                            "uri=" + imageUri + " hasFallback=" + !TextUtils.isEmpty(feedVideo.videoImg)
                        )
                        // Retries only when a different fallback exists. After the switch coverUrl
                        // equals videoImg, so a second failure ends the recursion.
                        if (!TextUtils.isEmpty(feedVideo.videoImg) && !TextUtils.equals(coverUrl, feedVideo.videoImg)) {
                            coverUrl = feedVideo.videoImg
                            logCoverTrace("onCoverLoadFailRetry", "fallbackToVideoImg=true")
                            loadCoverImage()
                        }
                    }
                },
                false
            )
        }
        setThumbnailVisibility(0)
    }

    /**
     * Returns early when the bar is already visible, which leaves any queued auto-hide in place.
     * Otherwise it shows the bar and cancels message 0.
     */
    fun showControlBar() {
        if (controlBar != null && controlBar!!.visibility == View.VISIBLE) {
            return
        }
        if (controlBar != null) {
            controlBar!!.visibility = View.VISIBLE
        }
        if (autoHideHandler != null) {
            autoHideHandler!!.removeMessages(0)
        }
    }

    /**
     * The bar stays visible on devices that keep it always shown, and while the speed mask is
     * showing.
     */
    fun hideControlBar() {
        if (DeviceFeatures.isControlBarAlwaysShown()) {
            return
        }
        if (speedMask != null && speedMask!!.isShowing()) {
            return
        }
        controlBar?.visibility = View.GONE
        autoHideHandler?.removeMessages(0)
    }

    /**
     * Writes one log line with the cover mask visibility (-1 when the view is absent), start and
     * play state, audio-only mode, speed mask state and URL, to trace when the cover shows or
     * hides.
     */
    private fun logCoverTrace(event: String, extra: String = "") {
        val mask = if (thumbnailView != null) thumbnailView!!.visibility else -1
        val audioMode: Boolean? = sharedPlayer?.isOnlyPlayAudio()
        val speedVisible = speedMask != null && speedMask!!.isShowing()
        val prepared = sharedPlayer != null && sharedPlayer!!.isPlaying()
        Logger2.log(
            TAG,
            "coverTrace event=" + event +
                " extra=" + extra +
                " fragment=" + System.identityHashCode(this) +
                " title=" + feedVideo.feedTitle +
                " mask=" + mask +
                " videoStart=" + videoStarted +
                " playing=" + prepared +
                " audioMode=" + audioMode +
                " speedUi=" + speedVisible +
                " imageUrl=" + coverUrl
        )
    }

    /**
     * Switches to the short prompt only for a logged-out user, only while the volume panel is not
     * visible, and only if the login button is already showing. The new text is also copied into
     * the content description.
     */
    private fun showLoginHintIfNeeded() {
        if (!PassportHelper.isLoggedIn()) {
            if (controlPanel == null || controlPanel!!.visibility != View.VISIBLE) {
                if (loginButton != null && loginButton!!.visibility == View.VISIBLE) {
                    showLoginHintShort()
                    loginHintShown = true
                    loginButton?.setContentDescription(loginButton?.text)
                }
            }
        }
    }

    /**
     * Returns early when there is no controller. Playing hides the play icon and the control bar;
     * not playing shows both. Control mode is then set to 0 on both paths, and the button image
     * and its spoken description follow the play state.
     */
    fun updatePlayPauseState() {
        if (playerController == null) {
            return
        }
        if (playerController!!.getPlayerView()?.isPlaying()!!) {
            if (playIcon != null) {
                playIcon!!.visibility = View.GONE
            }
            hideControlBar()
        } else {
            showControlBar()
            playerController?.setControlMode(0)
            if (playIcon != null) {
                playIcon!!.visibility = View.VISIBLE
            }
        }
        playerController?.setControlMode(0)
        if (playPauseButton != null) {
            val isPlaying: Boolean = playerController?.getPlayerView()?.isPlaying() ?: false
            playPauseButton!!.setImageResource(if (isPlaying) DrawableIds.ic_pause else DrawableIds.ic_play)
        }
        if (playPauseButton != null) {
            val isPlaying2: Boolean = playerController?.getPlayerView()?.isPlaying() ?: false
            playPauseButton!!.setContentDescription(if (isPlaying2) "暂停" else "播放")
        }
    }

    /**
     * Ignored when the shared player is on another item. Otherwise it marks the video started,
     * hides the cover and lets updateSpeedUi show the audio switch.
     */
    fun onVideoStart() {
        if (!isCurrentVideo) {
            logCoverTrace("onVideoStartIgnored", "playTvid!=itemTvid")
            return
        }
        videoStarted = true
        Log.i(TAG, "onVideoStart")
        logCoverTrace("onVideoStart")
        setThumbnailVisibility(4)
        updateSpeedUi()
    }

    /**
     * The control bar shows while playing and hides when playback stops, unless hideControlBar
     * keeps it.
     */
    fun onPlayStateChanged(playing: Boolean) {
        if (playing) {
            showControlBar()
        } else {
            hideControlBar()
        }
        updateSpeedUi()
    }

    fun onBufferingStart() {
        showLoadingView()
    }

    fun onBufferingEnd() {
        hideLoadingView()
    }

    /**
     * Takes position and duration in milliseconds. It first hides a still-visible cover once the
     * position passes 0, as a second path besides onVideoStart. Next, at most once per page visit,
     * it switches an audio-only player back to video. Last, it updates the labels and the bar.
     */
    fun onProgressUpdate(position: Long, duration: Long) {
        try {
            if (position > 0 && thumbnailView != null && thumbnailView!!.visibility == View.VISIBLE && isCurrentVideo) {
                logCoverTrace("progressHideCoverFallback", "position=" + position)
                videoStarted = true
                setThumbnailVisibility(4)
                updateSpeedUi()
            }
            // Every condition must hold: the switch has not happened yet, the position is past 0,
            // no speed mask is showing, this item is current, and the player is in audio-only
            // mode.
            if (!audioFallbackDone && position > 0 && (speedMask == null || !speedMask!!.isShowing()) && isCurrentVideo && sharedPlayer != null && sharedPlayer!!.isOnlyPlayAudio()) {
                val videoView = if (sharedPlayer != null) sharedPlayer!!.getQYVideoView() else null
                if (videoView != null) {
                    val baselinePlaying: BaselineVPlayer? = sharedPlayer
                    val playerPlaying: Boolean = if (sharedPlayer != null && sharedPlayer!!.isPlaying()) true else false
                    val playerResumed: Boolean = if (sharedPlayer != null && sharedPlayer!!.isPaused()) true else false
                    // Switches when the player is playing or paused. audioFallbackDone is set
                    // first, so later updates skip this block.
                    if ((baselinePlaying != null && playerPlaying) || playerResumed) {
                        audioFallbackDone = true
                        Logger2.log(
                            TAG,
                            "progressAudioToVideoFallback position=" + position + " title=" + feedVideo.feedTitle
                        )
                        videoView.switchAudioMode(0)
                    }
                }
            }
            if (currentTimeText != null) {
                currentTimeText!!.text = StringUtils2.formatTime(position.toInt())
            }
            if (remainingTimeText != null) {
                // Remaining time here uses the long formatter; the seek paths use formatTime.
                remainingTimeText!!.text = StringUtils2.formatLongTime(duration - position)
            }
            // Both values are narrowed to Int and become the bar's max and progress, e.g. position
            // 30000 of 90000 puts the thumb a third of the way along.
            durationMs = duration.toInt()
            positionMs = position.toInt()
            if (progressBar != null) {
                progressBar!!.max = durationMs
                progressBar!!.progress = positionMs
            }
        } catch (e: Exception) {
            if (Logger2.isDebug()) {
                throw e
            }
            e.printStackTrace()
        }
    }

    /**
     * Stops the spinner, refreshes the play state and shows the error description as a toast when
     * there is one.
     */
    fun onPlayerError(error: PlayerError?) {
        hideLoadingView()
        updatePlayPauseState()
        if (error != null && error.getDesc() != null) {
            ToastUtils2.showToastText(QyContext.getAppContext(), error.getDesc())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger2.log(TAG, "onActivityResult requestCode: $requestCode  resultCode: $resultCode")
    }

    /**
     * Builds a LandscapeSeekView over seekBarContainer on the first call; later calls return the
     * same overlay.
     */
    protected fun getOrCreateProgressController(): BaseMaskView? {
        if (progressController == null) {
            progressController = LandscapeSeekView(seekBarContainer, 1)
        }
        return progressController
    }

    fun setTouchEventListener(tListener: TouchEventCatchView.PlayerGestureListener?) {
        if (touchCatchView != null) {
            touchCatchView!!.setOnPlayerClickListener(tListener)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger2.log(TAG, "onCreateView")
        // A PlayerController parent becomes the controller used for taps, previous/next, control
        // mode and cover sizing.
        if (getParentFragment() is PlayerController) {
            playerController = getParentFragment() as PlayerController
        }
        // Passes null in place of the saved state, so the base class builds the view fresh.
        return super.onCreateView(inflater, container, null)
    }

    /**
     * Finds every view from mRootView, then sizes and loads the cover and binds text before wiring
     * listeners. bindData and loadCoverImage rely on the views found above, and the progress bar
     * must exist because it is dereferenced with !!.
     */
    override fun initView() {
        contentContainer = mRootView?.findViewById(ViewIds.content_container)
        touchCatchView = mRootView?.findViewById(ViewIds.touch_catch_view)
        progressBar = mRootView?.findViewById(ViewIds.progress_seek_bar)
        longVideoCard = mRootView?.findViewById(ViewIds.long_video_card)
        longVideoTitle = mRootView?.findViewById(ViewIds.long_video_title)
        longVideoFocus = mRootView?.findViewById(ViewIds.long_video_focus)
        controlBar = mRootView?.findViewById(ViewIds.control_bar)
        seekBarContainer = mRootView?.findViewById(ViewIds.seek_bar_container)
        currentTimeText = mRootView?.findViewById(ViewIds.current_time)
        remainingTimeText = mRootView?.findViewById(ViewIds.remaining_time)
        coverImage = mRootView?.findViewById(ViewIds.cover_image)
        loadingView = mRootView?.findViewById(ViewIds.loading_view)
        thumbnailView = mRootView?.findViewById(ViewIds.thumbnail)
        titleText = mRootView?.findViewById(ViewIds.title)
        longVideoImage = mRootView?.findViewById(ViewIds.long_video_image)
        playIcon = mRootView?.findViewById(ViewIds.play_icon)
        playPauseButton = mRootView?.findViewById(ViewIds.play_pause_button)
        nickNameText = mRootView?.findViewById(ViewIds.nick_name)
        loginButton = mRootView?.findViewById(ViewIds.login_button)
        volumeSeekBar = mRootView?.findViewById(ViewIds.volume_seek_bar)
        controlPanel = mRootView?.findViewById(ViewIds.control_panel)
        volumeIcon = mRootView?.findViewById(ViewIds.volume_icon)
        audioSwitchPanel = mRootView?.findViewById(ViewIds.audio_switch)
        ClickThrottle.setDefaultThrottledClickListener(audioSwitchPanel, this)
        updateCoverLayout()
        bindData()
        // Prefers the show image and falls back to videoImg when the show image is empty.
        coverUrl = if (TextUtils.isEmpty(feedVideo.getShowImg())) feedVideo.videoImg else feedVideo.getShowImg()
        loadCoverImage()
        progressBar!!.setOnSeekBarChangeListener(progressSeekListener)
        // Hides the prompt, opens the member page and sends a click pingback.
        loginButton?.setOnClickListener {
            updateLoginHint(false)
            CashierUtils.openMemberPage(null)
            val challengeStatics: SpeakerPB2Statics = SpeakerPB2Statics().rpage("suike_page").block("login_btn").rseat("login_btn_click")
            PingbackStatistics.sendEventPingback(challengeStatics, false)
        }
        previousButtonContainer = mRootView?.findViewById(ViewIds.previous_container)
        nextButtonContainer = mRootView?.findViewById(ViewIds.next_container)
        // Play/pause, previous and next clicks are throttled to 500 ms, and all of them reach
        // onClick.
        ClickThrottle.setThrottledClickListener(playPauseButton, 500, this)
        ClickThrottle.setThrottledClickListener(
            mRootView?.findViewById<View>(ViewIds.previous_button),
            500,
            this
        )
        ClickThrottle.setThrottledClickListener(
            mRootView?.findViewById<View>(ViewIds.next_button),
            500,
            this
        )
        mRootView?.findViewById<View>(ViewIds.volume_button)?.setOnClickListener { toggleControlPanel() }
        if (DeviceFeatures.isVolumeButtonHidden()) {
            mRootView?.findViewById<View>(ViewIds.volume_button)?.visibility = View.GONE
        }
        // setSaveEnabled(false) stops the view from restoring an old progress on recreation, so
        // the bar starts from the current volume.
        maxVolume = VolumeManager.getMaxVolume()
        volumeSeekBar?.setMax(maxVolume)
        volumeSeekBar?.setSaveEnabled(false)
        volumeSeekBar?.setProgress(VolumeManager.getCurrentVolume())
        volumeSeekListener = object : SeekBar.OnSeekBarChangeListener {
            // Any change, whether from the user or from setProgress, starts a stopped player,
            // applies the volume and restarts the 5 second panel hide. Nothing happens while there
            // is no shared player.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                getPlayer()?.let {
                    if (!it.isPlaying()) {
                        it.getQYVideoView().start()
                    }
                    onVolumeChanged(progress)
                    hideControlsHandler.removeMessages(1)
                    hideControlsHandler.sendEmptyMessageDelayed(1, 5000L)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        }
        volumeSeekBar?.setOnSeekBarChangeListener(volumeSeekListener)
    }

    /**
     * The first three branches call the controller and then send one event pingback whose page
     * depends on the speed mask's audio mode. The audio-switch branch sends its own common
     * pingback and returns, and any other view returns without one.
     */
    override fun onClick(v: View?) {
        val audioPlayerStatics: SpeakerPB2Statics
        val audioMode: Boolean = speedMask != null && speedMask!!.isAudioMode()
        if (v == playPauseButton) {
            if (playerController != null) {
                playerController!!.onPlayerTapToggle()
            }
            audioPlayerStatics = SpeakerPB2Statics()
                .rpage(if (audioMode) "audio_player" else "car_safe_audio_player")
                .block("tab_bar")
                .rseat("stop_click")
        } else if (v?.id == ViewIds.previous_button) {
            if (playerController != null) {
                playerController!!.playPrevious()
            }
            audioPlayerStatics = SpeakerPB2Statics()
                .rpage(if (audioMode) "audio_player" else "car_safe_audio_player")
                .block("tab_bar")
                .rseat("previous_click")
        } else if (v?.id == ViewIds.next_button) {
            if (playerController != null) {
                playerController!!.playNext()
            }
            audioPlayerStatics = SpeakerPB2Statics()
                .rpage(if (audioMode) "audio_player" else "car_safe_audio_player")
                .block("tab_bar")
                .rseat("next_click")
        } else if (v == audioSwitchPanel) {
            // Hides the switch and passes the change to the speed mask as a user action. Without a
            // mask, only the pingback is sent.
            audioSwitchPanel?.visibility = View.GONE
            val challengeStatics: SpeakerPB2Statics = SpeakerPB2Statics().rpage("suike_page").block("audio")
            PingbackStatistics.sendCommonPingback(challengeStatics)
            if (speedMask != null) {
                speedMask!!.changeAudioByUser(true)
                return
            }
            return
        } else {
            return
        }
        PingbackStatistics.sendEventPingback(audioPlayerStatics, false)
    }

    /**
     * Cancels the login timer and pending panel hides and detaches the volume listener, so no
     * delayed work touches views that are being torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        cancelLoginHintHide()
        hideControlsHandler.removeCallbacksAndMessages(null)
        volumeSeekListener = null
        volumeSeekBar?.setOnSeekBarChangeListener(null)
    }

    /**
     * Clears the root view, stops and drops autoHideHandler, detaches the progress listener and
     * releases the touch view before the base call. The player held by the companion is not
     * cleared here.
     */
    override fun onDestroy() {
        Logger2.log(TAG, "onDestroy" + feedVideo.feedTitle)
        mRootView = null
        if (autoHideHandler != null) {
            autoHideHandler!!.removeCallbacksAndMessages(null)
        }
        autoHideHandler = null
        progressBar!!.setOnSeekBarChangeListener(null)
        progressSeekListener = null
        if (touchCatchView != null) {
            touchCatchView!!.setOnPlayerClickListener(null)
            touchCatchView!!.release()
        }
        touchCatchView = null
        super.onDestroy()
    }

    /**
     * In full screen, every child of the content container except the touch catcher is hidden.
     * Leaving full screen shows every child except the cover mask, cover image and spinner, whose
     * visibility stays with the playback callbacks. contentContainer must be a ViewGroup.
     */
    fun setFullScreen(fullscreen: Boolean) {
        fullScreenMode = fullscreen
        for (i in (contentContainer as ViewGroup).children) {
            val child = i
            if (fullScreenMode) {
                if (child == touchCatchView) {
                    continue
                }
                child.visibility = if (fullScreenMode) View.GONE else View.VISIBLE
            } else {
                if (child == thumbnailView || child == coverImage || child == loadingView) {
                    continue
                }
                child.visibility = if (fullScreenMode) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * feedVideo keeps its default when there are no arguments. Otherwise the cast expects a
     * FeedVideo stored under VIDEO_DATA.
     */
    override fun initArguments() {
        super.initArguments()
        val arguments = getArguments()
        if (arguments != null) {
            feedVideo = arguments.getSerializable(VIDEO_DATA) as FeedVideo
        }
    }

    /**
     * Clips the view to an outline with the given corner radius; a null view is ignored.
     */
    fun setRoundedCorners(imageView: View?, radius: Float) {
        if (imageView != null) {
            imageView.clipToOutline = true
        }
        if (imageView != null) {
            imageView.outlineProvider = RoundedCornerOutlineProvider(radius)
        }
    }

    /**
     * Applies the same level to both channels; there is no effect without a shared player.
     */
    private fun setPlayerVolume(volume: Int) {
        if (sharedPlayer != null) {
            sharedPlayer!!.setVolume(volume, volume)
        }
    }

    /**
     * VolumeManager receives the new level and calls back with the level to apply to the player.
     * The icon switches to mute at 0.
     */
    fun onVolumeChanged(volume: Int) {
        VolumeManager.updateVolume(volume) { level ->
            setPlayerVolume(level)
        }
        volumeIcon?.let {
            it.background = getActivity()?.getDrawable(
                if (volume > 0) DrawableRes.volume_on else DrawableRes.volume_mute
            )
        }
    }

    /**
     * Resets the audio fallback flag, refreshes the speed UI and hides the bar. It then sends a
     * pingback if the long-video card is visible, shows the login prompt, and shows the cover
     * unless the speed mask is showing. Finally it passes the nickname and title to the mask.
     */
    fun onPageEnter() {
        Log.i(TAG, "onPageEnter " + feedVideo.feedTitle)
        audioFallbackDone = false
        logCoverTrace("onPageEnter")
        updateSpeedUi()
        hideControlBar()
        if (longVideoCard != null && longVideoCard!!.visibility == View.VISIBLE) {
            val challengeStatics: SpeakerPB2Statics =
                SpeakerPB2Statics().rpage("suike_page").block("related_film").addOthers(feedVideo.pbMap)
            PingbackStatistics.sendCommonPingback(challengeStatics)
        }
        updateLoginHint(true)
        setThumbnailVisibility(if (speedMask != null && speedMask!!.isShowing()) 4 else 0)
        if (speedMask != null) {
            speedMask!!.bindData(if (nickNameText != null) nickNameText!!.text else null, if (titleText != null) titleText!!.text else null)
        }
    }

    /**
     * Shows the cover again, resets the mask's card and clears videoStarted, which keeps the audio
     * switch hidden until the next start.
     */
    fun onPageExit() {
        Log.i(TAG, "onPageExit " + feedVideo.feedTitle)
        logCoverTrace("onPageExit")
        setThumbnailVisibility(0)
        if (speedMask != null) {
            speedMask!!.resetCardInfo()
        }
        videoStarted = false
    }

    fun updateLoginHint(checkVisibility: Boolean) {
        val wasVisible: Boolean = loginButton != null && loginButton!!.visibility == View.VISIBLE
        // A logged-in user or an open volume panel always hides the prompt and cancels its timer.
        // controlPanel must already be found.
        if (PassportHelper.isLoggedIn() || controlPanel!!.visibility == View.VISIBLE) {
            cancelLoginHintHide()
            loginButton?.visibility = View.GONE
        } else if (checkVisibility) {
            if (loginHintShown) {
                cancelLoginHintHide()
                showLoginHintShort()
            } else {
                showLoginHintFull()
                if (!wasVisible) {
                    scheduleLoginHintHide()
                }
            }
            loginButton?.visibility = View.VISIBLE
            val challengeStatics: SpeakerPB2Statics = SpeakerPB2Statics().rpage("suike_page").block("login_btn")
            PingbackStatistics.sendCommonPingback(challengeStatics)
        } else {
            // When not asked to show, the text is cleared and the button hidden.
            cancelLoginHintHide()
            loginButton?.text = ""
            loginButton?.visibility = View.GONE
        }
    }

    /**
     * Uses the disabled previous image at index 0 and the disabled next image at size - 1; e.g.
     * position 4 of 5 disables only next, and with size 1 both are disabled. Lookup errors are
     * printed, not thrown.
     */
    fun updateBtnEnable(currentPos: Int, size: Int) {
        try {
            Log.i(TAG, "updateBtnEnable() mCurrentPos $currentPos size $size")
            mRootView?.findViewById<ImageView>(ViewIds.previous_button)?.setImageDrawable(
                PlayerResources.getDrawableByNameDefault(
                    if (currentPos == 0) "iv_player_control_previous_disable" else "iv_player_control_previous"
                )
            )
            mRootView?.findViewById<ImageView>(ViewIds.next_button)?.setImageDrawable(
                PlayerResources.getDrawableByNameDefault(
                    if (currentPos == size - 1) "iv_player_control_next_disable" else "iv_player_control_next"
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The drag or key-seek form is 35 dp high with the large thumb; the normal form is 30 dp with
     * the normal thumb.
     */
    private fun applySeekBarDrawable(fullscreen: Boolean, seekBar: SeekBar) {
        Log.i(TAG, "setSeekBarDrawable $fullscreen")
        val seekbarParams = seekBar.layoutParams
        seekbarParams.height = DensityUtils.dip2px(getContext(), if (fullscreen) 35f else 30f)
        val seekThumb: Drawable? =
            getContext()?.resources
                ?.getDrawable(if (fullscreen) DrawableRes.seek_thumb_large else DrawableRes.seek_thumb_normal)
        seekBar.thumb = seekThumb
        seekBar.invalidate()
    }

    /**
     * Ends a key seek. It seeks the shared player to targetProgress, resumes it if paused and
     * sends a pingback with t=5 and the item's aid. It then hides the bar and overlay, resets
     * targetProgress to -1 and restores the normal seek bar.
     */
    fun resetSeekState() {
        val player = sharedPlayer
        if (player != null) {
            player.seekTo(targetProgress.toLong())
            if (player.isPaused()) {
                player.resumePlayback()
            }
            val params = HashMap<String, String?>()
            params.put("t", "5")
            val item = feedVideo
            params.put("aid", item?.aId)

            PingbackSender.create("5", params).send()
        }

        hideControlBar()
        stopProgressController()
        targetProgress = -1
        val v = progressBar
        if (v != null) {
            applySeekBarDrawable(false, v)
        }
    }

    /**
     * Hides the overlay only if it exists and is showing.
     */
    fun stopProgressController() {
        progressController?.takeIf { it.isShowing() }?.hide()
    }

    fun enableLargeSeekBar() {
        progressBar?.let { applySeekBarDrawable(true, it) }
    }

    /**
     * Sets the title. The long-video card is shown only when a long title exists and
     * PlayerLauncher reports the long feed as paid content; in that case a common and a position
     * pingback are sent. Otherwise the card is hidden. An empty nickname is made INVISIBLE, which
     * keeps its space, and any other nickname is shown with an @ prefix.
     */
    open fun bindData() {
        titleText?.text = feedVideo.feedTitle

        if (!StringUtils2.isEmpty(feedVideo.longFeedTitle) && PlayerLauncher.isPaidContent(feedVideo.longFeedId.toString())) {
            longVideoCard?.visibility = View.VISIBLE
            var pb: SpeakerPB2Statics = SpeakerPB2Statics().rpage("suike_page").block("positive").addOthers(feedVideo.pbMap)
            PingbackStatistics.sendCommonPingback(pb)
            pb = SpeakerPB2Statics().rpage("suike_page").block("positive").addOthers(feedVideo.pbMap)
            PingbackStatistics.sendPositionPingback(pb, "0", feedVideo.longFeedId.toString())
            longVideoTitle?.text = feedVideo.longFeedTitle

            if (StringUtils2.isEmpty(feedVideo.longFeedTitle)) {
                longVideoFocus?.visibility = View.INVISIBLE
            } else {
                longVideoFocus?.text = feedVideo.longFeedFocus
            }
            longVideoImage?.setImageURI(Uri.parse(feedVideo.longFeedImg))
            setRoundedCorners(longVideoImage, 8.0f)

            // Sends a click pingback and plays the long video by album and feed id without
            // history, attaching next-page data built for the same page, block and seat.
            longVideoCard?.setOnClickListener {
                val statistics: SpeakerPB2Statics = SpeakerPB2Statics()
                    .rpage("suike_page")
                    .block("positive")
                    .rseat("click")
                    .addOthers(feedVideo.pbMap)
                PingbackStatistics.sendEventPingback(statistics, true)
                val nextData: PlayerPB2NextData = PlayerPingbacks.createNextDataWithOpType(
                    "suike_page",
                    "positive",
                    "click",
                    "0"
                )
                PlayerLauncher.playWithoutHistory(
                    feedVideo.longAlbumId.toString(),
                    feedVideo.longFeedId.toString(),
                    "",
                    nextData
                )
                // Flags in the shared repository that playback was started from this fragment.
                AudioPlayRepository.getInstance().playFromSuikeFragment = true
            }
        } else {
            longVideoCard?.visibility = View.GONE
        }
        if (StringUtils2.isEmpty(feedVideo.nickName)) {
            nickNameText?.visibility = View.INVISIBLE
            return
        }
        nickNameText?.visibility = View.VISIBLE

        nickNameText?.text = "@" + feedVideo.nickName
    }

    /**
     * Each call starts from targetProgress while a key seek is running, else from positionMs, so
     * repeated presses add up. With duration 120000, container width 1000 and offset 50, the step
     * is 120000 / 4 * 50 / 1000 = 1500 ms, so 30000 becomes 31500. Without a container, or with a
     * width of 0, the position stays where it was.
     */
    fun onSeekProgress(keyCode: Int, offset: Int) {
        val controller = getOrCreateProgressController()
        progressController = controller

        if (controller != null && !controller.isShowing()) {
            controller.setDuration(durationMs)
            controller.show()
        }

        val duration = durationMs
        val base = if (targetProgress != -1) targetProgress else positionMs
        val container = seekBarContainer
        // A quarter of the duration per container width of offset, clamped to [0, duration]
        val newPosition = if (container == null) {
            base
        } else {
            val w = container.width
            minOf(maxOf(0, base + if (w > 0) duration / 4 * offset / w else 0), duration)
        }
        targetProgress = newPosition

        // Direction comes from the key alone: only DPAD_LEFT counts as rewind, whatever the sign
        // of the offset.
        val rewind = keyCode == KeyEvent.KEYCODE_DPAD_LEFT
        progressController!!.updatePosition(newPosition, rewind, false)

        currentTimeText?.text = StringUtils2.formatTime(newPosition)
        remainingTimeText?.text = StringUtils2.formatTime(durationMs - positionMs)

        showControlBar()

        progressBar?.progress = newPosition

        // Puts the controller in mode 1 during the seek; updatePlayPauseState sets it back to 0.
        playerController?.setControlMode(1)
    }

    /**
     * Holds one player and one duration as static state for all item fragments. setPlayer replaces
     * the player for every instance at once.
     */
    companion object {
        private var sharedPlayer: BaselineVPlayer? = null
        private var sharedProgress: Int = 0
        private val TAG: String = "ShortVideoItemFragment_SUIKE"
        private val PLAYER_KEY: String = "player_key"
        private val VIDEO_DATA: String = "video_data"

        @JvmName(name = "getPlayer")
        fun getPlayer(): BaselineVPlayer? {
            return sharedPlayer
        }

        fun clearPlayer() {
            setPlayer(null)
        }

        /**
         * The player shared by the item fragments, as getPlayer gives it.
         */
        fun currentPlayer(): BaselineVPlayer? {
            return getPlayer()
        }

        /**
         * Lets go of the shared player when the page that made it closes.
         */
        fun release() {
            clearPlayer()
        }

        /**
         * Stores the value in sharedProgress; newInstance calls it with the player's duration.
         */
        fun setPlayerDuration(duration: Int) {
            sharedProgress = duration
        }

        @JvmName(name = "setPlayer")
        fun setPlayer(player: BaselineVPlayer?) {
            Companion.sharedPlayer = player
        }

        /**
         * Installs the given player as the shared one before building the fragment. The player
         * must be non-null, because its duration is read with !!. The video goes into the
         * arguments, and initArguments reads it back.
         */
        fun newInstance(video: FeedVideo?, player: BaselineVPlayer?): ShortVideoItemFragment {
            Logger2.log(getTag(), "new Instance" + video?.feedTitle)
            val arguments = Bundle()
            setPlayer(player)
            setPlayerDuration(getPlayer()!!.getDuration().toInt())
            arguments.putSerializable(VIDEO_DATA, video)
            val fragment = ShortVideoItemFragment()
            fragment.setArguments(arguments)
            return fragment
        }

        @JvmName(name = "getTag")
        fun getTag(): String {
            return TAG
        }
    }
}
