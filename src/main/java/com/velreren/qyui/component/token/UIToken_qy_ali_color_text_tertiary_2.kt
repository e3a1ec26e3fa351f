/*
 * Returns a three-value UIColor identical in its values to text_quaternary_2.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_color_text_tertiary_2 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0x4D000000, 0x4DFFFFFF, 0x4DFFFFFF)
    }
}
