/*
 * Provides a two-value color token whose dark literal equals that of the elevated primary
 * background token.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

internal object UIToken_qy_ali_color_bg_secondary_2 : () -> UIColor {
    override fun invoke(): UIColor =
        UIColor(light = 0xFFF2F5FA.toInt(),
            dark = 0xFF151517.toInt())
}
