/*
 * Applies a StyleSet's CSS-like attributes to an Android view: background drawables, Yoga flex
 * properties, margins, padding, minimum width, size and alignment. render is the entry point. It
 * runs renderView inside a catch-all that reports failures. renderView picks a layout params
 * object, then asks params.policy to run each step, passing this renderer, the view and that
 * shared params object, so steps that write width, height or margins build on each other's
 * results. Which steps run, and in what order, depends on whether the view is a YogaNodeProvider
 * and whether its parent is an AbsYogaLayout. The protected apply* methods and the onAlignChanged
 * hook do the work, subclasses may override them, and the public bind* methods forward to them.
 */
package com.velreren.qyui.style.render

import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.config5.AppEnv
import app.clinic.ClinicReporter
import app.gradient.Gradient
import app.layout.YogaNodeProvider
import com.facebook.yoga.YogaEdge
import com.velreren.qyui.component.font.FontSizeHelper
import com.velreren.qyui.flexbox.yoga.AbsYogaLayout
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.css.Align
import com.velreren.qyui.style.css.Color
import com.velreren.qyui.style.css.Height
import com.velreren.qyui.style.css.Margin
import com.velreren.qyui.style.css.MinWidth
import com.velreren.qyui.style.css.Padding
import com.velreren.qyui.style.css.ScaleLevel
import com.velreren.qyui.style.css.ScaleType
import com.velreren.qyui.style.css.Width
import com.velreren.qyui.style.unit.Aligning
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.style.unit.Sizing.SizeUnit
import com.velreren.qyui.utils.ColorStateListUtils
import player.ui.TokenReceiver

/**
 * Renders the css style set of a view: background, flex box, margin, padding,
 * size and alignment.
 */
@Suppress("unused", "MemberVisibilityCanBePrivate")
open class ViewStyleSetRender<V : View> : StyleRenderer<V> {

    companion object {

        /**
         * Tag sent with every failure that render reports to ClinicReporter.
         */
        private const val TAG = "ViewStyleSetRender"

        /**
         * Builds a ColorStateList from up to three optional colors, reading each color's attribute
         * as an Int. The normal color is needed for any non-null result. pressColor and
         * disableColor fill the second and third arguments of
         * ColorStateListUtils.createColorStateList, and when only one of them is given it is
         * passed for both.
         */
        fun createColorStateList(
                color: Color?,
                pressColor: Color?,
                disableColor: Color?
        ): ColorStateList? {
            return when {
                // Nothing is styled, so no list is made and the caller keeps whatever it had.
                color == null && pressColor == null && disableColor == null -> {
                    null
                }
                // All three colors are given, so each goes to its own argument.
                color != null && pressColor != null && disableColor != null -> {
                    ColorStateListUtils.createColorStateList(
                            color.attribute.toInt(),
                            pressColor.attribute.toInt(),
                            disableColor.attribute.toInt()
                    )
                }
                // Only a pressed color is given, so it is passed twice and the disabled slot also
                // gets the pressed color.
                color != null && pressColor != null -> {
                    ColorStateListUtils.createColorStateList(
                            color.attribute.toInt(),
                            pressColor.attribute.toInt(),
                            pressColor.attribute.toInt()
                    )
                }
                // Only a disabled color is given, so it fills both the second and third slots.
                color != null && disableColor != null -> {
                    ColorStateListUtils.createColorStateList(
                            color.attribute.toInt(),
                            disableColor.attribute.toInt(),
                            disableColor.attribute.toInt()
                    )
                }
                else -> {
                    // This is reached with color alone, or with pressColor or disableColor but no
                    // color. Those last cases give null, so a pressed or disabled color is never
                    // used without a normal one.
                    if (color != null)
                        ColorStateList.valueOf(color.attribute.toInt())
                    else
                        null
                }
            }
        }
    }


    /**
     * There is one drawable renderer per style renderer. applyBackground hands it every
     * background, border, pressed, selected, gradient and shadow value in a single
     * applyBackgroundDrawable call.
     */
    val foreAndBackgroundRender: ForeAndBackgroundDrawableRender = ForeAndBackgroundDrawableRender()


    /**
     * scale a size by the scale type and level
     *
     * @param size       the original size
     * @param scaleType  1 - font size scaling, 2 - alternate font size scaling
     * @param scaleLevel the scale level, 1 if absent
     * @return the scaled size
     */
    protected fun scaleByLevel(size: Float, scaleType: ScaleType?, scaleLevel: ScaleLevel?): Float {
        // Returns size unchanged when scaleType is null or its value is neither 1 nor 2. A missing
        // scaleLevel counts as level 1, so size 14 with type 1 and no level becomes
        // FontSizeHelper.scaleFontWithSize(14, 1). applySize repeats this same branching inline
        // for exact widths and heights, so the two must stay alike.
        var value = size
        if (scaleType != null) {
            val level = if (scaleLevel != null) scaleLevel.attribute.toInt() else 1
            if (scaleType.attribute.toInt() == 1) {
                value = FontSizeHelper.scaleFontWithSize(value, level)
            } else if (scaleType.attribute.toInt() == 2) {
                value = FontSizeHelper.scaleFontAlternate(value, level)
            }
        }
        return value
    }


    /**
     * on background changed
     *
     * @param view       The view need changes
     * @param background the background style
     */
    open fun onBackgroundChanged(view: V, background: Boolean) {
    }


    /**
     * apply background to the view
     *
     * @param view        The view need changes
     * @param styleSet css style
     */
    @Suppress("UNCHECKED_CAST")
    protected open fun applyBackground(view: V, styleSet: StyleSet) {

        // hasBackground decides whether any background styling exists. onBackgroundChanged is told
        // the result before the early return, so overriding subclasses also hear about the false
        // case.
        val background = styleSet.hasBackground()

        // callback
        onBackgroundChanged(view, background)

        // With no background style, the view's current background is left as it is and nothing is
        // cleared.
        if (!background) return

        // def
        val colorStyle = styleSet.backgroundColor
        val pressedColor = styleSet.backgroundPressedColor
        val pressedRippleColor = styleSet.backgroundPressedRippleColor
        val selectedColor = styleSet.backgroundSelectedColor
        val borderColor = styleSet.borderColor
        val borderWidth = styleSet.borderWidth
        val borderRadius = styleSet.borderRadius
        val pressBorderColor = styleSet.pressBorderColor
        val pressBorderWidth = styleSet.pressBorderWidth
        val pressBorderRadius = styleSet.pressBorderRadius
        val startColorStyle = styleSet.startColor
        val endColorStyle = styleSet.endColor
        val internalGradientAngle = styleSet.gradientAngle
        val borderStartColor = styleSet.borderStartColor
        val borderEndColor = styleSet.borderEndColor
        val borderGradientAngle = styleSet.borderGradientAngle
        val backgroundShadow = styleSet.backgroundShadow
        val innerGradient = styleSet.backgroundGradient

        // 传递padding
        backgroundShadow?.apply {
            // The shadow object from the style set is changed in place, so the drawable renderer
            // sees styleSet.shadowPadding together with the shadow itself.
            padding = styleSet.shadowPadding
        }

        // nullable
        val foreColor = styleSet.color?.attribute as Int?
        val backColor = colorStyle?.attribute as Int?
        val pressedBack = pressedColor?.attribute as Int?
        val pressedBackRipple = pressedRippleColor?.attribute as Int?
        val foreAndBackBorderColor = borderColor?.attribute as Int?
        val backSelectedColor = selectedColor?.attribute as Int?
        val pressBorderColorInt = pressBorderColor?.attribute as Int?
        val foreAndBackBorderWidth = borderWidth?.sizeInt
        // Border widths go out as sizeInt while radii stay as floats. Both the single radius and
        // the per-corner radii are forwarded unchanged, and either may be null.
        val pressBorderWidthInt = pressBorderWidth?.sizeInt
        val foreAndBackRadius = borderRadius?.radius
        val foreAndBackRadii = borderRadius?.radii
        val pressRadii = pressBorderRadius?.radii
        val pressRadius: Float? = pressBorderRadius?.radius

        // An explicit backgroundGradient wins. Otherwise a gradient is built only when both
        // startColor and endColor exist, with a null angle when gradientAngle is absent. A lone
        // start or end color produces no gradient.
        var backImageGradient = innerGradient?.attribute as Gradient?
        if (backImageGradient == null && startColorStyle != null && endColorStyle != null) {
            backImageGradient = Gradient(
                    internalGradientAngle?.attribute as Int?,
                    startColorStyle.attribute.toInt(),
                    endColor = endColorStyle.attribute.toInt()
            )
        }

        // The border gradient has no explicit form. It exists only when both borderStartColor and
        // borderEndColor are set.
        var borderGradient: Gradient? = null
        if (borderStartColor != null && borderEndColor != null) {
            borderGradient = Gradient(
                    borderGradientAngle?.attribute as Int?,
                    borderStartColor.attribute.toInt(),
                    endColor = borderEndColor.attribute.toInt()
            )
        }
        // apply
        foreAndBackgroundRender.applyBackgroundDrawable(
                view,
                foreColor,
                backColor,
                backSelectedColor,
                foreAndBackBorderColor,
                foreAndBackBorderWidth,
                foreAndBackRadii,
                foreAndBackRadius,
                pressedBackRipple,
                pressedBack,
                pressBorderColorInt,
                pressBorderWidthInt,
                pressRadii,
                pressRadius,
                backImageGradient,
                borderGradient,
                backgroundShadow
        )

        // record
        if (AppEnv.isDebugSwitchOn()) {// check record mode
            // In debug mode each background-related style is recorded under the set's cssName.
            // getRecord may return null, so every put is null-safe. Gradient, shadow and ripple
            // values are not recorded here.
            val record = ViewStyleRecords.getRecord(view)
            record?.putDebugStyle(
                    styleSet.cssName,
                    colorStyle
            )
            record?.putDebugStyle(
                    styleSet.cssName,
                    pressedColor
            )
            record?.putDebugStyle(
                    styleSet.cssName,
                    borderColor
            )
            record?.putDebugStyle(
                    styleSet.cssName,
                    selectedColor
            )
            record?.putDebugStyle(
                    styleSet.cssName,
                    borderWidth
            )
            record?.putDebugStyle(
                    styleSet.cssName,
                    borderRadius
            )
            record?.putDebugStyle(
                    styleSet.cssName,
                    pressBorderColor
            )
            record?.putDebugStyle(
                    styleSet.cssName,
                    pressBorderWidth
            )
            record?.putDebugStyle(
                    styleSet.cssName,
                    pressBorderRadius
            )
        }
    }

    /**
     * apply flex box to the view
     *
     * @param view        The view need changes
     * @param styleSet css style
     */
    protected open fun applyFlex(view: V, styleSet: StyleSet) {
        // Only views that expose a Yoga node are touched, and only when that node exists. Each
        // property is written only when the style set has it, so an absent style leaves the node's
        // earlier value in place rather than resetting it.
        if (view is YogaNodeProvider) {
            val viewFlexBox = view.yogaNode
            if (viewFlexBox != null) {
                val flexAlignSelf = styleSet.flexAlignSelf
                if (flexAlignSelf != null) {
                    val alignSelf = flexAlignSelf.attribute
                    if (alignSelf != null) {
                        viewFlexBox.alignSelf = alignSelf
                    }
                }
                val flexGrowStyle = styleSet.flexGrowStyle
                if (flexGrowStyle != null) {
                    viewFlexBox.flexGrow = flexGrowStyle.attribute.toFloat()
                }
                val flexShrinkStyle = styleSet.flexShrinkStyle
                if (flexShrinkStyle != null) {
                    viewFlexBox.flexShrink = flexShrinkStyle.attribute.toFloat()
                }
                val flexDisplayStyle = styleSet.flexDisplayStyle
                if (flexDisplayStyle != null) {
                    val flexDisplay = flexDisplayStyle.attribute
                    if (flexDisplay != null) {
                        viewFlexBox.display = flexDisplay
                    }
                }
                // An aspect ratio set here is replaced further down when height or width uses the
                // RELATIVE unit, because those branches also write aspectRatio.
                val flexAspectRatioStyle = styleSet.flexAspectRatioStyle
                if (flexAspectRatioStyle != null) {
                    viewFlexBox.aspectRatio =
                            flexAspectRatioStyle.attribute.toFloat()
                }
                val margin = styleSet.margin
                if (margin != null) {
                    val spacing = margin.attribute
                    if (spacing != null) {
                        // For Yoga views the margin goes onto the node's four edges instead of the
                        // layout params, with each integer edge converted to the float the node
                        // takes.
                        viewFlexBox.setMargin(YogaEdge.TOP, spacing.top.toFloat())
                        viewFlexBox.setMargin(YogaEdge.LEFT, spacing.left.toFloat())
                        viewFlexBox.setMargin(YogaEdge.RIGHT, spacing.right.toFloat())
                        viewFlexBox.setMargin(YogaEdge.BOTTOM, spacing.bottom.toFloat())
                    }
                }
                val padding = styleSet.padding
                if (padding != null) {
                    val spacing = padding.attribute
                    if (spacing != null) {
                        // Padding likewise goes onto the node, edge by edge, and is not set on the
                        // view.
                        viewFlexBox.setPadding(YogaEdge.TOP, spacing.top.toFloat())
                        viewFlexBox.setPadding(YogaEdge.LEFT, spacing.left.toFloat())
                        viewFlexBox.setPadding(YogaEdge.RIGHT, spacing.right.toFloat())
                        viewFlexBox.setPadding(YogaEdge.BOTTOM, spacing.bottom.toFloat())
                    }
                }
                // Edge offsets are read only when a position type is present. Top, left, right or
                // bottom offsets without one are ignored.
                if (styleSet.flexPositionType != null) {
                    val flexPositionType = styleSet.flexPositionType
                    if (flexPositionType != null) {
                        val positionType = flexPositionType.attribute
                        if (positionType != null) {
                            viewFlexBox.positionType = positionType
                        }
                    }
                    val flexPositionTop = styleSet.flexPositionTop
                    if (flexPositionTop != null) {
                        val sizing = flexPositionTop.attribute
                        if (sizing != null) {
                            viewFlexBox.setPosition(YogaEdge.TOP, sizing.size)
                        }
                    }
                    val flexPositionLeft = styleSet.flexPositionLeft
                    if (flexPositionLeft != null) {
                        val sizing = flexPositionLeft.attribute
                        if (sizing != null) {
                            viewFlexBox.setPosition(YogaEdge.LEFT, sizing.size)
                        }
                    }
                    val flexPositionRight = styleSet.flexPositionRight
                    if (flexPositionRight != null) {
                        val sizing = flexPositionRight.attribute
                        if (sizing != null) {
                            viewFlexBox.setPosition(YogaEdge.RIGHT, sizing.size)
                        }
                    }
                    val flexPositionBottom = styleSet.flexPositionBottom
                    if (flexPositionBottom != null) {
                        val sizing = flexPositionBottom.attribute
                        if (sizing != null) {
                            viewFlexBox.setPosition(YogaEdge.BOTTOM, sizing.size)
                        }
                    }
                }
                // Percent limits pass originalSize, while exact limits pass size. Any other unit,
                // such as AUTO, leaves the limit untouched. The same pattern repeats for min
                // height, max height and max width.
                val minWidth = styleSet.minWidth
                if (minWidth != null) {
                    val sizing = minWidth.attribute
                    if (sizing != null) {
                        when (sizing.unit) {
                            SizeUnit.PERCENT -> viewFlexBox.setMinWidthPercent(sizing.originalSize)
                            SizeUnit.EXACT -> viewFlexBox.setMinWidth(sizing.size)
                            else -> {
                            }
                        }
                    }
                }
                val flexMinHeight = styleSet.flexMinHeight
                if (flexMinHeight != null) {
                    val sizing = flexMinHeight.attribute
                    if (sizing != null) {
                        when (sizing.unit) {
                            SizeUnit.PERCENT -> viewFlexBox.setMinHeightPercent(sizing.originalSize)
                            SizeUnit.EXACT -> viewFlexBox.setMinHeight(sizing.size)
                            else -> {
                            }
                        }
                    }
                }
                val flexMaxHeight = styleSet.flexMaxHeight
                if (flexMaxHeight != null) {
                    val sizing = flexMaxHeight.attribute
                    if (sizing != null) {
                        when (sizing.unit) {
                            SizeUnit.PERCENT -> viewFlexBox.setMaxHeightPercent(sizing.originalSize)
                            SizeUnit.EXACT -> viewFlexBox.setMaxHeight(sizing.size)
                            else -> {
                            }
                        }
                    }
                }
                val maxWidth = styleSet.maxWidth
                if (maxWidth != null) {
                    val sizing = maxWidth.attribute
                    if (sizing != null) {
                        when (sizing.unit) {
                            SizeUnit.PERCENT -> viewFlexBox.setMaxWidthPercent(sizing.originalSize)
                            SizeUnit.EXACT -> viewFlexBox.setMaxWidth(sizing.size)
                            else -> {
                            }
                        }
                    }
                }
                val height = styleSet.height
                if (height != null) {
                    val sizing = height.attribute
                    if (sizing != null) {
                        when (sizing.unit) {
                            // A RELATIVE height is a percentage of the width, turned into Yoga's
                            // width-to-height ratio. A size of 50 gives 1 / 0.5 = 2, so the width
                            // is twice the height. Any unit other than RELATIVE, PERCENT or EXACT
                            // makes the height auto.
                            SizeUnit.RELATIVE -> viewFlexBox.aspectRatio =
                                    1 / (sizing.size / 100)
                            SizeUnit.PERCENT -> viewFlexBox.setHeightPercent(sizing.originalSize)
                            SizeUnit.EXACT -> viewFlexBox.setHeight(sizing.size)
                            else -> viewFlexBox.setHeightAuto()

                        }
                    }
                }
                val width = styleSet.width
                if (width != null) {
                    val sizing = width.attribute
                    if (sizing != null) {
                        when (sizing.unit) {
                            // A RELATIVE width is a percentage of the height, so the ratio is size
                            // / 100, and a size of 200 gives 2. Width is handled after height, so
                            // a RELATIVE width replaces a RELATIVE height's ratio when both are
                            // set.
                            SizeUnit.RELATIVE -> viewFlexBox.aspectRatio =
                                    sizing.size / 100
                            SizeUnit.PERCENT -> viewFlexBox.setWidthPercent(sizing.originalSize)
                            SizeUnit.EXACT -> viewFlexBox.setWidth(sizing.size)
                            else -> viewFlexBox.setWidthAuto()
                        }
                    }
                }
                val flexBasisStyle = styleSet.flexBasisStyle
                if (flexBasisStyle != null) {
                    val sizing = flexBasisStyle.attribute
                    if (sizing != null) {
                        when (sizing.unit) {
                            // Flex basis treats every unit other than PERCENT and AUTO, EXACT and
                            // RELATIVE included, as a plain size.
                            SizeUnit.PERCENT -> viewFlexBox.setFlexBasisPercent(sizing.originalSize)
                            SizeUnit.AUTO -> viewFlexBox.setFlexBasisAuto()
                            else -> viewFlexBox.setFlexBasis(sizing.size)
                        }
                    }
                }
            }
        }
    }

    /**
     * apply margin to the view
     *
     * @param view        The view need changes
     * @param viewParams  the view layout params
     * @param margin the margin data
     * @return true - the view need change,false - the view no any changes
     */
    protected open fun applyMargin(view: V, viewParams: ViewGroup.LayoutParams, margin: Margin?): Boolean {
        // Works only on MarginLayoutParams. Other params types, or a null margin, return false and
        // change nothing. The four edges are compared first, so setMargins runs, and true is
        // returned, only on a real change; this lets renderView skip setting the layout params
        // back.
        if (margin != null) {
            if (viewParams is ViewGroup.MarginLayoutParams) {
                val spacing = margin.attribute
                val isMarginChanged = ((viewParams.leftMargin != spacing.left
                        || viewParams.rightMargin != spacing.right)
                        || (viewParams.bottomMargin != spacing.bottom
                        || viewParams.topMargin != spacing.top))
                if (isMarginChanged) {
                    viewParams.setMargins(spacing.left, spacing.top, spacing.right, spacing.bottom)
                    return true
                }
            }
        }
        return false
    }

    /**
     * apply minWidth to the view
     *
     * @param view        The view need changes
     * @param minWidth the minWidth data
     * @param scaleType the scale type of the size
     * @param scaleLevel the scale level of the size
     */
    protected open fun applyMinWidth(view: V, minWidth: MinWidth?,scaleType: ScaleType?,scaleLevel: ScaleLevel?) {
        // Only EXACT minimum widths apply. The size is scaled as in scaleByLevel, truncated to an
        // Int, and written only if it differs, since View.setMinimumWidth requests a layout. A
        // null minWidth or another unit leaves the current minimum width in place.
        if (minWidth != null) {
            val sizing = minWidth.attribute
            val size = sizing.size
            if (SizeUnit.EXACT == sizing.unit) {
                val scaleMinWidth = scaleByLevel(size,scaleType,scaleLevel).toInt()
                if (view.minimumWidth != scaleMinWidth) {
                    view.minimumWidth = scaleMinWidth
                }
            }
        }
    }


    /**
     * apply padding to the view
     *
     * @param view        The view need changes
     * @param padding the padding data
     */
    protected open fun applyPadding(view: V, padding: Padding?) {
        // Padding is written only when one of the four sides differs, so an unchanged style causes
        // no setPadding call.
        if (padding != null) {
            val spacing = padding.attribute
            val isPaddingChanged = (view.paddingLeft != spacing.left
                    || view.paddingTop != spacing.top)
                    || (view.paddingRight != spacing.right
                    || view.paddingBottom != spacing.bottom)
            if (isPaddingChanged) {

                view.setPadding(
                        spacing.left, spacing.top,
                        spacing.right, spacing.bottom
                )
            }
        } else {
            // With no padding style, any non-zero padding is reset to zero, so padding from an
            // earlier style set does not linger.
            if ((view.paddingLeft != 0
                            || view.paddingTop != 0)
                    || (view.paddingRight != 0
                            || view.paddingBottom != 0)) {
                // TokenReceiver views keep their own padding when the style set gives none.
                if (view !is TokenReceiver) {
                    view.setPadding(0, 0, 0, 0)
                }
            }
        }
    }

    /**
     * utility function - consume the render data
     *
     * @param view        The view need changes
     * @param params view render data
     */
    protected open fun renderView(view: V, params: RenderParams) {
        // A view not yet given layout params gets a WRAP_CONTENT MarginLayoutParams, so the margin
        // and size steps have something to write to. On the non-Yoga path this new object is
        // attached only when one of the change flags below is set.
        var viewParams = view.layoutParams
        if (viewParams == null) {
            viewParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        // Width and height before any step runs. They are compared later to tell whether the size
        // steps changed anything.
        val methodBeforeWidth = viewParams.width
        val methodBeforeHeight = viewParams.height
        if (view is YogaNodeProvider) {
            // Inside an AbsYogaLayout the margins, min width and width-and-height steps are
            // skipped, leaving the flex box step, which in applyFlex sets margin, padding and
            // sizes on the node. Padding is rendered separately only for views that are not
            // ViewGroups. Outside such a parent, the Yoga view gets the full set, with the flex
            // box step between margins and padding.
            if ((view.parent is AbsYogaLayout)) {
                if (view !is ViewGroup) {
                    params.policy.renderPadding(this, view, viewParams, params)
                }
                params.policy.renderFlexBox(this, view, viewParams, params)
            } else {
                params.policy.renderMargins(this, view, viewParams, params)
                params.policy.renderFlexBox(this, view, viewParams, params)
                params.policy.renderPadding(this, view, viewParams, params)
                params.policy.renderMinWidth(this, view, viewParams, params)
                params.policy.renderWidthAndHeight(this, view, viewParams, params)
            }
            // Background, align and inner align run on both Yoga paths, after the spacing and size
            // steps.
            params.policy.renderBackground(this, view, viewParams, params)
            params.policy.renderViewAlign(this, view, viewParams, params)
            params.policy.renderViewInnerAlign(this, view, viewParams, params)
            // yoga views always take the layout params back
            view.layoutParams = viewParams
        } else {
            // marginChanged gathers every reason the layout params must be set back: a margin
            // change, a true result from renderViewAlign, or a changed width or height.
            // renderViewQYCAttr runs only on this non-Yoga path.
            var marginChanged = params.policy.renderMargins(this, view, viewParams, params)
            params.policy.renderPadding(this, view, viewParams, params)
            params.policy.renderMinWidth(this, view, viewParams, params)
            params.policy.renderWidthAndHeight(this, view, viewParams, params)
            params.policy.renderBackground(this, view, viewParams, params)
            params.policy.renderViewQYCAttr(this, view, viewParams, params)
            marginChanged = marginChanged or
                    params.policy.renderViewAlign(this, view, viewParams, params)
            // The size steps write straight into viewParams, so comparing with the values saved at
            // the start shows whether they changed it.
            if (methodBeforeWidth != viewParams.width
                    || methodBeforeHeight != viewParams.height) {
                marginChanged = true
            }
            params.policy.renderViewInnerAlign(this, view, viewParams, params)
            // Setting layoutParams requests a layout, so here it happens only when something
            // changed, unlike the Yoga branch, which always sets them back.
            if (marginChanged) {
                view.layoutParams = viewParams
            }
        }

        // record
        if (AppEnv.isDebugSwitchOn()) {// check record mode
            // In debug mode the layout-related styles are recorded under cssName after all steps
            // have run. Background values are recorded by applyBackground instead.
            val render = params.styleSet
            val record = ViewStyleRecords.getRecord(view)
            record?.putDebugStyle(render.cssName, render.width)
            record?.putDebugStyle(render.cssName, render.height)
            record?.putDebugStyle(render.cssName, render.margin)
            record?.putDebugStyle(render.cssName, render.align)
            record?.putDebugStyle(
                    render.cssName,
                    render.innerAlign
            )
            record?.putDebugStyle(
                    render.cssName,
                    render.includeFontPadding
            )
            record?.putDebugStyle(render.cssName, render.minWidth)

        }
    }

    /**
     * apply align to the view
     *
     * @param view        The view need changes
     * @param align the data
     * @return need response layout changed
     */
    open fun applyAlign(view: V, align: Align?): Boolean {

        // Reads view.layoutParams rather than a params object passed in, so it sees only params
        // already attached to the view. Returns false when align is null or the width leaves no
        // room. Otherwise it returns true, including for layout params of any other type, which
        // are left unchanged.
        if (align != null) {
            val internalAlign = align.attribute
            val lP = view.layoutParams
            if (lP is RelativeLayout.LayoutParams) {
                // a MATCH_PARENT width leaves nothing to align
                if (lP.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                    return false
                }
                // Aligning values are compared by identity, and each branch adds one
                // parent-relative rule.
                if (internalAlign === Aligning.CENTER) {
                    lP.addRule(RelativeLayout.CENTER_HORIZONTAL)
                } else if (internalAlign === Aligning.LEFT) {
                    lP.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                } else if (internalAlign === Aligning.RIGHT) {
                    lP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                } else if (internalAlign === Aligning.TOP) {
                    lP.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                } else if (internalAlign === Aligning.BOTTOM) {
                    lP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                } else {
                    // An alignment outside the five handled values changes nothing but still
                    // returns true.
                    return true
                }
            } else if (lP is LinearLayout.LayoutParams) {
                // a weighted or MATCH_PARENT width leaves nothing to align
                if (lP.weight > 0 || lP.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                    return false
                }
                // For a LinearLayout child the alignment becomes the child's layout gravity. With
                // weight 0 and a width of 100, LEFT sets Gravity.LEFT and returns true.
                if (internalAlign === Aligning.CENTER) {
                    lP.gravity = Gravity.CENTER
                } else if (internalAlign === Aligning.LEFT) {
                    lP.gravity = Gravity.LEFT
                } else if (internalAlign === Aligning.RIGHT) {
                    lP.gravity = Gravity.RIGHT
                } else if (internalAlign === Aligning.TOP) {
                    lP.gravity = Gravity.TOP
                } else if (internalAlign === Aligning.BOTTOM) {
                    lP.gravity = Gravity.BOTTOM
                } else {
                    return true
                }
            }
            return true
        }
        return false
    }

    /**
     * Empty hook, reached through bindAlignChange, for subclasses that react to an alignment
     * change.
     */
    protected open fun onAlignChanged(view: V, align: Align?) {}


    /**
     * apply mqycStyleSet to the view
     *
     * @param view the view need changes
     * @param styleSet the data
     */
    protected open fun applyMqyc(view: V, styleSet: StyleSet?) {
        // Only TokenReceiver views take the mqyc set. The set's baseSize is first given the
        // width's size, or null when there is no width, and applyInfo receives the set even when
        // it is null.
        if (styleSet != null) {
            if (view is TokenReceiver) {
                val mqycStyleSet = styleSet.mqycStyleSet
                if (mqycStyleSet != null) {
                    mqycStyleSet.baseSize = styleSet.width?.size
                }
                view.applyInfo(styleSet.mqycStyleSet)
            }
        }
    }


    /**
     * apply size to the view
     *
     * @param view        The view need changes
     * @param viewParams  view render data
     * @param width  css width
     * @param height css height
     */
    @Suppress("UNCHECKED_CAST")
    protected fun applySize(
            view: V,
            viewParams: ViewGroup.LayoutParams,
            width: Width?,
            height: Height?,
            screenWidth: Int,
            screenHeight: Int,
            scaleType: ScaleType?,
            scaleLevel: ScaleLevel?
    ) {
        // Order matters here. Exact, auto and percent heights come first, then the same cases for
        // width. RELATIVE height comes next and uses the width just settled, and RELATIVE width
        // comes last and uses the final height. A unit not handled in a block leaves that
        // dimension as it was.
        if (height != null) { // height px
            val sizing = height.attribute
            // An exact height is scaled with the same rules as scaleByLevel, then truncated to an
            // Int.
            if (sizing.unit === SizeUnit.EXACT) { // 静态高度
                var value = sizing.size
                if (scaleType != null) {
                    val level = if (scaleLevel != null) scaleLevel.attribute.toInt() else 1
                    if (scaleType.attribute.toInt() == 1) {
                        value = FontSizeHelper.scaleFontWithSize(value, level)
                    } else if (scaleType.attribute.toInt() == 2) {
                        value = FontSizeHelper.scaleFontAlternate(value, level)
                    }
                }
                viewParams.height = value.toInt()
            } else if (sizing.unit === Sizing.SizeUnit.AUTO) {
                viewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else if (sizing.unit === Sizing.SizeUnit.PERCENT) { // 百分比
                // PERCENT size is a fraction here, not whole percent: 0.5 means half. With a
                // non-RELATIVE width it is taken of screenHeight, less the view's top and bottom
                // margins and the parent's top and bottom padding. Otherwise it is taken of
                // screenWidth, less horizontal margins and padding. For example, 0.5 * (1000 - 50)
                // + 0.5 gives 475.
                if (width != null &&
                        width.attribute.unit !== Sizing.SizeUnit.RELATIVE) {
                    if (screenHeight > 0) {
                        var horizontalMargins = 0
                        if (viewParams is ViewGroup.MarginLayoutParams) {
                            horizontalMargins = viewParams.topMargin + viewParams.bottomMargin
                        }
                        var horizontalPaddings = 0
                        val parent = view.parent as? ViewGroup
                        if (parent != null) {
                            horizontalPaddings = parent.paddingTop + parent.paddingBottom
                        }
                        val heightValue = (sizing.size * (screenHeight - (horizontalMargins + horizontalPaddings)) + 0.5f).toInt()
                        viewParams.height = heightValue
                    } else {
                        // With no screen height, only a fraction of 1 or more becomes
                        // MATCH_PARENT. A smaller fraction leaves the height unchanged.
                        if (sizing.size >= 1) {
                            viewParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                        }
                    }
                } else if (screenWidth > 0) {
                    // This branch runs only with a positive screenWidth. Otherwise a percent
                    // height without a non-RELATIVE width is left unchanged.
                    var horizontalMargins = 0
                    if (viewParams is ViewGroup.MarginLayoutParams) {
                        horizontalMargins = viewParams.leftMargin + viewParams.rightMargin
                    }
                    var horizontalPaddings = 0
                    val parent = view.parent as? ViewGroup
                    if (parent != null) {
                        horizontalPaddings = parent.paddingLeft + parent.paddingRight
                    }
                    val heightValue = (sizing.size * (screenWidth - (horizontalMargins + horizontalPaddings)) + 0.5f).toInt()
                    viewParams.height = heightValue
                }
            }
        }
        if (width != null) {// width px
            val sizing = width.attribute
            // An exact width is scaled the same way as an exact height.
            if (sizing.unit === SizeUnit.EXACT) { // 静态宽度
                var value = sizing.size
                if (scaleType != null) {
                    val level = if (scaleLevel != null) scaleLevel.attribute.toInt() else 1
                    if (scaleType.attribute.toInt() == 1) {
                        value = FontSizeHelper.scaleFontWithSize(value, level)
                    } else if (scaleType.attribute.toInt() == 2) {
                        value = FontSizeHelper.scaleFontAlternate(value, level)
                    }
                }
                viewParams.width = value.toInt()
            } else if (sizing.unit === Sizing.SizeUnit.AUTO) {
                viewParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            } else if (sizing.unit === Sizing.SizeUnit.PERCENT) {
                // Percent width takes the fraction of screenWidth less side margins and parent
                // side padding. For example, 0.5 of 1080 with margins of 20 and 20 gives 0.5 *
                // 1040 + 0.5 = 520.5, stored as 520. With no screen width, a fraction of 1 or more
                // becomes MATCH_PARENT and smaller ones leave the width unchanged.
                if (screenWidth > 0) { // 百分比
                    var horizontalMargins = 0
                    if (viewParams is ViewGroup.MarginLayoutParams) {
                        horizontalMargins = viewParams.leftMargin + viewParams.rightMargin
                    }
                    var horizontalPaddings = 0
                    val parent = view.parent as? ViewGroup
                    if (parent != null) {
                        horizontalPaddings = parent.paddingLeft + parent.paddingRight
                    }
                    val widthValue = (sizing.size * (screenWidth - (horizontalMargins + horizontalPaddings)) + 0.5f).toInt()
                    viewParams.width = widthValue
                } else {
                    if (sizing.size >= 1) {
                        viewParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                }
            }
        }
        if (height != null) {// height %
            val sizing = height.attribute
            if (sizing.unit === Sizing.SizeUnit.RELATIVE) {
                // A width of 0 or less, such as WRAP_CONTENT or MATCH_PARENT, gives no usable
                // length, so screenWidth is used instead. A width of 400 and a size of 50 give 400
                // * 50 / 100 + 0.5 = 200.5, stored as 200.
                var widthValue = viewParams.width
                if (widthValue <= 0) {
                    widthValue = screenWidth
                }
                viewParams.height = ((widthValue.toDouble() * sizing.size * (1.0 / 100)
                        + 0.5f).toInt())
            }
        }
        if (width != null) { // width %
            val sizing = width.attribute
            if (sizing.unit === Sizing.SizeUnit.RELATIVE) {
                // A RELATIVE width is computed from the height the same way. A height of 300 and a
                // size of 150 give 450.5, stored as 450, and a height of 0 or less falls back to
                // screenHeight.
                var heightValue = viewParams.height
                if (heightValue <= 0) {
                    heightValue = screenHeight
                }
                viewParams.width = ((heightValue.toDouble() * sizing.size * (1.0 / 100)
                        + 0.5f).toInt())
            }
        }
    }


    /**
     * render never throws. Exceptions go to reportException and other Throwables, such as Errors,
     * go to reportSuspicious. A failure partway through renderView keeps the steps already applied
     * and skips the rest, including setting the layout params back.
     */
    override fun render(view: V, params: RenderParams) {
        try {
            renderView(view, params)
        } catch (throwable: Throwable) {
            if (throwable is Exception) {
                ClinicReporter.reportException(TAG, throwable)
            } else {
                ClinicReporter.reportSuspicious(TAG, throwable)
            }
        }
    }

    // operation item

    /**
     * 绑定widget的背景样式
     * @param view the target view
     * @param styleSet the css attribute object
     */
    fun bindBackground(view: V, styleSet: StyleSet) = applyBackground(view, styleSet)

    /**
     * 绑定widget的yoga样式
     * @param view the target view
     * @param styleSet the css attribute object
     */
    fun bindFlex(view: V, styleSet: StyleSet) = applyFlex(view, styleSet)

    /**
     * 绑定widget的margin样式
     * @param view the target view
     * @param viewParams the view render data
     * @param margin the margin data
     */
    fun bindMargin(view: V, viewParams: ViewGroup.LayoutParams, margin: Margin?) =
            applyMargin(view, viewParams, margin)

    /**
     * 绑定widget的minwidth样式
     * @param view the target view
     * @param minwidth the css attribute object
     */
    fun bindMinWidth(view: V, minwidth: MinWidth?,scaleType: ScaleType?,scaleLevel: ScaleLevel?) =
            applyMinWidth(view, minwidth,scaleType,scaleLevel)

    /**
     * 绑定widget的padding样式
     * @param view the target view
     * @param padding the padding css attribute object
     */
    fun bindPadding(view: V, padding: Padding?) = applyPadding(view, padding)



    /**
     * 绑定widget的align样式
     * @param view the target view
     * @param align the css attribute object
     * @return need response layout changed
     */
    fun bindAlign(view: V, align: Align?) = applyAlign(view, align)


    /**
     * 绑定widget的align参数变化监听
     * @param view the target view
     * @param align the css attribute object
     */
    fun bindAlignChange(view: V, align: Align?) = onAlignChanged(view, align)

    /**
     * 绑定widget的mqyc样式
     * @param view the target view
     * @param styleSet the css attribute object
     */
    fun bindMqyc(view: V, styleSet: StyleSet?) = applyMqyc(view, styleSet)

    /**
     * 绑定widget的尺寸样式
     * @param view the target view
     * @param viewParams the view render data
     * @param width  css width
     * @param height css height
     */
    fun bindSize(
            view: V,
            viewParams: ViewGroup.LayoutParams,
            width: Width?,
            height: Height?,
            screenWidth: Int,
            screenHeight: Int,
            scaleType: ScaleType?,
            scaleLevel: ScaleLevel?
    ) = applySize(view, viewParams, width, height, screenWidth, screenHeight, scaleType,scaleLevel)

}
