/*
 * Provides a two-value color token whose dark literal is shared with the fourth golden token.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

internal object UIToken_qy_ali_color_golden_3_2 : () -> UIColor {
    override fun invoke(): UIColor =
        UIColor(light = 0xFFA67128.toInt(),
            dark = 0xFFE2B678.toInt())
}
