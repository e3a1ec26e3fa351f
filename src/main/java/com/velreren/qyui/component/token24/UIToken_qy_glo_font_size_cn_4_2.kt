/*
 * Invoking this singleton yields a UISize of four strings: 30px three times, then 42px.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UISize

internal object UIToken_qy_glo_font_size_cn_4_2 : () -> UISize {
    override fun invoke(): UISize {
        return UISize("30px", "30px", "30px", "42px")
    }
}
