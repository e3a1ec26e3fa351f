/*
 * Three-value UIColor with literals in Int range; it holds the same values as text_tertiary_2.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_color_text_quaternary_2 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0x4D000000, 0x4DFFFFFF, 0x4DFFFFFF)
    }
}
