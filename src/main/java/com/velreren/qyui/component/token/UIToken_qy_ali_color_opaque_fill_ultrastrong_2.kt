/*
 * Two-value UIColor whose second value equals the second value in opaque_fill_strong_2.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_color_opaque_fill_ultrastrong_2 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xFF363D4D.toInt(), 0xFF45484D.toInt())
    }
}
