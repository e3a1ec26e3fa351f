/*
 * Returns a new UISize of 38, 42 and 42px; XXL and XXXL give 0f.
 */
package com.velreren.qyui.component.token

internal object UITokenFontSizeCn61 : () -> UISize {
    override fun invoke(): UISize {
        return UISize("38px", "42px", "42px", null, null)
    }
}
