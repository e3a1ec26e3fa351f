/*
 * Returns the constant Int 20, the largest value in the horizontal series.
 */
package com.velreren.qyui.component.token24


// UIToken.qy_ali_space_compmargin_horizontal_j
internal object UITokenQyAliSpaceCompmarginHorizontalJ : () -> Int {
    override fun invoke(): Int {
        return 20
    }
}
