/*
 * Returns the fixed Int 10, the fifth step of the horizontal series.
 */
package com.velreren.qyui.component.token24


// UIToken.qy_ali_space_compmargin_horizontal_e
internal object UITokenQyAliSpaceCompmarginHorizontalE : () -> Int {
    override fun invoke(): Int {
        return 10
    }
}
