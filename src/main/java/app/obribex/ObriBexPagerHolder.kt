/*
 * Holds one RecyclerView page that shows a cover image and a thumbnail, and temporarily hosts a
 * video view that moves between pages. bindVideoData sizes and loads the cover for the bound
 * media. The page callbacks (onPageEnter, onMovieStart, onPause, onResume, onPageFinish and
 * showVipState) move the video view in and out and toggle thumbnail and ad visibility. Every
 * visibility change goes through setThumbnailVisibility and then setViewVisible, which apply
 * overrides based on first-page state, audio mode, speed support, the shared play count and the
 * paused flag. Each construction increments PlayerLauncher.playCount, and the first holder ever
 * created is treated as the first page.
 */
package app.obribex

import android.annotation.SuppressLint
import android.graphics.drawable.Animatable
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.network2.NetworkUtils2
import app.speed.SpeedManager
import app.startup.DeviceFeatures
import app.util.DisplayUtils
import app.error.ErrorReporter
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.iqiyi.videoview.player.QiyiVideoView
import com.iqiyi.videoview.util.PlayTools
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract.IVPlayerMedia
import com.galrivan.iv.ivbase.util.PlayerLauncher
import org.velreren.basecard.common.utils.StringUtils2
import episode.EpisodeDataHelper
import navigation.NavigationBarSizes
import org.velreren.basecore.widget.QiyiDraweeView
import org.velreren.context.QyContext
import player3.ViewIds
import app.logging.Logger2

class ObriBexPagerHolder(itemView: View, audio: Boolean) : RecyclerView.ViewHolder(itemView) {
    private var mLogTag: String = "ObriBexPagerHolder "
    /**
     * Stays -1 until bindVideoData runs; it is appended to logTag.
     */
    private var mCurrentPage = -1
    private var mThumbnailView: View? = null
    private var mCoverView: QiyiDraweeView? = null

    //播放器容器
    private var mPlayerContainer: RelativeLayout? = null
    private var mFeedId: String? = ""

    private var mAudio = false
    /**
     * True from onPageEnter until onPageFinish; while true, a rebind does not re-show the
     * thumbnail.
     */
    private var mPageEnter = false
    /**
     * Set in init from the play count and cleared by the first onMovieStart; while true, the
     * thumbnail is forced to GONE.
     */
    private var mIsFirstPage = true
    /**
     * While false, setViewVisible hides every view it is given if the play count is exactly 1.
     */
    private var mIsPaused = false
    private var mMediaData: IVPlayerMedia? = null
    private var mAdContainer: LinearLayout? = null
    private var mTopImage: ImageView? = null
    private var mLiveComContainer: LinearLayout? = null
    /**
     * The media is stored before updateCoverLayout and loadCoverImage run, because both read
     * mMediaData.
     */
    fun bindVideoData(videoData: IVPlayerMedia, position: Int, isApplyAud: Boolean) {
        mAudio = isApplyAud
        mCurrentPage = position
        mMediaData = videoData
        mFeedId = videoData.qipuId
        updateCoverLayout()
        loadCoverImage()
        Logger2.log(logTag, "bindVideoData: isPageEnter $mPageEnter mAudio $mAudio mCurrentPage $mCurrentPage mFeedId $mFeedId ")
        if (!mPageEnter) {
            setThumbnailVisibility(View.VISIBLE)
        }
    }

    val coverView: QiyiDraweeView?
        get() = mCoverView

    /**
     * Derives a sized cover URL from the first-frame cover. For example, "a.jpg" with screenSize
     * "720x1280" becomes "a_720_1280.jpg". An empty or malformed screenSize falls back to
     * "_480_270". Every ".jpg" in the string is replaced, and a null cover gives null.
     */
    val coverUrl: String?
        get() {
            val cover = mMediaData?.fstFrmCov
            val screenSize = mMediaData?.screenSize
            if (StringUtils2.isEmpty(screenSize)) {
                return if (cover != null) cover.replace(".jpg", "_480_270.jpg") else null
            }
            // The size is used only when splitting on "x" yields exactly two parts.
            val pxList = screenSize?.split("x")
            return if (pxList != null && pxList.size == 2) {
                if (cover != null) cover.replace(".jpg", "_" + pxList[0] + "_" + pxList[1] + ".jpg") else null
            } else {
                if (cover != null) cover.replace(".jpg", "_480_270.jpg") else null
            }
        }

    val logTag: String
        get() = "$mLogTag$mCurrentPage"

    fun onResume() {
        mIsPaused = false
        setThumbnailVisibility(View.GONE)
        setAdVisibility(View.GONE)
    }

    /**
     * Pausing reveals the ad container, and resuming hides it again; the thumbnail is hidden in
     * both cases.
     */
    fun onPause() {
        mIsPaused = true
        setThumbnailVisibility(View.GONE)
        setAdVisibility(View.VISIBLE)
    }

    fun onMovieStart(videoView: QiyiVideoView) {
        Logger2.log(logTag, "onMovieStart")
        mIsFirstPage = false
        setAdVisibility(View.GONE)
        setThumbnailVisibility(View.GONE)
    }

    fun onPageEnter(videoView: QiyiVideoView) {
        mPageEnter = true
        Logger2.log(logTag, "onPageEnter")
        if (mPlayerContainer != null) {
            // The view is added only if it is not already a child here. It is first detached from
            // its previous page, because an Android view cannot be added while it still has a
            // parent.
            if (mPlayerContainer!!.indexOfChild(videoView) == -1) {
                setThumbnailVisibility(View.VISIBLE)
                val oldParent = videoView.parent
                if (oldParent is ViewGroup) {
                    oldParent.removeView(videoView)
                }
                mPlayerContainer!!.addView(videoView)
                Logger2.log(logTag, "addView $videoView")
            }
        }
        if (mAdContainer != null) {
            videoView.videoPlayerModel?.qyVideoView?.setAdParentContainer(mAdContainer)
        }
        // Without a network connection, the thumbnail is hidden even though it was just shown
        // above.
        if (!NetworkUtils2.isNetAvailable(QyContext.getAppContext())) {
            Logger2.log(logTag, "onPageEnter isNetAvailable =false")
            setThumbnailVisibility(View.GONE)
        }
    }

    fun onPageFinish() {
        Logger2.log(logTag, "onPageFinish")
        mPageEnter = false
        // Clearing the container detaches the video view, so the next onPageEnter on any holder
        // can add it again.
        mPlayerContainer?.removeAllViews()
        mLiveComContainer?.removeAllViews()
        mAdContainer?.removeAllViews()
        setThumbnailVisibility(View.VISIBLE)
    }

    private fun setAdVisibility(visibility: Int) {
        setViewVisible(mAdContainer, visibility)
    }

    fun setThumbnailVisibility(visibility: Int) {
        var visibility = visibility
        // The first page, audio mode, and speed support each override the request and keep the
        // thumbnail hidden.
        if (mIsFirstPage || mAudio || SpeedManager.getInstance().isSpeedSupported) {
            visibility = View.GONE
        }
        val msg = if (visibility == View.GONE) " GONE" else " VISIBLE"
        Logger2.log(logTag, "setThumbnailVisibility: $msg mAudio $mAudio isFirstPage $mIsFirstPage isLimitVideo ${SpeedManager.getInstance().isSpeedSupported}")
        setViewVisible(mThumbnailView, visibility)
    }

    private fun setViewVisible(view: View?, visibility: Int) {
        // With exactly one holder counted and playback not paused, the requested visibility is
        // ignored and the view is hidden.
        if (PlayerLauncher.playCount == 1 && !mIsPaused) {
            view?.visibility = View.GONE
            return
        }
        Log.i(logTag, "setViewVisible ${mMediaData?.title} $visibility")
        view?.visibility = visibility
    }

    @SuppressLint("SuspiciousIndentation")
    private fun updateCoverLayout() {
        // Requires the cover view to exist and to sit in a RelativeLayout, otherwise this throws.
        val coverParams = mCoverView!!.layoutParams as RelativeLayout.LayoutParams
        val screenSize = mMediaData?.screenSize
        var height: Int

        // Without a screen size, the cover fills the whole screen.
        if (screenSize == null) {
            height = DisplayUtils.getScreenHeight()
            coverParams.width = DisplayUtils.getScreenWidth()
        } else {
            height = EpisodeDataHelper.currentIndex
            if (height == 0) {
                height = DisplayUtils.getScreenHeight()
            }
            if (NavigationBarSizes.width != -1 && NavigationBarSizes.height != -1) {
                height = DisplayUtils.getScreenHeight()
            }
            try {
                val size = screenSize.split("x")
                val h = size[0].toFloat()
                val w = size[1].toFloat()
                // Width is the first size part divided by the second, times the height; for
                // example, "1080x1920" with height 1920 gives 1080. A parse failure is reported
                // and leaves the width unchanged, but the height is still applied.
                coverParams.width = (h / w * height).toInt()
            } catch (e: Exception) {
                ErrorReporter.report(e)
            }
        }
        coverParams.height = height
        mCoverView!!.layoutParams = coverParams
    }

    private fun loadCoverImage() {
        // pic only decides whether to load anything; the image actually requested comes from
        // coverUrl.
        val url = mMediaData?.pic ?: ""
        if (TextUtils.isEmpty(url)) {
            return
        }
        if (!TextUtils.isEmpty(url) && !StringUtils2.isEmpty(coverUrl)) {
            mCoverView?.setImageURI(Uri.parse(coverUrl), null, object : BaseControllerListener<ImageInfo?>() {
                override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                    if (imageInfo == null) {
                        return
                    }
                    if (mMediaData == null) {
                        return
                    }
                    val centerImageHeight = imageInfo.height
                    val centerImageWidth = imageInfo.width
                    // Square or landscape images are fitted whole, while portrait images are
                    // cropped to fill the view.
                    if (centerImageHeight <= centerImageWidth) {
                        //横向封面
                        coverView!!.scaleType = ImageView.ScaleType.FIT_CENTER
                    } else {
                        coverView!!.scaleType = ImageView.ScaleType.CENTER_CROP
                    }
                }
            }, false)
        }
    }

    fun showVipState() {
        Logger2.log(logTag, "showVIP")
        setAdVisibility(View.GONE)
        setThumbnailVisibility(View.GONE)
    }


    companion object {
        /**
         * Always returns true, so the cover consumes every touch event it receives.
         */
        private fun consumeTouch(v: View, event: MotionEvent): Boolean {
            return true
        }
    }

    init {
        mAudio = audio
        // The check is made before the increment, so only a holder created while the count is 0
        // counts as the first page.
        mIsFirstPage = PlayerLauncher.playCount == 0
        PlayerLauncher.playCount++
        mThumbnailView = itemView.findViewById(ViewIds.thumbnail)
        mCoverView = itemView.findViewById(ViewIds.cover)
        mPlayerContainer = itemView.findViewById(ViewIds.playerContainer)
        mLiveComContainer = itemView.findViewById(ViewIds.liveComContainer)
        mAdContainer = itemView.findViewById(ViewIds.adContainer)
        mTopImage = itemView.findViewById(ViewIds.topImage)
        setThumbnailVisibility(View.VISIBLE)

        //类似于沉浸式状态栏，top图需要调整下位置
        if (!DeviceFeatures.isTopInsetDisabled() && !DeviceFeatures.isTopInsetApplied()) {
            // The top image must sit in a RelativeLayout. Its top margin uses
            // NavigationBarSizes.topMargin when known, otherwise 40 dp converted to pixels.
            val layoutParams = mTopImage?.layoutParams as RelativeLayout.LayoutParams
            layoutParams.topMargin = if (NavigationBarSizes.topMargin != -1) NavigationBarSizes.topMargin else PlayTools.dpTopx(40)
            mTopImage?.layoutParams = layoutParams
        }
        mCoverView?.setOnTouchListener { v, event ->
            consumeTouch(v, event)
        }
        Logger2.log(logTag, "initView ===== $mAudio")
    }
}
