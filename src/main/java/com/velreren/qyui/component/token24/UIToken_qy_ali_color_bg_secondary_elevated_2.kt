/*
 * Provides a color token sharing its light literal with the secondary background token, paired
 * with another dark literal.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

internal object UIToken_qy_ali_color_bg_secondary_elevated_2 : () -> UIColor {
    override fun invoke(): UIColor =
        UIColor(light = 0xFFF2F5FA.toInt(),
            dark = 0xFF1C1D1F.toInt())
}
