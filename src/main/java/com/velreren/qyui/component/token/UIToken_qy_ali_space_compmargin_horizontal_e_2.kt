/*
 * Returns "20px" as a String, not as a parsed number.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_space_compmargin_horizontal_e_2 : () -> String {
    override fun invoke(): String {
        return "20px"
    }
}
