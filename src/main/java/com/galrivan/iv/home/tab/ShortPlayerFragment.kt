/*
 * Hosts a vertical swipe feed of short videos in which one shared player is handed to every page
 * fragment and restarted whenever a page is selected. Feed results from HotpointFeed arrive in
 * mSuikeCallback and are appended to mAllVideos, which the pager adapter also reads; refreshes and
 * first loads then re-run onPageSelected for the current item, which stops the old playback,
 * builds play data and starts the new video. Player events come back through mVPlayerListener and
 * reach the visible page only when the playing tvId matches it. Audio focus is registered in
 * onStart, requested on each playback start and unregistered in onStop, while the ad, speed-mask
 * and menu-timer callbacks toggle the overlay, menu and bottom bar.
 */
package com.galrivan.iv.home.tab

import app.obribex.VerticalVideoPagerAdapter
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.viewpager.widget.ViewPager
import audio.play.AudioPlayRepository
import audio.play.PlayerCallback
import ralrovex.service.RalroVexService
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState
import com.iqiyi.video.qyplayersdk.cupid.util.AdsUtilsHelper
import com.iqiyi.video.qyplayersdk.view.QYVideoView
import com.iqiyi.videoview.PlayExtraData
import com.iqiyi.videoview.player.speed.ShortPlayerControlCallback
import com.iqiyi.videoview.player.speed.ShortVideoSpeedVideoMask
import com.iqiyi.videoview.player.speed.SpeedVideoMaskManager
import com.galrivan.iv.home.page.suike.model.FeedVideo
import com.galrivan.iv.ivbase.CachedViewFragment
import com.galrivan.iv.ivbase.util.PictureInPictureUtils
import com.galrivan.iv.ivbase.util.PlayerLauncher
import com.galrivan.iv.ivbase.util.ToastUtils2
import org.velreren.basecard.common.utils.CollectionUtils
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import com.velreren.vertical.player.BaseVPlayer
import com.velreren.vertical.player.baseline.BaselineVPlayer
import com.velreren.vertical.view.TouchEventCatchView
import com.velreren.vertical.viewpage.PtrVerticalViewPager
import com.velreren.vertical.viewpage.XVerticalViewPager
import app.config.AppConfig2
import network.status.NetworkStatusReceiver
import control.PlayerController
import app.cupid2.CupidAdListener
import app.feed.BitmapBlur
import app.feed.HotpointFeed
import app.feed.PlayDataCreator
import homepage.HomePageFragment
import app.logging.Logger2
import app.network2.NetworkUtils2
import org.teldetix.video.data.PlayerError
import org.velreren.android.corejar.model.BuyInfo
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.basecore.imageloader.ImageLoader
import org.velreren.basecore.utils.SharedPreferencesFactory
import org.velreren.context.QyContext
import org.velreren.speaker.AudioFocusCoordinator
import org.velreren.speaker.SpeakerPlayerDataCenter
import pingback.PingbackSender
import player3.PlayerEventListener
import player3.SpeedOverlay
import app.playerutil.RequestParam
import app.playerutil.RequestParamFactory
import popup.IdRes
import popup.LayoutRes
import res.StringRes
import app.shortvideo.ShortVideoItemFragment
import app.pingback.PingbackStatistics
import app.util.ValidStringUtils

/**
 * Acts as the pager's controller for next, previous and tap-toggle, reacts to network changes and
 * to clicks on the retry and menu buttons, and exposes the shared player to callers through
 * getPlayerView.
 */
class ShortPlayerFragment : CachedViewFragment(),
    NetworkStatusReceiver.NetworkChangeListener,
    PlayerController, View.OnClickListener,
    PlayerCallback {
    /**
     * Assigned in createContentView before any lookup; reading it earlier throws because the
     * property is lateinit.
     */
    lateinit var mRootView: View
    /**
     * True from onAdStarted until onAdFinished; while set, a single tap is replayed to the player
     * as a synthetic touch instead of toggling playback, and mTipViewRunnable also clears the
     * parent's mask and shows the menu button.
     */
    private var menuHidden = false

    /**
     * Created on the first qualifying long press and reused afterwards.
     */
    private var speedTipView: SpeedOverlay? = null

    private var mEmptyView: View? = null

    private var layoutNetwork: View? = null

    private var btnRetry: View? = null

    /**
     * The only player instance; every page fragment receives this same object through the adapter
     * factory, so stopping it on page change stops whatever the previous page was showing.
     */
    private var mPlayer: BaselineVPlayer? = null

    private var mVPlayerListener: PlayerEventListener? = null

    private var mViewPager: PtrVerticalViewPager? = null

    private var mSuikeAdapter: VerticalVideoPagerAdapter<FeedVideo>? = null

    /**
     * loadVideos ignores load-more requests while this is false.
     */
    private var mHasNext = true

    private var mAutoPlay = true

    /**
     * Index into mAllVideos of the selected page; onPageSelected compares it with the new position
     * to pick pingback seats and endtp before overwriting it.
     */
    private var mCurrentIndex = 0

    private var mMainSuikeFragment // 当前显示的fragment
            : ShortVideoItemFragment? = null
    private var mSecondSuikeFragment // 上一个显示的fragment
            : ShortVideoItemFragment? = null

    private var mOverlayContainer // 封面+控制器的容器
            : ViewGroup? = null

    private var mTipView: View? = null

    private var mBottomBar: View? = null

    private var mMenuBtn // 菜单按钮
            : View? = null

    /**
     * Loaded from the LAST_SUIKE_AD_SHOW preference in initView and compared with the current time
     * so that preference is rewritten at most once per day.
     */
    private var mLastAdShowTime: Long = 0

    /**
     * Set at the end of initView and cleared in onDestroy; feed responses that arrive after
     * destruction are dropped by checking it.
     */
    private var isAlive = false

    /**
     * Passed to PlayDataCreator and then nulled in playVideo, so any map placed here affects only
     * the next play.
     */
    private var mHashMap: HashMap<String, String>? = null

    /**
     * Reused for every play; playVideo sets rpage and other fields before building play data and
     * clears rpage, block and rseat afterwards so a seat from one swipe does not carry into the
     * next play.
     */
    private var mPlayExtra = PlayExtraData()

    private var mLogTag = "ShortPlayerFragment_SUIKE"
    private var mPlayerTAG = "ShortPlayerFragment_Player"

    /**
     * -1 until a direction is known, 1 when moving toward higher indexes and 2 toward lower ones;
     * onPageScrollIdle prefetches only when it is 1.
     */
    private var mPullDirection = -1

    /**
     * The same list instance is handed to the adapter, so every add or clear here must be followed
     * by notifyDataSetChanged.
     */
    private val mAllVideos = ArrayList<FeedVideo>()

    private var mSpeedMask: ShortVideoSpeedVideoMask? = null

    /**
     * Volume saved when focus is ducked, restored on the next gain; 0 means nothing is saved and a
     * gain resumes playback instead.
     */
    private var volume = 0

    // 因失去音频焦点而暂停
    private var pausedForFocusLoss = false

    /**
     * Starts true so the first requestAudioFocus really asks the coordinator; it stays true after
     * a refused request so the next call retries.
     */
    private var isLostAudioFocus = true
    private var mRequestParam: RequestParam? = null
    private var playerHelper: NetworkStatusReceiver? = null

    /**
     * Pingback parameters copied from the first item of the most recent non-empty feed response
     * and attached to page and swipe pingbacks.
     */
    var mPbParams = HashMap<String, String>()
    private var mLastPage = false
    /**
     * Bound to the main looper so the delayed menu-hide runnable and cover updates run on the UI
     * thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Runs when the menu timer expires. The first branch hides the tip view and the parent page
     * layer only while video is playing with the speed mask hidden; the second runs during an ad
     * and also clears the mask and shows the menu button.
     */
    private val mTipViewRunnable = Runnable {
        if (mPlayer != null && mPlayer!!.isPlaying && mSpeedMask != null && !mSpeedMask!!.isShowing()) {
            mTipView?.visibility = View.GONE
            (this@ShortPlayerFragment.parentFragment as HomePageFragment).setPageVisibility(View.GONE)
        }
        if (menuHidden) {
            mTipView?.visibility = View.GONE
            (this@ShortPlayerFragment.parentFragment as HomePageFragment).setPageVisibility(View.GONE)
            (this@ShortPlayerFragment.parentFragment as HomePageFragment).setMaskHidden(false)
            mMenuBtn?.visibility = View.VISIBLE
        }
    }

    val layoutId: Int
        get() = LayoutRes.shortPlayerFragment

    /**
     * initView must run before initSpeedMask because the mask is created with mPlayer, which
     * initView looks up; initVipHelper then starts the network receiver that drives
     * onNetworkChanged.
     */
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View? {
        Logger2.debug(mLogTag, "create view")
        val view = inflater.inflate(layoutId, container, false)
        mRootView = view
        initView()
        initVipHelper()
        initSpeedMask()
        return mRootView
    }

    /**
     * Nullable so onDestroy can drop it; scheduleSelectCurrentPage checks for null before
     * replaying selection.
     */
    private var mPageChangeListener: ViewPager.OnPageChangeListener? = object : ViewPager.OnPageChangeListener {
        // Turned off once a page is selected so the overlay stays at 0 after settling, and turned
        // back on when the user starts dragging.
        private var canUpdateTranslation = true
        // Pixel offset from the previous scroll callback, used to tell the drag direction; -1
        // before the first callback.
        private var mLastOffset = -1

        /**
         * @param position             Position index of the first page currently being displayed.
         * Page position+1 will be visible if positionOffset is nonzero.
         * @param positionOffsetPixels Value in pixels indicating the offset from position.
         */
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // updatePullDirection must run before mLastOffset is overwritten, since it compares
            // the new offset with the previous one.
            applyTranslation(position, positionOffsetPixels)
            updatePullDirection(positionOffset, positionOffsetPixels)
            mLastOffset = positionOffsetPixels
        }

        private fun updatePullDirection(positionOffset: Float, currentOffset: Int) {
            // A zero offset means the page is resting exactly on a position, so the direction is
            // left unchanged.
            if (positionOffset != 0f) {
                if (mLastOffset >= currentOffset) {
                    mPullDirection = 2
                } else if (mLastOffset < currentOffset) {
                    mPullDirection = 1
                }
            }
        }

        // Moves the cover and controls overlay with the page being dragged. With height 1920 and
        // mCurrentIndex 2, dragging forward gives position 2 and offset 300, so translation is 0 -
        // 300 = -300; dragging backward gives position 1 and offset 1620, so translation is 1920 -
        // 1620 = 300.
        private fun applyTranslation(position: Int, currentOffset: Int) {
            if (!canUpdateTranslation) {
                return
            }
            val height = if (mViewPager != null) mViewPager!!.measuredHeight else 0
            // Height is 0 before the pager is laid out, and no translation is applied then.
            if (height <= 0) {
                return
            }
            val offsetIndex = position - mCurrentIndex
            val translation = -offsetIndex * height
            val finalTranslation = translation - currentOffset
            setOverlayTranslation(finalTranslation)
        }

        override fun onPageScrollStateChanged(state: Int) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                canUpdateTranslation = true
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                // On settling, onPageHidden(0) shows the menu layer and restarts its 6000 ms hide
                // timer.
                onPageHidden(0)
            }
        }

        // Runs for real swipes and for the replay posted by scheduleSelectCurrentPage. Everything
        // before mCurrentIndex is reassigned still sees the page being left; afterwards the
        // previous playback is stopped, the new page fragment is wired to the shared player, and
        // playVideo starts the video.
        override fun onPageSelected(position: Int) {
            Log.i(mLogTag, "onPageSelected: $position")
            // Swipe pingbacks are skipped while the speed mask is showing; an unchanged position
            // sends neither seat.
            if (!(mSpeedMask != null && mSpeedMask!!.isShowing())) {
                if (mCurrentIndex < position) {
                    mPlayExtra.rseat = "next"
                    val statics = SpeakerPB2Statics().rpage("suike_page").block("").rseat(mPlayExtra.rseat).addOthers(mPbParams)
                    PingbackStatistics.sendEventPingback(statics, false)
                } else if (mCurrentIndex > position) {
                    val statics = SpeakerPB2Statics().rpage("suike_page").block("").rseat("forward").addOthers(mPbParams)
                    PingbackStatistics.sendEventPingback(statics, false)
                }
            }
            if (mSpeedMask != null && !mSpeedMask!!.isLimitVideo()) {
                val suikeFragmentStatics = SpeakerPB2Statics().rpage("suike_page").block(if (mSpeedMask != null && mSpeedMask!!.isAudioMode()) "audio" else "video")
                PingbackStatistics.sendCommonPingback(suikeFragmentStatics)
                val videoFragmentStatics = SpeakerPB2Statics().rpage("suike_page").block(if (mSpeedMask != null && mSpeedMask!!.isAudioMode()) "audio" else "video")
                // getVideo uses the old index here, so the id is that of the page being left; when
                // no video exists the safe call yields null and toString gives the text null.
                PingbackStatistics.sendPositionPingback(videoFragmentStatics, position.toString(), getVideo(mCurrentIndex)?.tId.toString())
            }
            var endtp = mPlayer?.retrieveStatistics2("endtp")
            // onCompletion stores 4 before auto-advancing, and this check keeps that value;
            // otherwise a backward move stores 3 and a forward one 2, while an unchanged position
            // writes back the value that was read.
            if ("4" != endtp) {
                if (mCurrentIndex > position) {
                    endtp = "3"
                } else if (mCurrentIndex < position) {
                    endtp = "2"
                }
                setEndTp(endtp)
            }

            mCurrentIndex = position
            mMainSuikeFragment?.onPageExit()
            mSecondSuikeFragment = mMainSuikeFragment
            // Null only on the first selection, when there is no previous playback to stop.
            if (mSecondSuikeFragment != null) {
                setOverlayTranslation(0)
                mPlayer!!.stopPlayback("0")
                mPlayer!!.stopRequest()
            }
            // Throws if the adapter has already been released in onDestroy.
            mMainSuikeFragment = adapterInternal()!!.getFragment(position)
            // Returns before playing when the adapter has not created a fragment for this position
            // yet.
            if (mMainSuikeFragment == null) return
            showOverlayAndLoadCover()
            mMainSuikeFragment?.setTouchEventListener(getTouchListener())
            mMainSuikeFragment?.setSpeedMask(mSpeedMask)
            canUpdateTranslation = false

            mMainSuikeFragment?.onPageEnter()
            mMainSuikeFragment?.updateBtnEnable(mCurrentIndex, mAllVideos.size)
            setOverlayTranslation(0)
            mPlayExtra.vvauto = "1"

            // The player view is hidden until onVideoStart makes it visible again for the new
            // video.
            if (mSpeedMask != null && !mSpeedMask!!.isShowing()) {
                mPlayer?.visibility = View.INVISIBLE
            }
            playVideo()
            // Must follow playVideo so prefetching uses the updated mCurrentIndex.
            onPageScrollIdle()
        }
    }

    /**
     * Image loader callbacks are posted to the main handler before touching views; after onDestroy
     * nulls mPlayer the blurred cover is dropped. Load errors are ignored, leaving the overlay
     * invisible.
     */
    private var coverLoadListener: AbstractImageLoader.ImageListener? = object : AbstractImageLoader.ImageListener {
        override fun onSuccessResponse(bitmap: Bitmap, url: String?) {
            mHandler.post {
                if (mPlayer == null) return@post
                val roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(resources, BitmapBlur.blurScaled(bitmap))
                mOverlayContainer?.background = roundedBitmapDrawable
                mOverlayContainer?.visibility = View.VISIBLE
            }
        }

        override fun onErrorResponse(code: Int) {}
    }

    private var touchListener: TouchEventCatchView.PlayerGestureListener? = object : TouchEventCatchView.PlayerGestureListener {
        override fun onScrollStart(x: Int, y: Int) {}
        override fun onGestureSeekScroll(curProgress: Int, totalProgress: Int) {
            mMainSuikeFragment?.onSeekProgress(curProgress, totalProgress)
        }

        override fun onStopSeekScroll(x: Int, y: Int) {
            mMainSuikeFragment?.resetSeekState()
        }

        override fun onVolumeBrightScroll(x: Int, y: Int) {}

        override fun onDoubleTap2(event: MotionEvent?) {}

        override fun onSingleTap(e: MotionEvent) {
            // The player is only toggled when no ad is running and the mask is not in audio mode;
            // otherwise the tap coordinates are replayed to the player view.
            if (!menuHidden && (mSpeedMask == null || !mSpeedMask!!.isAudioMode())) { //广告、音频模式下不能切换状态
                togglePlayPauseInternal()
            } else {
                simulateTouch(e.x, e.y)
            }
        }

        // Only acts while the player is playing; a current playSpeed of 200 or more returns early.
        // Otherwise the overlay receives the current speed and show(200) is called, followed by a
        // common and an event pingback.
        override fun onLongPress(event: MotionEvent?) {
            if (mPlayer == null) return
            if (!mPlayer!!.isPlaying) return
            val playSpeed = mPlayer!!.playSpeed
            if (playSpeed >= 200) return
            if (speedTipView == null) {
                speedTipView = SpeedOverlay(mRootView, mPlayer!!.getQYVideoView())
            }
            speedTipView!!.setSpeed(playSpeed)
            speedTipView!!.setText(activity!!.resources.getString(StringRes.speedTip))
            speedTipView!!.show(200)
            val suikeFragmentStatics = SpeakerPB2Statics()
                    .rpage("suike_page")
                    .block("video_page")
            PingbackStatistics.sendCommonPingback(suikeFragmentStatics)
            val videoFragmentStatics = SpeakerPB2Statics()
                    .rpage("suike_page")
                    .block("video_page")
                    .rseat("video_area_press")
            PingbackStatistics.sendEventPingback(videoFragmentStatics, false)
        }

        override fun onLongPressCancel() {
            // Hides the overlay only if a long press ever created it.
            if (speedTipView != null) {
                speedTipView!!.hide()
            }
        }

        override fun onSeekStart(x: Int, y: Int) {
            mMainSuikeFragment?.enableLargeSeekBar()
        }
    }

    /**
     * Results are applied in order: error view hidden, pager shown, list cleared for a refresh,
     * then the new items appended. The pbMap of the first item is unwrapped with !! and throws
     * when it is null.
     */
    private var mSuikeCallback: HotpointFeed.FeedCallback = object : HotpointFeed.FeedCallback {
        override fun onSuccess(list: ArrayList<FeedVideo>, requestType: Int) {
            if (!isAlive) {
                return
            }
            hideNetworkView()
            showViewPagerHideTip()
            handlePullRefresh(requestType)
            if (!CollectionUtils.isEmpty(list)) { // 第一个视频的pb相关信息
                mPbParams = list[0].pbMap!!
            }
            mAllVideos.addAll(list)
            mSuikeAdapter?.notifyDataSetChanged()

            // Only first loads and refreshes restart dispatch and replay page selection; load-more
            // results just append, leaving current playback untouched.
            if (requestType == HotpointFeed.getTypeTwo() || requestType == HotpointFeed.getTypeOne()) {
                mSpeedMask?.startDispatch()
                scheduleSelectCurrentPage()
            }
            mMainSuikeFragment?.updateBtnEnable(mCurrentIndex, mAllVideos.size)
            Logger2.debug(mLogTag, "feedBack")
        }

        // Failures also go through handlePullRefresh so the pager leaves its refresh or load state
        // before the error page is shown.
        override fun onError(detail: String, requestType: Int) {
            if (!isAlive) {
                return
            }
            Logger2.error(mLogTag, "onErrorResponse: $detail")
            showViewPagerHideTip()
            handlePullRefresh(requestType)
            showErrorView()
        }
    }

    /**
     * Each callback rethrows exceptions when debug logging is enabled and only prints them
     * otherwise.
     */
    private val audioFocusListener = object : AudioFocusCoordinator.AudioFocusListener {
        // A saved duck volume is restored instead of resuming; for example a ducked volume of 80
        // is set back to 80 on both channels and volume is reset to 0. Without a saved volume,
        // playback resumes only if it was paused by a focus loss.
        override fun onAudioFocusGain() {
            try {
                Log.i(mLogTag, "audioFocusListener onAudioFocusGain")
                isLostAudioFocus = false

                // 恢复之前保存的音量
                if (volume != 0) {
                    Log.i(mLogTag, "onAudioFocusGain restore volume: $volume")
                    mPlayer?.setVolume(volume, volume)
                    volume = 0
                } else {
                    resumeIfPaused()
                }
            } catch (e: Exception) {
                if (Logger2.isDebugEnabled()) {
                    throw e
                } else {
                    e.printStackTrace()
                }
            }
        }

        // Records whether playback was running before pausing, so the matching gain knows whether
        // to resume.
        override fun onAudioFocusLoss() {
            try {
                Log.i(mLogTag, "audioFocusListener onAudioFocusLoss")
                isLostAudioFocus = true
                if (mPlayer != null && mPlayer!!.isPlaying) {
                    pausedForFocusLoss = true
                }

                // 暂停媒体
                playWithRequest(null)
            } catch (e: Exception) {
                if (Logger2.isDebugEnabled()) {
                    throw e
                } else {
                    e.printStackTrace()
                }
            }
        }

        // Reads the stored currentVolume preference, defaulting to 100, saves it and plays at
        // half: 100 becomes 50 and 75 becomes 37 through integer division.
        override fun onAudioFocusLossDuck() {
            try {
                Log.i(mLogTag, "audioFocusListener onAudioFocusLossDuck")
                val mCurrentVolume = SharedPreferencesFactory.get(QyContext.getAppContext(), "currentVolume", 100, "default_sharePreference")
                volume = mCurrentVolume
                val tempVolume = mCurrentVolume / 2
                Log.i(mLogTag, "onAudioFocusLossDuck volume: $tempVolume mCurrentVolume: $volume")

                //设置音量
                mPlayer?.setVolume(tempVolume, tempVolume)
            } catch (e: Exception) {
                if (Logger2.isDebugEnabled()) {
                    throw e
                } else {
                    e.printStackTrace()
                }
            }
        }

        // Handled exactly like a permanent loss: flag, remember playing state, pause.
        override fun onAudioFocusLossTransient() {
            try {
                Log.i(mLogTag, "audioFocusListener onAudioFocusLossTransient")
                isLostAudioFocus = true
                if (mPlayer != null && mPlayer!!.isPlaying) {
                    pausedForFocusLoss = true
                }

                // 暂停
                playWithRequest(null)
            } catch (e: Exception) {
                if (Logger2.isDebugEnabled()) {
                    throw e
                } else {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Source 0 skips the visibility check in beginHideMenuList, so the menu is always shown and
     * hidden 6000 ms later.
     */
    override fun onPageHidden(position: Int) {
        beginHideMenuList(position, 6000)
    }

    private fun setMenuVisible(visible: Boolean) {
        mMenuBtn?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Returns null after onDestroy clears the listener, so pages set up later receive no gesture
     * callbacks.
     */
    fun getTouchListener(): TouchEventCatchView.PlayerGestureListener? {
        return touchListener
    }

    /**
     * Unlike releaseAudioFocus this keeps pausedForFocusLoss; the repository's audio mode is set
     * to true when the player is missing or not playing audio only.
     */
    fun abandonAudioFocus() {
        Log.i(mLogTag, "abandonAudioFocus")
        isLostAudioFocus = true
        val isAudioMode = mPlayer != null && mPlayer!!.isOnlyPlayAudio
        AudioPlayRepository.getInstance().audioMode = !isAudioMode
        AudioFocusCoordinator.abandonFocus("suike_tab_fragment")
    }

    fun showHomeMenu() {
        val parentFragment = parentFragment
        if (parentFragment is HomePageFragment) {
            parentFragment.setPageVisibility(View.VISIBLE)
        }
    }

    /**
     * With the speed mask showing, the pager jumps to the next item at once and the pull direction
     * is forced to 1 so prefetching runs; otherwise the pager is asked to move in direction 1
     * itself.
     */
    private fun onPlayNext() {
        Logger2.debug(mLogTag, "autoPlayNext")
        //播放结束，速度模式下自动播放下一集
        if (mSpeedMask != null && mSpeedMask!!.isShowing()) {
            mPullDirection = 1
            if (mViewPager != null) {
                mViewPager!!.setCurrentItem(mViewPager!!.currentItem + 1, false)
            }
        } else {
            mViewPager?.setDirection(1)
        }
    }

    /**
     * Requires initView to have run, since both the empty view and the pager are unwrapped with
     * !!.
     */
    private fun showEmptyView() {
        mEmptyView!!.visibility = View.VISIBLE
        hideNetworkView()
        requireViewPager().visibility = View.INVISIBLE
    }

    /**
     * 显示菜单层，延时后隐藏
     */
    fun beginHideMenuList(source: Int, delay: Long) {
        mHandler.removeCallbacks(mTipViewRunnable)
        val parentFragment = this.parentFragment
        if (parentFragment !is HomePageFragment) return
        if (source == 1) {
            if (parentFragment.pageVisibility == View.GONE) return
        }

        Log.e(mLogTag, "beginHideMenuList show menu")
        parentFragment.setPageVisibility(View.VISIBLE)
        mMenuBtn?.visibility = View.GONE
        mTipView?.visibility = View.VISIBLE
        mHandler.postDelayed(mTipViewRunnable, delay)
    }

    fun setEndTp(endtp: String?) {
        // endtp is kept as player statistics and read back in onPageSelected.
        mPlayer?.updateStatistics2("endtp", endtp)
    }

    private fun adapterInternal(): VerticalVideoPagerAdapter<FeedVideo>? {
        return mSuikeAdapter
    }

    /**
     * Null is not an ad; only adType values 0, 2, 22 and 38 qualify.
     */
    private fun isAdvertAd(ad: CupidAdState?): Boolean {
        if (ad == null) return false
        return ad.adType == 0 ||
                ad.adType == 2 ||
                ad.adType == 22 ||
                ad.adType == 38
    }

    /**
     * Returns null for an empty list or any index outside 0 until size.
     */
    private fun getVideo(position: Int): FeedVideo? {
        return if (mAllVideos.size == 0) {
            null
        } else if (position >= 0 && position < mAllVideos.size) mAllVideos[position] else null
    }

    /**
     * Throws a NullPointerException if called before initView has found the pager.
     */
    private fun requireViewPager(): PtrVerticalViewPager {
        return mViewPager!!
    }

    /**
     * 隐藏网络异常页
     */
    private fun hideNetworkView() {
        layoutNetwork?.visibility = View.GONE
    }

    /**
     * 显示ViewPager，隐藏空状态
     */
    fun showViewPagerHideTip() {
        requireViewPager().visibility = View.VISIBLE
        mEmptyView!!.visibility = View.GONE
    }

    /**
     * The receiver is created once and started with the application context; onDestroy stops and
     * disposes it.
     */
    private fun initVipHelper() {
        if (playerHelper == null) {
            playerHelper = NetworkStatusReceiver(this)
        }
        val context = context
        context?.applicationContext?.let { playerHelper?.start(it) }
    }

    fun setOverlayTranslation(translation: Int) {
        // Throws if the overlay container was not found in the layout.
        mOverlayContainer!!.translationY = translation.toFloat()
    }

    private fun hideLoadingTip() {
        // Page callbacks are skipped for fragments not attached yet or already removed.
        if (mMainSuikeFragment != null && mMainSuikeFragment!!.isAdded) {
            mMainSuikeFragment!!.onBufferingEnd()
        }
    }

    /**
     * Builds the speed mask with callbacks that read player state and update pager locking, the
     * menu and the bottom bar, then hands the mask to the player.
     */
    private fun initSpeedMask() {
        val mask = SpeedVideoMaskManager.getInstance().createShortMask(mPlayer, object : ShortPlayerControlCallback {
            override fun isPlaying(): Boolean {
                // Checks the player registered with ShortVideoItemFragment rather than mPlayer.
                val player = ShortVideoItemFragment.currentPlayer()
                return player != null && player.isPlaying
            }

            override fun getCurrentQYVideoView(): QYVideoView? {
                return if (mPlayer != null) mPlayer!!.getQYVideoView() else null
            }

            override fun getCurrentPlaySate(): Int {
                // Returns the state type of the player's video view, or 0 when the player or its
                // view is missing.
                if (mPlayer != null && mPlayer?.getQYVideoView() != null) {
                    return mPlayer?.getQYVideoView()?.currentState?.stateType!!
                }
                return 0
            }

            // Limiting locks the pager and shows the home menu; lifting it unlocks the pager and
            // restarts the menu hide timer. The bottom bar is hidden whenever the mask reports it
            // is showing.
            override fun onSpeedLimit(limit: Boolean) {
                if (limit) {
                    showHomeMenu()
                    mViewPager?.lockPager()
                    val statics = SpeakerPB2Statics()
                            .rpage("car_safe_audio_player")
                            .block("tab_bar")
                    PingbackStatistics.sendCommonPingback(statics)
                } else {
                    mViewPager?.setPagerLocked(false)
                    onPageHidden(0)
                }
                mMainSuikeFragment?.onPlayStateChanged(limit)
                if (mBottomBar != null) {
                    mBottomBar!!.visibility =
                            if (mSpeedMask != null && mSpeedMask!!.isShowing()) View.INVISIBLE else View.VISIBLE
                }
            }

            // Mirrors onSpeedLimit for audio mode, sending a pingback under a different rpage.
            override fun updateAudioModeUI(audioMode: Boolean) {
                if (audioMode) {
                    showHomeMenu()
                    mViewPager?.lockPager()
                    val statics = SpeakerPB2Statics()
                            .rpage("audio_player")
                            .block("tab_bar")
                    PingbackStatistics.sendCommonPingback(statics)
                } else {
                    mViewPager?.setPagerLocked(false)
                    onPageHidden(0)
                }
                mMainSuikeFragment?.onPlayStateChanged(audioMode)
                if (mBottomBar != null) {
                    mBottomBar!!.visibility =
                            if (mSpeedMask != null && mSpeedMask!!.isShowing()) View.INVISIBLE else View.VISIBLE
                }
            }
        }, this) as ShortVideoSpeedVideoMask
        mSpeedMask = mask
        mPlayer?.setSpeedManager(mask)
    }

    /**
     * Returns quietly if the pager is missing. The auto-scroll animator needs a measured height,
     * so a layout listener waits for the first non-zero height and then removes itself; the pager
     * keeps three offscreen pages.
     */
    private fun initViewPager() {
        if (mViewPager == null) return
        val observer = mViewPager!!.viewTreeObserver
        if (observer != null) {
            observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (mViewPager?.measuredHeight!! > 0) {
                        mViewPager!!.initAutoScrollAnimator()
                        mViewPager?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    }
                }
            })
        }
        mViewPager!!.setAutoScrollDuration(800)
        mViewPager!!.setOffscreenPageLimit(3)
        mViewPager!!.setAdapter(mSuikeAdapter)
        mViewPager!!.setLoadingListener(object : XVerticalViewPager.LoadingListener {
            override fun onRefresh() {
                this@ShortPlayerFragment.onRefresh()
            }

            override fun onRefreshReset() {
                Logger2.debug(mLogTag, "endRefresh")
            }

            override fun onLoadMore() {
                this@ShortPlayerFragment.onLoadMore()
            }

            override fun onPullProgress() {
                Logger2.debug(mLogTag, "beginToRefresh")
            }
        })
        // The overlay is moved opposite to the bottom animation offset so it follows the pager's
        // content.
        mViewPager!!.setOnBottomAnimationCb { navigationOffsetY: Int -> setOverlayTranslation(-navigationOffsetY) }
        setPageChangeListener()
    }

    private fun setPageChangeListener() {
        mViewPager!!.setOnPageChangeListener(mPageChangeListener)
    }

    /**
     * Posted to the pager's queue so it runs after the current call returns; it replays
     * onPageSelected for the current item and then an idle scroll state, which selects, plays and
     * schedules the menu hide.
     */
    private fun scheduleSelectCurrentPage() {
        val viewPager = mViewPager!!
        viewPager.post {
            if (mPageChangeListener == null) return@post
            mPageChangeListener!!.onPageSelected(mViewPager!!.currentItem)
            mPageChangeListener!!.onPageScrollStateChanged(0)
        }
    }

    private fun loadVideos(requestType: Int) {

        // no more contents
        if (requestType == HotpointFeed.getTypeThree() && !mHasNext) {
            return
        }
        // The empty view is shown while a first load runs on an empty adapter; the request is
        // still sent.
        if (requestType == HotpointFeed.getTypeOne() && adapterInternal() != null && adapterInternal()!!.count == 0) { //空状态
            showEmptyView()
        }
        HotpointFeed.fetchFeed(requestType, mSuikeCallback)
    }

    /**
     * Registers this fragment as audio source suike_tab_fragment with priority 100; onStop
     * unregisters it.
     */
    fun initAudioFocus() {
        Log.i(mLogTag, "initAudioFocus")
        AudioFocusCoordinator.initialize2(QyContext.getAppContext())
        AudioFocusCoordinator.registerSource("suike_tab_fragment", 100, audioFocusListener)
        Log.i(mLogTag, "registerAudioSource: suike_tab_fragment, priority: 100")
    }

    /**
     * With 10 loaded videos the flag is true only at index 9; with an empty list the target is -1
     * and it is never true.
     */
    private fun markLastPage() {
        // True only when the selected index is the last loaded item.
        mLastPage = mCurrentIndex == mAllVideos.size - 1
    }

    /**
     * Triggers when all content are taken
     *
     * @return Condition of all content are taken.
     */
    val isLastPage: Boolean
        get() = mLastPage

    /**
     * 暂停播放，显示错误页
     */
    private fun showErrorView() {
        // Pauses playback first. The network layout is inflated from its stub once and reused; if
        // the stub is gone the error page is not shown. The message depends on whether the network
        // is available.
        if (!isAdded) return
        playWithRequest(null)
        if (layoutNetwork == null) {
            val viewStub = mRootView.findViewById<ViewStub>(IdRes.networkStub)
                    ?: return
            layoutNetwork = viewStub.inflate()
            btnRetry = layoutNetwork?.findViewById(IdRes.retryButton)
            btnRetry?.setOnClickListener(this)
        }
        btnRetry?.visibility = View.VISIBLE
        val error = layoutNetwork?.findViewById<TextView>(IdRes.errorText)
        if (error != null) {
            val res = if (!NetworkUtils2.isNetAvailable(QyContext.getAppContext())) {
                StringRes.networkUnavailable
            } else {
                StringRes.loadFailed
            }
            error.text = getString(res)
        }
        layoutNetwork?.visibility = View.VISIBLE
    }

    /**
     * When retryCount is 0 and an ad was recorded today, it is raised, which makes playVideo use
     * play source 138 instead of 60. The player must be found before createAdapter, since the page
     * factory captures it, and the adapter must exist before initViewPager sets it.
     */
    fun initView() {
        if (AppConfig2.retryCount == 0) {
            mLastAdShowTime = SharedPreferencesFactory.get(context, "LAST_SUIKE_AD_SHOW", 0L)
            if (AdsUtilsHelper.isSameDayOfMillis(mLastAdShowTime, System.currentTimeMillis())) {
                AppConfig2.retryCount++
            }
        }

        // 空状态
        mEmptyView = mRootView.findViewById(IdRes.emptyView)

        // 播放器
        mPlayer = mRootView.findViewById(IdRes.player)
        mPlayer!!.layoutParams
        mPlayer!!.setVideoScaleType(0)

        // 容器ViewPager
        mViewPager = mRootView.findViewById(IdRes.viewPager)
        // The pager does not save or restore its own state, so its position is not restored from
        // saved instance state.
        mViewPager?.isSaveEnabled = false

        //封面、控制条容器
        mOverlayContainer = mRootView.findViewById(IdRes.overlayContainer)
        mTipView = mRootView.findViewById(IdRes.tipView)
        mBottomBar = mRootView.findViewById(IdRes.bottomBar)

        mMenuBtn = mRootView.findViewById(IdRes.menuButton)
        mMenuBtn?.setOnClickListener(this)
        initPlayerListeners()
        createAdapter()
        initViewPager()
        mPlayer?.setAccessibilityScrollListener(object : BaselineVPlayer.AccessibilityScrollListener {
            override fun canScrollForward(): Boolean {
                val count = if (mSuikeAdapter != null) mSuikeAdapter!!.count else 0
                // Scrolling forward is allowed when a later page exists or more may still load.
                return (mViewPager?.currentItem ?: 0) < count -
                        1 || mHasNext
            }

            override fun scrollForward() {
                mViewPager?.setDirection(1)
            }

            override fun canScrollBackward(): Boolean {
                return (mViewPager?.currentItem ?: 0) > 0
            }

            override fun scrollBackward() {
                mViewPager?.setDirection(0)
            }
        })
        isAlive = true

        RalroVexService.getInstance().onActivityNewIntent(activity)
    }

    private fun createAdapter() {
        // The factory ignores the index; each page is built from its FeedVideo and given the
        // shared player.
        mSuikeAdapter = VerticalVideoPagerAdapter(childFragmentManager, mAllVideos) { index, data ->
            ShortVideoItemFragment.newInstance(data as FeedVideo, mPlayer)
        }
        mSuikeAdapter!!.setViewPager(mViewPager)
    }

    private fun initPlayerListeners() {
        // The listener must exist before it is handed to the player, and both are set before
        // initPlayer.
        createPlayerListener()
        mPlayer!!.setVPlayerListener(mVPlayerListener)
        mPlayer!!.initPlayer()
        mPlayer!!.setAdListener(object : CupidAdListener {
            override fun onAdDataSourceReady(adDataSource: QYAdDataSource?) {
                if (adDataSource != null && !TextUtils.isEmpty(adDataSource.getSourceData())) {
                    Logger2.error(mLogTag, "onAdDataSourceReady")
                }
            }

            override fun onPlayerCupidAdStateChange(ad: CupidAdState?) {
                Logger2.error(mLogTag, "onPlayerCupidAdStateChange state = " + ad?.adType)
                // A state of 101 with a qualifying type sends a pingback for types 0 and 2 and
                // runs onAdStarted; state 102 runs onAdFinished; all other states only log.
                if (ad != null && ad.adState == 101 && isAdvertAd(ad)) {
                    var type: String? = null
                    if (ad.adType == 0) {
                        type = "front_ad"
                    } else if (ad.adType == 2) {
                        type = "middle_ad"
                    }
                    if (type != null) {
                        val statics = SpeakerPB2Statics()
                                .rpage(PlayerLauncher.getPlayMode())
                                .block(type)
                        PingbackStatistics.sendCommonPingback(statics)
                    }
                    onAdStarted()
                } else if (ad != null && ad.adState == 102 && isAdvertAd(ad)) {
                    onAdFinished()
                }
            }
        })
    }

    // -------------------------------
    // Player Listener
    // -------------------------------
    private fun createPlayerListener() {
        mVPlayerListener = object : PlayerEventListener {
            override fun onAdStart() {
                Logger2.debug(mLogTag, "Player onNetDataOver::")
                hideLoadingTip()
            }

            override fun onAdEnd() {
                Logger2.debug(mLogTag, "Player onFinishBuffering::")
                hideLoadingTip()
            }

            // Stores endtp 4 so the following page selection does not overwrite it. On the last
            // loaded page the current video is replayed; otherwise the pager advances.
            override fun onCompletion() {
                Logger2.debug(mLogTag, "Player onCompletion::")
                val map: MutableMap<String, String> = HashMap()
                map["t"] = "12"
                PingbackSender.create("12", map).send()
                setEndTp("4")
                markLastPage()
                if (isLastPage) { //播放到最后一页，重新播放当前视频
                    playVideo()
                } else {
                    onPlayNext()
                }
            }

            override fun onVideoSizeChanged(width: Int, height: Int) {}
            override fun onPrepared() {
                mSpeedMask?.startDispatch()
            }

            override fun onBuyInfoReceived(info: BuyInfo?) {
                Logger2.debug(mLogTag, "Player onShowVipTip::")
                hideLoadingTip()
            }

            // Playing and pause callbacks update the page only when the playing tvId belongs to
            // it, so a late event from a previous video does not change the new page's button.
            override fun onPlaying() {
                RalroVexService.getInstance().onSessionChanged(this@ShortPlayerFragment)
                if (shouldApplyPlaybackCallbacksToCurrentFragment()) {
                    mMainSuikeFragment?.updatePlayPauseState()
                }
            }

            override fun onPaused() {
                if (shouldApplyPlaybackCallbacksToCurrentFragment()) {
                    mMainSuikeFragment?.updatePlayPauseState()
                }
            }

            override fun onBufferStart() {}

            override fun onBufferEnd() {
                Logger2.debug(mLogTag, "Player onStartBuffering::")
                showPlayerRetry()
            }

            // On the first start of the process retryCount is raised and, if no ad time was
            // recorded today, the current time is stored. Player info is published before
            // onVideoStart, and focus is requested last.
            override fun onStart() {
                pauseVideoFragment()
                if (AppConfig2.retryCount == 0) {
                    AppConfig2.retryCount = AppConfig2.retryCount + 1
                    if (!AdsUtilsHelper.isSameDayOfMillis(mLastAdShowTime, System.currentTimeMillis())) {
                        SharedPreferencesFactory.set(context, "LAST_SUIKE_AD_SHOW", System.currentTimeMillis())
                    }
                }
                Logger2.debug(mLogTag, "Player onStart::")
                if (mPlayer != null) {
                    val mPlayerInfo = mPlayer!!.playerInfo
                    if (mPlayerInfo != null) {
                        SpeakerPlayerDataCenter.getInstance().setPlayerInfo(mPlayerInfo)
                    }
                }
                onVideoStart()
                requestAudioFocus()
            }

            override fun onProgress(currentTime: Long, totalTime: Long) {
                if (shouldApplyPlaybackCallbacksToCurrentFragment()) {
                    mMainSuikeFragment?.onProgressUpdate(currentTime,
                            totalTime)
                }
            }

            override fun onError(error: PlayerError?) {
                Logger2.debug(mLogTag, "Player onError::$error")
                // Error code 900400 shows the full network error page; every other error goes to
                // the current page fragment.
                if (error != null && error.getErrorCode() == "900400") {
                    showViewPagerHideTip()
                    showErrorView()
                } else {
                    hideLoadingTip()
                    if (shouldApplyPlaybackCallbacksToCurrentFragment()) {
                        mMainSuikeFragment?.onPlayerError(error)
                    }
                }
            }
        }
    }

    /**
     * Asks the coordinator only while focus is marked lost; a refusal pauses playback and leaves
     * the flag set so the next start tries again.
     */
    fun requestAudioFocus() {
        Log.i(mLogTag, "requestAudioFocus: isLostAudioFoucs $isLostAudioFocus")
        if (isLostAudioFocus) {
            Log.i(mLogTag, "requestAudioFocus: start")
            val granted = AudioFocusCoordinator.requestFocus("suike_tab_fragment")
            Log.i(mLogTag, "requestAudioFocus granted: $granted")
            if (!granted) {

                // 暂停媒体
                playWithRequest(null)
            }
            isLostAudioFocus = !granted
        }
    }

    private fun onVideoStart() {
        // Stops any pending request and shows the player view hidden during page selection, even
        // when the page UI update is skipped.
        if (mPlayer != null) {
            mPlayer!!.stopRequest()
            mPlayer!!.visibility = View.VISIBLE
        }
        if (!shouldApplyPlaybackCallbacksToCurrentFragment()) {
            Log.i(mPlayerTAG, "onVideoStart skip fragment UI: playback tvId != current page")
            return
        }
        if (mMainSuikeFragment != null && mMainSuikeFragment!!.isAdded) {
            mMainSuikeFragment!!.onVideoStart()
        }
    }

    override fun playNext() {
        val viewPager = mViewPager ?: return
        // When the next index would equal the item count the user is told this is the last page
        // instead of moving.
        if (mSuikeAdapter?.count == viewPager.currentItem + 1) {
            ToastUtils2.showToastText(QyContext.getAppContext(), "已经是最后一页")
        } else {
            // Direction 1 makes the following idle callback consider prefetching.
            mPullDirection = 1
            viewPager.setCurrentItem(viewPager.currentItem + 1, false)
        }
    }

    override fun playPrevious() {
        val viewPager = mViewPager ?: return
        if (viewPager.currentItem > 0) {
            // Direction 2 prevents the backward move from triggering a load-more.
            mPullDirection = 2
            viewPager.setCurrentItem(viewPager.currentItem - 1, false)
        } else {
            ToastUtils2.showToastText(QyContext.getAppContext(), "已经是第一集")
        }
    }

    /**
     * Clearing pausedForFocusLoss stops a later gain from resuming playback that was deliberately
     * released.
     */
    fun releaseAudioFocus() {
        Log.i(mLogTag, "releaseAudioFocus")
        isLostAudioFocus = true
        pausedForFocusLoss = false
        AudioFocusCoordinator.abandonFocus("suike_tab_fragment")
    }

    private fun resumeIfPaused() {
        // Clears the flag before resuming so a repeated gain cannot resume twice.
        if (pausedForFocusLoss) {
            pausedForFocusLoss = false
            resumePlayback()
        }
    }

    private fun onRefresh() {
        loadVideos(HotpointFeed.getTypeTwo())
    }

    private fun onLoadMore() {
        loadVideos(HotpointFeed.getTypeThree())
    }

    /**
     * A refresh empties the list before the new items are appended and resumes the pager; any
     * other response pauses it. Called before addAll in both feed callbacks.
     */
    private fun handlePullRefresh(type: Int) {
        if (type == HotpointFeed.getTypeTwo()) {
            mAllVideos.clear()
            mViewPager?.onResume()
        } else {
            mViewPager?.onPause()
        }
    }

    /**
     * Prefetches when moving forward and few items remain: with 10 videos, index 6 leaves 10 - 6 =
     * 4, within the limit, so more are loaded; index 5 leaves 5 and nothing is requested.
     */
    private fun onPageScrollIdle() {
        Logger2.debug(mLogTag, "onPageScrollIdle mPullDirection = $mPullDirection")
        val realCurrentSize = mAllVideos.size
        if (realCurrentSize <= 0) return
        if (mPullDirection == 1 && realCurrentSize - mCurrentIndex <= MAX_PREFETCH_NUMS) { //上拉切换到下一个视频
            loadVideos(HotpointFeed.getTypeThree())
        }
    }

    private fun unregisterAudioSource() {
        AudioFocusCoordinator.unregisterSource("suike_tab_fragment")
        Log.i(mLogTag, "unregisterAudioSource: suike_tab_fragment")
    }

    /**
     * Replays a tap at the given point: a down event now and an up event 100 ms later. Both events
     * are recycled only after the up event has been dispatched.
     */
    private fun simulateTouch(x: Float, y: Float) {
        val downTime = SystemClock.uptimeMillis()
        val eventTime = SystemClock.uptimeMillis()
        val event = MotionEvent
                .obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, x, y, 0)
        mPlayer?.dispatchTouchEvent(event)
        val time = SystemClock.uptimeMillis() + 100
        Handler().postDelayed({
            val event2 = MotionEvent.obtain(SystemClock.uptimeMillis(), time, MotionEvent.ACTION_UP, x, y, 0)
            mPlayer?.dispatchTouchEvent(event2)
            event.recycle()
            event2.recycle()
        }, 100)
    }

    /**
     * Decides whether player events belong to the visible page. An empty tvId or 0 always passes;
     * otherwise it passes when it equals the tId of the video at mCurrentIndex, or failing that
     * the tId of the main page fragment. For example, a late event for tvId A after swiping to
     * video B returns false.
     */
    private fun shouldApplyPlaybackCallbacksToCurrentFragment(): Boolean {
        val tvId = if (mPlayer != null && mPlayer!!.playData != null) mPlayer!!.playData.getTvId() else null
        if (TextUtils.isEmpty(tvId) || TextUtils.equals("0", tvId)) {
            Logger2.debug(mPlayerTAG, "  shouldApplyPlaybackCallbacksToCurrentFragment::$tvId")
            return true
        }
        val current = getVideo(mCurrentIndex)
        val currentVid = if (current == null) null else current.tId
        if (!TextUtils.isEmpty(currentVid) && TextUtils.equals(tvId, currentVid)) {
            Logger2.debug(mPlayerTAG, "  shouldApplyPlaybackCallbacksToCurrentFragment::$currentVid")
            return true
        }
        val fragmentVid = mMainSuikeFragment?.feedVideo?.tId
        Logger2.debug(mPlayerTAG, "  shouldApplyPlaybackCallbacksToCurrentFragment::fragTvid $fragmentVid :playTvid $tvId ")
        return !(TextUtils.isEmpty(fragmentVid) || !TextUtils.equals(tvId, fragmentVid))
    }

    private fun resumePlayback() {
        // Focus is requested after resuming and the page's play button and login hint are
        // refreshed.
        mPlayer!!.resumePlayback()
        requestAudioFocus()
        pauseVideoFragment()
        mMainSuikeFragment?.updateLoginHint(true)
    }

    private fun showPlayerRetry() {
        if (mMainSuikeFragment != null && mMainSuikeFragment!!.isAdded) {
            mMainSuikeFragment!!.onBufferingStart()
        }
    }

    /**
     * Does nothing when the current item has no usable tId. Play source is 60 while retryCount is
     * 0 and 138 afterwards. The one-shot extras are cleared after play data is built; preload data
     * is set before the play data and playback start.
     */
    private fun playVideo() {
        val feedVideo = getVideo(mCurrentIndex)
        if (!ValidStringUtils.isUsableValue(feedVideo?.tId)) {
            return
        }
        Log.i(mLogTag, "playVideo: " + mCurrentIndex + " " + feedVideo?.feedTitle)
        mPlayExtra.rpage = "suike_page"
        val creator = PlayDataCreator()
        mPlayExtra.isshortv = "1"
        mPlayExtra.isSaveRC = false
        if (AppConfig2.retryCount == 0) {
            mPlayExtra.playSource = 60
        } else {
            mPlayExtra.playSource = 138
        }
        val playData = creator.create(feedVideo, mPlayExtra,
                mHashMap)

        mPlayExtra.rpage = null
        mPlayExtra.block = null
        mPlayExtra.rseat = null
        mHashMap = null
        val datas = adapterInternal()!!.getPreloadData(mCurrentIndex)
        if (mPlayer != null) {
            mPlayer!!.setPreloadFeeds(datas)
            mPlayer!!.setPlayData(playData)
            mPlayer!!.startPlayback()
            mAutoPlay = false
            requestAudioFocus()
            AppConfig2.timeout
        }
        // Set while this feed plays; onDestroy resets it to 0.
        AppConfig2.loginType = 1
    }

    private fun pauseVideoFragment() {
        if (mMainSuikeFragment != null && mMainSuikeFragment!!.isAdded) {
            mMainSuikeFragment!!.updatePlayPauseState()
        }
    }

    /**
     * The overlay is hidden until the cover arrives. The bitmap is fetched on a new thread at
     * disk-cache level, and coverLoadListener posts the result back to the main thread.
     */
    fun showOverlayAndLoadCover() {
        mOverlayContainer?.visibility = View.INVISIBLE
        val video = getVideo(mCurrentIndex)

        val thread = Thread(Runnable {
            ImageLoader.getBitmapRawData(context, video?.getShowImg(),
                    false, coverLoadListener, AbstractImageLoader.FetchLevel.DISK_CACHE)
        })
        thread.start()
    }

    private fun onAdFinished() {
        // Reverses onAdStarted: the page leaves full screen, the parent mask is hidden, the bottom
        // bar returns and the menu button is hidden.
        menuHidden = false
        mMainSuikeFragment?.setFullScreen(false)
        if (this.parentFragment is HomePageFragment) {
            (this.parentFragment as? HomePageFragment)?.setMaskHidden(true)
        }
        mBottomBar?.visibility = View.VISIBLE
        setMenuVisible(false)
    }

    private fun onAdStarted() {
        menuHidden = true
        mMainSuikeFragment?.setFullScreen(true)
        // A zero delay runs the tip runnable on the next main-thread pass, where menuHidden is
        // already true.
        mHandler.postDelayed(mTipViewRunnable, 0)
        if (this.parentFragment is HomePageFragment) {
            (this.parentFragment as? HomePageFragment)?.setMaskHidden(false)
        }
        mBottomBar?.visibility = View.INVISIBLE
        setMenuVisible(true)
    }

    /**
     * Picks the action from player state: playing pauses through a user request, paused resumes,
     * and any other state starts the current video from scratch. The pingback is sent before
     * acting.
     */
    private fun togglePlayPauseInternal() {
        if (mPlayer?.isPlaying!!) {
            val statics = SpeakerPB2Statics()
                    .rpage("suike_page")
                    .block("video")
                    .rseat("pause")
            PingbackStatistics.sendEventPingback(statics, false)
            playWithRequest(RequestParamFactory.createUserRequest())
        } else if (mPlayer?.isPaused!!) {
            val statics = SpeakerPB2Statics()
                    .rpage("suike_page")
                    .block("video")
                    .rseat("play")
            PingbackStatistics.sendEventPingback(statics, false)
            resumePlayback()
        } else {
            val statics = SpeakerPB2Statics()
                    .rpage("suike_page")
                    .block("video")
                    .rseat("play")
            PingbackStatistics.sendEventPingback(statics, false)
            playVideo()
        }
    }

    private fun playWithRequest(requestParam: RequestParam?) {
        // Returns early when the player is already paused, so repeated pause requests have no
        // effect.
        if (mPlayer != null && mPlayer!!.isPaused) {
            return
        }
        // A request object pauses through the player's ad-aware path and is remembered; null
        // pauses directly and clears the remembered request.
        mRequestParam = if (requestParam != null) {
            mPlayer!!.onPauseAdsRequest(requestParam)
            requestParam
        } else {
            mPlayer!!.pausePlayback()
            null
        }
        pauseVideoFragment()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results are forwarded to the current page only.
        if (mMainSuikeFragment != null) {
            mMainSuikeFragment!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onPlayerTapToggle() {
        togglePlayPauseInternal()
    }

    override fun getPlayerView(): BaseVPlayer? {
        return mPlayer
    }

    override fun onClick(v: View?) {
        val viewId = v?.id
        if (viewId == IdRes.retryButton) {
            // Retry is ignored while offline; otherwise a first-page load is requested.
            if (NetworkUtils2.isOffline(QyContext.getAppContext())) return
            loadVideos(HotpointFeed.getTypeOne())
        } else if (viewId == IdRes.menuButton) {
            v.visibility = View.GONE
            val parentFragment = this.parentFragment
            if (parentFragment is HomePageFragment) parentFragment.setMaskHidden(true)
            // The menu button hides itself and the parent's mask, and the menu layer is shown for
            // 3000 ms.
            beginHideMenuList(0, 3000)
        }
    }

    override fun onDestroy() {
        Logger2.debug(mLogTag, "onDestroy")
        // Cleared first so feed responses arriving during teardown are dropped; endtp 7 is
        // recorded before playback is stopped.
        isAlive = false
        setEndTp("7")

        super.onDestroy()
        RalroVexService.getInstance().onActivityUserLeave(activity)

        mSuikeAdapter?.release()
        mSuikeAdapter = null
        releaseAudioFocus()
        mAllVideos.clear()
        if (playerHelper != null) {
            val context = context
            playerHelper!!.stop(context?.applicationContext)
            playerHelper!!.dispose()
            playerHelper = null
        }
        // The player listener is removed before stopping so no playback callback reaches a
        // fragment being destroyed.
        mPlayer!!.setVPlayerListener(null as PlayerEventListener?)
        if (mPlayer != null) {
            mPlayer!!.stopPlaybackSync("7")
            mPlayer!!.release(0)
        }
        if (mSpeedMask != null) {
            mSpeedMask!!.release()
        }
        mSpeedMask = null
        mPlayer = null
        // Clears the shared player reference held by ShortVideoItemFragment along with the local
        // one.
        ShortVideoItemFragment.clearPlayer()
        mViewPager!!.setOnPageChangeListener(null)
        mViewPager!!.destroy()
        mPageChangeListener = null
        mSecondSuikeFragment = null
        touchListener = null
        mHandler.removeCallbacks(mTipViewRunnable)
        mMainSuikeFragment = null
        AppConfig2.loginType = 0
    }

    override fun onNetworkChanged() {
        // Losing the network shows the error page; regaining it reloads only when the error page
        // was inflated and is currently shown.
        if (!NetworkUtils2.isNetAvailable(QyContext.getAppContext())) {
            showViewPagerHideTip()
            showErrorView()
        } else { //requestFeeds
            if (layoutNetwork == null) return
            if (layoutNetwork!!.isShown) {
                loadVideos(HotpointFeed.getTypeOne())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Logger2.debug(mLogTag, "onResume === " + this.hashCode())
        // An active picture-in-picture window is closed when this page returns.
        if (PictureInPictureUtils.isPipActive()) {
            PictureInPictureUtils.finishPipActivity()
        }

        val statics = SpeakerPB2Statics().rpage("suike_page").addOthers(mPbParams)
        PingbackStatistics.sendPagePingback(statics)
        // An empty list triggers a first load; playback that is already running is left alone,
        // otherwise a paused video resumes or the current page is selected again.
        if (mAllVideos.size == 0) {
            loadVideos(HotpointFeed.getTypeOne())
        }
        if (mPlayer != null && mPlayer!!.isPlaying) return
        resumePlaybackOrSelect()
        requestAudioFocus()
    }

    override fun onPause() {
        super.onPause()
        // While the speed mask is missing or showing, playback continues when the player is gone
        // or plays audio only; in every other case it is paused with a source-2 request and focus
        // is abandoned.
        if (mSpeedMask == null || mSpeedMask!!.isShowing()) {
            if (mPlayer == null || mPlayer!!.isOnlyPlayAudio) return
        }
        playWithRequest(RequestParamFactory.createForSource(2))
        abandonAudioFocus()
    }

    override fun onStart() {
        super.onStart()
        // The source is registered here and unregistered in onStop, so focus callbacks only arrive
        // while the fragment is started.
        initAudioFocus()
    }

    override fun onStop() {
        super.onStop()
        unregisterAudioSource()
    }

    private fun resumePlaybackOrSelect() {
        // With an empty adapter there is nothing to resume or select.
        if (mSuikeAdapter != null && mSuikeAdapter!!.count == 0) return
        if (mPlayer?.isPaused!!) {
            resumePlayback()
        } else {
            scheduleSelectCurrentPage()
        }
    }

    companion object {
        /**
         * Number of remaining items at or below which a forward swipe requests the next feed page.
         */
        private const val MAX_PREFETCH_NUMS = 4
    }
}
