/*
 * Returns a new UISize of 42, 46, 50 and 62px; XXXL gives 0f.
 */
package com.velreren.qyui.component.token

internal object UITokenFontSizeCn72 : () -> UISize {
    override fun invoke(): UISize {
        return UISize("42px", "46px", "50px", "62px", null)
    }
}
