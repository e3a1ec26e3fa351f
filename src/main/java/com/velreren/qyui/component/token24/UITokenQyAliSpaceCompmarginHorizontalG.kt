package com.velreren.qyui.component.token24

import functions.Action2

// UIToken.qy_ali_space_compmargin_horizontal_g
internal object UITokenQyAliSpaceCompmarginHorizontalG : Action2<Int> {
    override fun invoke(): Int {
        // The seventh step of the horizontal ladder is 7 × 2 = 14.
        return 14
    }
}
