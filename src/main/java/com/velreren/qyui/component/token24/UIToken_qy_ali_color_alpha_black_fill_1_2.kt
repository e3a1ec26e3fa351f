/*
 * Supplies a color token: light comes from ColorAlpha.withAlpha on the literal 0xFF000000 at 0.04,
 * while dark is a fixed integer literal.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor
import com.velreren.qyui.component.token.ColorAlpha

internal object UIToken_qy_ali_color_alpha_black_fill_1_2 : () -> UIColor {
    override fun invoke(): UIColor =
        UIColor(light = ColorAlpha.withAlpha(0xFF000000.toInt(), 0.04f),
            dark = 0x1AFFFFFF)
}
