/*
 * Supplies a three-value color token from fixed literals, where dark and dark2 receive the same
 * integer.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

internal object UIToken_qy_ali_color_brand_1_2 : () -> UIColor {
    override fun invoke(): UIColor =
        UIColor(light = 0xFFE4FAE9.toInt(),
            dark = 0xFF172E25.toInt(),
            dark2 = 0xFF172E25.toInt())
}
