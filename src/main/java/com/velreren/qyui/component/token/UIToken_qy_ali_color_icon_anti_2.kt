/*
 * Three identical values form this UIColor; each literal exceeds Int.MAX_VALUE, so each needs
 * toInt.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_color_icon_anti_2 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xFFFFFFFF.toInt(), 0xFFFFFFFF.toInt(), 0xFFFFFFFF.toInt())
    }
}
