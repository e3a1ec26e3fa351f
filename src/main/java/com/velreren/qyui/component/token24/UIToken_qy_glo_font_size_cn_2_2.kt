/*
 * Invoking this singleton function object yields a UISize of three identical 24px strings.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UISize

internal object UIToken_qy_glo_font_size_cn_2_2 : () -> UISize {
    override fun invoke(): UISize {
        return UISize("24px", "24px", "24px")
    }
}
