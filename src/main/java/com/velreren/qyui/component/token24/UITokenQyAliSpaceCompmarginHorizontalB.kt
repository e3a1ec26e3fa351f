/*
 * Callable singleton that returns the constant Int 4 on every call.
 */
package com.velreren.qyui.component.token24


// UIToken.qy_ali_space_compmargin_horizontal_b
internal object UITokenQyAliSpaceCompmarginHorizontalB : () -> Int {
    override fun invoke(): Int {
        return 4
    }
}
