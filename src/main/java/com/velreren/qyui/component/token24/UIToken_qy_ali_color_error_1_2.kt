/*
 * Supplies a two-value color token from fixed light and dark literals, with no alpha calculation
 * involved.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

internal object UIToken_qy_ali_color_error_1_2 : () -> UIColor {
    override fun invoke(): UIColor =
        UIColor(light = 0xFFFFE8EA.toInt(),
            dark = 0xFF4D001D.toInt())
}
