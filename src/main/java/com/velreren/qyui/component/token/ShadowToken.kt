package com.velreren.qyui.component.token

/**
 * A text shadow ready for TextView.setShadowLayer: radius and offsets in pixels, and the color.
 */
data class ShadowToken(val radius: Float, val dx: Float, val dy: Float, val color: Int)
