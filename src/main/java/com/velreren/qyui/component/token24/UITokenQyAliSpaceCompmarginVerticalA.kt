/*
 * Returns the constant Int 2, matching the value of the horizontal A token.
 */
package com.velreren.qyui.component.token24


// UIToken.qy_ali_space_compmargin_vertical_a
internal object UITokenQyAliSpaceCompmarginVerticalA : () -> Int {
    override fun invoke(): Int {
        return 2
    }
}
