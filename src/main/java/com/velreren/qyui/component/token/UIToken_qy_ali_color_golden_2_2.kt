/*
 * Returns a fresh two-value UIColor. Literals above Int.MAX_VALUE are typed Long, hence the toInt
 * calls.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_color_golden_2_2 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xFFB38139.toInt(), 0xFFBF8F4D.toInt())
    }
}
