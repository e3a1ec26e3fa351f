/*
 * Returns a UIColor from just two fixed Ints, unlike the three-argument color tokens.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

// UIToken.qy_ali_color_warning_1
internal object UITokenQyAliColorWarning1 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xFFFFEFEA.toInt(), 0xFF2E2424.toInt())
    }
}
