/*
 * Invoking this singleton yields a UISize of four strings: 26px three times, then 38px.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UISize

internal object UIToken_qy_glo_font_size_cn_3_2 : () -> UISize {
    override fun invoke(): UISize {
        return UISize("26px", "26px", "26px", "38px")
    }
}
