/*
 * Fills itself with an optional color and erases four rounded rectangles from it, leaving
 * see-through holes in a two-by-two grid around an anchor view. init records the anchor, gaps and
 * radius and measures where the anchor sits. startAnim measures again and runs an integer animator
 * whose updates resize the three other holes in place and call invalidate, so onDraw repaints the
 * grid each frame. The anchor is the top-left cell when the first flag is set; otherwise it is the
 * top-right cell, and an optional mark view slides sideways.
 */
package org.velreren.basecard.v3.widget

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import app.logging.Logger2

class HollowAnimViewV2 (context: Context, attrs: AttributeSet?): View(context, attrs) {
    private var mAnchorView:View? = null
    private val TAG = "HollowAnimViewV2"
    private var mPaint = Paint()
    private var originRect:RectF
    private var targetLeftTopRect:RectF
    private var targetRightTopRect:RectF
    private var targetLeftBottomRect:RectF
    private var targetRightBottomRect:RectF
    private var mRowGap = 0
    private var mColumnGap = 0
    private var mRadius = 0f
    private var mBackgroundColor = 0
    private var mIsFirst = true

    init {
        // A software layer gives the view its own bitmap, so the CLEAR transfer mode in onDraw
        // erases pixels of this view's drawing.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        mPaint = Paint()
        mPaint.style = Paint.Style.FILL
        originRect = RectF()
        targetLeftTopRect = RectF()
        targetRightTopRect = RectF()
        targetLeftBottomRect = RectF()
        targetRightBottomRect = RectF()
        mIsFirst = true
    }

    /**
     * Finds the anchor's bounds in this view's coordinates. It starts from the anchor's position
     * in its own parent, subtracts this view's margins and adds the left and top of each ancestor
     * until this view's parent is reached. Without an anchor nothing changes.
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
        if (mIsFirst){
            targetLeftTopRect = RectF(originRect)
        }else{
            targetRightTopRect = RectF(originRect)
        }
        invalidate()
    }

    /**
     * Lays out the grid with the anchor top-left: the right column starts one column gap past it
     * and is offsetX wide, the bottom row one row gap below it and offsetY tall. Origin
     * (0,0,100,50) with gaps 10 and 8 and offsets 40 and 20 gives right-top (110,0,150,50),
     * left-bottom (0,58,100,78) and right-bottom (110,58,150,78).
     */
    private fun moveByLeftTopAnchor(offsetX:Int, offsetY:Int){
        targetLeftTopRect.left =  originRect.left
        targetLeftTopRect.right = originRect.right
        targetLeftTopRect.top =  originRect.top
        targetLeftTopRect.bottom = originRect.bottom

        targetRightTopRect.left = originRect.right + mColumnGap
        targetRightTopRect.right = targetRightTopRect.left + offsetX
        targetRightTopRect.top =  originRect.top
        targetRightTopRect.bottom = originRect.bottom

        targetLeftBottomRect.left = originRect.left
        targetLeftBottomRect.right = originRect.right
        targetLeftBottomRect.top = originRect.bottom + mRowGap
        targetLeftBottomRect.bottom = targetLeftBottomRect.top + offsetY

        targetRightBottomRect.left = originRect.right + mColumnGap
        targetRightBottomRect.right = targetRightBottomRect.left + offsetX
        targetRightBottomRect.top = originRect.bottom  + mRowGap
        targetRightBottomRect.bottom = targetRightBottomRect.top + offsetY

    }

    /**
     * Mirror of moveByLeftTopAnchor with the anchor top-right: the left column ends one column gap
     * before it and reaches offsetX further left. The mark view's shift is taken from the new left
     * edge of the left-top hole, so it moves on every update.
     */
    private fun moveByRightTopAnchor(offsetX:Int, offsetY:Int){
        targetLeftTopRect.left =  originRect.left  - mColumnGap - offsetX
        targetLeftTopRect.right = originRect.left  - mColumnGap
        targetLeftTopRect.top =  originRect.top
        targetLeftTopRect.bottom = originRect.bottom

        targetRightTopRect.left = originRect.left
        targetRightTopRect.right = originRect.right
        targetRightTopRect.top =  originRect.top
        targetRightTopRect.bottom = originRect.bottom

        targetLeftBottomRect.left = originRect.left  - mColumnGap - offsetX
        targetLeftBottomRect.right = originRect.left - mColumnGap
        targetLeftBottomRect.top = originRect.bottom  + mRowGap
        targetLeftBottomRect.bottom = targetLeftBottomRect.top + offsetY

        targetRightBottomRect.left = originRect.left
        targetRightBottomRect.right = originRect.right
        targetRightBottomRect.top = originRect.bottom + mRowGap
        targetRightBottomRect.bottom = targetRightBottomRect.top + offsetY
        mMarkView?.apply {
            translationX = -(mAnchorView!!.width - targetLeftTopRect.left) - mColumnGap
        }
    }

    /**
     * Fades the anchor's alpha from 1 to 0 when isAlphaOut is set and from 0 to 1 otherwise, and
     * returns the animator already started.
     */
    private fun startAlphaAnim(isAlphaOut:Boolean, duration:Long):ValueAnimator{
        val valueAnimator = if (isAlphaOut){
            ValueAnimator.ofFloat(1.0f, 0.0f)
        }else{
            ValueAnimator.ofFloat(0.0f, 1.0f)
        }
        valueAnimator.also {
            it.duration = duration
            it.addUpdateListener {
                val offset = it.animatedValue as Float
                mAnchorView?.alpha = offset
            }
            it.start()
        }
        return valueAnimator
    }


    /**
     * Requires init to have set the anchor, since the non-null assertion throws otherwise; a
     * zero-sized anchor returns without animating.
     */
    private fun startSpacingAnim(isExpend:Boolean, duration:Long) {
        val width = mAnchorView!!.width
        val height = mAnchorView!!.height
        if (width==0||height==0) return
        if (Logger2.isDebugEnabled()){
            Logger2.log(TAG, "startSpacingAnim $mIsFirst originRect=${originRect} width=${getWidth()} height=${getHeight()}")
        }

        val valueAnimator = if (isExpend) {
            ValueAnimator.ofInt(0, width + mColumnGap)
        } else {
            ValueAnimator.ofInt(width + mColumnGap, 0)
        }
        valueAnimator.also {
            it.duration = duration
            it.addUpdateListener {
                val offset = it.animatedValue as Int
                // While the offset is still within one column gap no hole changes; only in the
                // top-right case does the mark view follow the offset leftward.
                if (offset <= mColumnGap){
                    if (!mIsFirst){
                        mMarkView?.apply {
                            translationX = -offset.toFloat()
                        }
                    }
                }else{
                    // Horizontal growth is the offset past the gap, and vertical growth keeps the
                    // anchor's aspect ratio: with width 100, height 50 and gap 10, offset 60 gives
                    // 50 by 25, and the final 110 gives 100 by 50.
                    val yOffset:Int = ((height.toFloat()/width)*(offset-mColumnGap)).toInt()
                    val xOffset = offset - mColumnGap

                    if (mIsFirst){
                        moveByLeftTopAnchor(xOffset, yOffset)
                    }else {
                        moveByRightTopAnchor(xOffset, yOffset)
                    }

                    if (Logger2.isDebugEnabled()){
                        Logger2.logParts(TAG,
                            "moveByRightTopAnchor RT:$targetRightTopRect",
                            " RB:$targetRightBottomRect", " LT:$targetLeftTopRect")
                    }
                    invalidate()
                }
            }
            it.start()
        }
    }

    fun init(anchor:View, isFirst:Boolean, rowGap:Int, columnGap:Int, radius:Float){
        mAnchorView = anchor
        mIsFirst = isFirst
        mRowGap = rowGap
        mColumnGap = columnGap
        mRadius = radius
        initOriginRect()
    }

    /**
     * Measures again before animating so layout changes since init are picked up; expanding takes
     * 400 ms and collapsing 300 ms.
     */
    fun startAnim(isExpend:Boolean){
        initOriginRect()
        startSpacingAnim(isExpend, if (isExpend) 400L else 300L)
    }

    /**
     * Zero skips the fill in onDraw; no redraw is requested, so a new color shows on the next
     * invalidate.
     */
    fun setColor(color:Int){
        mBackgroundColor = color
    }

    private var mMarkView: View? = null

    fun setMarkView(markView: View?){
        mMarkView = markView
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mBackgroundColor!=0){
            canvas.drawColor(mBackgroundColor)
        }
       mPaint.also {
           it.xfermode =
                   PorterDuffXfermode(PorterDuff.Mode.CLEAR)
       }
        canvas.apply {
            drawRoundRect(targetLeftTopRect, mRadius, mRadius, mPaint)
            drawRoundRect(targetRightTopRect, mRadius, mRadius, mPaint)

            drawRoundRect(targetLeftBottomRect, mRadius, mRadius, mPaint)
            drawRoundRect(targetRightBottomRect, mRadius, mRadius, mPaint)
        }
    }

    /**
     * Background setters are ignored so the only fill is the color passed to setColor.
     */
    override fun setBackgroundResource(resid: Int) {
    }

    override fun setBackgroundColor(color: Int) {
    }

    override fun setBackground(background: Drawable?) {
    }
}
