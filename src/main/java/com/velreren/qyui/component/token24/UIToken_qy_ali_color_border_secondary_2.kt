/*
 * Supplies a color token from three fixed literals, passing identical values to dark and dark2.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

internal object UIToken_qy_ali_color_border_secondary_2 : () -> UIColor {
    override fun invoke(): UIColor =
        UIColor(light = 0x0D000000,
            dark = 0x0DFFFFFF,
            dark2 = 0x0DFFFFFF)
}
