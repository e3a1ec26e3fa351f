/*
 * Supplies a two-value color token pairing the secondary background light literal with the primary
 * background dark literal.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

internal object UIToken_qy_ali_color_group_bg_primary_2 : () -> UIColor {
    override fun invoke(): UIColor =
        UIColor(light = 0xFFF2F5FA.toInt(),
            dark = 0xFF000000.toInt())
}
