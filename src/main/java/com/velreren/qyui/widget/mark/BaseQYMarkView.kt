/*
 * Draws a mark on top of a parent view. A subclass turns MarkData into something drawable in
 * bindData. render then shifts the canvas to the position named by the style's gravity and margins
 * before calling drawMark. setData stores the data before binding it, and setSize records the mark
 * size and asks the parent to redraw. The companion keeps a pool of styled text views for each
 * mark type, handed out by obtainView and returned through recycleView, plus one paint and one
 * corner treatment that all marks share.
 */
package com.velreren.qyui.widget.mark

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.velreren.qyui.component.QYControlTextView
import com.velreren.qyui.component.token.TokenManager
import com.velreren.qyui.utils.ObjectPool
import java.util.concurrent.ConcurrentHashMap
import com.google.android.material.shape.RoundedCornerTreatment

/**
 * 角标基类，按样式的对齐方式绘制在父视图上
 */
abstract class BaseQYMarkView(val parent: View) {

    companion object {
        /**
         * Lazy and shared by every mark instance, so any change to this paint's settings affects
         * every mark drawn after it.
         */
        val mBgPaint by lazy { Paint().apply { isAntiAlias = true } }
        val mRoundedCornerTreatment by lazy { RoundedCornerTreatment() }

        /** The shared anti-aliased paint marks draw their bitmaps and backgrounds with. */
        val bgPaint: Paint
            get() = mBgPaint

        /** The rounded corner every bitmap mark uses on its four corners. */
        val roundedCornerTreatment: RoundedCornerTreatment
            get() = mRoundedCornerTreatment

        //对象池缓存，少创建对象
        val isCacheEnabled = true
        val isDebug = false //开启调试日志
        /**
         * Pools keyed by mark type in a concurrent map, so lookups and inserts from several
         * threads do not corrupt the map.
         */
        val viewCache = ConcurrentHashMap<Int, ObjectPool<QYControlTextView>>()

        /**
         * The elvis applies to the whole if-expression. With caching on, a pool that yields
         * nothing falls through to createTextView, and with caching off every call builds a new
         * view. A missing pool is created and stored before acquiring.
         */
        fun obtainView(markType: Int, context: Context): QYControlTextView? {
            return if (isCacheEnabled) {
                var pool = viewCache[markType]
                if (pool == null) {
                    pool = ObjectPool<QYControlTextView>(10)
                    viewCache[markType] = pool
                } else if (isDebug) {
                    Log.d("MarkCache", "cache acquire>type:${markType};size=${pool.size}")
                }
                pool.acquire()
            } else {
                null
            } ?: createTextView(markType, context)
        }

        /**
         * Only types 2 and 7, which share a style, and type 3 get a view. Any other type returns
         * null, and obtainView passes that back to its caller.
         */
        private fun createTextView(markType: Int, context: Context): QYControlTextView? {
            return when (markType) {
                2, 7 -> QYControlTextView(context).apply {
                    setQyFont(1)
                    setQyAllowScale(true)
                    setQyAllowScale3XL(true)
                    setQyMode(0)
                    setQyType(0)
                    setQyVariant(3)
                    setQyScaleType(1)
                    TokenManager.markTextShadow().let {
                        setShadowLayer(it.radius, it.dx, it.dy, it.color)
                    }
                }

                3 -> QYControlTextView(context).apply {
                    setQyFont(4)
                    setQyAllowScale(true)
                    setQyAllowScale3XL(true)
                    setQyMode(0)
                    setQyType(4)
                    setQyVariant(7)
                    setQyScaleType(1)
                    TokenManager.markTextShadow().let {
                        setShadowLayer(it.radius, it.dx, it.dy, it.color)
                    }
                }

                else -> null
            }
        }

        fun recycleView(markType: Int, item: QYControlTextView) {
            if (isCacheEnabled && (markType == 2 || markType == 7 || markType == 3)) {
                val pool = viewCache[markType] ?: ObjectPool<QYControlTextView>(10)
                // Layout params are reset to wrap-content before the view goes back to the pool,
                // so the next obtainView caller does not inherit the previous owner's sizing.
                item.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                pool.release(item)
                if (isDebug) {
                    Log.d("MarkCache", "cache release> type:${markType};size=${pool.size}")
                }
            }
        }

    }

    //宽度
    var markWidth: Int = 0
        /**
         * Kotlin would generate getMarkWidth and setMarkWidth for this property, which clash on
         * the JVM with the explicit functions below, so the accessors get other JVM names. The
         * same holds for markHeight and markData.
         */
        @JvmName("markWidthValue") get
        @JvmName("updateMarkWidth") set
    //高度
    var markHeight: Int = 0
        @JvmName("markHeightValue") get
        @JvmName("updateMarkHeight") set

    /**
     * Set by MarkImageLoader2.load to the key of the image being requested. MarkImageListener
     * drops any result whose key no longer matches.
     */
    var markKey: String = ""

    var markData: MarkData? = null
        @JvmName("markDataValue") get
        @JvmName("updateMarkData") set

    val mMatrix: Matrix by lazy { Matrix() }

    /** The mark being shown, as the subclasses read it. */
    val data: MarkData?
        get() = markData

    /** The view the mark is drawn on. */
    val parentView: View
        get() = parent

    /** The matrix the mark is drawn with. */
    val matrix: Matrix
        get() = mMatrix

    fun getMarkWidth(): Int = markWidth

    fun setMarkWidth(width: Int) {
        markWidth = width
    }

    fun getMarkHeight(): Int = markHeight

    fun setMarkHeight(height: Int) {
        markHeight = height
    }

    /** Shows [data] without resetting the view: [bindData] with clear = false. */
    fun setMarkData(data: MarkData) {
        setData(data, false)
    }

    /**
     * markData is assigned before bindData runs, so a subclass reading markData inside bindData
     * sees the new data.
     */
    fun setData(data: MarkData, clear: Boolean) {
        this.markData = data
        bindData(data, clear)
    }

    /**
     * 绑定数据
     */
    abstract fun bindData(data: MarkData, clear: Boolean)

    /**
     * 是否点中了角标
     */
    open fun hitTest(event: MotionEvent): Boolean = false

    /**
     * The canvas is saved before the gravity translation and restored after it, so the offset does
     * not leak into anything the parent draws next.
     */
    fun render(canvas: Canvas) {
        if (parent.visibility == View.GONE) {
            return
        }
        val saveCount = canvas.save()
        applyGravityOffset(canvas, markData?.info)
        drawMark(canvas)
        if (saveCount >= 0) {
            canvas.restoreToCount(saveCount)
        }
    }

    abstract fun drawMark(canvas: Canvas)

    /**
     * A redraw is posted only when both sizes are positive. postInvalidate may be called from any
     * thread, so load callbacks can use this.
     */
    fun setSize(markWidth: Int, markHeight: Int, notify: Boolean) {
        this.markWidth = markWidth
        this.markHeight = markHeight
        if (markWidth > 0 && markHeight > 0 && notify) {
            parent.postInvalidate()
        }
    }

    open fun onBitmapLoaded(bitmap: Bitmap?) {}

    open fun onReset() {}

    /**
     * The canvas is translated only when a style is present and both sizes are positive. Example
     * for TOP|END: canvas width 200, markWidth 40 and marginRight 8 give x = 200 - 40 - 8 = 152,
     * with y = marginTop. Plain BOTTOM ignores margins and pins x to 0. Any other gravity returns
     * without translating.
     */
    private fun applyGravityOffset(canvas: Canvas, info: MarkStyle?) {
        if (info != null && markHeight > 0 && markWidth > 0) {
            val parentWidth = canvas.width
            val parentHeight = canvas.height
            val (x, y) = when (info.gravity) {
                Gravity.TOP or Gravity.START -> {
                    info.marginLeft.toFloat() to info.marginTop.toFloat()
                }

                Gravity.TOP or Gravity.END -> {
                    (parentWidth - markWidth - info.marginRight).toFloat() to
                            (info.marginTop.toFloat())
                }

                Gravity.BOTTOM or Gravity.START -> {
                    info.marginLeft.toFloat() to
                            (parentHeight - markHeight - info.marginBottom).toFloat()
                }

                Gravity.BOTTOM or Gravity.END -> {
                    (parentWidth - markWidth - info.marginRight).toFloat() to
                            (parentHeight - markHeight - info.marginBottom).toFloat()
                }

                Gravity.BOTTOM -> {
                    0f to (parentHeight - markHeight).toFloat()
                }

                else -> {
                    return
                }
            }
            canvas.translate(x, y)
        }
    }


}
