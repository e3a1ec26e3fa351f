/*
 * Returns the fixed Int 18, one step below the J token's 20.
 */
package com.velreren.qyui.component.token24


// UIToken.qy_ali_space_compmargin_horizontal_i
internal object UITokenQyAliSpaceCompmarginHorizontalI : () -> Int {
    override fun invoke(): Int {
        return 18
    }
}
