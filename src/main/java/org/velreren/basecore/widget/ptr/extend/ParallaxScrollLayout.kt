/*
 * Wraps its children in an inner frame and places a 16dp strip, rounded at the top, beneath it.
 * Once laid out, it finds the nearest enclosing PtrSimpleRecyclerView and registers two listeners.
 * List scrolls shift the content by a third of each step while the layout is near the recycler's
 * header space. Pull-to-refresh movement shifts the content by a fifth of the pull distance. Each
 * shift also sets the strip's corner radius. Hiding the strip removes its space and detaches both
 * listeners.
 */
package org.velreren.basecore.widget.ptr.extend

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import density.DensityUtils
import app.logging.Logger2
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout
import org.velreren.basecore.widget.ptr.internal.PtrStateListener
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView
import resourceids2.ResourceIds

class ParallaxScrollLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {


    /**
     * Holds every child except the strip.
     */
    private val contentView: FrameLayout?
    val bottomHeight: Int
    private val bottomView: ArcChangeView?
    private var bottomColor = Color.WHITE
    private var maxOffset: Float = 0f
    private var offset: Float = 0f
    private var maxPullHeight: Float = 0f
    private var recyclerView: PtrSimpleRecyclerView? = null
    private val tag = "ParallaxScrollLayout"
    private var releaseOffset: Float = 0.toFloat()
    private var bottomVisible: Boolean = false
    private var scrollListener: ScrollListener? = null
    private var positionHandler: PositionHandler? = null
    private var pullEffectEnable: Boolean = false

    init {
        // Runs before bottomView exists, so it only stores the color, which setBackgroundColor
        // applies below.
        readStyleAttributes(context, attrs)

        bottomHeight = DensityUtils.dipToPx(context, 16f)
        maxOffset = DensityUtils.dipToPx(context, 10f).toFloat()
        maxPullHeight = DensityUtils.dipToPx(context, 75f).toFloat()
        releaseOffset = DensityUtils.dipToPx(context, 15f).toFloat()
        contentView = FrameLayout(context)
        run {
            val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.bottomMargin = bottomHeight//based on bottomHeight
            // contentView is assigned before this call, so the addView override attaches it here
            // instead of into itself; bottomView is handled the same way.
            addView(contentView, lp)
        }

        bottomView = ArcChangeView(context)
        bottomView!!.setBackgroundColor(bottomColor)
        // Setting a listener makes the strip clickable, so taps on it are consumed even though the
        // listener only acts in debug builds.
        bottomView!!.setOnClickListener { if (Logger2.isDebug()) {
            Toast.makeText(context, "我是空白区域", Toast.LENGTH_LONG).show()
            Logger2.info(tag, "click bottom area")
        } }
        run {
            val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomHeight, Gravity.BOTTOM)
            addView(bottomView, lp)
        }
        bottomVisible = true
        pullEffectEnable = true


    }

    /**
     * Returns the nearest PtrSimpleRecyclerView among the ancestors, or null if none encloses this
     * view.
     */
    private fun findRecyclerView(): PtrSimpleRecyclerView? {
        var parent: ViewParent? = parent
        while (parent != null) {
            if (parent is PtrSimpleRecyclerView) {
                return parent
            }
            parent = parent.getParent()
        }
        return null
    }

    /**
     * Runs on every layout, so each listener is removed before being re-added, which keeps a
     * single registration. With no recycler found, every call does nothing.
     */
    private fun refreshListeners() {
        if (!bottomVisible) {
            if (scrollListener != null) recyclerView?.removeRecyclerScrollListener(scrollListener)
            if (positionHandler != null) recyclerView?.removeUIHandler(positionHandler)

        } else {
            if (scrollListener == null) {
                scrollListener = ScrollListener()
            } else {
                recyclerView?.removeRecyclerScrollListener(scrollListener)
            }
            recyclerView?.addRecyclerScrollListener(scrollListener)

            if (positionHandler == null) {
                positionHandler = PositionHandler()
            } else {
                recyclerView?.removeUIHandler(positionHandler)
            }
            recyclerView?.addUIHandler(positionHandler)
        }

    }

    /**
     * Zero when this view's top sits exactly at the recycler's header top space.
     */
    private val expectTop: Int
        get() {
            return getTop() - (recyclerView?.getHeaderTopSpace() ?: 0)
        }

    fun applyBottomColor() {
        bottomView?.setBackgroundColor(bottomColor)
    }

    /**
     * The radius is half the absolute offset, capped at maxOffset. At density 3, an offset of 12
     * gives 6 px and an offset of 80 gives 30 px.
     */
    private fun applyOffset(f: Float) {
        val offset = Math.abs(f) / 2
        if (offset < maxOffset) {
            bottomView?.setCornerRadius(offset)
        } else {
            bottomView?.setCornerRadius(maxOffset)
        }

        bottomView?.invalidate()

    }

    /**
     * Resets offset even when visibility is unchanged. The relayout applies the new margin, and
     * refreshListeners attaches or detaches the listeners.
     */
    fun setBottomVisible(visible: Boolean) {
        offset = 0f
        if (bottomVisible == visible) return
        this.bottomVisible = visible
        if (visible) {
            bottomView?.visibility = View.VISIBLE
            setContentViewBottomMargin(bottomHeight)
        } else {
            bottomView?.visibility = View.GONE
            setContentViewBottomMargin(0)
            contentView?.translationY = 0f
        }
        contentView?.requestLayout()
        refreshListeners()
    }

    private fun setContentViewBottomMargin(bottomMargin: Int) {
        if (contentView?.layoutParams is FrameLayout.LayoutParams) {
            (contentView?.layoutParams as FrameLayout.LayoutParams).bottomMargin = bottomMargin
        }
    }

    /**
     * ViewGroup's other addView overloads lead here, so inflated children land in contentView.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (contentView == child || bottomView == child) super.addView(child, index, params)
        else contentView?.addView(child, index, params)
        if (Logger2.isDebug()) Logger2.log(tag, "addView $child")
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Looked up at layout time because there is no parent chain at construction.
        recyclerView = findRecyclerView()
        refreshListeners()
    }

    fun getBottomView(): View? {
        return bottomView
    }

    fun getContentChildCount(): Int {
        return contentView!!.childCount
    }

    fun getOffset(): Float {
        if (bottomVisible) return offset
        return 0f
    }

    fun getScrollEffect(): Boolean {
        return bottomVisible && pullEffectEnable
    }

    fun setBottomColor(bottomColor: Int) {
        this.bottomColor = bottomColor
        bottomView?.setBackgroundColor(bottomColor)
    }

    inner class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val currentY = contentView?.translationY ?: 0f

            val h = getHeight()
            // dy / 3 uses integer division: a dy of 10 adds 3, a dy of 2 adds nothing, and a dy of
            // -7 adds -2.
            val targetY = currentY + (dy / 3)

            // At rest, the translation is cleared only while refresh is idle. More than the view's
            // height away, the translation is left as it was.
            if (expectTop == 0) {
                if (this@ParallaxScrollLayout.recyclerView?.status == PtrAbstractLayout.PtrStatus.PTR_STATUS_INIT) {
                    contentView?.translationY = 0f
                    applyOffset(0f)
                }
            } else if (Math.abs(expectTop) <= h) {

                contentView?.translationY = targetY
                // The radius follows the translation from before this step.
                applyOffset(currentY)
            }
            if (Logger2.isDebug()) {
                Logger2.log(tag, "${hashCode()} onScrolled>>>>dy=$dy top=${expectTop
                } Y=$currentY targetY=$targetY height=$h")
            }

        }
    }

    fun readStyleAttributes(context: Context, attrs: AttributeSet?) {
        if (null != attrs) {
            val a = context.obtainStyledAttributes(attrs, ResourceIds.ParallaxScrollLayout)
            // -0x1 is 0xFFFFFFFF, the same white as the field default.
            bottomColor = a.getColor(ResourceIds.ParallaxScrollLayout_ptrPinContentColor, -0x1)
            a.recycle()
        }
    }

    inner class PositionHandler : PtrStateListener() {

        override fun onPositionChange(pulling: Boolean, status: PtrAbstractLayout.PtrStatus?) {
            // With the effect off, every position change clears the offset, the translation and
            // the radius.
            if (!pullEffectEnable) {
                offset = 0f
               contentView?.translationY = 0f
                applyOffset(0f)
                return
            }
            val currentPos = indicator.getCurrentPosY()
            val f = currentPos.toFloat()
            // At density 3, a pull of 100 gives 20, 224 gives 44.8, and 225 or more gives 45. With
            // the defaults, 75dp / 5 equals 15dp, so there is no jump at the threshold.
            val offset = if (f >= maxPullHeight) releaseOffset else f / 5

            // The local variable shadows the field, so the qualifier is needed to store the value
            // that getOffset returns.
            this@ParallaxScrollLayout.offset = offset
            contentView?.translationY = offset

            applyOffset(offset)
            if (Logger2.isDebug()) {
                Logger2.log(tag, "onPositionChange>>>>currentPosY=$currentPos Y=$offset ")
            }
        }
    }

    /**
     * Given in pixels, the same unit as the indicator position.
     */
    fun setMaxPullHeight(maxPullHeight: Float) {
        this.maxPullHeight = maxPullHeight
    }

    fun setPullEffectEnable(pullEffectEnable: Boolean) {
        this.pullEffectEnable = pullEffectEnable
    }

    companion object {

    }
}
