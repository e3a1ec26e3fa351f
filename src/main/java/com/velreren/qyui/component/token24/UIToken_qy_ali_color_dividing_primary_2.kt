/*
 * Provides a two-value color token whose light literal equals that of the secondary background
 * token.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

internal object UIToken_qy_ali_color_dividing_primary_2 : () -> UIColor {
    override fun invoke(): UIColor =
        UIColor(light = 0xFFF2F5FA.toInt(),
            dark = 0xFF0F0F0F.toInt())
}
