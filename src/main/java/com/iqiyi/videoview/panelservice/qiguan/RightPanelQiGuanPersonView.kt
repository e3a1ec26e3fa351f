/*
 * Shows a slide-in side panel describing one recognised person, built from the result that
 * QiGuanAIUtil currently holds. initView reads that result, inflates the layout into the anchor
 * view and slides it in from the right while the anchor's result list slides out and is hidden
 * once the motion ends. It then fills in the name, tags and description, and loads a rounded
 * picture whose dominant colour tints a gradient behind it. The activity is held weakly, and
 * hideView empties the anchor and drops both the container and the activity reference. The close
 * button hands the container to the presenter, which removes it with an animation.
 */
package com.iqiyi.videoview.panelservice.qiguan

import android.animation.ObjectAnimator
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
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.iqiyi.videoview.LayoutIds
import com.iqiyi.videoview.ViewIds
import com.iqiyi.videoview.panelservice.qiguan.data.ResultInfo
import com.iqiyi.videoview.panelservice.qiguan.request.QiGuanAIUtil
import com.galrivan.iv.ivbase.bindAutoContentDescription
import app.startup.DpUtil
import app.playerutil.PlayerContextUtils
import java.lang.ref.WeakReference
import androidx.palette.graphics.Palette
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.basecore.imageloader.ImageLoader
import org.velreren.context.QyContext
import org.velreren.speaker.SpeakerLog
import app.logging.Logger2

class RightPanelQiGuanPersonView(activity: Activity, anchorView: ViewGroup) : RightPanelQiGuanContract.IView {
    private val TAG = "RightPanelQiGuanPerson"

    private var mPresenter: RightPanelQiGuanContract.IPresenter? = null
    /**
     * Weak, so that a panel outliving its screen does not keep the activity alive; hideView clears
     * it.
     */
    private var mActivityRef: WeakReference<Activity>? = null
    private var mViewContainer: View? = null
    private val mAnchorView: ViewGroup? = anchorView
    private var currentResultInfo: ResultInfo? = null

    // 打开
    private val rightInAnim =
        TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f)

    // 关闭
    private val rightOutAnim =
        TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f)

    /**
     * Starts true, matching the fully expanded description; each click on dragLayout flips it.
     */
    private var isOpen = true

    init {
        mActivityRef = WeakReference<Activity>(activity)
    }

    override fun setPresenter(presenter: RightPanelQiGuanContract.IPresenter?) {
        mPresenter = presenter
    }

    /**
     * Rounds the loaded bitmap's corners, then asynchronously paints groundTarget with a vertical
     * gradient taken from the bitmap's colours; load errors are ignored.
     */
    private fun loadImage(context: Context, url: String?, target: ImageView, groundTarget: ImageView?) {

        ImageLoader.loadImage(context, url, target, object : AbstractImageLoader.ImageListener {
            override fun onErrorResponse(e: Int) {

            }

            override fun onSuccessResponse(bitmap: Bitmap?, url: String?) {
                if (bitmap != null) {
                    var cornerRadius = DpUtil.dp2px(20)
                    val roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.resources, bitmap)
                    roundedBitmapDrawable.setCornerRadius(cornerRadius.toFloat())
                    target.setImageDrawable(roundedBitmapDrawable)
                    // fade the background from the image's main color to transparent
                    Palette.from(bitmap)
                        .generate {
                            // Palette may hand back null, in which case the background is left
                            // untouched.
                            if (it != null) {
                                // The top colour is 30% white and 70% dominant colour (blendARGB
                                // weights the second colour by 0.7), with dark grey used when no
                                // dominant colour is found. It fades to fully transparent at the
                                // bottom.
                                val colors = intArrayOf(ColorUtils.blendARGB(Color.WHITE, it.getDominantColor(Color.parseColor("#FF181818")), 0.7f), 0x00000000)
                                val drawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
                                groundTarget?.background = drawable
                            }
                        }
                }
            }

        }, false)
    }


    /**
     * Any exception is rethrown in debug builds and only printed otherwise.
     */
    override fun hideView() {
        try {
            if (mAnchorView != null) {
                if (mAnchorView.childCount != 0) {
                    mAnchorView.removeAllViews()
                }
            }
            mViewContainer = null
            mActivityRef?.clear()
            mActivityRef = null
        } catch (e: java.lang.Exception) {
            if (Logger2.isDebug()) {
                throw e
            }
            e.printStackTrace()
        }
    }

    /**
     * Does nothing at all when there is no current result, so no panel is added.
     */
    override fun initView() {
        val resultInfo = QiGuanAIUtil.getCurrentResultInfo()
        currentResultInfo = resultInfo
        if (resultInfo == null) {
            return
        }

        val activity: Activity? = mActivityRef?.get()
        // Falls back to the application context when the activity is already gone.
        val context: Context = activity ?: QyContext.getAppContext()
        val view = View.inflate(PlayerContextUtils.getPlayerContext(context), LayoutIds.personPanel, null)

        mViewContainer = view

        val dragLayout = view.findViewById<LinearLayout?>(ViewIds.dragLayout)
        val tvOpenState = view.findViewById<TextView?>(ViewIds.tvOpenState)
        val tv_desc = view.findViewById<TextView?>(ViewIds.tvDesc)
        val ivTriangle = view.findViewById<ImageView?>(ViewIds.ivTriangle)

        val scrollView = view.findViewById<ScrollView?>(ViewIds.scrollView)
        val ivClose = view.findViewById<ImageView?>(ViewIds.ivClose)
        val tvName = view.findViewById<TextView?>(ViewIds.tvName)
        val tvTags = view.findViewById<TextView?>(ViewIds.tvTags)
        val ivImg = view.findViewById<ImageView?>(ViewIds.ivImg)
        val ivImgBg = view.findViewById<ImageView?>(ViewIds.ivImgBg)
        // The result list is looked up in the anchor before the new panel is added, so that it can
        // be slid out and hidden underneath.
        val llResult = mAnchorView?.findViewById<View?>(ViewIds.llResult)
        mAnchorView?.addView(view)
        rightInAnim.duration = 400.toLong()

        view.startAnimation(rightInAnim)

        // The 400 ms delay equals both slide durations, so the setup below runs after the panel
        // has arrived and the result list has left.
        scrollView?.postDelayed(
            {
                val scrollListener = ViewTreeObserver.OnScrollChangedListener {
                    var scrollY = scrollView.scrollY
                    // The close button fades in as the content scrolls and stops at 0.7 opacity.
                    // For example, scrollY 250 gives 250/500 = 0.5, then alpha 0.35; anything from
                    // 500 up gives 0.7.
                    val temp = Math.min(500, scrollY).toFloat() / 500.toFloat()
                    val ratio = temp * 0.7f
                    SpeakerLog.info(TAG, "scrollY 16842963 ratio $temp alpha $ratio ")
                    ivClose?.alpha = ratio
                }
                // Registered now because the view is already attached, and again on every later
                // attach; each detach unregisters it from that window's observer.
                scrollView.viewTreeObserver?.addOnScrollChangedListener(scrollListener)
                scrollView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        v.viewTreeObserver.addOnScrollChangedListener(scrollListener)
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                        v.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
                    }
                })
                llResult?.visibility = View.GONE
            }
            , 400.toLong()
        )

        rightOutAnim.duration = 400.toLong()
        llResult?.startAnimation(rightOutAnim)

        tv_desc?.text = resultInfo.desc
        tvName?.text = resultInfo.name

        // Each occupation is followed by one space, so "a","b" becomes "a b ".
        val tags = StringBuffer()
        resultInfo.occupation?.forEach {
            tags.append(it)
            tags.append(" ")
        }
        var tagText = resultInfo.character
        // With a character name, a line naming that role comes before the occupations; otherwise
        // only the occupations are shown.
        if (!TextUtils.isEmpty(tagText)) {
            tvTags?.text = "饰  $tagText" + " \n" + tags
        } else {
            tvTags?.text = "" + tags
        }

        // The stand-alone image is preferred, and the video image is used only when it is empty.
        var imgPath: String?
        if (TextUtils.isEmpty(resultInfo.img)) {
            imgPath = resultInfo.imgVideo
        } else {
            imgPath = resultInfo.img
        }
        if (!TextUtils.isEmpty(imgPath) && ivImg != null) {
            var activity = mActivityRef?.get()
            // The picture is loaded only while the activity is still alive; there is no
            // app-context fallback here.
            if (activity != null) {

                loadImage(activity, imgPath, ivImg, ivImgBg)
            }
        }

        if (dragLayout != null) {
            dragLayout?.bindAutoContentDescription(tvOpenState!!, "收起")
        }
        dragLayout?.setOnClickListener {
            // Collapsing limits the description to 3 lines and flips the triangle from 0° to 180°
            // about X; expanding lifts the limit and flips it back, over 300 ms.
            isOpen = !isOpen
            if (isOpen) {
                tvOpenState?.text = "收起"
                tv_desc?.maxLines = Integer.MAX_VALUE
            } else {
                tvOpenState?.text = "展开"
                tv_desc?.maxLines = 3
            }
            ObjectAnimator.ofFloat(ivTriangle, "rotationX", if (isOpen) 180F else 0f, if (isOpen) 0f else 180F)
                .apply {
                    duration = 300
                }
                .start()
        }

        // The anchor's result list is made visible again before the presenter removes this panel.
        ivClose?.setOnClickListener {
            if (mViewContainer != null) {
                llResult?.visibility = View.VISIBLE
                mPresenter?.removePanelViewWithAnim(mViewContainer!!)
            }
        }
    }

    override fun updateView() {
    }

    override fun onActivityResume() {
    }

    override fun onActivityFinish() {
        hideView()
    }

}
