/*
 * Invoking this singleton yields a UISize of three strings: 38px, then 42px twice.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UISize

internal object UIToken_qy_glo_font_size_cn_6_1_2 : () -> UISize {
    override fun invoke(): UISize {
        return UISize("38px", "42px", "42px")
    }
}
