/*
 * Invoking this singleton yields a UISize of four strings rising by 4px, 26px to 38px.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UISize

internal object UIToken_qy_glo_font_size_cn_3_2_2 : () -> UISize {
    override fun invoke(): UISize {
        return UISize("26px", "30px", "34px", "38px")
    }
}
