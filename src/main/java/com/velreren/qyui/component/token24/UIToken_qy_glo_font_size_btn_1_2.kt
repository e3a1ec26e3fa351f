/*
 * Invoking this singleton function object yields a UISize of three identical 26px strings.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UISize

internal object UIToken_qy_glo_font_size_btn_1_2 : () -> UISize {
    override fun invoke(): UISize {
        return UISize("26px", "26px", "26px")
    }
}
