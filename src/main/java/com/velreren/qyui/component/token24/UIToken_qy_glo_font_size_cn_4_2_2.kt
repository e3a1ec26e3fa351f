/*
 * Invoking this singleton yields a UISize of four strings rising by 4px, 30px to 42px.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UISize

internal object UIToken_qy_glo_font_size_cn_4_2_2 : () -> UISize {
    override fun invoke(): UISize {
        return UISize("30px", "34px", "38px", "42px")
    }
}
