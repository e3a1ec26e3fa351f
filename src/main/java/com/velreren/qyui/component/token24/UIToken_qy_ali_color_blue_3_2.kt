/*
 * Supplies a color token from a fixed light literal and a fixed dark literal, both converted with
 * toInt().
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

internal object UIToken_qy_ali_color_blue_3_2 : () -> UIColor {
    override fun invoke(): UIColor =
        UIColor(light = 0xFF6486C9.toInt(),
            dark = 0xFF637AA6.toInt())
}
