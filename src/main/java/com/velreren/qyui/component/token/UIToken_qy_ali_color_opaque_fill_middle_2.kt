/*
 * Fresh two-value UIColor per call; both literals are converted from Long with toInt.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_color_opaque_fill_middle_2 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xFFE4E8F0.toInt(), 0xFF292C33.toInt())
    }
}
