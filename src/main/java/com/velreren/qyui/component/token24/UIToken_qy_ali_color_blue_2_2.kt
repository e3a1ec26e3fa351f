/*
 * Returns a new UIColor on each invoke from one light and one dark literal, with no dark2
 * argument.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

internal object UIToken_qy_ali_color_blue_2_2 : () -> UIColor {
    override fun invoke(): UIColor =
        UIColor(light = 0xFF3266FF.toInt(),
            dark = 0xFF5888FF.toInt())
}
