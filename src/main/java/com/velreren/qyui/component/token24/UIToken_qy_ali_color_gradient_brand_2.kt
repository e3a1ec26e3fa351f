/*
 * Builds a UIGradient from three light/dark UIColor pairs, three matching positions and an angle
 * of 90, creating fresh arrays on every invoke.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor
import com.velreren.qyui.component.token.UIGradient

internal object UIToken_qy_ali_color_gradient_brand_2 : () -> UIGradient {
    override fun invoke(): UIGradient =
        UIGradient(
            colors = arrayOf(UIColor(light = 0xFF00BBFF.toInt(),
                dark = 0xFF00A8E6.toInt()),
                UIColor(light = 0xFF00D157.toInt(),
                    dark = 0xFF00B84D.toInt()),
                UIColor(light = 0xFF00D157.toInt(),
                    dark = 0xFF00B84D.toInt())),
            positions = floatArrayOf(0.00f, 0.30f, 1.00f),
            angle = 90)
}
