/*
 * Hosts two full-size child layers: a colored back one, and a front one that starts transparent
 * and can carry a blur background. It animates three equal rounded cells in a row that begin at an
 * anchor view. startAnim measures the anchor and runs a delayed integer animator whose updates
 * resize the middle and right cells in place and invalidate both children. The children get this
 * view as host, and getTargetRect and getRadius expose the live rects and radius. reset zeroes the
 * rects and makes the front layer transparent again.
 */
package org.velreren.basecard.v3.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import android.view.ViewGroup
import app.logging.Logger2

class HollowAnimViewV3  (context: Context, attrs: AttributeSet?): FrameLayout(context, attrs) {
    private var mAnchorView:View? = null
    private val TAG = "HollowAnimViewV3"
    private var mBackChildView:HollowAnimChildViewV3? = null
    private var mFrontChildView:HollowAnimChildViewV3? = null
    private var originRect:RectF
    private var targetLeftRect:RectF
    private var targetMidRect:RectF
    private var targetRightRect:RectF
    private var mColumnGap = 0
    private var mRadius = 0f
    private var mBackgroundColor = 0

    init {
        mBackChildView = HollowAnimChildViewV3(context, null)
        addView(mBackChildView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        mBackChildView?.setHostView(this@HollowAnimViewV3)
        mFrontChildView = HollowAnimChildViewV3(context, null)
        mFrontChildView?.alpha = 0.0f
        addView(mFrontChildView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        mFrontChildView?.setHostView(this@HollowAnimViewV3)

        originRect = RectF()
        targetLeftRect = RectF()
        targetMidRect = RectF()
        targetRightRect = RectF()
    }

    /**
     * Measures the anchor as the grid variant does; targetLeftRect is replaced by a new instance,
     * so a RectF fetched earlier through getTargetRect(1) no longer follows it.
     */
    private fun initOriginRect(){
        if (null == mAnchorView){
            return
        }
        var ol = mAnchorView!!.left.toFloat() - ((layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin?:0)
        var ot = mAnchorView!!.top.toFloat() - ((layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin?:0)

        // Add the offsets of the anchor's ancestors up to this view's parent
        var parent = mAnchorView!!.parent
        if (parent is View){
            var tempView: View = parent
            while(tempView != getParent()){
                ol += tempView.left
                ot+= tempView.top
                parent = tempView.parent
                if (parent !is View) break
                tempView = parent
                if (parent.parent == null) break
            }
        }
        val width:Int = mAnchorView!!.width
        val height:Int = mAnchorView!!.height
        originRect = RectF(ol,ot, ol + width, ot + height)
        targetLeftRect = RectF(originRect)
        invalidate()
    }

    /**
     * The middle cell starts one gap past the anchor, and the right cell one more gap and cell
     * width further; each grows once the offset passes its start and is one cell wide when the
     * animation completes. With width 100 and gap 10, offset 60 gives a middle width of 60 and an
     * empty right cell, and offset 150 gives a full middle cell and a right cell 30 wide.
     */
    private fun moveByLeftTopAnchor(xOffset:Int){
        val width = originRect.width()
        targetLeftRect.left = originRect.left
        targetLeftRect.right = originRect.right
        targetLeftRect.top =  originRect.top
        targetLeftRect.bottom = originRect.bottom

        targetMidRect.left = originRect.right + mColumnGap

        if (xOffset > mColumnGap && xOffset <=width+mColumnGap){
            targetMidRect.right = targetMidRect.left + xOffset
        }else if (xOffset > width){
            targetMidRect.right = targetMidRect.left + width
        }else{
            targetMidRect.right = targetMidRect.left
        }
        targetMidRect.top =  originRect.top
        targetMidRect.bottom = originRect.bottom

        targetRightRect.left = targetLeftRect.right + mColumnGap * 2 +targetLeftRect.width()

        if (xOffset > 2*mColumnGap+width && xOffset <= 2*(mColumnGap+width)){
            targetRightRect.right = targetRightRect.left + xOffset - (2*mColumnGap + width)
        }else if (xOffset> 2*(mColumnGap+width)){
            targetRightRect.right = targetRightRect.left + width
        }else{
            targetRightRect.right = targetRightRect.left
        }
        targetRightRect.top =  originRect.top
        targetRightRect.bottom = originRect.bottom

    }

    /**
     * Runs from zero to two cells plus two gaps, 220 for a 100-pixel anchor with gap 10; offsets
     * up to one gap change nothing, and only the two children are invalidated.
     */
    private fun startSpacingAnim(isExpend:Boolean, duration:Long, delay:Long) {
        val width = mAnchorView!!.width
        val height = mAnchorView!!.height
        if (width==0||height==0) return
        if (Logger2.isDebugEnabled()){
            Logger2.log(TAG, "startSpacingAnim originRect=${originRect} width=${getWidth()} height=${getHeight()}")
        }

        val valueAnimator = if (isExpend) {
            ValueAnimator.ofInt(0, 2 * (width + mColumnGap))
        } else {
            ValueAnimator.ofInt(2*(width + mColumnGap), 0)
        }
        valueAnimator.also {
            it.duration = duration
            it.addUpdateListener {
                val offset = it.animatedValue as Int

                if (offset > mColumnGap){
                    moveByLeftTopAnchor(offset)
                    if (Logger2.isDebugEnabled()){
                        Logger2.logParts(TAG,
                            "moveByRightTopAnchor Left:$targetRightRect",
                            " Middle:$targetMidRect", " Right:$targetRightRect")
                    }
                    mFrontChildView?.invalidate()
                    mBackChildView?.invalidate()
                }
            }
            it.startDelay = delay
            it.start()
        }
    }

    /**
     * Stores the anchor and layout values and hands the color to the back layer only, then
     * measures the anchor.
     */
    fun init(anchor:View, columnGap:Int, radius:Float, color:Int){
        mAnchorView = anchor
        mColumnGap = columnGap
        mRadius = radius
        mBackChildView?.setColor(color)
        initOriginRect()
    }

    /**
     * Sets the front layer's alpha at once; no animator is created here.
     */
    fun startAlphaAnim(value:Float){
        mFrontChildView?.alpha = value
        invalidate()
    }

    /**
     * Re-measures the anchor, then animates for 400 ms, after a 280 ms delay when expanding and 10
     * ms when collapsing.
     */
    fun startAnim(isExpend:Boolean){
        initOriginRect()
        startSpacingAnim(isExpend, 400L, if (isExpend) 280L else 10L)
    }

    fun setColor(color:Int){
        mBackgroundColor = color
    }

    /**
     * Returns the live rect for cell 1, 2 or 3, and any other number falls back to the right cell;
     * each animator update changes the returned objects in place.
     */
    fun getTargetRect(part:Int):RectF{
        return when(part){
            1 -> targetLeftRect
            2 -> targetMidRect
            3 -> targetRightRect
            else -> targetRightRect
        }
    }
    fun setBlurBackground(drawable:Drawable){
       mFrontChildView?.setBlurBackground(drawable)
    }

    /**
     * Empties all three cells and hides the front layer with its blur removed; no invalidate is
     * issued here.
     */
    fun reset(color:Int){
        with((targetLeftRect)){
            left = 0f
            top = 0f
            right = 0f
            bottom = 0f
        }
        with((targetMidRect)){
            left = 0f
            top = 0f
            right = 0f
            bottom = 0f
        }
        with((targetRightRect)){
            left = 0f
            top = 0f
            right = 0f
            bottom = 0f
        }
        mFrontChildView?.apply {
            alpha = 0.0f
            setBlurBackground(null)
            setColor(color)
        }
    }

    fun getRadius():Float{
        return mRadius
    }
}
