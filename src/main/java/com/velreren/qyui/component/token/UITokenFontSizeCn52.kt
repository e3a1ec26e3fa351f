/*
 * Returns a new UISize of 34, 38, 42 and 60px; XXXL gives 0f.
 */
package com.velreren.qyui.component.token

internal object UITokenFontSizeCn52 : () -> UISize {
    override fun invoke(): UISize {
        return UISize("34px", "38px", "42px", "60px", null)
    }
}
