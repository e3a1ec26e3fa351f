/*
 * File-private token object whose invoke yields a new UIColor from two converted literals.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_color_golden_3_2 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xFFA67128.toInt(), 0xFFD9A45B.toInt())
    }
}
