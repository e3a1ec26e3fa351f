/*
 * Three-value UIColor. 0xB3000000 is a Long literal, so toInt wraps it to a negative Int.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_color_icon_primary_2 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xB3000000.toInt(), 0xB3FFFFFF.toInt(), 0xFFFFFFFF.toInt())
    }
}
