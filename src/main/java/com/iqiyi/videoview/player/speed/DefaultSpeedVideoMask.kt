/*
 * Shows a full-screen mask over the player when onTypeChangedV2 reports the speed flag or the user
 * picks audio, and keeps the player's audio/video mode matched to whether the mask is showing.
 * Speed events and user choices become messages on a main-looper handler. A first message shows or
 * hides the mask, and a delayed second message compares isShowing with the player's mode and calls
 * switchAudioMode to match. While shown, the mask fills a card from PlayerInfo, loads a cover and
 * a blurred background, and lists episodes from EpisodeDataHelper in a five-column grid. That grid
 * is laid out invisibly, then scrolled to the current episode or centered by the title's top
 * padding before it becomes visible.
 */
package com.iqiyi.videoview.player.speed

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.video.qyplayersdk.model.PlayerInfo
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack
import com.iqiyi.videoview.R
import com.iqiyi.videoview.util.PlayTools
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract
import com.galrivan.iv.ivbase.speed.SpeedMaskPresenter
import com.galrivan.iv.ivbase.util.ClickThrottle
import com.galrivan.iv.ivbase.util.DisplayUtils
import com.galrivan.iv.ivbase.util.ImageLoaderHelper
import com.galrivan.iv.ivbase.util.PicUrlUtils
import com.galrivan.iv.ivbase.util.PlayerLauncher
import com.galrivan.iv.ivcore.screen.ScreenStrategy
import com.galrivan.iv.widget.view.RImageView
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import app.startup.DeviceFeatures
import app.startup.GlobalFlags
import app.pingback.PingbackStatistics
import app.pingback.PlayerPingbacks
import app.speed.BitUtil
import app.arc2.ArcLog
import app.playerutil.ImageBlurHelper
import app.playerutil.PlayerResources
import navbar.NavigationBarSizes
import episode.EpisodeDataHelper
import episode.EpisodeCallback
import audio.play.AudioPlayRepository
import app.logging.Logger2
import org.velreren.basecore.imageloader.AbstractImageLoader

/**
 * parentView hosts maskView: showMask attaches the mask to it on first show, release detaches it,
 * and its visibility is set together with the mask's.
 */
class DefaultSpeedVideoMask(
    private val parentView: ViewGroup,
    private val playerControlCallback: PlayerControlCallback,
    fragment: Fragment?
) : SpeedMaskPresenter(parentView, fragment), View.OnClickListener {

    /**
     * Each view field stays null until initView looks it up in maskView. Every later use goes
     * through a null check, so a missing id only skips that view's update.
     */
    private var infoTitleView: TextView? = null
    private var episodeView: TextView? = null
    private var aionTextView: TextView? = null
    private var backgroundView: SimpleDraweeView? = null
    private var vintageTurntable: RImageView? = null
    private var cardBackgroundTop: ImageView? = null
    private var infoLayout: LinearLayout? = null
    private var audioTitleAiting: ImageView? = null
    private var audioTitleLayout: LinearLayout? = null
    private var audioTitleView: TextView? = null
    private var pauseBtn: RImageView? = null
    private var playVideoView: View? = null
    /**
     * True while the user has chosen audio mode. While it is true, a show/hide message asking to
     * hide leaves the mask up and only refreshes it, and showMask sends audio_player pingbacks
     * unless isLimitVideo() is true.
     */
    private var isAudioChangedByUser = false
    /**
     * This is the logical show state, and showMask and hideMask flip it at once without waiting
     * for the fade-out. The delayed switch messages and the fade-out's end both read it, so this
     * flag, not the view visibility, decides the target mode.
     */
    private var isShowing = false
    /**
     * Holds the last PlayerInfo from onFetchVPlaySuccess. If that is still null,
     * updatePlayerInfoCard fills it from the current video view.
     */
    private var info: PlayerInfo? = null
    private var videoId: String? = null
    private var contentOutAnim: Animation? = null
    /**
     * Holds display width divided by height. Above 2.37 the card shrinks by 1.3 and the info
     * layout uses the smaller 37dp bottom padding.
     */
    private var ratio = 0f
    private var episodeListContainer: View? = null
    private var episodeListTitle: TextView? = null
    private var episodeListView: RecyclerView? = null
    private var episodeListAdapter: EpisodeListAdapter? = null
    /**
     * Holds the episodes shown in the grid. showMask reads it from EpisodeDataHelper, and
     * episodeCallback replaces it when a non-empty list arrives.
     */
    private var episodeList: List<IVPlayerContract.IVPlayerMedia>? = null
    /**
     * A value of -1 means no baseline is recorded yet. Whichever of syncEpisodeTitlePadding,
     * centerEpisodeListContent or restoreEpisodeListLayout runs first stores the title's baseline
     * top padding, and restoreEpisodeListLayout later puts that baseline back after centering
     * padding.
     */
    private var episodeTitleOriginalPaddingTop = -1

    companion object {
        private const val TAG = "SpeedVideoMaskImpl"
        /**
         * SPEED_AUDIO_MODE and USER_AUDIO_MODE carry a Boolean in obj and show or hide the mask.
         * SWITCH_AUDIO_MODE and SWITCH_AUDIO_MODE_BY_USER are empty delayed messages that bring
         * the player's mode in line with isShowing.
         */
        private const val USER_AUDIO_MODE = 4
        private const val SPEED_AUDIO_MODE = 2
        private const val SWITCH_AUDIO_MODE = 99
        private const val SWITCH_AUDIO_MODE_BY_USER = 100
        /**
         * centerEpisodeListContent retries at most this many times while the grid has no children,
         * then shows the container uncentered.
         */
        private const val MAX_CENTER_EPISODE_RETRY = 3
    }

    /**
     * The handler runs on the main looper, so mask changes happen on the UI thread whichever
     * thread posts. Play state, audio support and current mode are read afresh for each message,
     * not when it was posted.
     */
    private val speedHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val surpportAudioMode = playerControlCallback.isSurpportAudioMode()
            val currentQYVideoView = playerControlCallback.getCurrentQYVideoView()
            val isCurrentAudio = playerControlCallback.isCurrentPlayAudioMode()
            val currentPlaySate: Int = playerControlCallback.getCurrentPlaySate()
            Log.i(
                TAG,
                "handleMessage( " + msg.what + "): currentPlaySate: " + currentPlaySate + "  isCurrentAudio: " + isCurrentAudio + " supportAudio: " + surpportAudioMode + " isShowing：" + isShowing + "  isAudioChangedByUser " + isAudioChangedByUser
            )
            when (msg.what) {
                // Both show/hide messages share this path; they differ only in which callback is
                // told afterwards.
                SPEED_AUDIO_MODE, USER_AUDIO_MODE -> {
                    val showMask = msg.obj as Boolean
                    Log.e(TAG, "handleMessage()   showMask $showMask")
                    if (showMask) {
                        showMask()
                        updateUI()
                    } else { //隐藏
                        // A user-chosen audio mode outlives a speed limit that ends: the mask
                        // stays up and only its content is refreshed.
                        if (!isAudioChangedByUser) {
                            hideMask()
                        } else {
                            updateUI()
                        }
                    }
                    // Speed messages report to onSpeedLimit and user messages to
                    // updateAudioModeUI. Each passes the requested value, even when the hide
                    // itself was skipped.
                    if (msg.what == SPEED_AUDIO_MODE) {
                        playerControlCallback.onSpeedLimit(showMask)
                    } else {
                        playerControlCallback.updateAudioModeUI(showMask)
                    }
                }

                else -> {
                    // A switch is only tried in play states 6 and 7. In any other state the
                    // message is dropped, and the show or hide already done stays.
                    if (currentPlaySate != 6 && currentPlaySate != 7) {
                        return
                    }
                    if (!surpportAudioMode) {
                        Log.e(TAG, "handleMessage()  not supportAudio ")
                        return
                    }
                    // The mask is showing but the player is not in audio, so the player lags
                    // behind. switchAudioMode(1) is the branch the log names the switch to Audio.
                    if (isShowing && !isCurrentAudio) {
                        // A user-triggered switch in state 7 calls start() before switching; a
                        // speed-triggered one does not.
                        if (currentPlaySate == 7 && msg.what == SWITCH_AUDIO_MODE_BY_USER) {
                            currentQYVideoView?.start()
                        }
                        Log.e(TAG, "handleMessage()  switchAudioMode to Audio")
                        currentQYVideoView ?: return
                        currentQYVideoView.switchAudioMode(1)
                        return
                    }
                    // This is the mirror case: the mask is hidden but the player is still in
                    // audio, so it calls switchAudioMode(0). When isShowing already matches the
                    // mode, neither branch runs and the message has no effect.
                    if (!isShowing && isCurrentAudio) {
                        if (currentPlaySate == 7 && msg.what == SWITCH_AUDIO_MODE_BY_USER) {
                            currentQYVideoView?.start()
                        }
                        Log.e(TAG, "handleMessage()   switchAudioMode to Video")
                        currentQYVideoView ?: return
                        currentQYVideoView.switchAudioMode(0)
                        return
                    }
                }
            }
        }
    }

    /**
     * The init block runs after the property initializers declared above it, so initView's
     * assignments stand. A property with an initializer placed below this block would run after
     * initView and overwrite its value.
     */
    init {
        initView()
    }

    /**
     * The callback is added in showMask and removed in hideMask and release, so episode updates
     * reach the grid only while the mask can show it. onSuccess ignores empty lists, and onError
     * leaves the last list in place.
     */
    private val episodeCallback = object : EpisodeCallback {
        override fun onSuccess(list: List<IVPlayerContract.IVPlayerMedia>, type: Int) {
            if (list.isNotEmpty()) {
                // The episod_option block show is sent only while the container is GONE, its state
                // after init and after each hide. An INVISIBLE or VISIBLE container does not send
                // it again.
                if (episodeListContainer?.visibility == View.GONE) {
                    val playMode = if (isLimitVideo()) "car_safe_audio_player" else "audio_player"
                    PingbackStatistics.sendBlockShow(
                        SpeakerPB2Statics()
                            .rpage(playMode)
                            .block("episod_option")
                    )
                }
                episodeList = list
                checkIfNeedShowEpisode()
            }
        }

        override fun onError(code: Int) {

        }
    }

    /**
     * Both branches do the same work, except that in micro mode the list must hold more than one
     * episode, or nothing changes. The container is made INVISIBLE so the grid is measured and
     * laid out while hidden. A one-shot global-layout listener then scrolls to the current episode
     * or centers the list, and only that step makes it VISIBLE. If no media passes
     * EpisodeDataHelper.isCurrentMedia, no listener is added and the container stays INVISIBLE.
     */
    private fun checkIfNeedShowEpisode() {
        when (isMicro()) {
            true -> {
                if (episodeList?.size ?: 0 > 1) {
                    episodeListContainer?.visibility = View.INVISIBLE
                    episodeListAdapter?.setAlbumData(episodeList)
                    updateEpisodeListMargin()

                    // Only the first current media found is used: the return inside forEachIndexed
                    // leaves checkIfNeedShowEpisode, not just the lambda.
                    episodeList?.forEachIndexed { index, media ->
                        if (EpisodeDataHelper.isCurrentMedia(media)) {
                            val targetPosition = index
                            episodeListView?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                                ViewTreeObserver.OnGlobalLayoutListener {
                                override fun onGlobalLayout() {
                                    // The listener removes itself on its first call, so later
                                    // layouts from scrolling or alpha changes do not scroll or
                                    // center again.
                                    episodeListView?.viewTreeObserver?.removeOnGlobalLayoutListener(
                                        this
                                    )
                                    val layoutManager =
                                        episodeListView?.layoutManager as? GridLayoutManager
                                    // The position is checked against the adapter's count at
                                    // layout time, because the list may have been replaced since
                                    // the listener was added.
                                    if (layoutManager != null && targetPosition >= 0 && targetPosition < (episodeListAdapter?.itemCount
                                            ?: 0)
                                    ) {
                                        // A grid that overflows its view is scrolled to the
                                        // current episode; a grid that fits is centered instead.
                                        val isFullPage = isEpisodeListFullPage()
                                        if (isFullPage) {
                                            // Centering padding left over from an earlier, fitting
                                            // list is undone first, so the scroll works from the
                                            // baseline title padding.
                                            restoreEpisodeListLayout()
                                            val paddingTopPx = episodeListView?.paddingTop ?: 0
                                            // Scrolling with the negated top padding lifts the
                                            // target row by that amount; for example, paddingTop
                                            // 24px gives an offset of -24.
                                            val scrollOffset = -paddingTopPx
                                            val targetItemView =
                                                layoutManager.findViewByPosition(targetPosition)
                                            // Both branches scroll at once. When the target row is
                                            // not laid out or has no height yet, the scroll is
                                            // repeated 50 ms later, after the rows exist.
                                            if (targetItemView != null && targetItemView.measuredHeight > 0) {
                                                layoutManager.scrollToPositionWithOffset(
                                                    targetPosition,
                                                    scrollOffset
                                                )
                                            } else {
                                                layoutManager.scrollToPositionWithOffset(
                                                    targetPosition,
                                                    scrollOffset
                                                )
                                                episodeListView?.postDelayed({
                                                    layoutManager.scrollToPositionWithOffset(
                                                        targetPosition,
                                                        scrollOffset
                                                    )
                                                }, 50)
                                            }
                                            episodeListContainer?.visibility = View.VISIBLE
                                        } else {
                                            centerEpisodeListContent()
                                        }
                                    }
                                }
                            })
                            return
                        }
                    }
                }
            }

            else -> {
                // These are the same steps as the micro branch, but even a single episode gets the
                // grid.
                episodeListContainer?.visibility = View.INVISIBLE
                episodeListAdapter?.setAlbumData(episodeList)
                updateEpisodeListMargin()

                episodeList?.forEachIndexed { index, media ->
                    if (EpisodeDataHelper.isCurrentMedia(media)) {
                        val targetPosition = index
                        episodeListView?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                            ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                episodeListView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                                val layoutManager =
                                    episodeListView?.layoutManager as? GridLayoutManager
                                if (layoutManager != null && targetPosition >= 0 && targetPosition < (episodeListAdapter?.itemCount
                                        ?: 0)
                                ) {
                                    val isFullPage = isEpisodeListFullPage()
                                    if (isFullPage) {
                                        restoreEpisodeListLayout()
                                        val paddingTopPx = episodeListView?.paddingTop ?: 0
                                        val scrollOffset = -paddingTopPx
                                        val targetItemView =
                                            layoutManager.findViewByPosition(targetPosition)
                                        if (targetItemView != null && targetItemView.measuredHeight > 0) {
                                            layoutManager.scrollToPositionWithOffset(
                                                targetPosition,
                                                scrollOffset
                                            )
                                        } else {
                                            layoutManager.scrollToPositionWithOffset(
                                                targetPosition,
                                                scrollOffset
                                            )
                                            // This is the delayed repeat of the scroll for a
                                            // target row that was not yet measured, as in the
                                            // micro branch.
                                            episodeListView?.postDelayed({
                                                layoutManager.scrollToPositionWithOffset(
                                                    targetPosition,
                                                    scrollOffset
                                                )
                                            }, 50)
                                        }
                                        episodeListContainer?.visibility = View.VISIBLE
                                    } else {
                                        centerEpisodeListContent()
                                    }
                                }
                            }
                        })
                        return
                    }
                }
            }
        }
    }

    /**
     * 速度受限
     */
    private fun handleCarSpeedDirect(isSpeeding: Boolean): Boolean {
        // On devices matching isAionModel with a process user id other than 0, the method returns
        // true without posting anything. onTypeChangedV2 hands the boolean result back to its
        // caller.
        if (DeviceFeatures.isAionModel() && ArcLog.getProcessUserId() != 0) {
            return true
        }
        Log.i(
            TAG,
            "handleCarSpeedDirect: isForeground: " + GlobalFlags.foreground
        )
        // In the background the method returns false and posts nothing, unless the device passes
        // one of the two always-foreground checks.
        val background = !DeviceFeatures.isAlwaysForegroundModel()
                && !DeviceFeatures.isAlwaysForegroundVariant()
                && !GlobalFlags.foreground
        if (background) {
            Log.i(TAG, "handleCarSpeedDirect: background return false ")
            return false
        }
        Log.i(
            TAG,
            "handleCarSpeedDirect() speeding: $isSpeeding threadName: " + Thread.currentThread().name
        )
        Log.i(TAG, "currentPlayerState: " + playerControlCallback.getCurrentPlaySate())
        // The show/hide message goes first and the mode switch follows 100 ms later, so the switch
        // reads the isShowing value that message set. A pending user-triggered switch is removed
        // so it cannot reverse the speed decision.
        val msg = Message()
        msg.what = SPEED_AUDIO_MODE
        msg.obj = isSpeeding
        speedHandler.sendMessage(msg)
        speedHandler.removeMessages(SWITCH_AUDIO_MODE_BY_USER)
        speedHandler.sendEmptyMessageDelayed(SWITCH_AUDIO_MODE, 100)
        val surpportAudioMode = playerControlCallback.isSurpportAudioMode()
        // If the player passes isArcPlayer() but audio mode is not supported, performArcLimit is
        // called while speeding; the mask message is posted either way.
        if (isSpeeding && playerControlCallback.isArcPlayer() && !surpportAudioMode) {
            playerControlCallback.performArcLimit()
        }
        return true
    }

    /**
     * Checks run in order and the first match wins; a NavigationBarSizes value of -1 is treated as
     * unknown. For example, on a nav-bar-offset device with navigationBarHeight 100px and 15dp
     * equal to 30px, the result is 70px. With no device match and topInset -1, the result falls
     * back to 40dp.
     */
    private fun getPaddingTop(): Int {
        val devicesHelper = DeviceFeatures

        if (devicesHelper.isTopInsetFreeModel()) return 0
        if (devicesHelper.isTopInsetFreeVariant()) return 0
        if (devicesHelper.isTopInsetFreeEdition()) return 0
        if (devicesHelper.isTopInsetFreeSeries()) return 0

        if (devicesHelper.usesNavBarOffset() || devicesHelper.usesNavBarOffsetVariant()) {
            return if (NavigationBarSizes.navigationBarHeight != -1) NavigationBarSizes.navigationBarHeight - DisplayUtils.dpToPx(15) else 0
        }
        if (devicesHelper.isAionModel()) {
            return if (NavigationBarSizes.topInset != -1) NavigationBarSizes.topInset else 0
        }
        if (devicesHelper.isAionVariant()) {
            return if (NavigationBarSizes.topInset != -1) NavigationBarSizes.topInset else 0
        }
        if (devicesHelper.isCompactLayoutModel() || devicesHelper.isCompactLayoutVariant()) {
            return PlayTools.dpTopx(30)
        }
        return if (NavigationBarSizes.topInset != -1) NavigationBarSizes.topInset else PlayTools.dpTopx(40)
    }

    /**
     * 初始化动画
     */
    private fun initAnim() {
        contentOutAnim = AnimationUtils.loadAnimation(maskView.context, R.anim.about_alpha_to_0)
        contentOutAnim?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            // The end of the fade-out sets visibility from isShowing at that moment. So if
            // showMask runs during the fade, the mask and parent stay VISIBLE instead of going
            // GONE.
            override fun onAnimationEnd(animation: Animation) {
                val visibility = if (isShowing) View.VISIBLE else View.GONE
                maskView?.visibility = visibility
                parentView.visibility = visibility
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    /**
     * Returns true when the callback reports micro mode or PlayerLauncher.isFullPlayWj() is true.
     * The result decides whether one episode is enough to show the grid, and whether the video
     * subtitle goes into the title.
     */
    private fun isMicro(): Boolean {
        return playerControlCallback?.isMicroModel() == true || PlayerLauncher.isFullPlayWj()
    }

    /**
     * Every show message calls this, even while the mask is already showing. Pingbacks are sent
     * only on the change from hidden to shown, while attaching the view, the play icon and the
     * episode refresh run on every call.
     */
    private fun showMask() {
        // The callback is added again on each call; hideMask and release remove it.
        EpisodeDataHelper.addCallback(episodeCallback)
        // car_safe pingbacks are used when the user has not chosen audio or the video is limited.
        // A user-chosen audio mode on an unlimited video gets the audio_player ones.
        if ((!isAudioChangedByUser || isLimitVideo()) && !isShowing) {
            val playMode: String = "car_safe_audio_player"
            PingbackStatistics.sendPageShow(
                SpeakerPB2Statics()
                    .rpage(playMode)
            )

            // The detail block is reported only if the title already has text. onFetchVPlaySuccess
            // reports it later for limited videos.
            if (!TextUtils.isEmpty(infoTitleView?.text)) {
                PingbackStatistics.sendBlockShow(
                    SpeakerPB2Statics()
                        .rpage("carsafe")
                        .block("detail")
                )
            }
            PingbackStatistics.sendBlockShow(
                SpeakerPB2Statics()
                    .rpage("carsafe")
                    .block("control_bar")
            )
            PingbackStatistics.sendBlockShow(
                SpeakerPB2Statics()
                    .rpage("car_safe_audio_player")
                    .block("back_video")
            )
        } else if (!isShowing) {
            PingbackStatistics.sendPageShow(
                SpeakerPB2Statics()
                    .rpage("audio_player")
            )
            PingbackStatistics.sendBlockShow(
                SpeakerPB2Statics()
                    .rpage("audio_player")
                    .block("back_video")
            )
        }
        Log.i(TAG, "showMask")
        // isShowing is set before the view work, so a fade-out still running from hideMask ends
        // with the mask visible.
        isShowing = true
        maskView?.let {
            // The mask is attached on its first show and stays attached until release.
            if (parentView.indexOfChild(it) == -1) {
                parentView.addView(it)
            }
            it.visibility = View.VISIBLE
            parentView.visibility = View.VISIBLE
        }
        // The current player's state, asked of its model: the arc player has no QYVideoView.
        updatePlayOrPauseStateDrawable(playerControlCallback.isPlaying())

        // The current list is read directly so the grid appears without waiting for
        // episodeCallback. An empty result hides the container.
        episodeList = EpisodeDataHelper.getAllMedia()
        if (episodeList?.isNotEmpty() == true) {
            if (episodeListContainer?.visibility == View.GONE) {
                val playMode =
                    if (isLimitVideo()) "car_safe_audio_player" else "audio_player"
                PingbackStatistics.sendBlockShow(
                    SpeakerPB2Statics()
                        .rpage(playMode)
                        .block("episod_option")
                )
            }
            checkIfNeedShowEpisode()
        } else {
            episodeListContainer?.visibility = View.GONE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.speed_video_mask
    }

    /**
     * Looks up the mask's views, applies the wide-screen card shrink and sets up the episode grid.
     * It leaves the episode container GONE, which the episode code treats as not yet shown.
     */
    override fun initView() {
        infoTitleView = maskView?.findViewById<TextView>(R.id.info_title)
        episodeView = maskView?.findViewById<TextView>(R.id.episode_view)
        backgroundView = maskView?.findViewById<SimpleDraweeView>(R.id.background_view)
        vintageTurntable = maskView?.findViewById<RImageView>(R.id.vintage_turntable)
        cardBackgroundTop = maskView?.findViewById<ImageView>(R.id.card_background_top)
        infoLayout = maskView?.findViewById<LinearLayout>(R.id.info_layout)
        audioTitleLayout = maskView?.findViewById<LinearLayout>(R.id.audio_title_layout)
        audioTitleView = maskView?.findViewById<TextView>(R.id.audio_title)
        audioTitleView?.text = PlayerResources.getStringByName("player_video_mode_disable")
        audioTitleAiting = maskView?.findViewById<ImageView>(R.id.audio_title_aiting)
        aionTextView = maskView?.findViewById<TextView>(R.id.aion_text)
        val constraintLayout = maskView?.findViewById<ConstraintLayout>(R.id.card_container)
        val screenWidth = ScreenStrategy.getInstance().displayWidth
        val screenHeight = ScreenStrategy.getInstance().displayHeight
        ratio = screenWidth.toFloat() / screenHeight.toFloat()
        Log.i(TAG, "initView screenWidth $screenWidth screenHeight $screenHeight  ratio$ratio")
        // On screens wider than 2.37:1, the card and its top image shrink by a factor of 1.3; for
        // example, a 520x390 card becomes 400x300. The work is posted so measured sizes are
        // available when the layout params hold no fixed size.
        if (ratio > 2.37.toFloat() && constraintLayout != null) {
            constraintLayout.post {
                // A tag on the container marks the shrink as done, so running this again does not
                // shrink the card a second time.
                if (constraintLayout.getTag(R.id.card_container) != true) {
                    val layoutParams = constraintLayout.getLayoutParams()
                    val width = if (layoutParams.width > 0) layoutParams.width else constraintLayout.width
                    val height = if (layoutParams.height > 0) layoutParams.height else constraintLayout.height
                    layoutParams.width = (width.toFloat() / 1.3).toInt()
                    layoutParams.height = (height.toFloat() / 1.3).toInt()
                    constraintLayout.layoutParams = layoutParams

                    if (cardBackgroundTop != null) {
                        val topWidth = if (cardBackgroundTop!!.layoutParams.width > 0) cardBackgroundTop!!.layoutParams.width else cardBackgroundTop!!.width
                        val topHeight = if (cardBackgroundTop!!.layoutParams.height > 0) cardBackgroundTop!!.layoutParams.height else cardBackgroundTop!!.height
                        cardBackgroundTop!!.layoutParams.width = (topWidth.toFloat() / 1.3).toInt()
                        cardBackgroundTop!!.layoutParams.height = (topHeight.toFloat() / 1.3).toInt()
                        cardBackgroundTop!!.layoutParams = cardBackgroundTop!!.layoutParams
                    }
                    constraintLayout.setTag(R.id.card_container, true)
                    constraintLayout.invalidate()
                }
            }
        }
        pauseBtn = maskView?.findViewById<RImageView>(R.id.pause_btn)
        playVideoView = maskView?.findViewById<View>(R.id.play_video)
        // Clicks on both buttons are throttled to one per 500 ms and handled in onClick.
        ClickThrottle.setThrottledClickListener(pauseBtn, 500, this)
        ClickThrottle.setThrottledClickListener(playVideoView, 500, this)

        episodeListContainer = maskView?.findViewById(R.id.episode_list_container)
        episodeListTitle = maskView?.findViewById(R.id.episode_list_title)
        episodeListView = maskView?.findViewById(R.id.episode_list)
        episodeListView?.let { recyclerView ->
            val layoutManager = GridLayoutManager(recyclerView.context, 5)
            layoutManager.setOrientation(RecyclerView.VERTICAL)
            recyclerView.layoutManager = layoutManager

            layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val viewType = episodeListAdapter?.getItemViewType(position) ?: 0
                    return if (viewType == 100) 5 else 1
                }
            })

            episodeListAdapter = EpisodeListAdapter { media, position ->
                onEpisodeItemClick(media, position)
            }

            recyclerView.adapter = episodeListAdapter
            // Item fading is recomputed on every scroll and once after the first layout pass.
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    updateItemsAlpha(recyclerView)
                }
            })

            recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) {
                    recyclerView.post {
                    }
                }

                override fun onChildViewDetachedFromWindow(view: View) {
                }
            })

            recyclerView.post {
                updateItemsAlpha(recyclerView)
            }
        }
        // GONE marks the list as never shown. checkIfNeedShowEpisode later moves it through
        // INVISIBLE to VISIBLE.
        episodeListContainer?.visibility = View.GONE
        initAnim()
    }

    /**
     * The callback is removed even when the mask is already hidden. The episode container
     * disappears and isShowing flips at once, while the mask and parent go GONE only when the
     * fade-out ends.
     */
    override fun hideMask() {
        EpisodeDataHelper.removeCallback(episodeCallback)
        if (!isShowing) return
        Log.i(TAG, "hideMask")
        maskView?.clearAnimation()
        maskView?.startAnimation(contentOutAnim)
        episodeListContainer?.visibility = View.GONE
        isShowing = false
    }

    /**
     * A mask shown for a limited video does not count as audio mode.
     */
    override fun isAudioMode(): Boolean {
        return isShowing && !isLimitVideo()
    }

    override fun isShowing(): Boolean {
        return isShowing
    }

    /**
     * Only a finished change while the mask is hidden acts. If the player ended in audio on an
     * unlimited video, handleCarSpeedDirect(false) leads to a switch back to video. If it ended in
     * video while limited, handleCarSpeedDirect(true) shows the mask and switches to audio.
     */
    override fun onAudioTrackChange(isChangedFinish: Boolean, from: AudioTrack?, to: AudioTrack?) {
        val isCurrentAudio: Boolean = playerControlCallback.isCurrentPlayAudioMode()
        Log.i(
            TAG, "onAudioTrackChange() isChangedFinish: " + isChangedFinish + "  isCurrentPlayAudioMode " + isCurrentAudio + " \nfrom: " + from + " to: " + to + " "
        )
        Log.i(
            TAG,
            "onAudioTrackChange: isLimitVideo: " + isLimitVideo() + " isShowing: " + isShowing + "  isForeground: " + GlobalFlags.foreground
        )
        if (isChangedFinish && !isShowing) {
            if (!isLimitVideo() && isCurrentAudio) {
                Log.e(TAG, "onAudioTrackChange: handleCarSpeedDirect(false)")
                handleCarSpeedDirect(false)
            } else if (!isCurrentAudio && isLimitVideo()) {
                Log.e(TAG, "onAudioTrackChange: handleCarSpeedDirect(true)")
                handleCarSpeedDirect(true)
            }
        }
        // A failed change in the background with the player in audio is only logged.
        if (!GlobalFlags.foreground && !isChangedFinish && !isShowing && isCurrentAudio) {
            Log.e(TAG, "onAudioTrackChange fail ")
        }
    }

    /**
     * The pause button toggles playback through the callback and sends a click only for limited
     * videos. The back-to-video button calls changeAudioByUser(false): the mask hides, and a
     * switch to video follows 100 ms later.
     */
    override fun onClick(v: View?) {
        if (v == pauseBtn) {
            if (isLimitVideo()) {
                PingbackStatistics.sendClick(
                    SpeakerPB2Statics()
                        .rpage("carsafe")
                        .block("control_bar")
                        .rseat("play"),
                    false
                )
            }
            if (playerControlCallback.isPlaying()) {
                playerControlCallback.pause()
            } else {
                playerControlCallback.start()
            }
        } else if (v == playVideoView) {
            changeAudioByUser(false)
            AudioPlayRepository.peekInstance().audioModeEnterActivity = false
            val playMode: String = if (isLimitVideo()) "car_safe_audio_player" else "audio_player"
            PingbackStatistics.sendClick(
                SpeakerPB2Statics()
                    .rpage(playMode)
                    .block("back_video")
                    .rseat("back_video_click"),
                false
            )
        }
    }

    /**
     * The cached info is replaced before updateUI so the card shows the new video. The grid is
     * laid out again only if episodes are known and the container is not yet VISIBLE.
     */
    override fun onFetchVPlaySuccess(info: PlayerInfo?) {
        this.info = info
        Logger2.info(TAG, "onFetchVPlaySuccess " + info?.getVPlayResponse())
        updateUI()
        if (isShowing && isLimitVideo()) {
            PingbackStatistics.sendBlockShow(
                SpeakerPB2Statics()
                    .rpage("carsafe")
                    .block("detail")
            )
        }
        if (episodeList?.isNotEmpty() == true && episodeListContainer?.visibility != View.VISIBLE) {
            checkIfNeedShowEpisode()
        }
    }

    /**
     * Bit flag 16 of type is passed on as the speeding value, and handleCarSpeedDirect's result is
     * returned unchanged.
     */
    override fun onTypeChangedV2(type: Int): Boolean {
        Log.i(TAG, "onTypeChanged: type: " + type + " isSpeed: " + BitUtil.hasFlag(type, 16))
        return handleCarSpeedDirect((BitUtil.hasFlag(type, 16)))
    }

    /**
     * Pending show/hide and switch messages are cleared so none runs after release, and the mask
     * is detached before the superclass release.
     */
    override fun release() {
        EpisodeDataHelper.removeCallback(episodeCallback)
        maskView?.clearAnimation()
        isShowing = false
        speedHandler.removeCallbacksAndMessages(null)
        parentView.removeView(maskView)
        super.release()
    }

    override fun resetCardInfo() {
    }

    /**
     * Calls are ignored while the mask is hidden; showMask sets the icon from isPlaying() on its
     * next show.
     */
    override fun updatePlayBtn(isPlaying: Boolean) {
        if (!isShowing) return
        Logger2.info(TAG, "updatePlayBtn isPlaying $isPlaying")
        updatePlayOrPauseStateDrawable(isPlaying)
    }

    /**
     * 切换音轨
     */
    override fun changeAudioByUser(isAudioChangedByUser: Boolean) {
        // The choice is stored before posting, because the show/hide message reads it to decide
        // whether to honor a hide. Both pending switches are dropped and one user switch is
        // scheduled, 600 ms after entering audio or 100 ms after leaving. For example, on entering
        // audio the mask shows first, then the switch sees isShowing true with video playing and
        // calls switchAudioMode(1).
        this.isAudioChangedByUser = isAudioChangedByUser
        val msg = Message()
        msg.what = USER_AUDIO_MODE
        msg.obj = isAudioChangedByUser
        speedHandler.sendMessage(msg)
        speedHandler.removeMessages(SWITCH_AUDIO_MODE)
        speedHandler.removeMessages(SWITCH_AUDIO_MODE_BY_USER)
        speedHandler.sendEmptyMessageDelayed(
            SWITCH_AUDIO_MODE_BY_USER,
            (if (isAudioChangedByUser) 600 else 100).toLong()
        )
        if (isAudioChangedByUser) {
            PingbackStatistics.sendBlockShow(
                SpeakerPB2Statics()
                    .rpage(PlayerLauncher.getPlayMode())
                    .block("voice_page")
            )
        }
    }

    private fun updateUI() {
        updateControlVisibility()
        updateLayoutPadding()
        updatePlayerInfoCard()
    }

    /**
     * The adapter is told the current media first, so its highlight follows the episode now
     * playing. Limited videos hide the back-to-video button and show the text title over the limit
     * background; other videos show the button, the audio background and the aiting image.
     */
    private fun updateControlVisibility() {
        episodeListAdapter?.updateCurrentMedia()
        playVideoView?.visibility = if (isLimitVideo()) View.GONE else View.VISIBLE
        cardBackgroundTop?.setImageResource(
            if (isLimitVideo()) R.drawable.card_background_top_limit else R.drawable.card_background_top_audio
        )
        audioTitleLayout?.visibility = View.VISIBLE

        if (isLimitVideo()) {
            audioTitleView?.visibility = View.VISIBLE
            audioTitleAiting?.visibility = View.GONE
        } else {
            audioTitleView?.visibility = View.GONE
            audioTitleAiting?.visibility = View.VISIBLE
        }
        val deviceFeatures = DeviceFeatures
        aionTextView?.visibility =
            if (deviceFeatures.isAionModel() || deviceFeatures.isAionSeries() || deviceFeatures.isAionVariant()) View.VISIBLE else View.GONE
    }

    /**
     * Top paddings add the device inset from getPaddingTop: 27dp for the audio title and 24dp for
     * the episode title. For example, with a zero inset and density 2, they are 54px and 48px.
     */
    private fun updateLayoutPadding() {
        var paddingTop = 0
        paddingTop = getPaddingTop() + PlayTools.dpTopx(27)
        audioTitleLayout?.setPadding(
            audioTitleLayout!!.paddingLeft, paddingTop,
            audioTitleLayout!!.paddingRight, audioTitleLayout!!.paddingBottom
        )
        // Only the first call sets the episode title padding; later calls act only as
        // syncEpisodeTitlePadding describes.
        syncEpisodeTitlePadding(getPaddingTop() + PlayTools.dpTopx(24))

        // Limited videos get no bottom padding. Other videos get 37dp on screens wider than 2.37:1
        // and 50dp otherwise.
        val bottomPadding =
            if (isLimitVideo()) 0 else PlayTools.dpTopx(if (ratio > 2.37.toFloat()) 37 else 50)
        Log.e(TAG, "updateUI() paddingBottom $bottomPadding")
        infoLayout?.setPadding(0, 0, 0, bottomPadding)
    }

    /**
     * With no fetched info, the method falls back to the current video view's player info. With
     * neither, the card keeps its previous content.
     */
    private fun updatePlayerInfoCard() {
        if (info == null) {
            val video = playerControlCallback.getCurrentQYVideoView()
            info = video?.getNullablePlayerInfo()
        }

        if (info == null) return
        Logger2.info(
            TAG,
            "videoInfo phaseName " + info!!.videoInfo.phaseName + "  subtitle " + info!!.videoInfo.subtitle + " title " + info!!.videoInfo.title + " order " + info!!.videoInfo.order + " sourceId " + info!!.videoInfo.sourceId + " \nalbumInfo title " + info!!.albumInfo.title + " shortTitle " + info!!.albumInfo.shortTitle
        )

        // An exception is printed and ends the update, so views set before it show new values and
        // the rest keep old ones.
        try {
            info?.videoInfo?.let { videoInfo ->
                info?.albumInfo?.let { albumInfo ->
                    val episodeTitle = StringBuilder().run {
                        append(
                            if (videoInfo.order > 0) "第" + videoInfo.order + "集 "
                            else if (TextUtils.isEmpty(videoInfo.phaseName)) "" else videoInfo.phaseName + " "
                        )
                        if (!TextUtils.isEmpty(videoInfo.sourceId)) {
                            append(albumInfo.shortTitle.takeIf { !it.isNullOrEmpty() } ?: albumInfo.title)
                        } else if (!isMicro()) {
                            append(videoInfo.subtitle.takeIf { !it.isNullOrEmpty() } ?: "")
                        }
                        if (TextUtils.isEmpty(this) && !videoInfo.title.isNullOrEmpty()) {
                            append(videoInfo.title)
                        }
                        toString()
                    }

                    // With a sourceId, the subtitle prefers the album's sourceText and then its
                    // shortTitle. Without one, it uses shortTitle and falls back to the album
                    // title.
                    val episodeSubTitle: CharSequence? =
                        if (!TextUtils.isEmpty(videoInfo.sourceId)) {
                            albumInfo.sourceText.takeIf { !it.isNullOrEmpty() } ?: albumInfo.shortTitle ?: ""
                        } else {
                            albumInfo.shortTitle.takeIf { !it.isNullOrEmpty() } ?: albumInfo.title
                        }

                    infoTitleView?.text = episodeTitle
                    episodeView?.text = episodeSubTitle
                    // The subtitle row is hidden when there is neither an episode number nor a
                    // sourceId.
                    episodeView?.visibility =
                        if (videoInfo.order <= 0 && TextUtils.isEmpty(videoInfo.sourceId)) View.GONE else View.VISIBLE

                    videoId = videoInfo.id.orEmpty()

                    // The img URL resized to 503x503 is preferred. A null or empty result falls
                    // back to v2Img resized the same way, which may itself be null.
                    val imgUrl = PicUrlUtils.replaceSizeSuffix(albumInfo.img, 503, 503)
                        ?.ifEmpty { null }
                        ?: PicUrlUtils.replaceSizeSuffix(albumInfo.v2Img, 503, 503)
                    Log.i("initBgView", "img " + albumInfo.img + "  \n v2Img " + albumInfo.v2Img + " \n imgUrl " + imgUrl)

                    ImageLoaderHelper.loadImageWithDefaults(
                        parentView.context,
                        vintageTurntable,
                        imgUrl,
                        object : AbstractImageLoader.ImageListener {
                            // On a load failure, the unresized img, or v2Img if that is null, is
                            // tried once with no listener.
                            override fun onErrorResponse(errorCode: Int) {
                                Log.i(
                                    TAG,
                                    "onErrorResponse errorCode: $errorCode"
                                )
                                ImageLoaderHelper.loadImageWithDefaults(
                                    parentView.context,
                                    vintageTurntable,
                                    albumInfo.img ?: albumInfo.v2Img
                                )
                            }

                            override fun onSuccessResponse(bitmap: Bitmap?, url: String?) {
                                bitmap?.let { vintageTurntable?.setImageBitmap(it) }
                            }
                        }
                    )

                    // The background uses the same resized URL as the cover, blurred.
                    ImageBlurHelper.blurImage(backgroundView, imgUrl, 4, 20)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The adapter position is sent both as the click seat and inside the data passed with
     * selectEpisode.
     */
    private fun onEpisodeItemClick(media: IVPlayerContract.IVPlayerMedia, position: Int) {
        val playMode = if (isLimitVideo()) "car_safe_audio_player" else "audio_player"
        PingbackStatistics.sendClick(
            SpeakerPB2Statics()
                .rpage(playMode)
                .block("episod_option")
                .rseat(position.toString()),
            false
        )
        val data = PlayerPingbacks.createNextDataWithOpType(
            playMode,
            "episod_option",
            position.toString(),
            "0"
        )
        playerControlCallback?.selectEpisode(media, data)

        Logger2.debug(TAG, "onEpisodeItemClick: media=${media.qipuId}, position=$position")
    }

    /**
     * Centers the title and grid vertically in the container by giving the title a top padding of
     * half the spare height, then shows the container. The work is posted so sizes come from a
     * finished layout. While the grid has no children, it retries after 100, 200 and 300 ms, then
     * shows the container uncentered.
     */
    private fun centerEpisodeListContent(retryCount: Int = 0) {
        episodeListContainer?.post {
            val container = episodeListContainer ?: return@post
            val recyclerView = episodeListView ?: return@post
            val title = episodeListTitle ?: return@post

            val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return@post
            val titleLayoutParams = (title.layoutParams as? ViewGroup.MarginLayoutParams) ?: return@post

            // The baseline is recorded before any centering so restoreEpisodeListLayout can undo
            // it.
            if (episodeTitleOriginalPaddingTop == -1) {
                episodeTitleOriginalPaddingTop = title.paddingTop
                Log.d(TAG, "centerEpisodeListContent: saved original paddingTop=$episodeTitleOriginalPaddingTop")
            }

            val titleHeight = title.height
            // The title's current top padding is left out so padding from an earlier centering is
            // not counted as content.
            val titleRawHeight = titleHeight - title.paddingTop
            val titleTopMargin = titleLayoutParams.topMargin
            val titleBottomMargin = titleLayoutParams.bottomMargin
            val titleActualHeight = titleRawHeight + titleTopMargin + titleBottomMargin

            val childCount = recyclerView.childCount

            if (childCount == 0) {
                // After three failed retries the container is still made visible, so the list
                // never stays hidden waiting for children.
                if (retryCount >= MAX_CENTER_EPISODE_RETRY) {
                    Log.e(TAG, "centerEpisodeListContent: max retry count ($MAX_CENTER_EPISODE_RETRY) reached, RecyclerView still has no children, giving up and showing container")
                    container.post {
                        container.visibility = View.VISIBLE
                    }
                    return@post
                }
                Log.w(TAG, "centerEpisodeListContent: RecyclerView has no children yet (retry $retryCount/$MAX_CENTER_EPISODE_RETRY), will retry after layout")
                recyclerView.postDelayed({
                    if (recyclerView.childCount > 0) {
                        Log.d(TAG, "centerEpisodeListContent: retry $retryCount succeeded, RecyclerView now has children")
                    } else {
                        Log.w(TAG, "centerEpisodeListContent: retry $retryCount failed, still no children, will retry again")
                    }
                    centerEpisodeListContent(retryCount + 1)
                }, (retryCount + 1) * 100L)
                return@post
            }

            var totalContentHeight = 0

            if (childCount > 0) {
                // Rows are counted by packing span sizes into spanCount columns; a row closes when
                // it is full or when the next item would overflow it. For example, with 5 columns,
                // 12 single cells give rows of 5, 5 and 2, which is 3 rows. A 3-cell row followed
                // by a full-width item counts as 2 rows.
                val spanCount = layoutManager.spanCount
                val itemCount = layoutManager.itemCount

                var currentSpan = 0
                var rowCount = 0
                for (i in 0 until itemCount) {
                    val spanSize = layoutManager.spanSizeLookup.getSpanSize(i)
                    currentSpan += spanSize
                    if (currentSpan > spanCount) {
                        rowCount++
                        currentSpan = spanSize
                    }
                    if (currentSpan == spanCount) {
                        rowCount++
                        currentSpan = 0
                    }
                }
                if (currentSpan > 0) {
                    rowCount++
                }

                // Every row is taken to be as tall as the first attached child, margins included.
                val firstChild = recyclerView.getChildAt(0)
                val itemHeight = firstChild.height
                val itemLayoutParams = firstChild.layoutParams as? ViewGroup.MarginLayoutParams
                val itemTopMargin = itemLayoutParams?.topMargin ?: 0
                val itemBottomMargin = itemLayoutParams?.bottomMargin ?: 0
                val itemTotalHeight = itemHeight + itemTopMargin + itemBottomMargin

                totalContentHeight = rowCount * itemTotalHeight
                Log.d(TAG, "centerEpisodeListContent: itemCount=$itemCount, spanCount=$spanCount, rowCount=$rowCount, itemHeight=$itemHeight, itemTopMargin=$itemTopMargin, itemBottomMargin=$itemBottomMargin, itemTotalHeight=$itemTotalHeight, totalContentHeight=$totalContentHeight")
            }

            val recyclerViewLayoutParams = recyclerView.layoutParams as? ViewGroup.MarginLayoutParams
            val recyclerViewTopMargin = recyclerViewLayoutParams?.topMargin ?: 0
            val recyclerViewBottomMargin = recyclerViewLayoutParams?.bottomMargin ?: 0

            val totalContentHeightWithMargins = titleActualHeight + totalContentHeight + recyclerViewTopMargin + recyclerViewBottomMargin

            val containerHeight = container.height
            val containerPaddingTop = container.paddingTop
            val containerPaddingBottom = container.paddingBottom
            val containerLayoutParams = container.layoutParams as? ViewGroup.MarginLayoutParams
            val containerMarginBottom = containerLayoutParams?.bottomMargin ?: 0

            val availableHeight = containerHeight - containerPaddingTop - containerPaddingBottom

            Log.d(TAG, "centerEpisodeListContent: titleHeight=$titleHeight, actualTitleHeight=$titleActualHeight, recyclerContentHeight=$totalContentHeight, actualContentHeight=$totalContentHeightWithMargins, availableHeight=$availableHeight, containerHeight=$containerHeight, containerMarginBottom=$containerMarginBottom, containerPaddingTop=$containerPaddingTop, containerPaddingBottom=$containerPaddingBottom, titleTopMargin=$titleTopMargin, titleBottomMargin=$titleBottomMargin, recyclerTopMargin=$recyclerViewTopMargin, recyclerBottomMargin=$recyclerViewBottomMargin")

            // When the content is as tall as or taller than the space, the title padding stays as
            // it is. For example, 600px available and 400px of content give a top padding of
            // 100px.
            if (totalContentHeightWithMargins < availableHeight) {
                val centerPadding = (availableHeight - totalContentHeightWithMargins) / 2

                title.setPadding(title.paddingLeft, centerPadding, title.paddingRight, title.paddingBottom)

                Log.d(TAG, "centerEpisodeListContent: applied centerPadding=$centerPadding, new paddingTop=$centerPadding, originalPaddingTop=$episodeTitleOriginalPaddingTop")
            }

            // The container is shown whether or not padding was applied, in a post that runs after
            // the padding change.
            container.post {
                container.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The first item's view type sets the margins for the whole grid. Type 100 gets 70dp end and
     * 2dp top; other types get 36dp end and -4dp top, pulling the grid up. An empty list counts as
     * type 0.
     */
    private fun updateEpisodeListMargin() {
        val recyclerView = episodeListView ?: return
        val layoutParams = recyclerView.layoutParams as? ViewGroup.MarginLayoutParams ?: return

        var viewType = 0
        if (episodeList?.isNotEmpty() == true) {
            viewType = episodeListAdapter?.getItemViewType(0) ?: 0
        }
        val isLongEpisode = viewType == 100
        val marginEndPx = PlayTools.dpTopx(if (isLongEpisode) 70 else 36)
        val marginTopPx = PlayTools.dpTopx(if (isLongEpisode) 2 else -4)

        layoutParams.marginEnd = marginEndPx
        layoutParams.topMargin = marginTopPx
        recyclerView.layoutParams = layoutParams
        Log.d(TAG, "updateEpisodeListMargin: viewType=$viewType, marginEnd=$marginEndPx, marginTop=$marginTopPx")
    }

    /**
     * Fades cells by their center line: above fadeStartY they are opaque, then they fade linearly
     * over 300dp. For example, with height 1000px, no bottom padding and 300dp equal to 600px,
     * fadeStartY is 400 and a cell centered at 700 gets alpha 0.5. Cells centered at or past the
     * bottom content edge get 0, through the full-page case or the clamp.
     */
    private fun updateItemsAlpha(rv: RecyclerView) {
        val childCount = rv.childCount
        if (childCount == 0) return

        val recyclerViewHeight = rv.height
        val paddingBottom = rv.paddingBottom
        val fadeThreshold = PlayTools.dpTopx(300)
        // On a short list, fadeStartY can be negative, which puts every cell in the fade zone.
        val fadeStartY = recyclerViewHeight - paddingBottom - fadeThreshold
        val isFullPage = isEpisodeListFullPage()

        for (i in 0 until childCount) {
            val child = rv.getChildAt(i) ?: continue

            val itemTop = child.top.toFloat()
            val itemBottom = child.bottom.toFloat()
            val itemCenterY = (itemTop + itemBottom) / 2f

            val alpha = when {
                itemCenterY < fadeStartY -> 1f

                itemCenterY >= recyclerViewHeight - paddingBottom && isFullPage -> 0f

                else -> {
                    val fadeProgress = (itemCenterY - fadeStartY) / fadeThreshold.toFloat()
                    (1f - fadeProgress).coerceIn(0f, 1f)
                }
            }

            child.alpha = alpha

            val position = rv.getChildAdapterPosition(child)
            Logger2.debug(TAG, "updateItemsAlpha: position=$position, top=$itemTop, bottom=$itemBottom, centerY=$itemCenterY, fadeStartY=$fadeStartY, alpha=$alpha, isFullPage=$isFullPage, recyclerViewHeight=$recyclerViewHeight, paddingBottom=$paddingBottom")
        }
    }

    /**
     * Returns true when the last fully visible cell is not the last item, meaning the grid
     * overflows its view. It returns false with no grid layout manager or no children. If nothing
     * is fully visible, the position is -1, which also counts as a full page for a non-empty list.
     */
    private fun isEpisodeListFullPage(): Boolean {
        val recyclerView = episodeListView ?: return false
        val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return false

        val childCount = recyclerView.childCount
        if (childCount == 0) return false

        val lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition()
        val itemCount = layoutManager.itemCount
        return lastVisiblePosition < itemCount - 1
    }

    /**
     * Puts the recorded baseline top padding back on the title, recording the current padding
     * first if no baseline exists yet.
     */
    private fun restoreEpisodeListLayout() {
        val title = episodeListTitle ?: return

        if (episodeTitleOriginalPaddingTop == -1) {
            episodeTitleOriginalPaddingTop = title.paddingTop
        }
        if (title.paddingTop != episodeTitleOriginalPaddingTop) {
            title.setPadding(title.paddingLeft, episodeTitleOriginalPaddingTop, title.paddingRight, title.paddingBottom)
            Log.d(TAG, "restoreEpisodeListLayout: restored original paddingTop=$episodeTitleOriginalPaddingTop")
        }
    }

    /**
     * The first call sets the title padding to topPadding and records it as the baseline. Later
     * calls ignore topPadding and only restore the baseline when the grid overflows and the title
     * carries other padding. If another method recorded the baseline first, topPadding is never
     * applied.
     */
    private fun syncEpisodeTitlePadding(topPadding: Int) {
        val title = episodeListTitle ?: return

        if (episodeTitleOriginalPaddingTop == -1) {
            title.setPadding(title.paddingLeft, topPadding, title.paddingRight, title.paddingBottom)
            episodeTitleOriginalPaddingTop = topPadding
        } else {
            val isFullPage = isEpisodeListFullPage()
            if (isFullPage && title.paddingTop != episodeTitleOriginalPaddingTop) {
                title.setPadding(
                    title.paddingLeft,
                    episodeTitleOriginalPaddingTop,
                    title.paddingRight,
                    title.paddingBottom
                )
            }
        }
    }

    /**
     * While playing, the button shows the pause drawable, otherwise the play drawable. A missing
     * drawable leaves the image unchanged, but the content description is still set.
     */
    private fun updatePlayOrPauseStateDrawable(isPlaying: Boolean) {
        try {
            PlayerResources.getDrawableByNameDefault(
                if (isPlaying) "iv_player_control_pause" else "iv_player_control_play"
            )?.let {
                pauseBtn?.setImageDrawable(it)
            }
            pauseBtn?.contentDescription = if (isPlaying) "暂停" else "播放"
        } catch (e: Exception) {
            // Debug builds rethrow the exception; other builds print the trace and leave the
            // button as it was at that point.
            if (Logger2.isDebug()) {
                throw e
            }
            e.printStackTrace()
        }
    }
}
