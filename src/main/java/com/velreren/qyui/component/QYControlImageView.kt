/*
 * Shows an image through a Fresco drawee view: it sizes itself from an aspect ratio, maps numeric
 * scale codes to Fresco scale types, clips itself to a shape with ViewBorderHelper, and overlays
 * marks managed by MarkManager. Settings are read from XML into the ratio, aspect-ratio, scale and
 * shape fields, and applyLayout pushes them to the view. applyInfo overwrites the same fields from
 * a ComponentStyle and runs applyLayout again. setMark tags each request with a key so that only
 * the newest set of marks is applied. onDraw paints the image, then the marks, then the shape
 * helper, and TouchHandler offers touches to the marks before normal view handling.
 */
package com.velreren.qyui.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.SystemClock
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.StateSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.imagepipeline.image.ImageInfo
import com.velreren.qyui.component.token.TokenOverrides
import com.velreren.qyui.component.token.TokenRegistry
import com.velreren.qyui.utils.ViewBorderHelper
import com.velreren.qyui.view.MarkAnchorView
import com.velreren.qyui.widget.QYCBaseDraweeView
import com.velreren.qyui.widget.mark.MarkData
import com.velreren.qyui.widget.mark.MarkManager
import attribute.ComponentStyle
import player.ui.BasicTokenReceiver
import com.google.android.material.shape.AbsoluteCornerSize
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.RelativeCornerSize
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

open class QYControlImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : QYCBaseDraweeView(
        context,
        attrs,
        defStyleAttr
), LifecycleEventObserver, BasicTokenReceiver {
    // ratio code, see aspectRatioOf
    private var mRatio = 2
    /**
     * Width:height text such as "3:4"; when it is non-empty, applyLayout uses it instead of
     * mRatio, so setRadio empties it to let the ratio code take effect.
     */
    private var aspectRatio = "3:4"
    // 0 scaleToFill, 1 aspectFit, 10-16 the platform scale types, otherwise aspectFill
    private var mScaleType = 2
    // 0 square, 1 round, 2 circle, 100 and 101 rounded on two corners only
    private var mShape = 1
    /**
     * onAttachedToWindow registers this view as a lifecycle observer only while this is true.
     */
    private var observeLifecycle = false

    /**
     * Pressed alpha handling: drawableStateChanged matches this state set, switches to
     * pressedAlpha while pressed, and restores normalAlpha otherwise.
     */
    private var pressedState = intArrayOf(android.R.attr.state_pressed)
    private var pressedAlpha = 1f
    private var normalAlpha = 1f

    /**
     * Held weakly so the view does not keep the animation alive; onStateChanged starts it on
     * resume and stops it on other events.
     */
    private var animationRef: WeakReference<Animatable>? = null
    /**
     * Backing fields for the lazy getters mImageShapeHelper and mMarkViewSet.
     */
    private var imageShapeHelper: ViewBorderHelper? = null
    private var markViewSet: MarkManager? = null

    /**
     * Created once in applyLayout and passed with every setImageURI call, so image load callbacks
     * go through one delegating listener.
     */
    private var listener: DelegatingControllerListener? = null
    /**
     * Key of the most recent setMark call; refreshMarks compares against it and drops requests
     * that have since been superseded.
     */
    var mCurrentKey: String? = null
    private val touchHandler = TouchHandler(context, this)

    /**
     * Attributes are read before applyLayout so the first layout uses the XML ratio, scale type
     * and shape and not only the field defaults.
     */
    init {
        readAttributes(context, attrs)
        applyLayout()
        init(context, attrs)
    }

    companion object {
        /**
         * One pool of three threads shared by every instance; setMark uses it only when
         * useAsyncMarks is true, and otherwise refreshes marks on the calling thread.
         */
        private val useAsyncMarks = false
        private val executor: ExecutorService = Executors.newFixedThreadPool(3);
    }

    /**
     * Creates the helper on first access, so later reads get the same instance.
     */
    private val mImageShapeHelper: ViewBorderHelper?
        get() {
            if (imageShapeHelper == null) {
                imageShapeHelper = ViewBorderHelper()
            }
            return imageShapeHelper
        }

    /**
     * Created on first access and bound to this view, so marks work without explicit setup.
     */
    private val mMarkViewSet: MarkManager?
        get() {
            if (markViewSet == null) {
                markViewSet = MarkManager(this)
            }
            return markViewSet
        }

    /**
     * Only a changed code does anything; without a hierarchy the code is just stored, and
     * applyLayout applies it later.
     */
    fun setScaleType(scaleType: Int) {
        if (this.mScaleType != scaleType) {
            this.mScaleType = scaleType
            if (hasHierarchy() && hierarchy != null) {
                hierarchy.actualImageScaleType = toScaleType(scaleType)
            }
        }
    }

    /**
     * Converts the platform scale type to codes 10 to 16; MATRIX has no code and is ignored.
     */
    override fun setScaleType(scaleType: ImageView.ScaleType) {
        toScaleTypeCode(scaleType)?.let { this.setScaleType(it) }
    }

    /**
     * When all four marks are null, the marks are cleared directly and mCurrentKey is left
     * unchanged. The logged time is nanoseconds divided by 1,000,000, giving milliseconds.
     */
    fun setMark(mark1: MarkData?, mark2: MarkData?, mark3: MarkData?, mark4: MarkData?) {
        if (mark1 == null && mark2 == null && mark3 == null && mark4 == null) {
            mMarkViewSet?.tryAddMarks(this, null, null, null, null)
            return
        }
        mCurrentKey = marksKey(mark1, mark2, mark3, mark4)
        val start = SystemClock.elapsedRealtimeNanos()
        if (useAsyncMarks)
            executor.submit(RefreshMarksTask(this, mark1, mark2, mark3, mark4))
        else
            refreshMarks(mark1, mark2, mark3, mark4)
        Log.d("QYControlImageView", "setMarksetMark:" + (SystemClock.elapsedRealtimeNanos() - start) / 1000000f + "ms")
    }

    /**
     * Skips the request if a newer setMark changed mCurrentKey in the meantime. It uses
     * postInvalidate because it can run on an executor thread.
     */
    private fun refreshMarks(mark1: MarkData?, mark2: MarkData?, mark3: MarkData?, mark4: MarkData?) {
        if (TextUtils.equals(marksKey(mark1, mark2, mark3, mark4), mCurrentKey)) {
            if (mMarkViewSet?.tryAddMarks(this, mark1, mark2, mark3, mark4) == true)
                postInvalidate()
        }
    }

    /**
     * Joins the four hash codes as text, with a null mark written as "null", then hashes that
     * text. For example, only mark1 with hash 7 gives "7nullnullnull". Equal mark hashes in the
     * same slots give equal keys.
     */
    @Synchronized
    private fun marksKey(mark1: MarkData?, mark2: MarkData?, mark3: MarkData?, mark4: MarkData?): String {
        val integer = mark1?.hashCode()
        val integer1 = mark2?.hashCode()
        val integer2 = mark3?.hashCode()
        val integer3 = mark4?.hashCode()
        return ("" + integer + integer1 + integer2 + integer3).hashCode().toString()
    }

    /**
     * Updates marks already shown instead of adding them, and redraws only when the manager
     * reports a change; invalidate requires the UI thread.
     */
    fun invalidateMarks(mark1: MarkData?, mark2: MarkData?, mark3: MarkData?, mark4: MarkData?) {
        if (mMarkViewSet?.updateMarks(this, mark1, mark2, mark3, mark4) == true)
            invalidate()
    }

    /**
     * Lets every MarkAnchorView sibling in the parent draw its mark onto this view's canvas; any
     * exception skips the remaining siblings.
     */
    private fun drawMarkDrawableList(canvas: Canvas) {
        try {
            val rootView = parent
            if (rootView is ViewGroup) {
                val rootGroup = rootView
                val count = rootGroup.childCount
                for (i in 0 until count) {
                    val view = rootGroup.getChildAt(i)
                    if (view is MarkAnchorView)
                        view.drawMarkDrawableInAnchorView(canvas)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Acts only when the code differs from the current one. Emptying aspectRatio makes later
     * applyLayout calls use the code too.
     */
    fun setRadio(radio: Int) {
        if (this.mRatio != radio) {
            this.mRatio = radio
            this.aspectRatio = ""
            setAspectRatio(aspectRatioOf(radio))
        }
    }

    /**
     * Returns width divided by height: 1 is 1:1, 2 is 2:1, 1.3333334 is 4:3, 0.5625 is 9:16,
     * 1.7777778 is 16:9, 1.25 is 5:4. Code 2 and any unknown code give 0.75, which is 3:4.
     */
    private fun aspectRatioOf(radio: Int): Float {
        return when (radio) {
            0 -> 1f
            1 -> 2f
            3 -> 1.3333334f
            4 -> 0.5625f
            5 -> 1.7777778f
            6 -> 1.25f
            else -> 0.75f
        }
    }

    /**
     * Produces the 10 to 16 codes that toScaleType maps back to the matching Fresco types.
     */
    private fun toScaleTypeCode(type: ImageView.ScaleType): Int? = when(type) {
        ImageView.ScaleType.MATRIX -> null
        ImageView.ScaleType.FIT_XY -> 10
        ImageView.ScaleType.FIT_START -> 11
        ImageView.ScaleType.FIT_CENTER -> 12
        ImageView.ScaleType.FIT_END -> 13
        ImageView.ScaleType.CENTER -> 14
        ImageView.ScaleType.CENTER_CROP -> 15
        ImageView.ScaleType.CENTER_INSIDE -> 16
    }

    /**
     * Codes 0 and 10 both stretch to fill; code 1 fits the whole image inside; any code not
     * listed, including the default 2, crops to cover.
     */
    private fun toScaleType(i: Int): ScalingUtils.ScaleType = when (i) {
        0 -> ScalingUtils.ScaleType.FIT_XY
        1 -> InsideScaleType.getInstance()
        10 -> ScalingUtils.ScaleType.FIT_XY
        11 -> ScalingUtils.ScaleType.FIT_START
        12 -> ScalingUtils.ScaleType.FIT_CENTER
        13 -> ScalingUtils.ScaleType.FIT_END
        14 -> ScalingUtils.ScaleType.CENTER
        15 -> ScalingUtils.ScaleType.CENTER_CROP
        16 -> ScalingUtils.ScaleType.CENTER_INSIDE
        else -> CoverScaleType.getInstance()
    }

    /**
     * Rebuilds the clip shape only when the code changes, then redraws.
     */
    fun setShape(shape: Int) {
        if (this.mShape != shape) {
            this.mShape = shape
            setQYCImageShape(shape)
            invalidate()
        }
    }

    /**
     * Returns a fresh delegating listener; applyLayout calls it only while none exists.
     */
    private fun createListener(): DelegatingControllerListener = DelegatingControllerListener()

    /**
     * Attaches the helper on each call. Shape 100 rounds only the bottom corners, 101 only the
     * top, 1 all four with the token radius, and 0 all four with radius 0. Any code not handled
     * here leaves the helper's previous shape in place.
     */
    private fun setQYCImageShape(shape: Int) {
        mImageShapeHelper?.attach(this)
        when {
            100 == shape -> {
                // In the 100, 101 and 2 branches the shape is never 0, so the radius is always the
                // token's image corner radius.
                val borderRadius = AbsoluteCornerSize(if (shape != 0) TokenRegistry.imageCornerRadius() else 0f)
                mImageShapeHelper?.setShape(ShapeAppearanceModel.builder()
                    .setBottomLeftCorner(RoundedCornerTreatment())
                    .setBottomLeftCornerSize(borderRadius)
                    .setBottomRightCorner(RoundedCornerTreatment())
                    .setBottomRightCornerSize(borderRadius)
                    .build()
                )
            }
            101 == shape -> {
                val borderRadius2 = AbsoluteCornerSize(if (shape != 0) TokenRegistry.imageCornerRadius() else 0f)
                mImageShapeHelper?.setShape(ShapeAppearanceModel.builder()
                    .setTopLeftCorner(RoundedCornerTreatment())
                    .setTopLeftCornerSize(borderRadius2)
                    .setTopRightCorner(RoundedCornerTreatment())
                    .setTopRightCornerSize(borderRadius2)
                    .build()
                )
            }
            (1 == shape || 0 == shape) -> {
                val borderRadius = AbsoluteCornerSize(if (shape != 0) TokenRegistry.imageCornerRadius() else 0f)
                val shapeBuilder = ShapeAppearanceModel.builder()
                        .setBottomLeftCorner(RoundedCornerTreatment())
                        .setBottomLeftCornerSize(borderRadius)
                        .setBottomRightCorner(RoundedCornerTreatment())
                        .setBottomRightCornerSize(borderRadius)
                        .setTopLeftCorner(RoundedCornerTreatment())
                        .setTopLeftCornerSize(borderRadius)
                        .setTopRightCorner(RoundedCornerTreatment())
                        .setTopRightCornerSize(borderRadius)
                mImageShapeHelper?.setShape(shapeBuilder.build())
            }
            2 == shape -> {
                // a square image becomes a real circle, other ratios only get the token radius
                if (mRatio == 0) {
                    // Half of the bounds size, so with the 1:1 ratio the rounded corners meet and
                    // form a full circle.
                    val borderRadius = RelativeCornerSize(0.5f)
                    mImageShapeHelper?.setShape(ShapeAppearanceModel.builder()
                        .setTopLeftCorner(RoundedCornerTreatment())
                        .setTopLeftCornerSize(borderRadius)
                        .setTopRightCorner(RoundedCornerTreatment())
                        .setTopRightCornerSize(borderRadius)
                        .setBottomLeftCorner(RoundedCornerTreatment())
                        .setBottomLeftCornerSize(borderRadius)
                        .setBottomRightCorner(RoundedCornerTreatment())
                        .setBottomRightCornerSize(borderRadius)
                        .build()
                    )
                } else {
                    val borderRadius = AbsoluteCornerSize(if (shape != 0) TokenRegistry.imageCornerRadius() else 0f)
                    mImageShapeHelper?.setShape(ShapeAppearanceModel.builder()
                        .setTopLeftCorner(RoundedCornerTreatment())
                        .setTopLeftCornerSize(borderRadius)
                        .setTopRightCorner(RoundedCornerTreatment())
                        .setTopRightCornerSize(borderRadius)
                        .setBottomLeftCorner(RoundedCornerTreatment())
                        .setBottomLeftCornerSize(borderRadius)
                        .setBottomRightCorner(RoundedCornerTreatment())
                        .setBottomRightCornerSize(borderRadius)
                        .build()
                    )
                }
            }
        }
    }

    /**
     * An aspect ratio text of "16:9" gives 16 * 1f / 9, about 1.78. The text must be two integers
     * joined by a colon, otherwise parsing throws. The scale type and shape are applied again
     * after the ratio.
     */
    private fun applyLayout() {
        if (null == listener) {
            listener = createListener()
        }
        if (aspectRatio.isNotEmpty()) {
            val split = aspectRatio.split(":")
            setAspectRatio(split[0].toInt() * 1f / split[1].toInt())
        } else {
            aspectRatioOf(mRatio).let {
                setAspectRatio(it)
            }
        }
        if (hasHierarchy() && hierarchy != null) {
            hierarchy.actualImageScaleType = toScaleType(mScaleType)
        }
        setQYCImageShape(mShape)
    }

    /**
     * Defaults match the field initializers, so a view inflated without these attributes behaves
     * like one built in code; the array is recycled even if reading fails.
     */
    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            val array = context.obtainStyledAttributes(attrs, ComponentAttrs.QYControlImageView)
            try {
                mRatio = array.getInt(ComponentAttrs.QYControlImageView_ratio, 2)
                aspectRatio = array.getString(ComponentAttrs.QYControlImageView_aspectRatio).orEmpty()
                mScaleType = array.getInt(ComponentAttrs.QYControlImageView_scaleType, 2)
                mShape = array.getInt(ComponentAttrs.QYControlImageView_shape, 1)
            } finally {
                array.recycle()
            }
        }
    }

    /**
     * A null style does nothing. Unknown strings keep the current code, and applyLayout runs even
     * when nothing changed. Because aspectRatio is not cleared here, a non-empty XML aspect ratio
     * still overrides the mapped ratio code.
     */
    override fun applyInfo(style: ComponentStyle?) {
        if (style != null) {
            style.token?.let {
                applyToken(it)
            }
            style.shape?.qycAttribute?.let {
                mShape = when (it) {
                    "circle" -> 2
                    "square" -> 0
                    "round" -> 1
                    else -> mShape
                }
            }
            style.ratio?.qycAttribute?.let {
                mRatio = when (it) {
                    "1-1" -> 0
                    "3-4" -> 2
                    "16-9" -> 5
                    "4-3" -> 3
                    "9-16" -> 4
                    "5-4" -> 6
                    "2-1" -> 1
                    else -> mRatio
                }
            }
            style.scale?.qycAttribute?.let {
                mScaleType = when (it) {
                    "scaleToFill" -> 0
                    "aspectFit" -> 1
                    "aspectFill" -> 2
                    else -> mScaleType
                }
            }
            applyLayout()
        }
    }

    /**
     * While pressed, the current alpha is saved as the normal alpha and pressedAlpha is shown; any
     * other state restores the saved alpha.
     */
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        val drawableState = drawableState
        if (StateSet.stateSetMatches(pressedState, drawableState)) {
            normalAlpha = alpha
            alpha = pressedAlpha
        } else {
            alpha = normalAlpha
        }
    }

    /**
     * Uses the default token handling from BasicTokenReceiver.
     */
    override fun applyToken(tokenOverrides: TokenOverrides) {
        super<BasicTokenReceiver>.applyToken(tokenOverrides)
    }

    /**
     * The shape helper needs a hardware layer while attached; it is released again on detach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (observeLifecycle && context is LifecycleOwner) {
            (context as LifecycleOwner).lifecycle.addObserver(this)
        }
        mImageShapeHelper?.enableHardwareLayer(this)
    }

    /**
     * The observer is removed whether or not it was added, and mark state is reset so a reattached
     * view starts clean.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (context is LifecycleOwner) {
            (context as LifecycleOwner).lifecycle.removeObserver(this)
        }
        mImageShapeHelper?.disableHardwareLayer(this)
        mMarkViewSet?.reset()
    }

    /**
     * Marks draw over the image, and the shape helper draws last so its clipping or border covers
     * both. Any throwable during these overlays is swallowed so the image still shows.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        try {
            drawMarkDrawableList(canvas)
            mMarkViewSet?.draw(canvas)
            mImageShapeHelper?.draw(canvas)
        } catch (ignore: Throwable) {
        }
    }

    /**
     * Passes the new size to the helper, which needs the current bounds to build its shape.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mImageShapeHelper?.onBoundsChanged(w, h, oldw, oldh)
    }

    /**
     * Any event other than ON_RESUME stops the animation; on ON_DESTROY the observer also
     * unregisters itself.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        animationRef?.get()?.let {
            if (event == Lifecycle.Event.ON_RESUME) {
                it.start()
            } else {
                it.stop()
            }
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.lifecycle.removeObserver(this)
        }
    }

    /**
     * Returns true if the marks consumed the event; otherwise normal view touch handling runs.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (touchHandler.onTouch(this, event)) {
            return true
        }
        return super.onTouchEvent(event)
    }

    /**
     * Routes every URI load through the delegating listener so load callbacks reach it.
     */
    override fun setImageURI(uri: Uri?, callerContext: Any?) {
        setImageURI(uri, callerContext, listener)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        if ((params?.width ?: 0) > 0) {
            this.setRadio(mRatio)
        }
    }

    /**
     * Asks the mark manager about each event with the second argument true. Only when it answers
     * true does the gesture detector see the event and give a final answer through onDown or
     * onSingleTapUp.
     */
    class TouchHandler(private val context: Context, private val parenView: QYControlImageView) : View.OnTouchListener,
        GestureDetector.OnGestureListener {

        private val gestureDetector: GestureDetector = GestureDetector(context, this)

        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            if (event != null) {
                var shouldOverride = parenView.mMarkViewSet?.dispatchTouch(event, true) ?: false
                if (shouldOverride) {
                    shouldOverride = gestureDetector.onTouchEvent(event)
                }
                return shouldOverride
            }
            return false
        }

        override fun onShowPress(e: MotionEvent?) = Unit

        /**
         * A completed tap is sent to the marks with the default dispatch, so they can react to it.
         */
        override fun onSingleTapUp(event: MotionEvent?): Boolean {
            if (event != null) {
                return parenView.mMarkViewSet?.dispatchTouch(event) ?: false
            }
            return false
        }

        /**
         * Returning true here lets the detector go on tracking the gesture up to onSingleTapUp.
         */
        override fun onDown(event: MotionEvent?): Boolean {
            if (event != null) {
                return parenView.mMarkViewSet?.dispatchTouch(event, true) ?: false
            }
            return false
        }

        override fun onLongPress(e: MotionEvent?) = Unit

        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean = false

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean = false
    }

    /**
     * Forwards each Fresco callback to a weakly held listener, so a released target gets no calls.
     * It also keeps a weak reference to the last final ImageInfo.
     */
    class DelegatingControllerListener : ControllerListener<ImageInfo> {
        private var listenerRef: WeakReference<ControllerListener<ImageInfo>>? = null
        private var imageInfoRef: WeakReference<ImageInfo>? = null

        override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
            imageInfoRef = WeakReference(imageInfo)
            listenerRef?.get()?.onFinalImageSet(id, imageInfo, animatable)
        }

        override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {
            listenerRef?.get()?.onIntermediateImageSet(id, imageInfo)
        }

        override fun onFailure(id: String?, throwable: Throwable?) {
            listenerRef?.get()?.onFailure(id, throwable)
        }

        override fun onIntermediateImageFailed(id: String?, throwable: Throwable?) {
            listenerRef?.get()?.onIntermediateImageFailed(id, throwable)
        }

        override fun onRelease(id: String?) {
            listenerRef?.get()?.onRelease(id)
        }

        override fun onSubmit(id: String, callerContext: Any?) {
            listenerRef?.get()?.onSubmit(id, callerContext)
        }
    }

    /**
     * Re-resolves the view through a weak reference when run; refreshMarks then drops the work if
     * the key no longer matches.
     */
    class RefreshMarksTask(private val view: QYControlImageView, private val mark1: MarkData?, private val mark2: MarkData?, private val mark3: MarkData?, private val mark4: MarkData?) : Runnable {
        private val viewRef = WeakReference(view)
        override fun run() {
            viewRef.get()?.let {
                it.refreshMarks(mark1, mark2, mark3, mark4)
            }
        }
    }

    /**
     * Scales by the larger ratio so the image covers the parent, and centers it rounding to whole
     * pixels. For a 100x100 parent and a 200x100 child, scale = max(0.5, 1) = 1, dx = trunc(-50 +
     * 0.5) = -49 and dy = trunc(0.5) = 0.
     */
    class CoverScaleType : ScalingUtils.ScaleType {
        override fun getTransform(
                outTransform: Matrix, parentRect: Rect,
                childWidth: Int, childHeight: Int,
                focusX: Float, focusY: Float
        ): Matrix {
            val scale: Float
            val dx: Float
            val dy: Float
            val parentWidthF = parentRect.width().toFloat()
            val childWidthF = childWidth.toFloat()
            val parentHeightF = parentRect.height().toFloat()
            val childHeightF = childHeight.toFloat()
            scale = (parentWidthF / childWidthF).coerceAtLeast(parentHeightF / childHeightF)
            dx = (parentRect.left + (parentWidthF - childWidthF * scale) * 0.5f + 0.5f).toInt().toFloat()
            dy = (parentRect.top + (parentHeightF - childHeightF * scale) * 0.5f + 0.5f).toInt().toFloat()
            outTransform.setScale(scale, scale)
            outTransform.postTranslate(dx, dy)
            return outTransform
        }

        companion object {
            /**
             * One shared, stateless instance that every view reuses.
             */
            private val INSTANCE: ScalingUtils.ScaleType = CoverScaleType()
            fun getInstance(): ScalingUtils.ScaleType {
                return INSTANCE
            }
        }
    }

    /**
     * Scales by the smaller ratio so the whole image fits, and centers it. For a 100x100 parent
     * and a 200x100 child, scale = min(0.5, 1) = 0.5, giving 100x50, so dx = trunc(0.5) = 0 and dy
     * = trunc(25.5) = 25.
     */
    class InsideScaleType : ScalingUtils.ScaleType {
        override fun getTransform(
                outTransform: Matrix, parentRect: Rect,
                childWidth: Int, childHeight: Int,
                focusX: Float, focusY: Float
        ): Matrix {
            val scale: Float
            val dx: Float
            val dy: Float
            val parentWidthF = parentRect.width().toFloat()
            val childWidthF = childWidth.toFloat()
            val parentHeightF = parentRect.height().toFloat()
            val childHeightF = childHeight.toFloat()
            scale = (parentWidthF / childWidthF).coerceAtMost(parentHeightF / childHeightF)
            dx = (parentRect.left + (parentWidthF - childWidthF * scale) * 0.5f + 0.5f).toInt().toFloat()
            dy = (parentRect.top + (parentHeightF - childHeightF * scale) * 0.5f + 0.5f).toInt().toFloat()
            outTransform.setScale(scale, scale)
            outTransform.postTranslate(dx, dy)
            return outTransform
        }

        companion object {
            /**
             * One shared, stateless instance that every view reuses.
             */
            private val INSTANCE: ScalingUtils.ScaleType = InsideScaleType()
            fun getInstance(): ScalingUtils.ScaleType {
                return INSTANCE
            }
        }
    }

    /**
     * These overrides choose BasicTokenReceiver's implementations explicitly, by naming it as the
     * super type.
     */
    override fun setSizes(size: Int) {
        super<BasicTokenReceiver>.setSizes(size)
    }

    override fun setQyMode(value: Int)
    = super<BasicTokenReceiver>.setQyMode(value)

    override fun setQyVersion(version: Int)
    = super<BasicTokenReceiver>.setQyVersion(version)
}
