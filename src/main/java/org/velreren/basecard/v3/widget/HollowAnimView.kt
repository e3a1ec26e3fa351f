/*
 * Paints an opaque layer of a solid color and an optional bitmap, then punches rounded-rectangle
 * holes through it at the places of registered views. addHollowView or init records each view's
 * rectangle in the coordinates of this view's parent. onDraw fills the layer and then clears each
 * hole with a CLEAR xfermode. startAnim chains an alpha animation on the registered views with a
 * spacing animation that stretches each hole vertically by up to extendDistance, and resetHollow
 * restores the views and drops every hole. The hole map is state shared by drawing and both
 * animators, so it must be filled before startAnim.
 */
package org.velreren.basecard.v3.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import java.util.HashMap

class HollowAnimView(context: Context, attributeSet: AttributeSet?) : View(context, attributeSet) {

    private var mBackgroundColor = 0
    private var bitmap: Bitmap? = null
    var bitmapRect: Rect? = null
    var viewRect: Rect? = null
    private var extendDistance = 0

    /**
     * Keyed by the registered view, so registering the same view again replaces its entry instead
     * of adding a second hole.
     */
    private val mHollowDataMap: HashMap<View, HollowData> = HashMap()
    private var mPaint: Paint = Paint()
    private var mAlphaAnimator: ValueAnimator? = null
    private var mScaleAnimator: ValueAnimator? = null

    /**
     * originRect keeps the view's registered bounds, and targetRect starts as a copy and is the
     * rectangle onDraw clears; animDirection 1 moves the bottom edge down, while any other value
     * moves the top edge up.
     */
    data class HollowData(
        val view: View, var originRect: RectF, var targetRect: RectF, val radius: Float, val animDirection: Int
    )

    init {
        /**
         * The software layer gives this view its own bitmap, so the CLEAR draws in onDraw make
         * only this view's pixels transparent.
         */
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        mPaint = Paint()
        mPaint.style = Paint.Style.FILL
    }

    /**
     * All painting comes from onDraw using mBackgroundColor, so the background setters are turned
     * into no-ops.
     */
    override fun setBackground(background: Drawable?) {
        //do not set background
    }

    override fun setBackgroundColor(color: Int) {
        //do not set background
    }

    override fun setBackgroundResource(resId: Int) {
        //do not set background
    }

    /**
     * No invalidate here, so the new color appears on the next draw.
     */
    fun setColor(mBackgroundColor: Int) {
        this.mBackgroundColor = mBackgroundColor
    }

    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        // The crop rectangles are only computed once both bitmap and view have a size; otherwise
        // onDraw stretches the whole bitmap over the view.
        if (bitmap.height > 0 && bitmap.width > 0 && this.width > 0 && this.height > 0) {
            // Compares aspect ratios by cross-multiplying: a 200x100 bitmap in a 100x100 view
            // gives 20000 > 10000, so it is wider than the view.
            if (bitmap.width * height > bitmap.height * width) {
                bitmapRect = Rect(0, 0, bitmap.width, bitmap.height)
                // The whole bitmap is scaled to the view's width at the top; in the example its
                // height is 100*100/200 = 50 pixels.
                viewRect = Rect(0, 0, width, (1.0F * bitmap.height * width / bitmap.width).toInt())
            } else {
                // The top of a taller bitmap is cropped to the view's ratio: a 100x300 bitmap in a
                // 100x100 view uses rows 0 to 100.
                bitmapRect = Rect(0, 0, bitmap.width, ((1.0F * bitmap.width) / width * height).toInt())
                viewRect = Rect(0, 0, width, height)
            }
        }
        invalidate()
    }

    fun addHollowView(view: View, radius: Float, animDirection: Int) {
        //如果view不是直接父view,需要逐层向上计算坐标,如果view就是直接父view,就不需要这样耗时操作
        var top: Float = view.top.toFloat() - (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin.let { it ?: 0 }
        var left: Float = view.left.toFloat() - (layoutParams as? ViewGroup.MarginLayoutParams)?.let { it.leftMargin }.let { it ?: 0 }

        if (view.parent is View) {
            var parentView: View = view.parent as View
            // Adds each ancestor's offset until reaching this view's parent, so a view at top 10
            // inside a container at top 40, with a top margin of 5 here, ends at 45. The loop
            // stops early at a parent that is not a View or at an ancestor whose parent is null.
            while (parentView != parent) {
                top += parentView.top.toFloat()
                left += parentView.left.toFloat()
                if (parentView.parent !is View) {
                    break
                }
                parentView = parentView.parent as View
                if (parentView.parent == null) {
                    break
                }
            }
        }


        // Both rectangles start equal, so the hole matches the view until the spacing animation
        // moves one edge.
        val rect1 = RectF(left, top, view.width + left, view.height + top)
        val rect2 = RectF(rect1)
        val hollowData = HollowData(view, rect1, rect2, radius, animDirection)
        mHollowDataMap[view] = hollowData
        invalidate()

    }

    /**
     * Replaces all holes with four corner views: the top pair extends downward and the bottom pair
     * upward. extendDistance is saved for startSpacingAnim.
     */
    fun init(
        leftTopView: View,
        rightTopView: View,
        leftBottomView: View,
        rightBottomView: View,
        corner: Float,
        extendDistance: Int
    ) {
        mHollowDataMap.clear()
        this.extendDistance = extendDistance
        addHollowView(leftTopView, corner, 1)
        addHollowView(rightTopView, corner, 1)
        addHollowView(leftBottomView, corner, 2)
        addHollowView(rightBottomView, corner, 2)
    }

    interface OnHollowAnimListener {
        fun onSpacingAnimStart(animator: Animator?)

        fun onAlphaAnimUpdate(alpha: Float, view: View)

        fun onSpacingAnimEnd(animator: Animator?)
        fun onAlphaAnimStart(animator: Animator?)
        fun onAlphaAnimEnd(animator: Animator?)
    }

    abstract class OnHollowAnimListenerAdapter : OnHollowAnimListener {
        override fun onSpacingAnimStart(animator: Animator?) {}

        override fun onAlphaAnimUpdate(alpha: Float, view: View) {}

        override fun onAlphaAnimStart(animator: Animator?) {}

        override fun onSpacingAnimEnd(animator: Animator?) {}

        override fun onAlphaAnimEnd(animator: Animator?) {}
    }


    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Fills the whole canvas before the bitmap, so the layer is opaque where the bitmap does
        // not reach.
        canvas.drawColor(mBackgroundColor)
        bitmap?.let { bitmap ->
            if (bitmapRect != null && viewRect != null) {
                canvas.drawBitmap(bitmap, bitmapRect!!, viewRect!!, null)
            } else {
                canvas.drawBitmap(bitmap, null, RectF(0f, 0f, width.toFloat(), height.toFloat()), null)
            }
        }
        if (mHollowDataMap.size > 0) {
            // CLEAR makes the pixels inside each rounded rectangle transparent whatever the paint
            // color.
            mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            for (holloData in mHollowDataMap.values) {
                canvas.drawRoundRect(holloData.targetRect, holloData.radius, holloData.radius, mPaint)
            }
        }
    }

    /**
     * Showing fades the views out over 400 ms, hides them, and only then widens the holes over 200
     * ms. Hiding shrinks the holes at once, and 100 ms later starts a 200 ms fade-in, so the two
     * overlap. Both animators are kept so resetHollow can cancel them.
     */
    fun startAnim(isShow: Boolean, listener: OnHollowAnimListener? = null) {
        if (isShow) {
            // fade the views out, hide them, then widen the hollow areas
            mAlphaAnimator = startAlphaAnim(true, 400, listener, object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    listener?.onAlphaAnimStart(animation)
                }

                override fun onAnimationEnd(animation: Animator) {
                    toggleMapViewsVisibility(false)
                    listener?.onAlphaAnimEnd(animation)
                    mScaleAnimator = startSpacingAnim(true, 200, object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            listener?.onSpacingAnimEnd(animation)
                        }

                        override fun onAnimationStart(animation: Animator) {
                            listener?.onSpacingAnimStart(animation)
                        }
                    })
                }
            })
        } else {
            // shrink the hollow areas, then show the views and fade them in
            mScaleAnimator = startSpacingAnim(false, 200, object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    listener?.onSpacingAnimEnd(animation)
                }

                override fun onAnimationStart(animation: Animator) {
                    listener?.onSpacingAnimStart(animation)
                }
            })
            postDelayed({
                mAlphaAnimator = startAlphaAnim(false, 200, listener, object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        listener?.onAlphaAnimEnd(animation)
                    }

                    override fun onAnimationStart(animation: Animator) {
                        // The views become visible when the fade-in starts, while their alpha is
                        // still 0.
                        toggleMapViewsVisibility(true)
                        listener?.onAlphaAnimStart(animation)
                    }
                })
            }, 100)
        }


    }

    private fun startAlphaAnim(
        isShow: Boolean,
        duration: Long,
        animUpdateListener: OnHollowAnimListener? = null,
        animListener: Animator.AnimatorListener? = null
    ): ValueAnimator {


        // A true isShow fades from 1 to 0, and a false one fades from 0 to 1.
        var animator: ValueAnimator = if (isShow) {
            ValueAnimator.ofFloat(1f, 0f)
        } else {
            ValueAnimator.ofFloat(0f, 1f)
        }
        animator.setDuration(duration).addUpdateListener {
            val value = it.animatedValue as Float
            for (key in mHollowDataMap.entries) {
                //改变原始view的alpha值
                key.key.alpha = value
                animUpdateListener?.onAlphaAnimUpdate(value, key.key)
            }
        }
        animListener?.run {
            animator.addListener(this)
        }

        animator.start()
        return animator
    }

    private fun startSpacingAnim(isShow: Boolean, duration: Long, animListener: Animator.AnimatorListener? = null): ValueAnimator {

        // A true isShow grows the offset from 0 to extendDistance. With 30, a direction 1 hole
        // with bottom 200 ends at 230, and a direction 2 hole with top 50 ends at 20.
        var animator: ValueAnimator = if (isShow) {
            ValueAnimator.ofInt(0, extendDistance)
        } else {
            ValueAnimator.ofInt(extendDistance, 0)
        }
        animator.setDuration(duration).addUpdateListener {
            val value = it.animatedValue as Int
            for (key in mHollowDataMap.entries) {
                if (key.value.animDirection == 1) {
                    // Each frame recomputes the edge from originRect rather than adding to
                    // targetRect, so shrinking back to 0 returns exactly to the registered bounds.
                    key.value.targetRect.bottom = key.value.originRect.bottom + value
                } else {
                    key.value.targetRect.top = key.value.originRect.top - value
                }
            }
            // The holes exist only in onDraw, so each frame must redraw this view.
            invalidate()

        }
        animListener?.apply {
            animator.addListener(this)
        }

        animator.start()
        return animator
    }

    private fun toggleMapViewsVisibility(isShow: Boolean) {
        if (mHollowDataMap.size > 0) {
            for (key in mHollowDataMap.entries) {
                // INVISIBLE hides a view but keeps its place in the layout, so the recorded
                // rectangles stay valid.
                key.key.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    /**
     * Makes every registered view visible and opaque and reports alpha 1 for each, then removes
     * all holes. Running animators are cancelled only when isRunRelease is true; since the map is
     * cleared first, end callbacks fired by cancel find no views to change.
     */
    fun resetHollow(isRunRelease: Boolean, alphaAnim: OnHollowAnimListener?) {
        if (mHollowDataMap.size > 0) {
            for (item in mHollowDataMap.keys) {
                item.visibility = VISIBLE
                item.alpha = 1f
                alphaAnim?.onAlphaAnimUpdate(1f, item)
            }
        }
        mHollowDataMap.clear()
        if (isRunRelease) {
            if (mAlphaAnimator?.isRunning == true) {
                mAlphaAnimator?.cancel()
            }
            if (mScaleAnimator?.isRunning == true) {
                mScaleAnimator?.cancel()
            }
        }
        invalidate()
    }
}
