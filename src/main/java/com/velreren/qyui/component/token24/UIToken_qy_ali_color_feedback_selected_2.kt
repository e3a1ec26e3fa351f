/*
 * Supplies a color token from three literals in which dark2 differs from dark.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

internal object UIToken_qy_ali_color_feedback_selected_2 : () -> UIColor {
    override fun invoke(): UIColor =
        UIColor(light = 0x0D000000,
            dark = 0x0DFFFFFF,
            dark2 = 0x26FFFFFF)
}
