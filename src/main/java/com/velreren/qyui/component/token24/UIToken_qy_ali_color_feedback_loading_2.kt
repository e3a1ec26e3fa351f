/*
 * Supplies a color token from three fixed literals, giving dark and dark2 the same value.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

internal object UIToken_qy_ali_color_feedback_loading_2 : () -> UIColor {
    override fun invoke(): UIColor =
        UIColor(light = 0xFFE4E8F0.toInt(),
            dark = 0xFF292C33.toInt(),
            dark2 = 0xFF292C33.toInt())
}
