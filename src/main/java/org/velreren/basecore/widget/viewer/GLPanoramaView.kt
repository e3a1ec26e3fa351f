package org.velreren.basecore.widget.viewer

import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.SurfaceHolder
import app.gl.GLPanoramaRenderer
import app.gl.ResourceCache
import oy.Action2
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.basecore.imageloader.ImageLoader
import media.callback.OrientationSensor
import x40.PanoramaDefaults
import x40.PanoramaStyleable
import app.logging.Logger2

open class GLPanoramaView : GLSurfaceView {

    private var initialYaw = 0f
    private var initialPitch = 0f
    private var initialRoll = 0f
    private var currentMatrix: FloatArray? = null
    private var previousMatrix: FloatArray? = null
    private var blendFactor = 0f
    /**
     * blendFactor eases toward this value on each matrix update.
     */
    private var blendTarget = 0  // 0, 1 of factor target
    private var panoramaUrl: String? = null

    /**
     * Sets the load listener for these views.
     * This interface has only one method, which signals
     * the completion of a load.  View the docs for [PanoramaLoadListener]
     */
    open var panoramaLoadListener: PanoramaLoadListener? = null
    private var renderer: GLPanoramaRenderer
    var degreeObserver: DegreeObserver? = null

    var beginEvents = 0
    var gyroEnabled = true
    var isGyroAvailable = false
    var gyroPause = false

    private var scaleGestureDetector: ScaleGestureDetector? = null
    private var gestureDetector: GestureDetector? = null
    private val defaultFactor = 0.06f
    private val orientationSensor = OrientationSensor()
    private var factor = defaultFactor
    private val upperBound = 1f
    private var resourceCache: ResourceCache
    private var state = 1
    private var scale: Float = 1f
    private val orientationListener = OrientationListener()
    private var loadCallbackPending = true

    constructor(context: Context) : this(context, null)

    /**
     * Standard View constructor. In order to render something, you
     * must call [setPanoramaBitmap], [setPanoramaResourceId]
     * or [setPanoramaUrl].
     * @param context The Context the view is running in, through which it can
     * access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // -1 marks that no image resource attribute was given.
        val gyroNone = -1
        var resId = gyroNone
        val ta = context.theme?.obtainStyledAttributes(attrs, PanoramaStyleable.panoramaAttrs, 0, 0)
        if (ta != null) {
            resId = ta.getResourceId(PanoramaStyleable.imageResource, gyroNone)
            initialYaw = ta.getFloat(PanoramaStyleable.initialYaw, 0f)
            initialPitch = ta.getFloat(PanoramaStyleable.initialPitch, 0f)
            initialRoll = ta.getFloat(PanoramaStyleable.initialRoll, 0f)
            gyroEnabled = ta.getBoolean(PanoramaStyleable.gyroEnabled, true)
            // The TypedArray must be recycled after use.
            ta.recycle()
        }
        scale = 1f
        resourceCache = ResourceCache(resources)
        renderer = GLPanoramaRenderer(context, resourceCache, PanoramaDefaults.defaultMode, initialYaw, initialPitch, initialRoll)
        renderer.initialScale = 1f
        // Both this and the config chooser must be set before setRenderer, which starts the GL
        // thread.
        setEGLContextClientVersion(2)
        // RGBA 8 bits each, 16-bit depth, no stencil.
        super.setEGLConfigChooser(8, 8, 8, 8, 16, 0)
        setRenderer(renderer)
        if (resId != gyroNone) {
            setPanoramaResourceId(resId)
        }
    }

    private val mVPMatrix: FloatArray
        get() = renderer.mvpMatrix

    open fun setPanoramaLoadListener(closure: Action2<Unit>) {
        panoramaLoadListener = InvokingPanoramaLoadListener(closure)
    }

    private fun startSensor() {
        if (this.gyroEnabled) {
            this.post {
                // Registration is posted, so it runs after the current UI message rather than
                // inside onResume.
                orientationSensor.register(context, orientationListener)
            }
        }
    }

    private fun fireLoadCallback() {
        if (loadCallbackPending) {
            panoramaLoadListener?.onPanoramaLoaded()
            // Never reset to true, so the listener fires at most once per view.
            loadCallbackPending = false
        }
    }

    // Poor man's linear interpolation. This method ranges from
    // 0 to 1 second parameters, t. At t = 0, <factor> returns the
    // first parameter. At t = 1, <factor> returns the second param.
    // anything in between will be a weighted average.
    private fun lerp(t: Float, p0: Float, p1: Float): Float {
        // Example: t = 0.25, p0 = 0, p1 = 4 gives 0.75 × 0 + 0.25 × 4 = 1.
        return (1 - t) * p0 + t * p1
    }

    // Passes the rotation matrix on to the renderer
    private fun setModelRotationMatrix(rotMat: FloatArray?) {
        renderer.setModelRotation(rotMat)
    }

    // Blends two matrices element by element with the given factor
    fun interpolateMatrix(previous: FloatArray?, current: FloatArray?, factor: Float): FloatArray {
        // The result length follows previous. A null previous gives an empty array, and a null
        // current gives zeros. current must be at least as long as previous.
        val mat = FloatArray(previous?.size ?: 0)
        if (previous == null || current == null) return mat
        for (i in previous.indices) {
            val iFactor = lerp(factor, previous[i], current[i])
            mat[i] = iFactor
        }
        return mat
    }

    /**
     * {@inheritDoc}
     * {@see View#onAttachedToWindow()}
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The sensor runs only while attached: attach resumes it and detach pauses it.
        onResume()
    }

    /**
     * {@inheritDoc}
     * {@see View#onDetachedFromWindow()}
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onPause()
    }

    override fun onPause() {
        gyroPause = true
        orientationSensor.pause()
    }

    override fun onResume() {
        // No sensor or callbacks in the layout editor.
        if (isInEditMode) return
        state = 2
        isGyroAvailable = true
        gyroPause = false
        // Without a gyro the load callback fires right away. With a gyro it waits for a rotation
        // matrix.
        when (gyroEnabled) {
            true -> startSensor()
            false -> fireLoadCallback()
        }
    }

    /**
     * Gives the event to the scale and gesture detectors first.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            // Both detectors are evaluated before the ||, so each sees every event.
            val touchFirst = scaleGestureDetector?.onTouchEvent(event) ?: false
            val gestureFirst = gestureDetector?.onTouchEvent(event) ?: false
            return touchFirst || gestureFirst || super.onTouchEvent(event)
        }
        return super.onTouchEvent(event)
    }

    /**
     * {@inheritDoc}
     * {@see View#onWindowFocusChanged(boolean)}
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        when (hasFocus) {
            // Resumes only after a pause, so focus changes alone do not register the sensor again.
            true -> if (gyroPause) onResume()
            false -> onPause()
        }
    }

    /**
     * Loads the image at the given URL and hands it to the renderer.
     *
     * @param panoramaUrl
     */
    open fun setPanoramaUrl(panoramaUrl: String?, imageListener: AbstractImageLoader.ImageListener?) {
        this.panoramaUrl = panoramaUrl
        ImageLoader.loadImage(context, panoramaUrl, object : AbstractImageLoader.SimpleImageListener() {
            override fun onErrorResponse(status: Int) {
                super.onErrorResponse(status)
                Logger2.log("GLPanoramaView", status)
                imageListener?.onErrorResponse(status)
            }

            override fun onSuccessResponse(bitmap: Bitmap?, url: String?) {
                super.onSuccessResponse(bitmap, url)
                if (bitmap != null) {
                    renderer.setBitmap(bitmap)
                    imageListener?.onSuccessResponse(bitmap, url)
                } else {
                    // A null bitmap is reported through the error path with status 999.
                    onErrorResponse(999)
                }
            }
        })
    }

    /**
     * Hands a bitmap to the renderer; null is ignored.
     *
     * @param bitmapResource
     */
    open fun setPanoramaBitmap(bitmapResource: Bitmap?) {
        bitmapResource?.let {
            renderer.setBitmap(it)
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        super.surfaceCreated(holder)
        // surfaceDestroyed releases the renderer, so a URL panorama is loaded again on a new
        // surface. Bitmaps and resource ids are not re-sent here.
        if (!panoramaUrl.isNullOrEmpty()) {
            setPanoramaUrl(panoramaUrl, null)
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        super.surfaceDestroyed(holder)
        renderer.release()
    }

    /**
     * Sets the panorama image from a resource id.
     * @param bitmapResourceId
     */
    open fun setPanoramaResourceId(bitmapResourceId: Int) {
        renderer.setResourceId(bitmapResourceId)
    }

    /**
     * Notified when the angles have moved noticeably.
     */
    interface DegreeObserver {
        fun onDegreeChanged(yaw: Double, pitch: Double, roll: Double)
    }

    /**
     * A simple listener that is notified once the panorama has loaded.
     */
    interface PanoramaLoadListener {
        fun onPanoramaLoaded()
    }

    /**
     * Receives orientation updates: angle changes, new rotation
     * matrices, and the sensor becoming unavailable.
     */
    private inner class OrientationListener : OrientationSensor.Listener {
        private var lastYaw: Double? = null
        private var lastPitch: Double? = null
        private var lastRoll: Double? = null
        override fun onAnglesChanged(yaw: Double, pitch: Double, roll: Double) {
            // Each first reading has no previous value and counts as 0, so the first call never
            // notifies.
            val yawDiff = lastYaw?.let { Math.abs(it - yaw) } ?: 0.0
            val pitchDiff = lastPitch?.let { Math.abs(it - pitch) } ?: 0.0
            val rollDiff = lastRoll?.let { Math.abs(it - roll) } ?: 0.0
            // Notify the observer once the angles have moved enough
            if (pitchDiff + yawDiff + rollDiff > 1.0) {
                degreeObserver?.onDegreeChanged(yaw, pitch, roll)
            }
            lastYaw = yaw
            lastPitch = pitch
            lastRoll = roll
        }

        override fun onMatrixChanged(rotationMat: FloatArray?) {
            if (isGyroAvailable) {
                previousMatrix = currentMatrix
                currentMatrix = rotationMat
                // Moves 1% of the remaining distance per update. Example: going from 0 toward 1
                // gives 0.01, then 0.0199.
                blendFactor = lerp(0.01f, blendFactor, blendTarget.toFloat())
                // Snap to 0/1 when close to target value.
                if (blendFactor < 0.01 && blendTarget == 0) {
                    blendFactor = 0f
                }
                if (blendFactor > 0.99 && blendTarget == 1) {
                    blendFactor = 1f
                }
                // This return leaves the method, so the first matrix skips fireLoadCallback; the
                // callback fires on the second update.
                if (currentMatrix == null || previousMatrix == null) {
                    return
                }
                // current is passed first, so a factor of 0 yields current and 1 yields previous.
                val matrix = interpolateMatrix(currentMatrix, previousMatrix, blendFactor)
                setModelRotationMatrix(matrix)
            }
            // Reached even when the gyro is unavailable, so loading still completes without
            // rotation.
            fireLoadCallback()
        }

        override fun onSensorUnavailable() {
            // Matrix updates are ignored from here on until onResume sets this back to true.
            isGyroAvailable = false
        }
    }

    companion object
}

/**
 * Adapts an Action2 closure to PanoramaLoadListener.
 */
class InvokingPanoramaLoadListener(private val _onLoaded: Action2<Unit>) : GLPanoramaView.PanoramaLoadListener {
    override fun onPanoramaLoaded() {
        _onLoaded.invoke()

    }
}
