/*
 * Three-value UIColor; toInt turns each Long literal above Int.MAX_VALUE into a negative Int.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_color_text_primary_2 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xE6000000.toInt(), 0xE6FFFFFF.toInt(), 0xFFFFFFFF.toInt())
    }
}
