/*
 * Supplies a two-value color token from fixed light and dark literals, with no dark2 argument.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

internal object UIToken_qy_ali_color_golden_1_2 : () -> UIColor {
    override fun invoke(): UIColor =
        UIColor(light = 0xFFFCF6ED.toInt(),
            dark = 0xFF402300.toInt())
}
