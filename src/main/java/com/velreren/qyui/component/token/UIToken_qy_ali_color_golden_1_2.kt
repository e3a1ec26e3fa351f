/*
 * Two-value UIColor whose second value comes from ColorAlpha.withAlpha with the factor 0.1f.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_color_golden_1_2 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xFFFCF6ED.toInt(), ColorAlpha.withAlpha(0xFFCD9D5A.toInt(), 0.1f))
    }
}
