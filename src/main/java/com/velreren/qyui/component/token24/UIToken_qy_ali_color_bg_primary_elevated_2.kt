/*
 * Provides a color token with the same light literal as the primary background token, but a
 * different dark one.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

internal object UIToken_qy_ali_color_bg_primary_elevated_2 : () -> UIColor {
    override fun invoke(): UIColor =
        UIColor(light = 0xFFFFFFFF.toInt(),
            dark = 0xFF151517.toInt())
}
