/*
 * Callable singleton that always returns the constant Int 12.
 */
package com.velreren.qyui.component.token24


// UIToken.qy_ali_space_compmargin_horizontal_f
internal object UITokenQyAliSpaceCompmarginHorizontalF : () -> Int {
    override fun invoke(): Int {
        return 12
    }
}
