/*
 * Returns the constant Int 6; the horizontal series rises by 2 with each letter.
 */
package com.velreren.qyui.component.token24


// UIToken.qy_ali_space_compmargin_horizontal_c
internal object UITokenQyAliSpaceCompmarginHorizontalC : () -> Int {
    override fun invoke(): Int {
        return 6
    }
}
