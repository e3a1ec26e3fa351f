/*
 * Builds a UIGradient from three UIColor entries, a three-element float array 0f, 0.5f, 1f, and
 * the integer 90. Both arrays hold three entries, and the last two colors are identical.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_color_gradient_brand_2 : () -> UIGradient {
    override fun invoke(): UIGradient {
        return UIGradient(arrayOf(
            UIColor(0xFF2ED2FF.toInt(), 0xFF2ED2FF.toInt()),
            UIColor(0xFF00E038.toInt(), 0xFF29CC52.toInt()),
            UIColor(0xFF00E038.toInt(), 0xFF29CC52.toInt()),
        ), floatArrayOf(0f, 0.5f, 1f), 90)
    }
}
