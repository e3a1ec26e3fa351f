/*
 * Builds a new two-value UIColor on every invoke; the object is visible only in this file.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_color_error_1_2 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xFFFFE8EA.toInt(), 0xFF4D001D.toInt())
    }
}
