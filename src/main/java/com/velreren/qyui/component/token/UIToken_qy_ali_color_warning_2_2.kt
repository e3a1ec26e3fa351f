/*
 * Returns a fresh UIColor from two Long hex literals narrowed with toInt.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_color_warning_2_2 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xFFFF6633.toInt(), 0xFFFF8959.toInt())
    }
}
