/*
 * Hosts a vertical ViewPager2 of short-video pages that all share one videoView. afterRealPlay
 * asks EpisodeDataHelper for the episode list, and episodeCallback copies it into mediaList and
 * picks the starting item. Each page selection then stops the old playback, and playVideo polls
 * for the new page's holder before attaching videoView and calling voiceSdk.doPlay.
 * currentPosition is the shared state that blocks repeated plays and drives auto-advance in
 * onPlayCompleted, while the "endtp" statistic records why a page changed. The activity also opens
 * a floating window once overlay permission is granted, and on finish either hands audio to a
 * foreground service or stores a quit flag.
 */
package com.galrivan.iv.player.micro

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewStub
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import player.arc.ArcPlayerActHelper
import audio.play.AudioPlayRepository
import carapi.PlayerListener
import ralrovex.service.RalroVexService
import carplayer.MicroPlayerCallback
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig
import com.iqiyi.videoview.PlayExtraData
import com.iqiyi.videoview.player.VideoPlayerPresenter
import com.iqiyi.videoview.util.PlayTools
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract.IVPlayerMedia
import com.iqiyi.videoview.viewconfig.ComponentSpec
import com.galrivan.iv.ivbase.util.PictureInPictureUtils
import com.galrivan.iv.ivbase.util.PlayerLauncher
import com.galrivan.iv.ivbase.util.ToastUtils2
import com.galrivan.iv.mc.pub.ActivityManagerService
import com.galrivan.iv.player.app.PlayerSessionController
import com.galrivan.iv.player.player.FloatingVideoService
import org.velreren.basecard.common.utils.CollectionUtils
import app.config.AppConfig2
import cube.CubeInitCallback
import episode.EpisodeCallback
import episode.EpisodeDataHelper
import app.logging.Logger2
import app.obribex.MicroPagerAdapter
import app.obribex.ObriBexPagerHolder
import navbar.NavigationBarSizes
import network.status.NetworkStatusReceiver
import app.network2.NetworkUtils2
import org.teldetix.video.mode.PlayData
import org.velreren.basecore.utils.SharedPreferencesFactory
import org.velreren.context.QyContext
import app.pingback.PlayerPingbacks
import playerres.R
import playrecord.HistoryController
import app.playrecord.PlayRecord
import app.shortvideo.ShortVideoItemFragment
import app.speed.SpeedManager

@ActivityManagerService.ActivityTag(tag = "MicroActivity")
class MicroActivity : MicroBasePlayerActivity(), NetworkStatusReceiver.NetworkChangeListener, View.OnClickListener {

    /**
     * Created lazily in initComponentListeners and stopped, disposed and set to null in onDestroy.
     */
    private var audioHelper: NetworkStatusReceiver? = null

    private var loadingView: View? = null
    private var errorView: View? = null
    private var errorRetryView: View? = null
    private var backView: View? = null
    private var errorActionView: View? = null
    private var viewPager: ViewPager2? = null
    private var pagerAdapter: MicroPagerAdapter? = null
    private val logTag = "MicroActivity"
    /**
     * This same list instance is handed to MicroPagerAdapter, so it is always cleared and refilled
     * in place and then followed by notifyDataSetChanged.
     */
    private val mediaList = ArrayList<IVPlayerMedia>()
    /**
     * Used up by the first AI-audio play: once it is false, later plays skip the audio-only config
     * and call plain doPlay.
     */
    private var autoPlayEnabled = true
    /**
     * -1 means nothing has played yet. doOnPageSelected ignores a position equal to this value,
     * and playByQpId resets it to -1 to force a replay of the same item.
     */
    private var currentPosition = -1
    /**
     * Holder of the page currently showing videoView. It stays null until playVideo's polling
     * finds it, and it is still the old holder while doOnPageSelected runs.
     */
    private var currentPager: ObriBexPagerHolder? = null
    private var playExtraData: PlayExtraData? = PlayExtraData()
    private var aiAudioMode = false
    private var playerConfig: QYPlayerConfig? = null
    /**
     * Read from the intent extras on every play; a value of 7 makes shouldKeepAudioPlaying return
     * true.
     */
    private var topMenuType: Int? = 0
    private var audioMode = false
    /**
     * Registered with RalroVexService under the key "MicroPlayer" in onResume and unregistered by
     * the same key in onPause.
     */
    private val playerCallback: PlayerListener = MicroPlayerCallback(this)

    /**
     * 页面变化回调
     */
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        // These flags work out whether a drag ended without leaving the first or last page, and in
        // that case a toast is shown.
        private var isDragging = false
        private var pageChanged = false
        private var boundaryHit = false
        private var currentPage = -1
        // A drag arms boundaryHit and a settle (the page really moving) clears it. So reaching
        // IDLE with the flag still set means the user dragged at an edge. Example: on page 0,
        // pulling down gives DRAGGING then IDLE with no SETTLING, which shows the first-episode
        // toast.
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            when (state) {
                ViewPager2.SCROLL_STATE_IDLE -> {
                    // If the drag did switch pages, no edge toast is due.
                    if (pageChanged) {
                        boundaryHit = false
                    }
                    // 不在首尾页时不提示
                    if (currentPage != 0 && currentPage + 1 != pagerAdapter?.itemCount) {
                        boundaryHit = false
                    }
                    if (boundaryHit && currentPage == 0) {
                        ToastUtils2.showToastText(QyContext.appContext, "已经是第一集")
                        boundaryHit = false
                    }
                    // Unlike the first-page branch, this one leaves the reset to the unconditional
                    // line after it.
                    if (boundaryHit && currentPage + 1 == pagerAdapter?.itemCount) {

                        ToastUtils2.showToastText(QyContext.appContext, "已经是最后一集")

                    }
                    boundaryHit = false
                }
                ViewPager2.SCROLL_STATE_DRAGGING -> {
                    isDragging = true
                    pageChanged = false
                    boundaryHit = true
                }

                ViewPager2.SCROLL_STATE_SETTLING -> {
                    boundaryHit = false
                }

            }
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            Log.i(logTag, "onPageSelected: $position")
            // This runs before doOnPageSelected updates currentPosition, so the comparison uses
            // the previous position. Example: moving from 2 to 3 stores "2" and moving from 2 to 1
            // stores "3". An equal position keeps the old value. Stored values "4" and "6", which
            // onPlayCompleted and the episode buttons set just before changing the page, are never
            // overwritten.
            var endtp = voiceSdk?.retrieveStatistics2("endtp")
            if("4" != endtp && "6" != endtp){
                endtp = if (currentPosition > position) "3" else if(currentPosition < position) "2" else endtp
                updateEndTypeStatistic(endtp)

            }

            doOnPageSelected(position)
            // pageChanged is only recomputed for user drags, and currentPage still holds the page
            // from before this selection.
            if (isDragging) {
                pageChanged = position != currentPage
            }
            currentPage = position
            isDragging = false
            boundaryHit = false

        }
    }

    /**
     * Stops the current playback and records the new position. Tearing down the old page and
     * starting the new one are posted so they run after this selection callback returns. Returning
     * early when the position is unchanged keeps a second onPageSelected for the same page from
     * restarting playback.
     */
    private fun doOnPageSelected(position: Int) {
        if (currentPosition == position) {
            // 避免重复刷新
            return
        }

        videoView?.videoPlayerModel?.stopPlayback(false)
        Log.i(logTag, "doOnPageSelected $position mCurrentPos $currentPosition mCurrentPager $currentPager")
        currentPosition = position

        updateSpeedBtnState(currentPosition, mediaList.size)
        viewPager?.post {
            // currentPager still points at the previous page's holder at this point; playVideo
            // replaces it.
            currentPager?.onPageFinish()
            playVideo(position)
        }
    }


    /**
     * 点击事件
     */
    override fun onClick(clickView: View?) {
        // The back arrow and the error screen's retry text both just close the activity.
        if (clickView == errorRetryView || clickView == backView) {
            finish()
        }
    }
    private var extraParams = HashMap<String, String>()
    /**
     * Added to EpisodeDataHelper in afterRealPlay and removed in onDestroy, so results that arrive
     * after destruction are also dropped by the isDestroyed check.
     */
    private var episodeCallback = object : EpisodeCallback {
        @SuppressLint("NotifyDataSetChanged")
        override fun onSuccess(data: List<IVPlayerMedia>, index: Int) {
            if (isDestroyed || isFinishing) return
            if (data.isEmpty()) {
                ToastUtils2.showToastText(QyContext.appContext, "暂无数据")

                Log.i(logTag, "iSVCallback onSuccess size==0 ")
                finish()
                return
            }

            if (isDestroyed || isFinishing || data.isEmpty()) {
                return
            }
            // 确定起播的视频
            val rcCheckPolicy = intent.extras?.getInt("rcCheckPolicy")
            val qpId: String = if (rcCheckPolicy == null || rcCheckPolicy != 0) {
                val history: PlayRecord? =
                    HistoryController.getInstance().getCachedViewHistory(intent.extras?.getString("aid"))
                if (history != null) {
                    history.tvId ?: data[0].qipuId
                } else {
                    data[0].qipuId

                }
            } else {
                intent.extras?.getString("tvid") ?: data[0].qipuId
            }

            // The list swap, the adapter refresh and the start play are run together through
            // CubeInitCallback.post.
            CubeInitCallback.post {
                showPager()
                mediaList.clear()
                mediaList.addAll(data)
                pagerAdapter?.notifyDataSetChanged()
                playByQpId(qpId)

            }


        }

        // showVideoView hides the loading spinner, and showErrorView then hides the pager again
        // and shows the error layout.
        override fun onError(event: Int) {
            if (isDestroyed || isFinishing) return
            showVideoView()
            showErrorView()
        }
    }

    /**
     * Returns null for an empty list or any position outside 0 until size, such as -1.
     */
    private fun getMediaAt(position: Int): IVPlayerMedia? {
        if (CollectionUtils.isEmpty(mediaList)) {
            return null
        }
        return if (position >= 0 && position < mediaList.size) {
            mediaList[position]
        } else {
            null
        }
    }

    private fun showPager() {
        viewPager?.let {
            it.visibility = View.VISIBLE
        }
        errorView?.let {
            it.visibility = View.GONE
        }
    }

    /**
     * 初始化一些播放器相关资源
     */
    private fun initComponentListeners() {

        // 监听网络变化
        if (audioHelper == null) {
            // A repeated call reuses the existing receiver and only calls start again.
            audioHelper = NetworkStatusReceiver(this)
        }
        audioHelper?.start(applicationContext)

        videoView.setPlayerComponentClickListener { componentId, data ->
            onComponentClick(componentId, data)
        }
    }

    private fun onComponentClick(componentId: Long, data: Any?) {
        // ComponentSpec.getComponent maps the raw component id onto the branch constants below;
        // ids that match no branch are ignored.
        when (ComponentSpec.getComponent(componentId)) {
            1L -> {
                // 返回
                if (!ArcPlayerActHelper.stopArcPlayback()) {
                    onBackPressed()
                }
            }

            4096L -> {
                // 选集
                val videoData = data as? IVPlayerMedia ?: return

                // The index in EpisodeDataHelper's list is used directly as the pager position. A
                // media item not found in the list (-1) does nothing.
                val allMedia = EpisodeDataHelper.getAllMedia() ?: return
                val nextIndex = allMedia.indexOf(videoData)
                if (nextIndex != -1) {
                    // "6" is stored before the page change so that onPageSelected keeps it instead
                    // of writing "2" or "3".
                    updateEndTypeStatistic("6")
                    viewPager?.setCurrentItem(nextIndex, false)
                }
            }

            65536L -> {
                // 下一集
                val nextVideo = EpisodeDataHelper.getNextMedia() ?: return

                val allMedia = EpisodeDataHelper.getAllMedia() ?: return

                // An index of -1 leaves the page unchanged, while index 0 shows the last-episode
                // toast instead of moving.
                val nextIndex = allMedia.indexOf(nextVideo)
                if (nextIndex != 0) {
                    if (nextIndex != -1) {
                        updateEndTypeStatistic("6")
                        viewPager?.setCurrentItem(nextIndex, false)
                    }
                }
                else {
                    ToastUtils2.showToastText(QyContext.appContext, "已经是最后一集")
                }
            }


            33554432L -> {
                // 上一集
                val preVideo = EpisodeDataHelper.getPreviousMedia() ?: return

                val allMedia = EpisodeDataHelper.getAllMedia() ?: return

                val preIndex = allMedia.indexOf(preVideo)
                // The first-episode check uses the pager's current item rather than preIndex. No
                // "6" is stored here, so onPageSelected records "3" unless the stored value is
                // already "4" or "6".
                if (viewPager?.currentItem == 0) {
                    ToastUtils2.showToastText(QyContext.appContext, "已经是第一集")
                } else {
                    if (preIndex != -1) {
                        viewPager?.setCurrentItem(preIndex, false)
                    }
                }
            }

            2147483648L -> {
                // 小窗播放
                val hasPermission = Settings.canDrawOverlays(QyContext.appContext)
                if (!hasPermission) {
                    // 申请悬浮窗权限
                    startActivityForResult(
                        Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")),
                        overlayRequestCode
                    )

                } else {
                    finishSilently()
                    // 启动悬浮窗Service
                    startFloatingWindow()
                }
            }

            1073741824L -> {
                // 进入语音模式
                setAudioModeUi(true)
            }
        }
    }

    /**
     * Matched against requestCode in onActivityResult.
     */
    private val overlayRequestCode = 1234


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sends the close action to FloatingVideoService so that a floating window still open from
        // an earlier session goes away when this screen opens.
        closeFloatingWindow()
        initViews2()
        initComponentListeners()
        PlayerSessionController.instance.setPlayerView(videoView)
    }

    /**
     * 界面初始化
     */
    private fun initViews2() {
        loadingView = findViewById(R.id.progress_loading)
        viewPager = findViewById(R.id.view_pager)
        initViewPager()
        backView = findViewById(R.id.iv_detail_back)
        backView?.setOnClickListener(this)
        // The cast requires the back view's parent to be a RelativeLayout. The top margin is
        // NavigationBarSizes.topInset, or 40dp when the inset is still -1.
        val lp = backView?.layoutParams as RelativeLayout.LayoutParams
        lp.topMargin = if ((NavigationBarSizes.topInset == -1)) PlayTools.dpTopx(40) else NavigationBarSizes.topInset
        backView?.layoutParams = lp

    }

    // ViewPager设置
    private fun initViewPager() {
        pagerAdapter = MicroPagerAdapter(mediaList, this@MicroActivity)
        viewPager?.adapter = pagerAdapter
        // Keeps three pages on each side bound, so nearby holders usually exist by the time
        // playVideo looks them up.
        viewPager?.offscreenPageLimit = 3
        viewPager?.registerOnPageChangeCallback(pageChangeListener)
        viewPager?.orientation = ViewPager2.ORIENTATION_VERTICAL
        // Reads the pager's RecyclerView from its declared field "j" by reflection and multiplies
        // the RecyclerView's touch slop by 8, so a vertical swipe must travel further before
        // paging starts. For example, a slop of 16 px becomes 128 px. Any exception, including a
        // missing field, is swallowed and the default slop stays in place.
        try {
            // 获取ViewPager2内部的RecyclerView
            val f = ViewPager2::class.java.getDeclaredField("j")
            f.isAccessible = true
            val recyclerView = f.get(viewPager) as RecyclerView

            // 获取RecyclerView的touchSlop并调整
            val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
            touchSlopField.isAccessible = true
            val touchSlop = touchSlopField.get(recyclerView) as Int
            Log.d(logTag, "touchSlop $touchSlop")
            // 增大touchSlop
            touchSlopField.set(recyclerView, touchSlop * 8)


        } catch (ignored: Exception) {
        }
    }

    /**
     * An unknown id maps to index 0. When the pager already shows that item, setCurrentItem would
     * fire no selection callback, so currentPosition is reset and doOnPageSelected is called
     * directly. Otherwise setCurrentItem triggers onPageSelected, which starts playback.
     */
    private fun playByQpId(id: String) {
        val index = EpisodeDataHelper.getAllMedia()
            ?.indexOf(EpisodeDataHelper.findMediaByQipuId(id)) ?: -1
        Log.e(logTag, "playByQPID $id index= $index currentItem ${viewPager?.currentItem}")
        val realIndex = if (index == -1) 0 else index
        if (viewPager?.currentItem == realIndex) {
            // 重置位置以便重新播放当前项
            currentPosition = -1
            pagerAdapter?.notifyItemChanged(realIndex.toInt())
            doOnPageSelected(realIndex.toInt())
        } else {
            viewPager?.setCurrentItem(realIndex, false)
        }
    }

    /**
     * At the last item, a one-item list replays in place with "11", and a longer list jumps back
     * to item 0. Otherwise "4" is stored and the pager moves one item forward. Example: with 5
     * items, position 4 wraps to 0 and position 2 goes to 3. The scroll is animated only when
     * speed is not supported and audio mode is off.
     */
    override fun onPlayCompleted() {
        super.onPlayCompleted()
        val allMedia = EpisodeDataHelper.getAllMedia() ?: return
        if (currentPosition == allMedia.size - 1) {
            if (currentPosition == 0) {
                updateEndTypeStatistic("11")
                playVideo(currentPosition)
                return
            }
            viewPager?.setCurrentItem(0, false)
            return
        }
        updateEndTypeStatistic("4")
        viewPager?.setCurrentItem(
            viewPager!!.currentItem + 1,
            !(SpeedManager.getInstance().isSpeedSupported || audioMode)
        )
    }

    /**
     * Brings the pager back to currentPosition once the player is ready, and does nothing when
     * EpisodeDataHelper has no list.
     */
    override fun onPlayerReady() {
        super.onPlayerReady()

        val allMedia = EpisodeDataHelper.getAllMedia() ?: return
        if (currentPosition == 0) {
            viewPager?.setCurrentItem(0, false)

        } else {
            viewPager?.setCurrentItem(
                currentPosition,
                !(SpeedManager.getInstance().isSpeedSupported || audioMode)
            )
        }
    }


    /**
     * The page's ViewHolder may not be laid out yet, so this polls the RecyclerView every 50 ms,
     * up to 400 / 50 = 8 attempts, for the holder at the pager's current item. Once the holder is
     * found, it attaches videoView, builds PlayData from mediaList[position] and plays it.
     */
    private fun playVideo(position: Int) {
        Log.i(logTag, "playVideo position $position")
        val recyclerView = viewPager?.getChildAt(0) as RecyclerView?

        var attempts = 0
        val delayMillis = 50L
        val maxWaitTime = 400L
        val maxAttempts = if (maxWaitTime <= 0) 1 else (maxWaitTime / delayMillis).toInt()
        val runnable: Runnable = object : Runnable {
            override fun run() {
                if (isDestroyed || isFinishing || viewPager == null) return

                // The lookup uses viewPager.currentItem, not the position argument; the two match
                // unless the pager moved again before this runnable ran.
                currentPager = recyclerView?.findViewHolderForAdapterPosition(viewPager!!.currentItem) as? ObriBexPagerHolder


                Log.e(logTag, "playVideo: Attempt $attempts" + " - mCurrentPager $currentPager")

                if (currentPager != null) {
                    currentPager?.onPageEnter(videoView)
                    showVideoView()
                    playExtraData?.vvauto = "1"
                    // Proceed with video setup
                    val mediaData = getMediaAt(position)
                    val pb2NextData = PlayerPingbacks.createNextDataWithOpType(
                        PlayerLauncher.getPlayMode(), "ep_list",
                        position.toString(), "0"
                    )
                    if (mediaData != null) {
                        Log.e(logTag, "playVideo: mediaData " + mediaData)
                        EpisodeDataHelper.setCurrentMedia(mediaData)
                        playData =
                            PlayTools.getPlayDataFromMedia(mediaData, pb2NextData)
                        // The AI-audio flags are read from the intent extras on every play. With
                        // autoPlayEnabled, only the first play in AI-audio mode uses the
                        // audio-only config.
                        val aiAudio = intent.extras?.getBoolean("IS_AI_AUDIO_MODE") ?: false
                        val audioPaused = intent.extras?.getBoolean("IS_AI_AUDIO_MODE_PAUSED") ?: false
                        aiAudioMode = aiAudio
                        AudioPlayRepository.getInstance().audioModeEnterActivity = aiAudioMode
                        topMenuType = intent.extras?.getInt("current_top_menu_type", 0)
                        if (aiAudioMode && autoPlayEnabled) {
                            playerConfig = buildPlayerConfig()
                            // The paused flag travels to the player as an "isAudioPaused" entry in
                            // PlayData's extra bundle.
                            if (audioPaused){
                                val map = HashMap<String, String>()
                                map["isAudioPaused"] = "true"
                                playData = PlayData.Builder()
                                    .copyFrom(playData)
                                    .extraBundle(map)
                                    .build()
                            }
                            voiceSdk.doPlay(playData, playerConfig)
                            autoPlayEnabled = false
                        } else {
                            voiceSdk.doPlay(playData)
                            AudioPlayRepository.getInstance().setPlayFromAiAudioMode(false)
                        }
                        return
                    } else {
                        // A null media item means the position is outside mediaList, so polling
                        // stops for good.
                        recyclerView?.removeCallbacks(this)
                        Log.e(logTag,"playVideo  error  because mediaData = null ")

                        // Data error, stop retrying
                        return
                    }


                } else {
                    // Only a missing holder is retried; after the eighth failed attempt the play
                    // is dropped with just a log line.
                    attempts++
                    if (attempts < maxAttempts) {
                        recyclerView?.postDelayed(this, delayMillis)
                    } else {
                        Log.e(logTag, "playVideo: Failed to retrieve mCurrentPager after $attempts attempts.")
                        // Maximum attempts reached, give up
                    }
                }
            }
        }

// Start the check/wait loop
        recyclerView?.post(runnable)
    }

    override fun onMovieStart2() {
        super.onMovieStart2()
        EpisodeDataHelper.currentIndex = videoView.videoPlayerModel.renderHeight
        currentPager?.onMovieStart(videoView)

        videoView.videoPlayerModel?.let {
            val isAudio = it.isAudioMode
            Logger2.info(
                "MicroActivity",
                "doAfterOnMovieStart isSpeeding " + it.isSpeeding
                        + " isAudio " + isAudio
                        + " isAudioMode " + it.isAudioMode
            )
            // Keeps the pager's swipe lock and the adapter's audio state in line with the mode the
            // player actually started in.
            setAudioModeUi(isAudio)
        }
    }

    /**
     * 显示视频列表
     */
    fun showVideoView() {
        if (viewPager != null) {
            viewPager!!.visibility = View.VISIBLE
        }

        if (loadingView != null) {
            loadingView!!.visibility = View.GONE
        }
    }

    /**
     * Inflates the ViewStub once and keeps the views for later calls. The reload button shows the
     * pager only when the network is available, but calls retryPlay either way, while the retry
     * text closes the activity through onClick.
     */
    private fun showErrorView() {
        // 显示错误页面
        if (errorView == null) {
            // If the stub is missing and no error view was inflated earlier, nothing is shown.
            val errorStub = findViewById<ViewStub>(R.id.rlyt_error_stub) ?: return
            errorView = errorStub.inflate()
            errorActionView = errorView?.findViewById(R.id.rl_reload)
            errorActionView?.setOnClickListener { v ->
               if (NetworkUtils2.isNetAvailable(QyContext.appContext)) {
                   showPager()
               }
               retryPlay()
            }

            errorRetryView = this.errorView?.findViewById(R.id.retry_text)
            errorRetryView?.setOnClickListener(this)
        }
        if (viewPager != null) {
            viewPager!!.visibility = View.GONE
        }


        if (errorRetryView != null) {
            errorRetryView!!.visibility = View.VISIBLE
        }

        if (errorView != null) {
            errorView!!.visibility = View.VISIBLE
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the pager laid out while the spinner shows.
     */
    private fun showLoadingView() {
        if (loadingView != null) {
            loadingView!!.visibility = View.VISIBLE

        }
        if (viewPager != null) {
            viewPager!!.visibility = View.INVISIBLE
        }
    }

    /**
     * 启动悬浮窗Service
     */
    private fun startFloatingWindow() {
        // Passes the current album, video and category ids, the playback position truncated to
        // Int, and rcCheckPolicy 2 to the service through PlayerLauncher, together with
        // small-window pingback data.
        val serviceIntent = Intent(this, FloatingVideoService::class.java)
        // 传递必要参数
        val currentInfo = videoView.videoPlayerModel.currentPlayerInfo
        val pb2NextData = PlayerPingbacks.createNextDataWithOpType(
            PlayerLauncher.getPlayMode(), "small_play_btn",
            "small_window_click", "0"
        )
        serviceIntent.putExtra("aid", currentInfo.albumInfo.id)
        serviceIntent.putExtra("tvid", currentInfo.videoInfo.id)
        serviceIntent.putExtra("ctype", currentInfo.albumInfo.ctype)
        serviceIntent.putExtra("rcCheckPolicy", 2)
        serviceIntent.putExtra("TARGET_PROGRESS", videoView.videoPlayerModel.currentPosition.toInt())
        serviceIntent.putExtra("cid", currentInfo.albumInfo.cid.toString())
        serviceIntent.putExtra("stype", currentInfo.videoInfo.subType)

        PlayerLauncher.startPlayerService(this, serviceIntent, pb2NextData)
    }
    /**
     * Asks FloatingVideoService to close by sending an Intent with its close action.
     */
    private fun closeFloatingWindow() {
        val intent = Intent(this, FloatingVideoService::class.java)
        intent.setAction("com.example.floatingwindow.CLOSE")
        startService(intent)
    }


    /**
     * 0 resumes the current page and 1 pauses it; any other value is ignored.
     */
    override fun setAdPlaying(adPlaying: Int) {
        Log.e("test_ad", "micro onAdStateUIChange $adPlaying fragment $currentPager")

        when (adPlaying) {
            0 -> {
                currentPager?.onResume()
            }

            1 -> {
                currentPager?.onPause()
            }
        }
    }
    /**
     * Stores the "endtp" statistic on voiceSdk; onPageSelected reads it back to decide whether to
     * overwrite it.
     */
    fun updateEndTypeStatistic(endType: String?) {
        voiceSdk?.updateStatistics2("endtp", endType)
    }

    override fun showVipPanel() {
        currentPager?.showVipState()
    }
    override fun onResume() {
        super.onResume()
        RalroVexService.getInstance().registerPlayerListener(playerCallback, "MicroPlayer");
        Logger2.info(logTag,"onResume === ${hashCode()}")
        // Closes an active picture-in-picture activity whenever this screen comes to the
        // foreground.
        if (PictureInPictureUtils.isPipActive()){
            PictureInPictureUtils.finishPipActivity()
        }
    }

    override fun onPause() {
        super.onPause()
        RalroVexService.getInstance().unregisterPlayerListener("MicroPlayer");
    }


    /**
     * The callback is removed and "7" is stored before super.onDestroy. The list, adapter, network
     * receiver and pager callback are released afterwards, and the audio-mode and login flags are
     * reset.
     */
    override fun onDestroy() {
        Logger2.info(logTag,"onDestroy")

        EpisodeDataHelper.removeCallback(episodeCallback)
        updateEndTypeStatistic("7")
        super.onDestroy()
        mediaList.clear()
        pagerAdapter?.release()
        pagerAdapter = null

        try {

            if (audioHelper != null) {
                audioHelper?.stop(applicationContext)
                audioHelper?.dispose()
                audioHelper = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AudioPlayRepository.getInstance().audioModeEnterActivity = false
        ShortVideoItemFragment.release()
        viewPager?.let {
            it.unregisterOnPageChangeCallback(pageChangeListener)
        }
        viewPager = null
        AppConfig2.loginType = 0
    }

    override fun onNetworkChanged() {
        val isNetAvailable = NetworkUtils2.isNetAvailable(QyContext.appContext)
        Log.i(logTag,"onNetworkChanged $isNetAvailable")
    }



    /**
     * Shows the spinner, registers episodeCallback and starts loading the episode list for
     * playData's album, video and category. When playData is null, nothing is loaded and the
     * spinner is not shown.
     */
    override fun afterRealPlay() {
        Log.e(
            logTag,
            "initEpisodeData  playData " + playData
        )
        if (playData != null) {
            showLoadingView()
            EpisodeDataHelper.addCallback(episodeCallback)
            EpisodeDataHelper.init7(
                playData!!.albumId,
                playData!!.tvId,
                playData!!.cid,videoView.presenter
            )
        }
    }

    // 处理权限结果
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Re-checks the permission, because the settings screen returns without saying whether the
        // user granted it.
        if (requestCode == overlayRequestCode) {
            if (Settings.canDrawOverlays(this)) {
                finishSilently()
                // 启动Service
                startFloatingWindow()
            } else {
                Toast.makeText(this, "Overlay permission denied", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Applied on the pager's message queue. Swiping is enabled only when speed is not supported
     * and audio mode is off: for example, isAudio true always locks the pager.
     */
    override fun setAudioModeUi(isAudio: Boolean) {
        this.audioMode = isAudio
        viewPager?.let{
            it.post {
                viewPager?.isUserInputEnabled = !SpeedManager.getInstance().isSpeedSupported && !isAudio
                currentPager?.setThumbnailVisibility(View.GONE)
                pagerAdapter?.updateAudio(isAudio)
            }

        }
    }


    // 创建仅播放音频的配置
    private fun buildPlayerConfig(): QYPlayerConfig? {
        // Returns null when the view, model or player view is missing. Otherwise it copies the
        // existing player config and control config and forces onlyPlayAudio(1).
        if (videoView == null || videoView.videoPlayerModel == null) return null
        val qyVideoView = videoView.videoPlayerModel.qyVideoView ?: return null

        val existingConfig = qyVideoView.playerConfig
        val controlConfig = existingConfig?.controlConfig
        val newControlConfig = QYPlayerControlConfig.Builder()
            .copyFrom(controlConfig) // 复制原有配置
            .onlyPlayAudio(1)         // 强制纯音频播放
            .build()
        return QYPlayerConfig.Builder()
            .copyFrom(existingConfig)
            .controlConfig(newControlConfig)
            .build()
    }
    /**
     * The quit flag records whether audio was handed to a service: false when it was, true when
     * the activity stops audio with it.
     */
    override fun finish() {
        Logger2.info(logTag,"finish()")
        if (shouldKeepAudioPlaying()) {
            // 交由 Service 继续播放
            setQuitAudioPlayerFlag(false)
            transferAudioToService()
        } else {
            // 不使用 Service
            setQuitAudioPlayerFlag(true)
            AudioPlayRepository.getInstance().setManualPause(false)

        }
        super.finish()
    }

    private fun setQuitAudioPlayerFlag(quit: Boolean) {
        // Writes the flag under "player_quit_audio_player" in SharedPreferences.
        SharedPreferencesFactory.set(QyContext.appContext, "player_quit_audio_player", quit, true)
    }

    /**
     * 判断是否应该继续音频播放
     */
    private fun shouldKeepAudioPlaying(): Boolean {
        // A set playFromSuikeFragment flag is cleared and gives false. Otherwise topMenuType 7
        // gives true on its own, and in other cases audio or speeding mode must coincide with
        // active playback. A missing model or any exception gives false.
        return try {
            if (AudioPlayRepository.getInstance().playFromSuikeFragment) {
                Logger2.info(logTag, "shouldKeepAudioPlaying: isPlayFromSuikeFragment")
                AudioPlayRepository.getInstance().playFromSuikeFragment = false;
                return false
            }
            val playModel = videoView?.videoPlayerModel
            if (playModel == null) {
                false
            } else {
                // 检查是否处于语音模式
                val isSuikeFragment = topMenuType != null && topMenuType == 7
                val isAudioMode = playModel.isAudioMode
                val isAudio = playModel.isSpeeding
                val isPlaying = playModel.isPlaying
                Logger2.info(logTag,
                    "shouldKeepAudioPlaying: isAudioMode=$isAudioMode, isSpeeding=$isAudio, isPlaying=$isPlaying, topMenuType=$topMenuType")
                isSuikeFragment || ((isAudioMode || isAudio) && isPlaying)
            }
        } catch (e: Exception) {
            Logger2.error(logTag, "shouldKeepAudioPlaying: error", e)
            false
        }
    }

    /**
     * 将音频播放移交给后台服务
     */
    private fun transferAudioToService() {
        // Sends an Intent limited to this app's package with the ids, position, playing state and
        // the s2–s4 statistic fields to startForegroundService. It returns quietly when there is
        // no player info. Missing statistics become empty strings, and extra_is_playing is true
        // only when playing in audio or speeding mode.
        try {
            // 1. 获取播放信息
            val playerInfo = videoView?.videoPlayerModel?.currentPlayerInfo ?: run {
                Logger2.warn(logTag, "transferAudioPlayingToService: playerInfo is null")
                return
            }

            val albumId = playerInfo.albumInfo.id
            val tvId = playerInfo.videoInfo.id
            val cid = playerInfo.albumInfo.cid
            val currentPosition = videoView?.videoPlayerModel?.currentPosition ?: 0L
            val isPlaying = (videoView?.presenter)?.isPlaying ?: false
            val isAudioMode = videoView?.videoPlayerModel?.isAudioMode
            val isAudio = videoView?.videoPlayerModel?.isSpeeding
            val isAudioContent = isPlaying && (isAudioMode == true || isAudio == true)
            val qyVideoView = videoView?.videoPlayerModel?.qyVideoView
            // 获取统计字段
            val s2 = qyVideoView?.retrieveStatisticsBiz2("s2") ?: ""
            val s3 = qyVideoView?.retrieveStatisticsBiz2("s3") ?: ""
            val s4 = qyVideoView?.retrieveStatisticsBiz2("s4") ?: ""
            Logger2.info(logTag, "transferAudioPlayingToService: albumId=$albumId, tvId=$tvId, cid=$cid, position=$currentPosition")

            // 2. 创建 Intent
            val intent = Intent("com.velreren.video.ACTION_TRANSFER_FROM_PLAYER").apply {
                setPackage(QyContext.appContext.packageName)
                putExtra("extra_album_id", albumId)
                putExtra("extra_tv_id", tvId)
                putExtra("extra_cid", cid)
                putExtra("extra_current_position", currentPosition)
                putExtra("extra_is_playing", isAudioContent)
                // 添加统计字段
                putExtra("extra_s2", s2)
                putExtra("extra_s3", s3)
                putExtra("extra_s4", s4)
            }
            // 3. 启动前台服务
            startForegroundService(intent)

            Logger2.info(logTag, "transferAudioPlayingToService: Service started successfully")
        } catch (e: Exception) {
            Logger2.error(logTag, "transferAudioPlayingToService: error", e)
        }
    }

    /**
     * The speed button is updated only when the presenter is a VideoPlayerPresenter; other
     * presenters are left alone.
     */
    private fun updateSpeedBtnState(currentPostion: Int, listSize: Int) {
        var presenter = videoView.mVideoViewPresenter
        if (presenter is VideoPlayerPresenter) {
            presenter.updateSpeedBtnEnable(currentPostion, listSize)
        }
    }

    companion object

}
