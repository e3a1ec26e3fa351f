/*
 * Three equal toInt-converted values, identical in content to the UIColor in icon_anti_2.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_color_text_anti_2 : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0xFFFFFFFF.toInt(), 0xFFFFFFFF.toInt(), 0xFFFFFFFF.toInt())
    }
}
