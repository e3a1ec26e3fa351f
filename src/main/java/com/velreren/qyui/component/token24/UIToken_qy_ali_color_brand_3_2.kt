/*
 * Supplies a color token from three literals, repeating the dark value as dark2 so both slots
 * match.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

internal object UIToken_qy_ali_color_brand_3_2 : () -> UIColor {
    override fun invoke(): UIColor =
        UIColor(light = 0xFF00AB47.toInt(),
            dark = 0xFF00D157.toInt(),
            dark2 = 0xFF00D157.toInt())
}
