/*
 * Builds a two-stop UIGradient at angle 180 like the white gradient, but its dark literal matches
 * the elevated primary background token.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor
import com.velreren.qyui.component.token.ColorAlpha
import com.velreren.qyui.component.token.UIGradient

internal object UIToken_qy_ali_color_gradient_white_elevated_2 : () -> UIGradient {
    override fun invoke(): UIGradient =
        UIGradient(
            colors = arrayOf(UIColor(light = 0xFFFFFFFF.toInt(),
                dark = 0xFF151517.toInt()),
                UIColor(light = ColorAlpha.withAlpha(0xFFFFFFFF.toInt(), 0f),
                    dark = ColorAlpha.withAlpha(0xFF151517.toInt(), 0f))),
            positions = floatArrayOf(0.00f, 1.00f),
            angle = 180)
}
