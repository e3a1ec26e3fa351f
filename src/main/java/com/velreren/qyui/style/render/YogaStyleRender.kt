package com.velreren.qyui.style.render

import com.velreren.qyui.flexbox.yoga.AbsYogaLayout
import com.velreren.qyui.style.StyleSet

/**
 * Renders a flexbox container ([AbsYogaLayout]): the view styles as for any view (its own flex
 * item properties included), then the container properties on its yoga node: direction,
 * justify-content, align-items, align-content, wrap and overflow.
 */
open class YogaStyleRender<V : AbsYogaLayout> : ViewGroupStyleRenderer<V>() {

    override fun renderView(view: V, params: RenderParams) {
        super.renderView(view, params)
        applyContainer(view, params.styleSet)
    }

    protected open fun applyContainer(view: V, styleSet: StyleSet) {
        val node = view.yogaNode ?: return
        styleSet.flexDirectionStyle?.attribute?.let { node.flexDirection = it }
        styleSet.flexJustifyContentStyle?.attribute?.let { node.justifyContent = it }
        styleSet.flexAlignItem?.attribute?.let { node.alignItems = it }
        styleSet.flexAlignContent?.attribute?.let { node.alignContent = it }
        styleSet.flexWrapStyle?.attribute?.let { node.wrap = it }
        styleSet.flexOverFlowStyle?.attribute?.let { node.overflow = it }
        view.requestLayout()
    }
}
