/*
 * Sizes a view by level: at construction it reads four variants (small, medium, large, extra
 * large) of height, width and each margin from the QYScaleSize styled attributes. Later it hands
 * each set of four to FontSizeHelper.pickLevelSize to get one value. The owning view passes its
 * measure specs through measureWidth and measureHeight while measuring, and calls applyMargins
 * once its layout params exist. A picked value above zero wins; zero or below leaves the view's
 * own spec or margin untouched. The enabled flag, read from the same attributes, goes along with
 * every pick.
 */
package com.velreren.qyui.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.velreren.qyui.component.ComponentAttrs
import com.velreren.qyui.component.font.FontSizeHelper

/**
 * 根据组件大小（字体或元素）缩放组件所有元素大小
 *
 * 提供对外调用的方法有：
 *   [measureWidth]: 修改View宽度
 *   [measureHeight]: 修改View高度
 *   [applyMargins]: 修改View Margins
 * */
class ScaleSizeHelper(private val view: View, context: Context, attrs: AttributeSet?) {

    /**
     * Read from the enabled attribute and passed to each pickLevelSize call; stays true when no
     * attributes are given.
     */
    private var enabled = true

    /**
     * Every dimension below starts at 0f and stays there when attrs is null or the attribute is
     * missing, so a level nobody set is zero.
     */
    private var heightSmall = 0f
    private var heightMedium = 0f
    private var heightLarge = 0f
    private var heightXLarge = 0f

    private var widthSmall = 0f
    private var widthMedium = 0f
    private var widthLarge = 0f
    private var widthXLarge = 0f

    private var marginLeftSmall = 0f
    private var marginLeftMedium = 0f
    private var marginLeftLarge = 0f
    private var marginLeftXLarge = 0f

    private var marginRightSmall = 0f
    private var marginRightMedium = 0f
    private var marginRightLarge = 0f
    private var marginRightXLarge = 0f

    private var marginTopSmall = 0f
    private var marginTopMedium = 0f
    private var marginTopLarge = 0f
    private var marginTopXLarge = 0f

    private var marginBottomSmall = 0f
    private var marginBottomMedium = 0f
    private var marginBottomLarge = 0f
    private var marginBottomXLarge = 0f


    init {
        if (attrs != null) {
            // getDimension returns pixels already converted from the unit written in XML, with the
            // current field value as fallback; recycle must run last so the TypedArray goes back
            // to its pool.
            context.obtainStyledAttributes(attrs, ComponentAttrs.QYScaleSize).apply {
                heightSmall = getDimension(ComponentAttrs.heightSmall, heightSmall)
                heightMedium = getDimension(ComponentAttrs.heightMedium, heightMedium)
                heightLarge = getDimension(ComponentAttrs.heightLarge, heightLarge)
                heightXLarge = getDimension(ComponentAttrs.heightXLarge, heightXLarge)

                widthSmall = getDimension(ComponentAttrs.widthSmall, widthSmall)
                widthMedium = getDimension(ComponentAttrs.widthMedium, widthMedium)
                widthLarge = getDimension(ComponentAttrs.widthLarge, widthLarge)
                widthXLarge = getDimension(ComponentAttrs.widthXLarge, widthXLarge)

                // Left and right margins are read from the same marginSmall to marginXLarge
                // attributes, so both sides get equal values.
                marginLeftSmall = getDimension(ComponentAttrs.marginSmall, marginLeftSmall)
                marginLeftMedium = getDimension(ComponentAttrs.marginMedium, marginLeftMedium)
                marginLeftLarge = getDimension(ComponentAttrs.marginLarge, marginLeftLarge)
                marginLeftXLarge = getDimension(ComponentAttrs.marginXLarge, marginLeftXLarge)

                marginRightSmall = getDimension(ComponentAttrs.marginSmall, marginRightSmall)
                marginRightMedium = getDimension(ComponentAttrs.marginMedium, marginRightMedium)
                marginRightLarge = getDimension(ComponentAttrs.marginLarge, marginRightLarge)
                marginRightXLarge = getDimension(ComponentAttrs.marginXLarge, marginRightXLarge)

                marginTopSmall = getDimension(ComponentAttrs.marginTopSmall, marginTopSmall)
                marginTopMedium = getDimension(ComponentAttrs.marginTopMedium, marginTopMedium)
                marginTopLarge = getDimension(ComponentAttrs.marginTopLarge, marginTopLarge)
                marginTopXLarge = getDimension(ComponentAttrs.marginTopXLarge, marginTopXLarge)

                marginBottomSmall = getDimension(ComponentAttrs.marginBottomSmall, marginBottomSmall)
                marginBottomMedium = getDimension(ComponentAttrs.marginBottomMedium, marginBottomMedium)
                marginBottomLarge = getDimension(ComponentAttrs.marginBottomLarge, marginBottomLarge)
                marginBottomXLarge = getDimension(ComponentAttrs.marginBottomXLarge, marginBottomXLarge)

                enabled = getBoolean(ComponentAttrs.enabled, enabled)
                recycle()
            }
        }
    }

    fun measureWidth(measureSpec: Int): Int {
        val layoutWidth = FontSizeHelper.pickLevelSize(
            -1f,
            widthSmall,
            widthMedium,
            widthLarge,
            widthXLarge,
            enabled
        )

        // A positive size replaces the parent's constraint with an exact one, truncated, so 48.9f
        // becomes EXACTLY 48 px; otherwise the caller's spec passes through unchanged.
        return if (layoutWidth > 0) {
            View.MeasureSpec.makeMeasureSpec(layoutWidth.toInt(), View.MeasureSpec.EXACTLY)
        } else {
            measureSpec
        }
    }

    fun measureHeight(measureSpec: Int): Int {
        val layoutWidth = FontSizeHelper.pickLevelSize(
            -1f,
            heightSmall,
            heightMedium,
            heightLarge,
            heightXLarge,
            enabled
        )
        // Same rule as in measureWidth, applied to the height levels.
        return if (layoutWidth > 0) {
            View.MeasureSpec.makeMeasureSpec(layoutWidth.toInt(), View.MeasureSpec.EXACTLY)
        } else {
            measureSpec
        }
    }

    /**
     * Does nothing unless the layout params are MarginLayoutParams; it sets the left, top and
     * bottom margins, each only when its picked value is positive.
     */
    fun applyMargins() {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // Tracks whether any margin actually changed, so layoutParams is reassigned, which
            // requests a new layout, only when needed; a call with unchanged values then starts no
            // further layout.
            var dirty = false

            val left = FontSizeHelper.pickLevelSize(
                -1f,
                marginLeftSmall,
                marginLeftMedium,
                marginLeftLarge,
                marginLeftXLarge,
                enabled
            )
            if (left > 0) {
                // Truncates toward zero, so 12.7f becomes a 12 px margin.
                val l = left.toInt()
                if (it.leftMargin != l) {
                    dirty = true
                    it.leftMargin = l
                }
            }

            val top = FontSizeHelper.pickLevelSize(
                -1f,
                marginTopSmall,
                marginTopMedium,
                marginTopLarge,
                marginTopXLarge,
                enabled
            )
            if (top > 0) {
                val t = top.toInt()
                if (it.topMargin != t) {
                    dirty = true
                    it.topMargin = t
                }
            }

            val bottom = FontSizeHelper.pickLevelSize(
                -1f,
                marginBottomSmall,
                marginBottomMedium,
                marginBottomLarge,
                marginBottomXLarge,
                enabled
            )
            if (bottom > 0) {
                val b = bottom.toInt()
                if (it.bottomMargin != b) {
                    dirty = true
                    it.bottomMargin = b
                }
            }
            if (dirty) {
                // Reassigning the same params object is what makes the view notice the change and
                // request layout.
                view.layoutParams = it
            }
        }
    }
}
