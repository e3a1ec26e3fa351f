/*
 * Provides a color token with its own light literal but the same dark literal as the third golden
 * token.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

internal object UIToken_qy_ali_color_golden_4_2 : () -> UIColor {
    override fun invoke(): UIColor =
        UIColor(light = 0xFFF2CA91.toInt(),
            dark = 0xFFE2B678.toInt())
}
