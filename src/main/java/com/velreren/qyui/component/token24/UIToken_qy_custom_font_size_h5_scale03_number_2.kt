/*
 * Invoking this singleton yields a UISize from five fixed pixel strings, with 52px given twice.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UISize

internal object UIToken_qy_custom_font_size_h5_scale03_number_2 : () -> UISize {
    override fun invoke(): UISize {
        return UISize("48px", "52px", "52px", "66px", "60px")
    }
}
