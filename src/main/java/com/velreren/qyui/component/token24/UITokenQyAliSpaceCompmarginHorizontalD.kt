/*
 * Callable singleton that always returns the constant Int 8.
 */
package com.velreren.qyui.component.token24


// UIToken.qy_ali_space_compmargin_horizontal_d
internal object UITokenQyAliSpaceCompmarginHorizontalD : () -> Int {
    override fun invoke(): Int {
        return 8
    }
}
