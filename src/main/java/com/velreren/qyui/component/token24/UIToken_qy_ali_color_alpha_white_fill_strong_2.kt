/*
 * Builds a color token whose light and dark values both come from ColorAlpha.withAlpha, applied to
 * two literals at 0.85 and 0.6.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor
import com.velreren.qyui.component.token.ColorAlpha

internal object UIToken_qy_ali_color_alpha_white_fill_strong_2 : () -> UIColor {
    override fun invoke(): UIColor =
        UIColor(light = ColorAlpha.withAlpha(0xFFFFFFFF.toInt(), 0.85f),
            dark = ColorAlpha.withAlpha(0xFF01050D.toInt(), 0.6f))
}
