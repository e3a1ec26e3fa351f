/*
 * Returns a three-value color token from literals that fit in Int, so no toInt() conversion
 * appears.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

internal object UIToken_qy_ali_color_feedback_press_2 : () -> UIColor {
    override fun invoke(): UIColor =
        UIColor(light = 0x1A000000,
            dark = 0x1AFFFFFF,
            dark2 = 0x1AFFFFFF)
}
