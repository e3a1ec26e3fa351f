/*
 * Three-value UIColor whose second and third values are the same literal.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_color_orange_1_2 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xFFFFF7E8.toInt(), 0xFF301B10.toInt(), 0xFF301B10.toInt())
    }
}
