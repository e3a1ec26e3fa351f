/*
 * Returns a color token built from fixed literals, with the same value given to dark and dark2.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

internal object UIToken_qy_ali_color_alpha_black_fill_ultraweak_2 : () -> UIColor {
    override fun invoke(): UIColor =
        UIColor(light = 0x1A000000,
            dark = 0x33FFFFFF.toInt(),
            dark2 = 0x33FFFFFF.toInt())
}
