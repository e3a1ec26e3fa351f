/*
 * Shows and hides a full-screen audio mask over a short-video player, driven either by a speed
 * flag from onTypeChangedV2 or by the user switching the audio track. Both inputs only post a
 * message to a main-looper Handler. That Handler is the single place that shows or hides the mask,
 * refreshes its texts, notifies ShortPlayerControlCallback and, for user changes, switches the
 * player between audio and video mode. isShowing and mChangeByUser are shared between these paths,
 * and isLimitVideo picks between the speed-limited and the plain audio look. onFetchVPlaySuccess
 * fills the cover and blurred background images for the current album.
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
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.video.qyplayersdk.model.PlayerInfo
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack
import com.iqiyi.videoview.CupidAdConfig
import com.iqiyi.videoview.DrawableRes
import com.iqiyi.videoview.LayoutIds
import com.iqiyi.videoview.ViewIds
import com.iqiyi.videoview.util.PlayTools
import com.galrivan.iv.ivbase.speed.SpeedMaskPresenter
import com.galrivan.iv.ivbase.util.ClickThrottle
import com.galrivan.iv.ivbase.util.ImageLoaderHelper
import com.galrivan.iv.ivbase.util.PicUrlUtils
import com.galrivan.iv.ivcore.screen.ScreenStrategy
import com.velreren.ivsdk.pingback.SpeakerPB2Statics

import app.startup.DeviceFeatures
import app.startup.ForegroundState

import app.playerutil.ImageBlurHelper
import app.playerutil.PlayerResources

import app.arc2.ArcLog

import app.pingback.PingbackStatistics

import app.speed.BitUtil

import app.logging.Logger2

import org.velreren.basecore.imageloader.AbstractImageLoader

/**
 * Works as a SpeedMaskPresenter over maskView, and also listens for clicks on the back-to-video
 * button.
 */
class ShortVideoSpeedVideoMask(
    private val parentView: ViewGroup,
    private val playerControlCallback: ShortPlayerControlCallback,
    fragment: Fragment?
) :
    SpeedMaskPresenter(parentView, fragment),
    View.OnClickListener {

    /**
     * The two message codes are distinct so removeMessages can drop stale messages from one source
     * without touching the other.
     */
    private val SPEED_AUDIO_MODE = 2
    private val USER_AUDIO_MODE = 4
    /**
     * Bound to the main looper, so mask and player calls run on the UI thread even when
     * handleCarSpeedDirect is called from another thread.
     */
    private val mHandler: Handler

    /**
     * Logical visibility, which can differ from maskView.visibility while the fade-out animation
     * runs; onAnimationEnd reads it to decide the final visibility.
     */
    private var isShowing = false
    /**
     * Holds the last value passed to changeAudioByUser. It decides whether a hide request really
     * hides the mask and whether playback is restarted.
     */
    private var mChangeByUser = false
    private var mContentOutAnim: Animation? = null
    private var mBackgroundView: SimpleDraweeView? = null // 顶部背景图片
    private var mVintageTurntable // 黑胶唱机背景
            : ImageView? = null
    private var mMaskTop // 顶部背景模糊蒙层
            : View? = null
    private var tvInfoName: TextView? = null //播放名称
    private var tvInfoTitle: TextView? = null //播放标题
    private var ll_Info: LinearLayout? = null
    private var mPlayVideo: View? = null
    private var mAudioTitleTxt: TextView? = null
    private var card_background_top: ImageView? = null
    /**
     * Screen width divided by height, for example 2400 / 1000 = 2.4; values above 2.37 select the
     * compact card layout and smaller padding.
     */
    private var ratio: Float = 0F

    init {
        initView()
        mHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == SPEED_AUDIO_MODE || msg.what == USER_AUDIO_MODE) {
                    // obj always carries a Boolean here, because both senders put isSpeed or
                    // changeAudioByUser into it.
                    val shouldShow = msg.obj as Boolean
                    Log.e(TAG, "handleMessage()   showMask $shouldShow")
                    if (shouldShow) {
                        showMask()
                        updateUI()
                    } else {
                        // While the user has chosen audio, a false from the speed path does not
                        // hide the mask. For example, speed ends after the user picked audio, so
                        // only the texts are refreshed for the non-limited state.
                        if (!mChangeByUser) {
                            hideMask()
                        } else {
                            updateUI()
                        }
                    }
                    // Speed messages go to onSpeedLimit and user messages to updateAudioModeUI,
                    // always after the mask itself is updated.
                    if (msg.what == SPEED_AUDIO_MODE) {
                        //限速切换纯音频 or 视频
                        playerControlCallback.onSpeedLimit(shouldShow)
                    } else {
                        playerControlCallback.updateAudioModeUI(shouldShow)
                    }

                    // Without a video view, the UI update above still happens but no player mode
                    // is touched.
                    val videoView = playerControlCallback.currentQYVideoView ?: return
                    val supportAudioMode = videoView.isSurpportAudioMode
                    val isCurrentAudioMode = videoView.currentAudioMode == 1

                    // 无视音频播放器, 没有audioMode状态改变，无需处理状态
                    if (!supportAudioMode || msg.what == SPEED_AUDIO_MODE) {
                        Log.e(TAG, "handleMessage()  not supportAudio ")
                        return
                    }

                    val currentState = videoView.currentState
                    val stateType = currentState?.stateType
                    Log.i(TAG,
                        "handleMessage( ${msg.what}): currentPlaySate: $stateType  isCurrentAudio: $isCurrentAudioMode supportAudio: $supportAudioMode isShowing：$isShowing  mChangeAudioByUser $mChangeByUser")
                    //用户主动切换过音轨，则自动播放
                    if (stateType == 6 || stateType == 7) {
                        if (isShowing && !isCurrentAudioMode) {
                            if ((stateType == 7) && mChangeByUser) {
                                videoView.start()
                            }
                            Log.e(TAG, "handleMessage()  switchAudioMode to Audio " +
                                "videoView.duration ${videoView.duration} videoView.currentPosition ${videoView.currentPosition}")
                            // Audio mode is entered only when duration minus position exceeds
                            // 20000. For example, 180000 - 170000 = 10000 keeps the player in
                            // video while the mask shows.
                            if (videoView.duration - videoView.currentPosition > 20000L) {
                                videoView.switchAudioMode(1)
                            }
                        } else if (!isShowing && isCurrentAudioMode) {
                            if ((stateType == 7) && mChangeByUser) {
                                videoView.start()
                            }
                            Log.e(TAG, "handleMessage()   switchAudioMode to Video")
                            videoView.switchAudioMode(0)
                        }
                    }
                }
            }
        }
    }

    override fun initView() {
        tvInfoTitle = maskView?.findViewById(ViewIds.tv_info_title)
        mAudioTitleTxt = maskView?.findViewById(ViewIds.audio_title_txt)
        mBackgroundView = maskView?.findViewById(ViewIds.background_view)
        mVintageTurntable = maskView?.findViewById(ViewIds.vintage_turntable)
        mMaskTop = maskView?.findViewById(ViewIds.mask_top)
        tvInfoName = maskView?.findViewById(ViewIds.tv_info_name)
        ll_Info = maskView?.findViewById(ViewIds.ll_info)
        mPlayVideo = maskView?.findViewById(ViewIds.play_video)
        card_background_top = maskView?.findViewById(ViewIds.card_background_top)
        // Registers this class through ClickThrottle with 800 as the interval; onClick handles
        // only mPlayVideo.
        ClickThrottle.setThrottledClickListener(mPlayVideo, 800, this)
        val mShortLy = maskView?.findViewById<ConstraintLayout>(ViewIds.short_card_layout)
        val screenWidth = ScreenStrategy.getInstance().displayWidth
        val screenHeight = ScreenStrategy.getInstance().displayHeight
        ratio = screenWidth.toFloat() / screenHeight
        Log.i(
            TAG,
            "initView screenWidth $screenWidth screenHeight $screenHeight  ratio$ratio"
        )
        if (ratio > 2.37f) {//特殊机型
            //只让屏幕宽高比在2.37以上的机型执行
            //更新卡片布局
            mShortLy?.post Lp@{
                // The tag marks the card as already scaled. Without it, each later initView would
                // shrink the card by 1.3 again.
                if (mShortLy.getTag(ViewIds.short_card_layout) == true)
                    return@Lp
                val layoutParams = mShortLy.layoutParams
                // An explicit positive size is preferred; otherwise the measured size is used. For
                // example, 1300 px wide becomes (1300 / 1.3).toInt() = 1000.
                val width = if (layoutParams.width > 0)
                    layoutParams.width
                else
                    mShortLy.width
                val height = if (layoutParams.height > 0)
                    layoutParams.height
                else
                    mShortLy.height

                layoutParams.width = (width / 1.3).toInt()
                layoutParams.height = (height / 1.3).toInt()
                mShortLy.layoutParams = layoutParams

                // The top background image is shrunk by the same factor so it keeps fitting the
                // card.
                card_background_top?.let {
                    val ivWidth = if (it.layoutParams.width > 0)
                        it.layoutParams.width
                    else
                        it.width
                    val ivHeight = if (it.layoutParams.height > 0)
                        it.layoutParams.height
                    else
                        it.height
                    it.layoutParams.width = (ivWidth / 1.3).toInt()
                    it.layoutParams.height = (ivHeight / 1.3).toInt()
                    card_background_top?.layoutParams = it.layoutParams
                }
                mShortLy.setTag(ViewIds.short_card_layout, true)
                mShortLy.invalidate()
            }
        }

        maskView?.findViewById<ImageView?>(ViewIds.mask_icon)?.visibility = View.GONE

        maskView?.findViewById<TextView?>(ViewIds.mask_tip_text)?.let {
            val helper = DeviceFeatures
            // The tip text is shown only on the device models reported by these three
            // DeviceFeatures checks.
            it.visibility = if (helper.isMultiUserModel() || helper.isTipTextModel() || helper.isTipTextSecondModel()) View.VISIBLE else View.GONE
        }

        initAnim()

    }

    /**
     * Loads the fade-out used by hideMask. At its end, visibility follows isShowing, so a showMask
     * during the fade leaves the mask visible.
     */
    private fun initAnim() {
        mContentOutAnim = AnimationUtils.loadAnimation(maskView.context, CupidAdConfig.content_out)
        mContentOutAnim?.let {
            it.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation) {
                    maskView.visibility = if (isShowing) View.VISIBLE else View.GONE
                }

                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationRepeat(animation: Animation) {}
            })
        }
    }

    override fun onTypeChangedV2(type: Int): Boolean {
        Log.i(
            TAG,
            "onTypeChanged: type: $type isSpeed: ${BitUtil.hasFlag(type, 16)}"
        )
        // Only bit flag 16 of type is read as the speed state.
        return handleCarSpeedDirect(BitUtil.hasFlag(type, 16))
    }

    private fun handleCarSpeedDirect(isSpeed: Boolean): Boolean {
        val deviceFeatures = DeviceFeatures
        // In multi-user mode, a process user other than 0 makes the call return true without
        // changing anything.
        if (deviceFeatures.isMultiUserModel() && ArcLog.getProcessUserId() != 0) return true
        Log.i(TAG, "handleCarSpeedDirect: isForeground: " + ForegroundState.isForeground)
        // Returns false, so nothing is posted, only when none of the OLED version, car-speed model
        // or foreground conditions hold.
        if (!deviceFeatures.isBellTowerOledVersion &&
            !deviceFeatures.isCarSpeedModel() &&
            !ForegroundState.isForeground
        ) return false
        Log.i(
            TAG, "handleCarSpeedDirect() speeding: " + isSpeed + " threadName: " +
            Thread.currentThread().name
        )
        Log.i(
            TAG,
            "currentPlayerState: " +
            playerControlCallback.getCurrentPlaySate() +
            "  isShowing " +
            isShowing
        )
        // Any pending speed message is dropped, so only the latest speed state reaches the
        // Handler.
        mHandler.removeMessages(SPEED_AUDIO_MODE)
        val msg = Message()
        msg.what = SPEED_AUDIO_MODE
        msg.obj = isSpeed
        mHandler.sendMessage(msg)
        return true
    }

    /**
     * Clears the flag and the running animation and detaches the mask before the superclass
     * releases.
     */
    override fun release() {
        isShowing = false
        maskView?.clearAnimation()
        parentView.removeView(maskView)
        super.release()
    }

    override fun getLayoutId(): Int {
        return LayoutIds.short_video_speed_video_mask
    }

    /**
     * mChangeByUser is set right away, before the message is handled, so the Handler and showMask
     * already see the new value.
     */
    override fun changeAudioByUser(changeAudioByUser: Boolean) {
        mChangeByUser = changeAudioByUser
        mHandler.removeMessages(USER_AUDIO_MODE)
        val msg = Message()
        msg.what = USER_AUDIO_MODE
        msg.obj = changeAudioByUser
        mHandler.sendMessage(msg)
    }

    /**
     * An empty or null name or title hides its TextView instead of leaving a blank line.
     */
    fun bindData(cardName: CharSequence?, cardTitle: CharSequence?) {
        tvInfoName?.text = cardName
        tvInfoTitle?.text = cardTitle
        if (TextUtils.isEmpty(cardName)) {
            tvInfoName?.visibility = View.GONE
        } else {
            tvInfoName?.visibility = View.VISIBLE
        }
        if (TextUtils.isEmpty(cardTitle)) {
            tvInfoTitle?.visibility = View.GONE
        } else {
            tvInfoTitle?.visibility = View.VISIBLE
        }
    }

    override fun updatePlayBtn(isPlaying: Boolean) {}

    private fun showMask() {
        // When not changed by the user, or when limited, the car-safe pingbacks are used;
        // otherwise the audio_player ones. Each set is sent only on the hidden-to-shown change.
        if (!mChangeByUser || isLimitVideo) {
            if (!isShowing) {
                PingbackStatistics
                    .sendPagePingback(
                        SpeakerPB2Statics()
                            .setRpage("car_safe_audio_player")
                    )
                PingbackStatistics.sendCommonPingback(
                    SpeakerPB2Statics().setRpage("carsafe")
                        .setBlock("detail")
                )
                PingbackStatistics.sendCommonPingback(
                    SpeakerPB2Statics().setRpage("carsafe")
                        .setBlock("control_bar")
                )
                PingbackStatistics.sendCommonPingback(
                    SpeakerPB2Statics().setRpage("car_safe_audio_player")
                        .setBlock("back_video")
                )
            }
        } else {
            if (!isShowing) {
                PingbackStatistics
                    .sendPagePingback(
                        SpeakerPB2Statics()
                            .setRpage("audio_player")
                    )
                PingbackStatistics.sendCommonPingback(
                    SpeakerPB2Statics().setRpage("audio_player")
                        .setBlock("back_video")
                )
            }
        }
        Log.i(TAG, "showMask")
        isShowing = true
        // The mask is added to parentView only if it is not a child yet, so repeated showMask
        // calls never add it twice.
        maskView?.let { mask ->
            if (parentView.indexOfChild(mask) == -1) {
                parentView.addView(mask)
            }
            mask.visibility = View.VISIBLE
        }
    }

    override fun hideMask() {
        // Returns early when the mask is already hidden, so the fade-out is not replayed.
        if (!isShowing) {
            return
        }
        Log.i(TAG, "hideMask")
        maskView?.apply {
            clearAnimation()
            startAnimation(mContentOutAnim)
        }

        // Set at once, before the animation ends, so onAnimationEnd hides the view unless showMask
        // runs first.
        isShowing = false
    }

    /**
     * In limited mode the back-to-video button is hidden and the limit background and text are
     * shown. Otherwise the audio background, playing tip and bottom padding are used.
     */
    private fun updateUI() {
        mPlayVideo?.visibility = if (isLimitVideo) View.GONE else View.VISIBLE
        card_background_top?.setImageResource(if (isLimitVideo) DrawableRes.card_background_limit else DrawableRes.card_background_audio)
        mAudioTitleTxt?.text = PlayerResources.getStringByName(
            if (isLimitVideo)
                "player_video_mode_disable"
            else
                "player_audio_playing_tip"
        )
        var paddingBottom = 0
        if (!isLimitVideo) {
            // For example, ratio 2.4 gives 37 dp of padding, ratio 2.0 gives 50 dp, and limited
            // mode always gives 0.
            paddingBottom = PlayTools.dpTopx(if (ratio > 2.37f) 37 else 50)
        }
        Log.e(TAG, "updateUI()    paddingBottom $paddingBottom")
        ll_Info?.setPadding(0, 0, 0, paddingBottom)
    }

    override fun onClick(v: View?) {
        if (v == mPlayVideo) {
            PingbackStatistics.sendEventPingback(
                SpeakerPB2Statics()
                    .setRpage(
                        when (isLimitVideo) {
                            true -> "car_safe_audio_player"
                            false -> "audio_player"
                        }
                    )
                    .setBlock("back_video")
                    .setRseat("back_video_click"),

                    false
            )
            // Posts a false user change. With mChangeByUser now false, the Handler hides the mask
            // and then, since the mask is hidden while the player is still in audio, switches it
            // back to video.
            changeAudioByUser(false)
        }
    }

    override fun onFetchVPlaySuccess(playerInfo: PlayerInfo?) {
        Logger2.info(TAG, "onFetchVPlaySuccess ${playerInfo?.vPlayResponse}")
        if (playerInfo == null)
            return

        Logger2.info(
            TAG,
            "videoInfo phaseName ${playerInfo.videoInfo.phaseName}  " +
                "subtitle ${playerInfo.videoInfo.subtitle} " +
                "title ${playerInfo.videoInfo.title} " +
                "albumInfo title ${playerInfo.albumInfo.title} " +
                "shortTitle ${playerInfo.albumInfo.shortTitle}"
        )

        // Requests the album image resized to 503 x 503 and falls back to v2Img when that gives an
        // empty result. The same URL feeds both the turntable and the blurred background.
        val img = PicUrlUtils.replaceSizeSuffix(playerInfo.albumInfo?.img, 503, 503).let { src ->
            if (TextUtils.isEmpty(src)) {
                PicUrlUtils.replaceSizeSuffix(playerInfo.albumInfo?.v2Img, 503, 503)
            } else src
        }

        Log.i("initBgView", "${playerInfo.albumInfo.img} imgUrl ${img}")
        ImageLoaderHelper.loadImageWithDefaults(
            parentView.context,
            mVintageTurntable,
            img,
            object : AbstractImageLoader.ImageListener {

                override fun onErrorResponse(code: Int) {
                    Log.i(TAG, "onErrorResponse errorCode: $code")
                    // On failure it retries with the unresized URL, preferring img and using v2Img
                    // only when img is null.
                    ImageLoaderHelper.loadImageWithDefaults(
                        parentView.context,
                        mVintageTurntable,
                        if (playerInfo.albumInfo?.img == null)
                            playerInfo.albumInfo?.v2Img
                        else
                            playerInfo.albumInfo?.img,
                    )
                }

                override fun onSuccessResponse(bitmap: Bitmap?, url: String?) {
                    if (bitmap != null) {
                        mVintageTurntable?.setImageBitmap(bitmap)
                    }
                }
            })

        // The background gets a blurred copy of the same image, loaded independently of the
        // turntable listener above.
        ImageBlurHelper.blurImage(mBackgroundView, img, 4, 20)
    }

    companion object {
        private const val TAG = "ShortVideoSpeedVideoMask"
    }

    override fun isShowing(): Boolean {
        // Reports true only when the flag is set and the view is visible. During the fade-out it
        // is already false.
        return isShowing && maskView?.visibility == View.VISIBLE
    }

    override fun isAudioMode(): Boolean {
        // Audio mode means the mask is up for audio playback rather than for the speed limit.
        return isShowing && !isLimitVideo
    }

    override fun onAudioTrackChange(
        hasAdAudioTrack: Boolean,
        audioTrack: AudioTrack?,
        audioTrack2: AudioTrack?
    ) {
        val videoView = playerControlCallback.currentQYVideoView
        val supportAudio = videoView.isSurpportAudioMode
        val isCurrentAudioMode = videoView.currentAudioMode == 1
        Log.i(
            TAG,
            "onAudioTrackChange: currentPlayAudioMode: " +
            isCurrentAudioMode + "  isLimitVideo: " + isLimitVideo +
            " isShowing: " + isShowing
        )
        //从视频切换纯音频 or 从(视频 or 纯音频)切换到视频
        if (hasAdAudioTrack && supportAudio && !isLimitVideo) {
            if (isCurrentAudioMode && !isShowing) {
                Log.e(TAG, "onAudioTrackChange: changeAudioByUser(true)")
                changeAudioByUser(true)
            }
            if (!isCurrentAudioMode && isShowing) {
                Log.e(TAG, "onAudioTrackChange: changeAudioByUser(false)")
                changeAudioByUser(false)
            }
        }
    }

    /**
     * Clears only the title and the turntable image. The name, the blurred background and their
     * visibility stay as they were.
     */
    override fun resetCardInfo() {
        tvInfoTitle?.text = ""
        mVintageTurntable?.setImageDrawable(null)
    }
}
