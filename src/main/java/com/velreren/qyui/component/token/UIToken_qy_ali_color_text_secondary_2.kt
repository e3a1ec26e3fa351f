/*
 * Three-value UIColor; 0x80000000 is a Long just past Int.MAX_VALUE, so toInt yields
 * Int.MIN_VALUE.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_color_text_secondary_2 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0x80000000.toInt(), 0x80FFFFFF.toInt(), 0x80FFFFFF.toInt())
    }
}
