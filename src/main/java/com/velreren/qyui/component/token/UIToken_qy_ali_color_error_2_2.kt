/*
 * Returns a new UIColor of two Ints. toInt is needed because both hex literals exceed
 * Int.MAX_VALUE and are typed Long.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_color_error_2_2 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xFFF42C5E.toInt(), 0xFFF65175.toInt())
    }
}
