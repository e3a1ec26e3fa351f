/*
 * Supplies a color token from three literals; dark2 holds a value different from dark.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

internal object UIToken_qy_ali_color_border_primary_2 : () -> UIColor {
    override fun invoke(): UIColor =
        UIColor(light = 0x1A000000,
            dark = 0x26FFFFFF,
            dark2 = 0xBFFFFFFF.toInt())
}
