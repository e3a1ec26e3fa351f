/*
 * Applies style attributes to ImageView subclasses on top of the base view renderer. Views that
 * implement BasicTokenReceiver receive the nested style set directly and skip the scale-type and
 * press-alpha steps. Drawee views also forward background changes to the foreground and background
 * renderer.
 */
package com.velreren.qyui.style.render

import android.widget.ImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.view.QyUiImageView
import player.ui.BasicTokenReceiver

/**
 * ImageView 视图属性渲染器.
 */
open class ImageViewStyleRender<V : ImageView> : ViewStyleSetRender<V>() {
    
    private fun applyScaleType(view: V, set: StyleSet) {
        val scaleType = set.imageScaleType
        // The scale type is written only when it differs from the current one; a missing scale
        // type falls back to CENTER_CROP.
        if (view.scaleType != scaleType?.attribute) {
            view.scaleType = scaleType?.attribute ?: ImageView.ScaleType.CENTER_CROP
        }
    }
    
    private fun applyPressAlpha(view: V, set: StyleSet) {
        if (view is QyUiImageView) {
            set.pressAlpha?.let {
                // Press alpha applies only to QyUiImageView and only when the style set defines
                // it.
                view.setPressAlpha(it.attribute.toFloat())
            }
        }
    }
    
    override fun renderView(v: V, params: RenderParams) {
        super.renderView(v, params)
        if (v is BasicTokenReceiver) {
            v.applyInfo(params.styleSet.mqycStyleSet)
        } else {
            applyScaleType(v, params.styleSet)
            applyPressAlpha(v, params.styleSet)
        }
    }
    
    override fun onBackgroundChanged(view: V, value: Boolean) {
        super.onBackgroundChanged(view, value)
        if (view is SimpleDraweeView) {
            foreAndBackgroundRender.applyToDraweeView(view, value)
        }
    }
}
