/*
 * Supplies a two-value color token from fixed light and dark literals, with no alpha calculation
 * involved.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

internal object UIToken_qy_ali_color_blue_1_2 : () -> UIColor {
    override fun invoke(): UIColor =
        UIColor(light = 0xFFE8F2FF.toInt(),
            dark = 0xFF00094D.toInt())
}
