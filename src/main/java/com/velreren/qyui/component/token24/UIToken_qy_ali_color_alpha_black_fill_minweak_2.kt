/*
 * Supplies a color token from fixed integer literals, passing one identical value to both dark and
 * dark2.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

internal object UIToken_qy_ali_color_alpha_black_fill_minweak_2 : () -> UIColor {
    override fun invoke(): UIColor =
        UIColor(light = 0x0D000000,
            dark = 0x40FFFFFF.toInt(),
            dark2 = 0x40FFFFFF.toInt())
}
