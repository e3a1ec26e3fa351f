/*
 * Returns a new two-value UIColor built from Long literals converted with toInt.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_color_orange_2_2 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xFFFF8000.toInt(), 0xFFFF9A26.toInt())
    }
}
