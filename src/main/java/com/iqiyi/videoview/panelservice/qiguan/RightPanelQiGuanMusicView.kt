/*
 * Shows a music info panel for the current result taken from QiGuanAIUtil. The panel is inflated
 * into the anchor view and slid in from the right, while the album summary slides out and is
 * hidden 400 ms later. The cover image is loaded, and its dominant color tints a gradient
 * background. The close button fades in as the content scrolls. A close click goes through the
 * presenter, so setPresenter must come before it for the panel to be removed. hideView empties the
 * anchor and drops the activity reference.
 */
package com.iqiyi.videoview.panelservice.qiguan

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.core.widget.NestedScrollView
import app.playerutil.PlayerContextUtils
import com.iqiyi.videoview.LayoutIds
import com.iqiyi.videoview.ViewIds
import com.iqiyi.videoview.panelservice.qiguan.data.ResultInfo
import com.iqiyi.videoview.panelservice.qiguan.request.QiGuanAIUtil
import app.home.adapter.BaseRecyclerAdapter
import java.lang.ref.WeakReference
import androidx.palette.graphics.Palette
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.basecore.imageloader.ImageLoader
import org.velreren.context.QyContext
import org.velreren.speaker.SpeakerLog
import app.logging.Logger2

class RightPanelQiGuanMusicView(activity: Activity, anchorView: ViewGroup) :
    RightPanelQiGuanContract.IView, BaseRecyclerAdapter.OnItemClickListener<ResultInfo> {
    private val TAG = "RightPanelQiGuanMusic"
    /**
     * A weak reference, so this view does not keep the activity alive.
     */
    private var mActivityRef: WeakReference<Activity>? = null
    private val mAnchorView: ViewGroup?
    private var mViewContainer: View? = null
    /**
     * Starts one full own-width to the right and ends at its resting position, sliding in from the
     * right edge.
     */
    private val rightInAnim: Animation? =
        TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f)
    /**
     * The reverse motion, sliding a view from its place out to the right by its own width.
     */
    private val rightOutAnim: Animation? =
        TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f)
    private var mPresenter: RightPanelQiGuanContract.IPresenter? = null
    private var currentResultInfo: ResultInfo? = null

    init {
        mActivityRef = WeakReference(activity)
        mAnchorView = anchorView
    }

    override fun setPresenter(presenter: RightPanelQiGuanContract.IPresenter?) {
        mPresenter = presenter
    }

    /**
     * If there is no current result, it returns before inflating anything, leaving the anchor
     * untouched.
     */
    override fun initView() {
        currentResultInfo = QiGuanAIUtil.getCurrentResultInfo()
        if (currentResultInfo == null) {
            return
        }
        // Falls back to the application context when the reference is null or cleared, as it is
        // after hideView.
        val context: Context =
            if (mActivityRef != null) (if (mActivityRef!!.get() != null) mActivityRef!!.get() else QyContext.getAppContext()) as Context else QyContext.getAppContext()
        val playerContext = PlayerContextUtils.getPlayerContext(context)
        mViewContainer = View.inflate(playerContext, LayoutIds.right_panel_qiguan_music, null)
        val scrollView = mViewContainer?.findViewById<NestedScrollView?>(ViewIds.scroll_view)
        val closeView = mViewContainer?.findViewById<ImageView?>(ViewIds.close_view)
        val albumSum = mAnchorView?.findViewById<View?>(ViewIds.album_summary)
        if (closeView != null) {
            // The presenter removes the panel with an animation, and the album summary is made
            // visible again.
            closeView.setOnClickListener {
                if (mViewContainer != null && mPresenter != null) {
                    mPresenter!!.removePanelViewWithAnim((mViewContainer)!!)
                }
                albumSum?.setVisibility(View.VISIBLE)
            }
        }

        // The container is added to the anchor before its slide-in starts, so the animation runs
        // on an attached view.
        mAnchorView?.addView(mViewContainer)
        rightInAnim!!.setDuration(400)
        mViewContainer?.startAnimation(rightInAnim)
        if (scrollView != null) {
            // The 400 ms delay matches both animation durations, so the summary is hidden only
            // after it has slid out.
            scrollView.postDelayed({
                val observer: ViewTreeObserver? = scrollView.getViewTreeObserver()
                if (observer != null) {
                    // Fade in the close view as the content scrolls, up to 0.7 alpha at 500px.
                    val scrollListener = object : ViewTreeObserver.OnScrollChangedListener {
                        override fun onScrollChanged() {
                            // Scroll is capped at 500 px and mapped to alpha 0 to 0.7. Example:
                            // scrollY 250 gives 250/500*0.7 = 0.35, and 800 is capped to 500,
                            // giving 0.7.
                            val offset = Math.min(
                                500,
                                scrollView.getScrollY()
                            ).toFloat() / 500 * 0.7f
                            closeView?.setAlpha(offset)
                        }
                    }
                    observer.addOnScrollChangedListener(scrollListener)
                    // Keeps the listener registered on whichever tree observer the scroll view has
                    // while attached, and removes it on detach.
                    scrollView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) {
                            v.getViewTreeObserver().addOnScrollChangedListener(scrollListener)
                        }

                        override fun onViewDetachedFromWindow(v: View) {
                            v.getViewTreeObserver().removeOnScrollChangedListener(scrollListener)
                        }
                    })
                }
                albumSum?.setVisibility(View.GONE)
            }, 400)
        }
        // The summary slides out at the same time and for the same 400 ms as the panel slides in.
        rightOutAnim!!.setDuration(400)
        if (albumSum != null) {
            albumSum.startAnimation(rightOutAnim)
        }
        val cover = mViewContainer?.findViewById<ImageView?>(ViewIds.cover_image)
        val background = mViewContainer?.findViewById<ImageView?>(ViewIds.background_image)
        val name = mViewContainer?.findViewById<TextView?>(ViewIds.song_name)
        val albumName = mViewContainer?.findViewById<TextView?>(ViewIds.album_name)
        val author = mViewContainer?.findViewById<TextView?>(ViewIds.singer_name)
        if (currentResultInfo != null) {
            val coverStr = currentResultInfo!!.img
            if (!TextUtils.isEmpty(coverStr) && cover != null) {
                // The cover is loaded only when the result has a non-empty image URL and the
                // layout has a cover view.
                ImageLoader.loadImage(playerContext, coverStr!!, cover,
                    object : AbstractImageLoader.ImageListener {
                        // Load errors are ignored, so the background keeps its layout default.
                        override fun onErrorResponse(errCode: Int) {
                        }

                        override fun onSuccessResponse(bitmap: Bitmap?, url: String?) {
                            if (bitmap == null) {
                                return
                            }
                            // Palette runs asynchronously. The top color blends 70% dominant color
                            // with 30% white, using the given gray when no dominant color is
                            // found. The gradient fades down to color value 0, which is fully
                            // transparent.
                            Palette.from(bitmap).generate { palette ->
                                if (palette != null) {
                                    val gradientDrawable = GradientDrawable(
                                        GradientDrawable.Orientation.TOP_BOTTOM,
                                        intArrayOf(
                                            ColorUtils.blendARGB(Color.WHITE,
                                                palette.getDominantColor(Color.parseColor("#ff181818")), 0.7F),
                                            Color.alpha(0)
                                        )
                                    )
                                    if (background != null) {
                                        background.setBackground(gradientDrawable)
                                    }
                                }
                            }
                        }
                    }, false)
            }

            if (author != null) {
                // Singer and album lines get a fixed label prefix; the song name is shown as is.
                author.setText("歌手：" + currentResultInfo!!.playerName)
            }
            if (albumName != null) {
                albumName.setText("专辑：" + currentResultInfo!!.albumName)
            }
            if (name != null) {
                name.setText(currentResultInfo!!.name)
            }
        }
    }

    /**
     * Removes every child of the anchor, not just this panel's container. In debug builds an
     * exception is rethrown; otherwise it is only printed.
     */
    override fun hideView() {
        try {
            if (mAnchorView != null && mAnchorView.getChildCount() != 0) {
                mAnchorView.removeAllViews()
            }
            mViewContainer = null
            if (mActivityRef != null) {
                mActivityRef!!.clear()
            }
            // After this, a later initView inflates with the application context.
            mActivityRef = null
        } catch (e: Exception) {
            if (Logger2.isDebug()) {
                throw e
            }
            e.printStackTrace()
        }
    }

    override fun updateView() {
    }

    override fun onActivityResume() {
    }

    /**
     * Finishing the activity tears the panel down the same way as hiding it.
     */
    override fun onActivityFinish() {
        hideView()
    }

    /**
     * Item clicks only log the position.
     */
    override fun onClick(adapter: BaseRecyclerAdapter<ResultInfo, *>, view: View, i: Int) {
        SpeakerLog.debug(TAG, "onClick" + i)
    }
}
