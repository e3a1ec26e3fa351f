package com.velreren.qyui.style.render

import android.view.ViewGroup
import com.velreren.qyui.style.StyleSet

/**
 * 渲染参数，包括策略、StyleSet等.
 */
class RenderParams(
    var styleSet: StyleSet,
    var policy: RenderPolicy = RenderPolicy.DEFAULT,
    var width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    var height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
)
