/*
 * Provides a color token whose light matches the primary background and whose dark matches the
 * elevated secondary background.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

internal object UIToken_qy_ali_color_bg_tertiary_2 : () -> UIColor {
    override fun invoke(): UIColor =
        UIColor(light = 0xFFFFFFFF.toInt(),
            dark = 0xFF1C1D1F.toInt())
}
