package com.velreren.qyui.style.render

import android.view.View
import android.view.ViewGroup

/**
 * Which steps of a view's css rendering run. [ViewStyleSetRender] goes through the policy of
 * its [RenderParams] for every step (margins, flex box, padding, min width, size, background,
 * alignment and the component attributes), and the policy runs the step through the render's
 * bind methods or leaves it out.
 *
 * [DEFAULT] runs every step. [IGNORE_BACKGROUND] leaves the background alone, for views whose
 * background is an image loaded from a url by their owner.
 */
open class RenderPolicy(private val renderBackground: Boolean = true) {

    companion object {
        @JvmField
        val DEFAULT = RenderPolicy()

        @JvmField
        val IGNORE_BACKGROUND = RenderPolicy(renderBackground = false)
    }

    /** Applies the css margins to the params; true when they changed the layout. */
    open fun <V : View> renderMargins(
        render: ViewStyleSetRender<V>, view: V, viewParams: ViewGroup.LayoutParams, params: RenderParams
    ): Boolean = render.bindMargin(view, viewParams, params.styleSet.margin)

    /** Applies the flex box (yoga) styles. */
    open fun <V : View> renderFlexBox(
        render: ViewStyleSetRender<V>, view: V, viewParams: ViewGroup.LayoutParams, params: RenderParams
    ) {
        render.bindFlex(view, params.styleSet)
    }

    open fun <V : View> renderPadding(
        render: ViewStyleSetRender<V>, view: V, viewParams: ViewGroup.LayoutParams, params: RenderParams
    ) {
        render.bindPadding(view, params.styleSet.padding)
    }

    open fun <V : View> renderMinWidth(
        render: ViewStyleSetRender<V>, view: V, viewParams: ViewGroup.LayoutParams, params: RenderParams
    ) {
        val styleSet = params.styleSet
        render.bindMinWidth(view, styleSet.minWidth, styleSet.scaleType, styleSet.scaleLevel)
    }

    /** Writes the css width and height into the params; percentages are of the given size. */
    open fun <V : View> renderWidthAndHeight(
        render: ViewStyleSetRender<V>, view: V, viewParams: ViewGroup.LayoutParams, params: RenderParams
    ) {
        val styleSet = params.styleSet
        render.bindSize(
            view, viewParams, styleSet.width, styleSet.height, params.width, params.height,
            styleSet.scaleType, styleSet.scaleLevel
        )
    }

    open fun <V : View> renderBackground(
        render: ViewStyleSetRender<V>, view: V, viewParams: ViewGroup.LayoutParams, params: RenderParams
    ) {
        if (renderBackground) {
            render.bindBackground(view, params.styleSet)
        }
    }

    /** Aligns the view in its parent; true when the layout changed. */
    open fun <V : View> renderViewAlign(
        render: ViewStyleSetRender<V>, view: V, viewParams: ViewGroup.LayoutParams, params: RenderParams
    ): Boolean = render.bindAlign(view, params.styleSet.align)

    /** Aligns the view's content (inner-align). */
    open fun <V : View> renderViewInnerAlign(
        render: ViewStyleSetRender<V>, view: V, viewParams: ViewGroup.LayoutParams, params: RenderParams
    ) {
        render.bindAlignChange(view, params.styleSet.innerAlign)
    }

    /** Hands the component attributes (mqyc) to a token receiving view. */
    open fun <V : View> renderViewQYCAttr(
        render: ViewStyleSetRender<V>, view: V, viewParams: ViewGroup.LayoutParams, params: RenderParams
    ) {
        render.bindMqyc(view, params.styleSet)
    }
}
