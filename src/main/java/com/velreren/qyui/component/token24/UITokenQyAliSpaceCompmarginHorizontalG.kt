/*
 * Returns the fixed Int 14, with no unit or scaling applied here.
 */
package com.velreren.qyui.component.token24


// UIToken.qy_ali_space_compmargin_horizontal_g
internal object UITokenQyAliSpaceCompmarginHorizontalG : () -> Int {
    override fun invoke(): Int {
        return 14
    }
}
