/*
 * Invoking this singleton yields a UISize of three strings: 28px, then 32px twice.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UISize

internal object UIToken_qy_glo_font_size_number_1_2 : () -> UISize {
    override fun invoke(): UISize {
        return UISize("28px", "32px", "32px")
    }
}
