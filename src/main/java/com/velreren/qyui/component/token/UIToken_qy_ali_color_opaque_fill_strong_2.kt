/*
 * Invoke returns a new UIColor from two Int values converted via toInt.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_color_opaque_fill_strong_2 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xFFB3BAC7.toInt(), 0xFF45484D.toInt())
    }
}
