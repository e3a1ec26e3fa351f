/*
 * Three identical values form this UIColor, each converted from Long via toInt.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_color_text_white01_2 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xCCFFFFFF.toInt(), 0xCCFFFFFF.toInt(), 0xCCFFFFFF.toInt())
    }
}
