/*
 * Turns a style's alignment value into LinearLayout gravity, after the base ViewGroup renderer has
 * handled it.
 */
package com.velreren.qyui.style.render

import android.view.Gravity
import android.widget.LinearLayout
import com.velreren.qyui.style.css.Align
import com.velreren.qyui.style.unit.Aligning

/**
 * 线性布局视图属性渲染器.
 */
open class LinearLayoutAlignRender<V : LinearLayout> : ViewGroupStyleRenderer<V>() {
    
    override fun onAlignChanged(view: V, value: Align?) {
        super.onAlignChanged(view, value)
        value?.attribute?.let {
            // LEFT and RIGHT also centre vertically, while TOP and BOTTOM set only that edge. Any
            // other value returns early, and a null value or attribute leaves gravity as it is.
            val align = when (it) {
                Aligning.CENTER -> {
                    Gravity.CENTER
                }
                Aligning.LEFT -> {
                    Gravity.CENTER_VERTICAL or Gravity.LEFT
                }
                Aligning.RIGHT -> {
                    Gravity.CENTER_VERTICAL or Gravity.RIGHT
                }
                Aligning.TOP -> {
                    Gravity.TOP
                }
                Aligning.BOTTOM -> {
                    Gravity.BOTTOM
                }
                else -> {
                    return
                }
            }
            view.gravity = align
        }
    }
}
