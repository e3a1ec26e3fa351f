/*
 * Returns a three-value UIColor. All three literals fit in Int, so none need toInt.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_color_feedback_press_2 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0x1A000000, 0x1AFFFFFF, 0x1A000000)
    }
}
