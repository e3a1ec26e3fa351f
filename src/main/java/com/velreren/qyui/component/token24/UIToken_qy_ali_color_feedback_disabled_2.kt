/*
 * Supplies a color token with a literal light value, while dark and dark2 both come from
 * ColorAlpha.withAlpha applied to 0xFFFFFFFF at 0.08.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor
import com.velreren.qyui.component.token.ColorAlpha

internal object UIToken_qy_ali_color_feedback_disabled_2 : () -> UIColor {
    override fun invoke(): UIColor =
        UIColor(light = 0xFFF5F8FC.toInt(),
            dark = ColorAlpha.withAlpha(0xFFFFFFFF.toInt(), 0.08f),
            dark2 = ColorAlpha.withAlpha(0xFFFFFFFF.toInt(), 0.08f))
}
