/*
 * Callable singleton that always returns the constant Int 16.
 */
package com.velreren.qyui.component.token24


// UIToken.qy_ali_space_compmargin_horizontal_h
internal object UITokenQyAliSpaceCompmarginHorizontalH : () -> Int {
    override fun invoke(): Int {
        return 16
    }
}
