/*
 * Returns a new UISize of 28, 32 and 32px; XXL and XXXL give 0f.
 */
package com.velreren.qyui.component.token

internal object UITokenFontSizeNumber1 : () -> UISize {
    override fun invoke(): UISize {
        return UISize("28px", "32px", "32px", null, null)
    }
}
