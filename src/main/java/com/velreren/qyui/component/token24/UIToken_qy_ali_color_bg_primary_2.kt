/*
 * Returns a new UIColor on every invoke, holding one fixed light and one fixed dark literal.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

internal object UIToken_qy_ali_color_bg_primary_2 : () -> UIColor {
    override fun invoke(): UIColor =
        UIColor(light = 0xFFFFFFFF.toInt(),
            dark = 0xFF000000.toInt())
}
