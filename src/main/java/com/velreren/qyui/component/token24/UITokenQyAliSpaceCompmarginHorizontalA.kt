/*
 * Callable singleton that returns the constant Int 2, the same value as the vertical A token.
 */
package com.velreren.qyui.component.token24


// UIToken.qy_ali_space_compmargin_horizontal_a
internal object UITokenQyAliSpaceCompmarginHorizontalA : () -> Int {
    override fun invoke(): Int {
        return 2
    }
}
