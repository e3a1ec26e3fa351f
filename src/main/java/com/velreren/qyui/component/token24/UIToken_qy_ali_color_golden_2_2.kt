/*
 * Returns a new UIColor on each invoke from one light literal and one dark literal.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

internal object UIToken_qy_ali_color_golden_2_2 : () -> UIColor {
    override fun invoke(): UIColor =
        UIColor(light = 0xFFB38139.toInt(),
            dark = 0xFFFFD98C.toInt())
}
